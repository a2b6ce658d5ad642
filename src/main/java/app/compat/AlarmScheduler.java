package app.compat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bratavio.taskagenda.BancoDados.AlarmDao;
import com.bratavio.taskagenda.Sistema.ActionReceiver.ActionReceiver;

import java.util.List;

import agenda.model.Alarm;
import app.util.AppUtils;

/**
 * Stores reminders and arms them with AlarmManager. Each reminder fires ActionReceiver with the
 * event-notification action; its PendingIntent's request code is the alarm id.
 */
public abstract class AlarmScheduler {

    public static final String ACTION_NOTIFICACAO_EVENTO = "com.bratavio.taskagenda_STRATEGY_NOTIFICACAO_EVENTO";
    public static final String EXTRA_ALARM_ID = "ID_ALARME";

    /**
     * Inserts the alarms, then arms the active ones that lie in the future.
     */
    public static void saveReminders(Context context, List alarms) {
        new AlarmDao(context).insertAlarms(alarms);
        long now = System.currentTimeMillis();
        for (Alarm alarm : (List<Alarm>) alarms) {
            if (alarm.isActive() && alarm.getTimeMillis() > now) {
                scheduleReminder(context, alarm);
            }
        }
    }

    /**
     * Cancels the alarms' PendingIntents, then deletes them.
     */
    public static void removeReminders(Context context, List<Alarm> alarms) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (Alarm alarm : alarms) {
            manager.cancel(createOperation(context, alarm));
        }
        new AlarmDao(context).deleteAlarms(alarms);
    }

    public static void scheduleReminder(Context context, Alarm alarm) {
        schedule(context, alarm.getTimeMillis(), createOperation(context, alarm));
    }

    /**
     * Exact when the app may set exact alarms (always below API 31), else as close as the system
     * allows.
     */
    public static void schedule(Context context, long timeMillis, PendingIntent operation) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || manager.canScheduleExactAlarms()) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMillis, operation);
        } else {
            manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMillis, operation);
        }
    }

    /**
     * A broadcast to ActionReceiver for the action; request code 0, so one per action.
     */
    public static PendingIntent createActionOperation(Context context, String action) {
        return PendingIntent.getBroadcast(context, 0, ActionReceiver.createIntent(context, action), AppUtils.getPendingIntentFlags());
    }

    private static PendingIntent createOperation(Context context, Alarm alarm) {
        Intent intent = ActionReceiver.createIntent(context, ACTION_NOTIFICACAO_EVENTO);
        intent.putExtra(EXTRA_ALARM_ID, alarm.getAlarmCode());
        return PendingIntent.getBroadcast(context, Integer.parseInt(alarm.getAlarmCode()), intent, AppUtils.getPendingIntentFlags());
    }
}
