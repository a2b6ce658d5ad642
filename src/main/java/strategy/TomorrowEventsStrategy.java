/*
 * Runs when the tomorrow's-events broadcast fires. It lists the next day's events, drops missing
 * and completed ones through EventFormatter.shouldNotify, and posts one InboxStyle notification if
 * any remain. It then re-arms the broadcast for the next 20:00 through AlarmSchedules, whether or
 * not the setting is on and whether or not anything was posted.
 */
package strategy;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;

import java.util.ArrayList;
import java.util.List;

import agenda.model.Event;
import app.agenda.AgendaEvents;
import app.compat.AppSettings;
import app.util.AppUtils;
import app.util.CalendarDate;
import notification.AlarmChannels;
import notification.AlarmSchedules;
import notification.EventFormatter;

/**
 * The daily summary of tomorrow's events, when the setting is on. It is armed again for the next
 * day either way.
 */
public class TomorrowEventsStrategy implements ActionStrategy {

    /**
     * Each summary is posted with this tag and id 0, so a new summary replaces the previous day's
     * instead of adding a second notification.
     */
    public static final String TAG = "EVENTOS_AMANHA";

    @Override
    public void handle(Context context, Intent intent) {
        if (AppSettings.isDailyTomorrowNotification()) {
            List<Event> events = new ArrayList<>();
            for (Event event : (List<Event>) AgendaEvents.getEventsOnDay(context, new CalendarDate().addDays(1).toCivilDate())) {
                if (EventFormatter.shouldNotify(event)) {
                    events.add(event);
                }
            }
            // A day with no events left after filtering posts nothing, so an empty summary never
            // appears.
            if (!events.isEmpty()) {
                notifyEvents(context, events);
            }
        }
        // This call sits outside the setting check, so the daily chain keeps running even while
        // the setting is off.
        AlarmSchedules.scheduleTomorrowEvents(context);
    }

    /**
     * One notification listing the events' titles; a tap opens the app.
     */
    private void notifyEvents(Context context, List<Event> events) {
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        for (Event event : events) {
            style.addLine(event.getTitle());
        }
        // The count both selects the plural form and fills in the number, e.g. three events select
        // the form for 3 and show 3 in the text.
        String text = context.getResources().getQuantityString(R.plurals.alarms_tomorrow_count, events.size(), events.size());
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), AppUtils.getPendingIntentFlags());

        // The channel is created before notify because, on Android 8 and later, a post to a
        // channel that does not exist is not shown.
        AlarmChannels.setup(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(TAG, 0, new NotificationCompat.Builder(context, AlarmChannels.CHANNEL_TOMORROW)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(context.getString(R.string.alarms_tomorrow_title))
                .setContentText(text)
                .setStyle(style)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
