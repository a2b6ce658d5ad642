/*
 * Builds a high-priority reminder for one alarm and its event on the reminders channel. Its
 * content intent opens the event detail screen through the fragment container, and its single
 * action is a broadcast. Both pending intents take the alarm code as their request code.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Sistema.ActionReceiver.ConcludeEventAction;

import agenda.model.Alarm;
import agenda.model.Event;
import app.agenda.events.EventDetailFragment;
import app.util.AppUtils;

/**
 * The plain reminder notification: a tap opens the event, its action completes it. Posted under
 * the event code as id and EventFormatter.getNotificationTag as tag.
 */
public class AlarmNotification {

    private final Context context;
    private final Alarm alarm;
    private final Event event;

    public AlarmNotification(Context context, Alarm alarm, Event event) {
        this.context = context;
        this.alarm = alarm;
        this.event = event;
    }

    public Notification build() {
        // The alarm code must parse as an int, or parseInt throws NumberFormatException. Activity
        // and broadcast pending intents are matched separately even when they share this code.
        int requestCode = Integer.parseInt(alarm.getAlarmCode());
        Intent open = ContainerFragmentsActivity.createFragmentIntent(context, EventDetailFragment.class.getName(),
                Event.toBundle(event, new Bundle()));
        // The event code is also parsed as an int and passed to the conclude intent.
        Intent conclude = ConcludeEventAction.buildConcludeIntent(context, Integer.parseInt(event.getEventCode()), event);

        // On Android O and later, the channel's importance governs the alert. setPriority covers
        // older versions, and setAutoCancel removes the notification when it is tapped.
        return new NotificationCompat.Builder(context, AlarmChannels.CHANNEL_REMINDERS)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(event.getTitle())
                .setContentText(EventFormatter.format(context, event))
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(PendingIntent.getActivity(context, requestCode, open, AppUtils.getPendingIntentFlags()))
                .addAction(0, context.getString(R.string.alarms_action_conclude),
                        PendingIntent.getBroadcast(context, requestCode, conclude, AppUtils.getPendingIntentFlags()))
                .setAutoCancel(true)
                .build();
    }
}
