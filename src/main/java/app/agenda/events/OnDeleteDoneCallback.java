/*
 * Receives the result of the event action dialog; a true result re-runs
 * TaskSearchFragment.onResume, which clears and repeats the current search so the list is
 * refreshed.
 */
package app.agenda.events;

import app.util.Callback;

class OnDeleteDoneCallback implements Callback {

    final ConfirmDeleteListener confirmListener;

    OnDeleteDoneCallback(ConfirmDeleteListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void accept(Object confirmed) {
        handleDeleteResult((Boolean) confirmed);
    }

    public void handleDeleteResult(Boolean confirmed) {
        if (confirmed) {
            confirmListener.optionsListener.listener.fragment.onResume();
        }
    }

}
