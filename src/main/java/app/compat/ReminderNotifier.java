package app.compat;

import android.content.Context;
import android.text.TextUtils;

import com.bratavio.taskagenda.BancoDados.AlarmDao;

import java.util.ArrayList;
import java.util.List;

import agenda.model.Alarm;
import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.Time;
import app.util.CalendarDate;

/**
 * The reminders an event owns: stored alarms with its code and no action.
 */
public abstract class ReminderNotifier {

    /**
     * A new event (empty code) has none yet.
     */
    public static List<Alarm> filterEventReminders(Context context, Event event) {
        if (TextUtils.isEmpty(event.getEventCode())) {
            return new ArrayList<>();
        }
        return new AlarmDao(context).listAlarmsWithoutAction(event.getEventCode());
    }

    /**
     * Ties the reminders to the event, sets each one's time from the event's stored date and
     * time, stores them and arms those still ahead. Every caller passes false for the last
     * argument, and nothing here reads it.
     */
    public static void rescheduleReminders(Context context, List<Alarm> reminders, Event event, boolean flag) {
        // A virtual event is stored under its series' date (EventActions.updateEvent).
        BackupDate date = event.isVirtualEvent() ? event.getVirtualDate() : event.getDate();
        long now = System.currentTimeMillis();
        for (Alarm alarm : reminders) {
            alarm.setEventId(event.getEventCode());
            alarm.setTimeMillis(reminderTime(alarm, date, event.getTime()));
            alarm.setActive(alarm.getTimeMillis() > now);
        }
        AlarmScheduler.saveReminders(context, reminders);
    }

    /**
     * "TIPO_MINUTOS_ANTES": minutesBefore before the event's day and time (midnight for an event
     * with no time). "TIPO_TIME_EM_MILLISSEG": the reminder's own time.
     */
    static long reminderTime(Alarm alarm, BackupDate date, Time time) {
        if (!"TIPO_MINUTOS_ANTES".equals(alarm.getType())) {
            return alarm.getTimeMillis();
        }
        CalendarDate at = new CalendarDate(date);
        at.setTime(time != null ? time.getHour() : 0, time != null ? time.getMinute() : 0, 0, 0);
        at.addMinutes(-alarm.getMinutesBefore());
        return at.getMillis();
    }
}
