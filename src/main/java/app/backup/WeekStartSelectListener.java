/*
 * Stores the week start chosen in the list dialog, redraws the settings row and logs the choice.
 */
package app.backup;

import android.content.DialogInterface;

import app.analytics.Analytics;

import com.bratavio.taskagenda.Activities.ApplicationImpl;

class WeekStartSelectListener implements DialogInterface.OnClickListener {
    final WeekStartClickListener clickListener;

    WeekStartSelectListener(WeekStartClickListener listener) {
        this.clickListener = listener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Index 1 stores a Monday start; index 0 stores false.
        boolean isMondayFirst = which == 1;
        ApplicationImpl.getPreferenceStore().setWeekStartsMonday(this.clickListener.settingsFragment.context, isMondayFirst);
        // Re-running the setup re-reads the stored value, so the label matches the new choice.
        this.clickListener.settingsFragment.setupWeekStartOption(this.clickListener.anchorView);
        Analytics.getInstance().logEventValue("PRIMEIRO_DIA_DA_SEMANA", isMondayFirst ? "SEGUNDA_FEIRA" : "DOMINGO");
    }
}
