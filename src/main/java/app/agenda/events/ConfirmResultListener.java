package app.agenda.events;

import app.util.Callback;

import com.bratavio.taskagenda.Activities.MainActivity;

/**
 * Handles the result of the delete action. On true, tablets stop MainActivity's tabs and phones
 * reload the list through onResume. On false, nothing happens.
 */
class ConfirmResultListener implements Callback<Boolean> {

    final ConfirmClickListener clickListener;

    ConfirmResultListener(ConfirmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void accept(Boolean result) {
        if (result) {
            if (clickListener.dialogListener.handler.fragment.isTablet) {
                MainActivity activity = (MainActivity) clickListener
                        .dialogListener.handler.fragment.getActivity();
                activity.notifyTabsChanged();
            } else {
                clickListener.dialogListener.handler.fragment.onResume();
            }
        }
    }
}
