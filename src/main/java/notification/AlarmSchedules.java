/*
 * Works out the next fire time for each of the two daily broadcasts and passes it to
 * AlarmScheduler with an operation built from that broadcast's action string. setup arms both, and
 * each schedule method can also be called alone to re-arm only its own broadcast.
 */
package notification;

import android.content.Context;

import app.compat.AlarmScheduler;
import app.util.CalendarDate;

/**
 * Arms the daily broadcasts to ActionReceiver: the day change at the next midnight and the
 * tomorrow's-events summary at TOMORROW_EVENTS_HOUR. Arming again replaces the earlier alarm.
 */
public abstract class AlarmSchedules {

    public static final String ACTION_DAY_CHANGE = "com.bratavio.taskagenda_STRATEGY_VIRADA_DO_DIA";
    public static final String ACTION_TOMORROW_EVENTS = "com.bratavio.taskagenda_STRATEGY_EVENTOS_AMANHA";
    public static final int TOMORROW_EVENTS_HOUR = 20;

    public static void setup(Context context) {
        scheduleDayChange(context);
        scheduleTomorrowEvents(context);
    }

    public static void scheduleDayChange(Context context) {
        // Adding one day before the time is cleared gives the start of the next day, e.g. a call
        // at 23:59 on the 5th fires at 00:00 on the 6th.
        CalendarDate midnight = new CalendarDate().addDays(1);
        midnight.setTime(0, 0, 0, 0);
        AlarmScheduler.schedule(context, midnight.getMillis(), AlarmScheduler.createActionOperation(context, ACTION_DAY_CHANGE));
    }

    public static void scheduleTomorrowEvents(Context context) {
        CalendarDate at = new CalendarDate();
        at.setTime(TOMORROW_EVENTS_HOUR, 0, 0, 0);
        // From 20:00 onwards today's slot has passed, so the alarm moves to 20:00 tomorrow; at
        // exactly 20:00:00.000 the <= also sends it to tomorrow.
        if (at.getMillis() <= System.currentTimeMillis()) {
            at.addDays(1);
        }
        AlarmScheduler.schedule(context, at.getMillis(), AlarmScheduler.createActionOperation(context, ACTION_TOMORROW_EVENTS));
    }
}
