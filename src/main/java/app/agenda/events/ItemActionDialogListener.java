/*
 * Acts on the option picked in the long-press menu for one event. Index 0 opens a confirmation
 * dialog whose positive button runs ConfirmClickListener, and 1 opens an editor on a copy of the
 * event together with copies of its reminders. Index 2 pins a single-event widget, or shows a
 * notice when no widget slot is available. The index follows the order built in
 * ItemLongClickHandler, where the widget entry comes after the array entries.
 */
package app.agenda.events;

import app.compat.EventActions;
import app.compat.ReminderNotifier;
import app.dialogs.MessageDialogs;

import agenda.model.Alarm;
import agenda.model.Event;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Widgets.WidgetSingleEvent.WidgetSingleEventProvider;

import java.util.ArrayList;
import java.util.List;

class ItemActionDialogListener implements DialogInterface.OnClickListener {

    final ItemLongClickHandler handler;
    final Event event;

    ItemActionDialogListener(ItemLongClickHandler handler, Event event) {
        this.handler = handler;
        this.event = event;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog
                        .Builder(handler.fragment.getActivity());
                builder.setMessage(handler.fragment.getString(R.string.mensagem_confirmacao_exclusao));
                // A null listener on the negative button just dismisses the dialog, leaving the
                // event untouched.
                builder.setNegativeButton(handler.fragment.getString(R.string.cancelar), null);
                builder.setPositiveButton(handler.fragment.getString(R.string.excluir),
                        new ConfirmClickListener(this));
                builder.show();
                break;

            case 1:
                // The copy keeps the original's fields except its code, cleared to empty, and its
                // completed flag, reset to false.
                Event duplicate = new Event(event);
                duplicate.setEventCode("");
                duplicate.setCompleted(false);
                List<Alarm> eventAlarms = ReminderNotifier
                        .filterEventReminders(handler.fragment.context, event);

                // Each reminder tied to the original is copied with Alarm's copy constructor, so
                // the editor works on its own Alarm objects, not the original's.
                List<Alarm> newAlarms = new ArrayList<>(eventAlarms.size());
                for (Alarm alarm : eventAlarms) {
                    newAlarms.add(new Alarm(alarm));
                }

                EventActions.showEventWithAlarms(handler.fragment.getActivity(), duplicate, newAlarms);
                break;

            case 2:
                Context context = handler.fragment.context;
                if (WidgetSingleEventProvider.hasWidgetSlot(context, false)) {
                  WidgetSingleEventProvider.pinEventWidget(context, event);
                } else {
                    MessageDialogs messages = new MessageDialogs();
                    messages.showThirdNotice(handler.fragment.getActivity());
                }
                break;
        }
    }
}
