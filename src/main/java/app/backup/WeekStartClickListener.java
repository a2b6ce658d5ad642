/*
 * Shows a two-item list of week start days when the week-start row is tapped and logs the tap; the
 * chosen index goes to WeekStartSelectListener, which reads the fragment and row kept here.
 */
package app.backup;

import app.analytics.Analytics;
import app.analytics.AnalyticsParams;

import app.listeners.ViewClickListener;

import android.app.AlertDialog;
import android.view.View;

import java.util.Arrays;

class WeekStartClickListener extends ViewClickListener {
    final View anchorView;
    final String[] weekDayNames;
    final SettingsFragment settingsFragment;

    WeekStartClickListener(SettingsFragment fragment, String[] weekDays, View rowView) {
        this.settingsFragment = fragment;
        this.weekDayNames = weekDays;
        this.anchorView = rowView;
    }

    @Override // app.listeners.ViewClickListener
    public void onViewClick(View view) {
        new AlertDialog.Builder(this.settingsFragment.context).setItems(
                Arrays.copyOfRange(this.weekDayNames, 0, 2), new WeekStartSelectListener(this)).show();
        Analytics.getInstance().logEvent("BUTTON_PRIMEIRO_DIA_SEMANA", new AnalyticsParams());
    }
}
