package com.bratavio.taskagenda.Sistema.Services;

import notification.AlarmChannels;
import notification.AlarmNotification;
import notification.AlarmSchedules;
import notification.EventFormatter;
import notification.ForegroundAlarmNotification;

import app.util.AssetUtils;
import util.Preferences;
import util.RingtoneSettings;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.bratavio.taskagenda.Activities.AlarmeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import agenda.model.Alarm;
import agenda.model.Event;

import app.agenda.AgendaEvents;

/**
 * Foreground service that sounds one alarm at a time. pendingIntents holds ACTION_PUSH intents in
 * arrival order, and the head is the alarm being dismissed on the next pop.
 */
public class AlarmeFService extends Service {
    private Ringtone ringtone;
    /**
     * Used only for the timeout. cancelTimeout clears every callback on it, so nothing else may be
     * posted here.
     */
    private Handler handler = new Handler();
    private List pendingIntents = new ArrayList();

    private Ringtone defaultRingtone(Context context) {
        return RingtoneSettings.apply(RingtoneManager.getRingtone(context, AssetUtils.getDefaultBeepUri(context)));
    }

    /**
     * Polls every 25000 ms (25 s) and stops the service once the queue is empty. It uses its own
     * Handler so cancelTimeout does not remove it.
     */
    private void scheduleAutoStop() {
        final Handler timer = new Handler();
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingIntents.isEmpty()) {
                    try {
                        AlarmeFService.this.stopSelf();
                    } catch (Exception e) {
                    }
                }
                else {
                    timer.postDelayed(this, 25000); // tenta novamente em mais 25 segundos
                }
            }
        }, 25000);
    }

    private void scheduleTimeout() {
        // ainda tem um previo em andamento? Mata ele!
        cancelTimeout();

        // The preference is in seconds, so 30 becomes 30000 ms. When it fires, every queued alarm
        // is dismissed.
        int ms = Preferences.getTimeoutSeconds(getApplicationContext()) * 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAll();
            }
        }, ms);
    }

    /**
     * Extrai o Alarm contido no Intent fornecido
     * @param intent Intent com os dados de um Alarm
     * @return Alarm
     */
    private Alarm extractAlarm(Intent intent) {
        return (Alarm) intent
                .getSerializableExtra(Alarm.class.getName());
    }

    /**
     * Carrega o Event a partir do Alarm fornecido
     * @param alarm
     * @return Event
     */
    private Event loadEvent(Alarm alarm, Intent intent) {
        // Falls back to the event the alarm was queued with if the lookup fails or finds none, as
        // after a delete; the exception is only logged.
        Event event = null;
        try
        {
            event = AgendaEvents.findEvent(
                    getApplicationContext(),
                    alarm.getEventId(),
                    alarm.getReference()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return event != null ? event : (Event) intent.getSerializableExtra(Event.class.getName());
    }

    /**
     * Carrega um Ringtone que esteja configurado nas preferências
     * @param context
     * @return Ringtone (nunca é NULL...)
     */
    private Ringtone resolveAlarmRingtone(Context context) {
        Ringtone ringtone = null;
        try {
            // Usa o mesmo "SOM DO ALARME DO EVENTO"
            Uri lastAlarmRingtoneUri = Preferences.getSavedRingtoneUri(context, "KEY_SOM_ALARME_EVENTO");
            if (lastAlarmRingtoneUri == null) {
                throw new NullPointerException();
            }

            ringtone = RingtoneSettings.apply(RingtoneManager.getRingtone(context, lastAlarmRingtoneUri));
        } catch (Exception e) {
        }

        if (ringtone == null) {
            try {
                // carrega do preferences
                ringtone = loadStoredRingtone(context);
            } catch (Exception e) {
            }
        }

        if (ringtone == null) {
            // usa o som padrão
            ringtone = defaultRingtone(context);
        }

        return ringtone;
    }

    private Ringtone loadStoredRingtone(Context context) {
        Uri uri = Preferences.getStoredUri("KEY_SOM_ALARME_EVENTO");
        Objects.requireNonNull(uri);
        return RingtoneSettings.apply(RingtoneManager.getRingtone(context, uri));
    }

    private void cancelTimeout() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Um FOREGROUND SERVICE precisa, OBRIGATORIAMENTE,
     * exibir uma notificação,
     * mesmo que em bandeja...
     * @param alarm Alarm que originou o disparo
     * @param event Event relacionado ao alarme
     */
    private void showForegroundNotification(Alarm alarm, Event event) {
        // The event code must parse as an int, or NumberFormatException is thrown.
        final int id = Integer.parseInt(event.getEventCode());
        final Notification notification = new ForegroundAlarmNotification(
                getApplicationContext(), alarm, event
        ).build();

        // Removes the plain notification that showNotification may have posted for this event
        // (same tag and id) before the foreground one replaces it.
        EventFormatter.cancelNotification(getApplicationContext(), id, EventFormatter.getNotificationTag(event));
        startForeground(id, notification);
    }

    private void startAlarm() {
        // Scheduled first, so each new alarm restarts the countdown.
        scheduleTimeout();

        if (ringtone == null) {
            ringtone = resolveAlarmRingtone(
                    getApplicationContext()
            );
        }

        ringtone.play();
        vibrate();
    }

    private void vibrate() {
        if (!Preferences.isVibrationEnabled(getApplicationContext())) {
            return;
        }

        try {
            // Start without a delay
            // Each element then alternates between vibrate, sleep, vibrate, sleep...
            long[] pattern = {0, 1500, 2000};

            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createWaveform(pattern, 1)); // repeat from index 1
            } else {
                v.vibrate(pattern, 1);
            }
        } catch (Exception e){}
    }

    /**
     * Sends ACTION_POP through startService, which dismisses the current alarm and moves to the
     * next.
     */
    public static void requestPop(Context context) {
        final Intent intent = new Intent(context, AlarmeFService.class);
        intent.setAction("ACTION_POP");
        context.startService(intent);
    }

    /**
     * Every queued intent, including the head, is removed and shown as a plain notification,
     * subject to shouldNotify.
     */
    private void finishAll() {
        // mata o presente
        stopAlarm();
        dismissAlarmActivity();

        // mata os futuros
        while (pendingIntents.size() > 0) {
            processNextQueued();
        }
        stopSelf();
    }

    /**
     * Drops the head as a plain notification, then either plays the new head in the foreground or
     * stops when the queue is empty.
     */
    private void popNext() {
        // mata o presente
        stopAlarm();
        dismissAlarmActivity();

        // remove da fila o alarme atual
        if (pendingIntents.size() > 0) {
            processNextQueued();
        }

        // fecha o service se a fila está vazia...
        if (pendingIntents.size() == 0) {
            stopSelf();
        }
        else {
            final Alarm alarm = extractAlarm(
                    (Intent)pendingIntents.get(0)
            );

            showForegroundNotification(alarm, loadEvent(alarm, (Intent)pendingIntents.get(0)));
            // stop() released the ringtone's player; a fresh one plays the next alarm.
            ringtone = resolveAlarmRingtone(getApplicationContext());
            startAlarm();
        }
    }

    /**
     * Sent through startForegroundService, so the service has to reach startForeground once it is
     * started.
     */
    public static void enqueueAlarm(Context context, Alarm alarm, Event event) {
        final Intent intent = new Intent(context, AlarmeFService.class);
        intent.setAction("ACTION_PUSH");
        intent.putExtra(Alarm.class.getName(), alarm);
        intent.putExtra("ID_EVENTO", event.getEventCode());
        intent.putExtra(Event.class.getName(), event);
        androidx.core.content.ContextCompat.startForegroundService(context, intent);
    }

    private void handlePush(Intent intent) {
        final Alarm alarm = extractAlarm(intent);
        final Event event = loadEvent(alarm, intent);

        // Queued before the check. While another alarm is at the head of the queue (ringing, or
        // its sound already over), the new one only gets a plain notification and waits for a pop.
        pendingIntents.add(intent);
        if (pendingIntents.size() == 1) {
            showForegroundNotification(alarm, event);
            startAlarm();
        } else {
            showNotification(alarm, event);
        }
    }

    private void processNextQueued() {
        final Intent intent = (Intent)pendingIntents.remove(0);
        final Alarm alarm = extractAlarm(intent);
        final Event event = loadEvent(alarm, intent);

        showNotification(alarm, event);
    }

    private void showNotification(Alarm alarm, Event event) {
        // Events for which shouldNotify is false get no notification.
        if (!EventFormatter.shouldNotify(event)) {
            return;
        }

        final int id = Integer.parseInt(event.getEventCode());
        final Notification notification = new AlarmNotification(
                getApplicationContext(), alarm, event
        ).build();

        // The channel must exist before notify on Android O and later.
        EventFormatter.ensureChannel(getApplicationContext());
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(EventFormatter.getNotificationTag(event), id, notification);
    }

    private void dismissAlarmActivity()
    {
        AlarmeActivity.finishInstance();
        // true also removes the foreground notification.
        stopForeground(true);
    }

    private void stopAlarm() {
        cancelTimeout();

        ringtone.stop();
        cancelVibration();
    }

    private void cancelVibration() {
        try {
            ((Vibrator)getSystemService(VIBRATOR_SERVICE)).cancel();
        } catch (Exception e){}
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // um contador roda em ciclos e encerra o service quando a fila estiver vazia
        scheduleAutoStop();

        // Resolved once per service instance and reused by every alarm it plays.
        if (ringtone == null) {
            ringtone = resolveAlarmRingtone(
                    getApplicationContext()
            );
        }

        AlarmChannels.setup(getApplicationContext());
        AlarmSchedules.setup(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopAlarm();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("ACTION_PUSH".equals(
                intent.getAction()
        )) {
            handlePush(intent);
        }

        if ("ACTION_POP".equals(
                intent.getAction()
        )) {
            popNext();
        }

        // The service is not recreated after being killed, and the queue lives only in memory.
        return Service.START_NOT_STICKY;
    }
}
