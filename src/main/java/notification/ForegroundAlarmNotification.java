/*
 * Builds the Notification that keeps a ringing alarm in the foreground. Its title and text come
 * from the event through EventFormatter.format. It carries two pending intents: one opens the
 * alarm screen and serves as both the full-screen and the content intent, and the other broadcasts
 * the stop action to ActionReceiver. build reads only the three fields set in the constructor, so
 * it gives the same result each time it is called.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.bratavio.taskagenda.Activities.AlarmeActivity;
import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Sistema.ActionReceiver.ActionReceiver;

import agenda.model.Alarm;
import agenda.model.Event;
import app.util.AppUtils;

/**
 * The ringing alarm's foreground notification. Its full-screen intent shows AlarmeActivity, its
 * action stops the alarm.
 */
public class ForegroundAlarmNotification {

    private final Context context;
    private final Alarm alarm;
    private final Event event;

    public ForegroundAlarmNotification(Context context, Alarm alarm, Event event) {
        this.context = context;
        this.alarm = alarm;
        this.event = event;
    }

    public Notification build() {
        // The alarm code must parse as an int, or parseInt throws NumberFormatException. Both
        // pending intents share this code but stay distinct, because one targets an activity and
        // the other a broadcast.
        int requestCode = Integer.parseInt(alarm.getAlarmCode());
        PendingIntent screen = PendingIntent.getActivity(context, requestCode,
                AlarmeActivity.createIntent(context, event), AppUtils.getPendingIntentFlags());
        PendingIntent stop = PendingIntent.getBroadcast(context, requestCode,
                ActionReceiver.createIntent(context, "com.bratavio.taskagenda_STRATEGY_PARAR_ALARME"), AppUtils.getPendingIntentFlags());

        return new NotificationCompat.Builder(context, AlarmChannels.CHANNEL_ALARM)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(event.getTitle())
                .setContentText(EventFormatter.format(context, event))
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setFullScreenIntent(screen, true)
                .setContentIntent(screen)
                .addAction(0, context.getString(R.string.alarms_action_stop), stop)
                .setOngoing(true)
                .build();
    }
}
