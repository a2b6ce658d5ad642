package notification;

import android.app.NotificationManager;
import android.content.Context;

import agenda.model.Event;
import app.util.CalendarDate;
import app.util.DateFormatUtils;

/**
 * Text and notification bookkeeping for an event's reminder.
 */
public abstract class EventFormatter {

    /**
     * The event's date, then its time or time range when it has one.
     */
    public static CharSequence format(Context context, Event event) {
        String text = DateFormatUtils.formatFullDate(context, new CalendarDate(event.getDate()));
        if (event.getTime() != null) {
            text += "  " + DateFormatUtils.formatTimeOf(context, event.getTime(), "h");
            if (event.getEndTime() != null) {
                text += "  -  " + DateFormatUtils.formatTimeOf(context, event.getEndTime(), "h");
            }
        }
        return text;
    }

    public static void cancelNotification(Context context, int id, String tag) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(tag, id);
    }

    /**
     * Occurrences of one series share the event code (the notification id), so a virtual event's
     * notification is tagged with its date, the same text ConcludeEventAction gets as the
     * reference date.
     */
    public static String getNotificationTag(Event event) {
        return event.isVirtualEvent() ? event.getDate().format() : null;
    }

    /**
     * False for a missing event and for a completed one.
     */
    public static boolean shouldNotify(Event event) {
        return event != null && !event.isCompleted();
    }

    public static void ensureChannel(Context context) {
        AlarmChannels.setup(context);
    }
}
