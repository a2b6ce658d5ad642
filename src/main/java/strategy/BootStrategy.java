package strategy;

import android.content.Context;
import android.content.Intent;

import com.bratavio.taskagenda.BancoDados.AlarmDao;

import java.util.List;

import agenda.model.Alarm;
import app.compat.AlarmScheduler;
import app.compat.EventActions;
import app.util.CalendarDate;
import notification.AlarmSchedules;

/**
 * AlarmManager forgets everything on reboot: the stored reminders still to come, and those missed
 * while the device was off, are armed again (a missed one fires at once), with the daily
 * broadcasts.
 */
public class BootStrategy implements ActionStrategy {

    @Override
    public void handle(Context context, Intent intent) {
        for (Alarm alarm : (List<Alarm>) new AlarmDao(context).listActiveAlarmsAfter(new CalendarDate())) {
            if (alarm.isActive()) {
                AlarmScheduler.scheduleReminder(context, alarm);
            }
        }
        AlarmSchedules.setup(context);
        EventActions.refreshWidgets(context);
    }
}
