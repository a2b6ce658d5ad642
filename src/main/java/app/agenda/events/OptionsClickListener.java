/*
 * Handles a choice in the long-press options dialog by its position in record_context_array.
 * Position 0 opens a yes/no confirmation whose yes button hands off to ConfirmDeleteListener;
 * position 1 passes a duplicate of the event and its reminders to
 * EventActions.showEventWithAlarms.
 */
package app.agenda.events;

import app.compat.EventActions;
import app.compat.ReminderNotifier;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bratavio.taskagenda.R;

import java.util.ArrayList;
import java.util.List;

import agenda.model.Alarm;
import agenda.model.Event;

class OptionsClickListener implements DialogInterface.OnClickListener {

    final ItemLongClickListener listener;
    final Event event;

    OptionsClickListener(ItemLongClickListener listener, Event event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void onClick(DialogInterface dialog, int option) {
        // Any other position does nothing, since the switch has no default.
        switch (option) {
            case 0:
                // delete after confirmation
                AlertDialog.Builder builder = new AlertDialog.Builder(listener.fragment.getActivity());
                builder.setMessage(listener.fragment.getString(R.string.question_really_delete));
                // A null listener on No just dismisses the dialog.
                builder.setNegativeButton(listener.fragment.getString(R.string.no), null);
                builder.setPositiveButton(listener.fragment.getString(R.string.yes), new ConfirmDeleteListener(this));
                builder.show();
                break;
            case 1:
                // open a copy of the event together with copies of its alarms
                Event eventCopy = new Event(event);
                eventCopy.setEventCode("");
                eventCopy.setCompleted(false);
                // Reminders are looked up for the source event, then each is rebuilt with the
                // Alarm copy constructor, so the list passed on holds new Alarm objects, not the
                // originals.
                List<Alarm> alarms = ReminderNotifier.filterEventReminders(listener.fragment.context, event);
                List<Alarm> alarmsCopy = new ArrayList<>(alarms.size());
                for (Alarm alarm : alarms) {
                    alarmsCopy.add(new Alarm(alarm));
                }
                EventActions.showEventWithAlarms(listener.fragment.getActivity(), eventCopy, alarmsCopy);
                break;
        }
    }
}
