package strategy;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bratavio.taskagenda.BancoDados.AlarmDao;
import com.bratavio.taskagenda.Sistema.Services.AlarmeFService;

import agenda.model.Alarm;
import agenda.model.Event;
import app.agenda.AgendaEvents;
import app.compat.AlarmScheduler;
import app.compat.RecurringReminders;
import notification.AlarmNotification;
import notification.EventFormatter;

/**
 * A reminder fired: the alarm is marked as no longer active, then its event is either shown as a
 * notification or, in alarm mode, handed to AlarmeFService to ring. A generated recurring
 * reminder then makes way for the next occurrence's.
 */
public class EventNotificationStrategy implements ActionStrategy {

    @Override
    public void handle(Context context, Intent intent) {
        AlarmDao dao = new AlarmDao(context);
        Alarm alarm = dao.findAlarm(intent.getStringExtra(AlarmScheduler.EXTRA_ALARM_ID));
        if (alarm == null) {
            return;
        }
        alarm.setActive(false);
        dao.updateAlarm(alarm);

        // The event or its series may have been deleted after the alarm was set.
        Event event = null;
        try {
            event = AgendaEvents.findEvent(context, alarm.getEventId(), alarm.getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (EventFormatter.shouldNotify(event)) {
            if ("MODO_ALERTA_ALARME".equals(alarm.getAlertMode())) {
                AlarmeFService.enqueueAlarm(context, alarm, event);
            } else {
                EventFormatter.ensureChannel(context);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(EventFormatter.getNotificationTag(event), Integer.parseInt(event.getEventCode()),
                        new AlarmNotification(context, alarm, event).build());
            }
        }

        if (RecurringReminders.ACTION.equals(alarm.getAction())) {
            RecurringReminders.scheduleRecurring(context);
        }
    }
}
