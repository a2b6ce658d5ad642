package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.bratavio.taskagenda.R;

import java.util.Arrays;

/**
 * The app's notification channels: reminders, the ringing alarm and the tomorrow's-events
 * summary. Creating an existing channel again changes nothing, so this may run any number of
 * times.
 */
public abstract class AlarmChannels {

    public static final String CHANNEL_REMINDERS = "CANAL_LEMBRETES";
    public static final String CHANNEL_ALARM = "CANAL_ALARME";
    public static final String CHANNEL_TOMORROW = "CANAL_EVENTOS_AMANHA";

    public static void setup(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel reminders = new NotificationChannel(CHANNEL_REMINDERS,
                context.getString(R.string.alarms_channel_reminders), NotificationManager.IMPORTANCE_HIGH);
        NotificationChannel alarm = new NotificationChannel(CHANNEL_ALARM,
                context.getString(R.string.alarms_channel_alarm), NotificationManager.IMPORTANCE_HIGH);
        // AlarmeFService plays the ringtone itself.
        alarm.setSound(null, null);
        NotificationChannel tomorrow = new NotificationChannel(CHANNEL_TOMORROW,
                context.getString(R.string.alarms_channel_tomorrow), NotificationManager.IMPORTANCE_DEFAULT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannels(Arrays.asList(reminders, alarm, tomorrow));
    }
}
