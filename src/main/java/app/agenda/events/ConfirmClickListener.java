/*
 * Runs when the positive button of the confirmation dialog built in ItemActionDialogListener is
 * pressed: it passes that listener's event and the fragment's activity to
 * EventActions.showEventActionDialog, with a ConfirmResultListener that refreshes the list on
 * true.
 */
package app.agenda.events;

import app.compat.EventActions;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final ItemActionDialogListener dialogListener;

    ConfirmClickListener(ItemActionDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventActions.showEventActionDialog(dialogListener.event,
                dialogListener.handler.fragment.getActivity(), new ConfirmResultListener(this));
    }
}
