/*
 * Marks an event completed from its notification's action and dismisses that notification.
 * buildConcludeIntent packs the notification id, the event code and, for virtual events, the
 * formatted date into an intent routed through ActionReceiver. handle reads the same extras back,
 * looks the event up, saves it as completed and cancels the notification.
 */
package com.bratavio.taskagenda.Sistema.ActionReceiver;

import strategy.ActionStrategy;

import notification.EventFormatter;

import android.content.Context;
import android.content.Intent;

import agenda.model.Event;

import app.agenda.AgendaEvents;
import app.compat.EventActions;

public class ConcludeEventAction implements ActionStrategy {

    private void concludeEvent(Context context, Event event) {
        event.setCompleted(true);
        EventActions.saveEvent(context, event);
    }

    public static Intent buildConcludeIntent(Context context, int notificationId, Event event) {
        final String CONCLUIR_EVENTO = "com.bratavio.taskagenda_STRATEGY_CONCLUI_EVENTO_PELA_NOTIFICATION";
        Intent intent = ActionReceiver.createIntent(context, CONCLUIR_EVENTO);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        intent.putExtra("EVENTO_ID", event.getEventCode());

        // Only virtual events carry a reference date; for other events the extra is absent and
        // getStringExtra in handle returns null, which is passed to findEvent as is.
        if (event.isVirtualEvent()) {
            intent.putExtra("EVENTO_DATA_REFERENCIA", event.getDate().format());
        }

        return intent;
    }

    @Override
    public void handle(Context context, Intent intent) {
        final String eventId = intent.getStringExtra("EVENTO_ID");
        final String evtDateRef = intent.getStringExtra("EVENTO_DATA_REFERENCIA");
        // Falls back to -1 when the extra is missing.
        final int notificationId = intent.getIntExtra("NOTIFICATION_ID", -1);

        try {
            Event evento = AgendaEvents.findEvent(context, eventId, evtDateRef);
            concludeEvent(context, evento);

            EventFormatter.cancelNotification(context, notificationId, EventFormatter.getNotificationTag(evento));
        } catch (Exception e) {
            // The fallback passes the raw reference date as the tag, null for a non-virtual event,
            // because the event may never have been loaded.
            e.printStackTrace();
            // se gerou qualquer exceção,
            // garante que a notificação será fechada
            EventFormatter.cancelNotification(context, notificationId, evtDateRef);
        }
    }

    /**
     * Package-private, so only classes in this package, such as ActionReceiver, can create
     * instances.
     */
    ConcludeEventAction() {}
}
