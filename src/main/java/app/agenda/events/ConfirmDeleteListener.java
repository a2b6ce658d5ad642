/*
 * Positive-button handler of the delete confirmation: passes the chosen event and its activity to
 * EventActions.showEventActionDialog, with an OnDeleteDoneCallback that refreshes the search
 * fragment when it reports true.
 */
package app.agenda.events;

import app.compat.EventActions;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final OptionsClickListener optionsListener;

    ConfirmDeleteListener(OptionsClickListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int option) {
        EventActions.showEventActionDialog(
                optionsListener.event,
                optionsListener.listener.fragment.getActivity(),
                new OnDeleteDoneCallback(this));
    }

}
