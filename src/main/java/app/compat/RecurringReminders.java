package app.compat;

import android.content.Context;

import com.bratavio.taskagenda.BancoDados.AlarmDao;
import com.bratavio.taskagenda.BancoDados.RecurrenceDao;

import java.util.ArrayList;
import java.util.List;

import agenda.model.Alarm;
import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.RecurringEvent;
import app.agenda.AgendaEvents;
import app.agenda.DateDiff;
import app.util.CalendarDate;

/**
 * Reminders of recurring events. The event's own reminders (templates) ring on the series' first
 * date; for later occurrences, alarms with action "ACAO_ALARME_RECORRENTE_EVENTO_VIRTUAL" and the
 * occurrence date as reference are generated for the next occurrence that still has a reminder
 * ahead. Each run replaces all generated alarms.
 */
public abstract class RecurringReminders {

    public static final String ACTION = "ACAO_ALARME_RECORRENTE_EVENTO_VIRTUAL";
    /** Far enough to reach the next occurrence of a yearly event. */
    private static final int LOOKAHEAD_DAYS = 367;

    public static synchronized void scheduleRecurring(Context context) {
        AlarmDao dao = new AlarmDao(context);
        List<Alarm> generated = new ArrayList<>();
        for (Alarm alarm : (List<Alarm>) dao.listAlarms()) {
            if (ACTION.equals(alarm.getAction())) {
                generated.add(alarm);
            }
        }
        AlarmScheduler.removeReminders(context, generated);

        long now = System.currentTimeMillis();
        BackupDate today = new CalendarDate().toCivilDate();
        BackupDate end = new CalendarDate().addDays(LOOKAHEAD_DAYS).toCivilDate();
        List<Alarm> next = new ArrayList<>();
        for (RecurringEvent recurrence : (List<RecurringEvent>) new RecurrenceDao(context).listRecurrences()) {
            Event series = recurrence.getEvent();
            List<Alarm> templates = dao.listAlarmsWithoutAction(series.getEventCode());
            if (templates.isEmpty()) {
                continue;
            }
            List occurrences = AgendaEvents.expandSeries(context, recurrence, today, end);
            if (occurrences == null) {
                continue;
            }
            for (Event occurrence : (List<Event>) occurrences) {
                if (occurrence.isCompleted() || occurrence.getDate().equals(series.getDate())) {
                    continue;
                }
                List<Alarm> alarms = forOccurrence(templates, series, occurrence, now);
                if (!alarms.isEmpty()) {
                    next.addAll(alarms);
                    break;
                }
            }
        }
        AlarmScheduler.saveReminders(context, next);
    }

    private static List<Alarm> forOccurrence(List<Alarm> templates, Event series, Event occurrence, long now) {
        List<Alarm> alarms = new ArrayList<>();
        for (Alarm template : templates) {
            Alarm alarm = new Alarm(template);
            alarm.setAction(ACTION);
            alarm.setEventId(series.getEventCode());
            alarm.setReference(occurrence.getDate().format());
            if ("TIPO_MINUTOS_ANTES".equals(template.getType())) {
                alarm.setTimeMillis(ReminderNotifier.reminderTime(template, occurrence.getDate(), occurrence.getTime()));
            } else {
                // A fixed time moves by as many days as the occurrence lies after the first date.
                CalendarDate at = new CalendarDate(template.getTimeMillis());
                at.addDays((int) DateDiff.daysBetween(series.getDate(), occurrence.getDate()));
                alarm.setTimeMillis(at.getMillis());
            }
            alarm.setActive(true);
            if (alarm.getTimeMillis() > now) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }
}
