package com.bratavio.taskagenda.Sistema.ShareData;

import app.analytics.Analytics;
import app.analytics.AnalyticsParams;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.util.List;
import java.util.Set;

import agenda.model.Event;

import app.compat.EventActions;

public abstract class SharedLinkHandler {
    /**
     * The "alarLst" parameter is Base64 without line wrapping and decodes to a JSON array of
     * AlarmData. A link without it carries no reminders.
     */
    public static List readAlarmsFromUri(Uri uri) {
        final String alarListEncoded = uri.getQueryParameter("alarLst");
        if (alarListEncoded == null) return null;
        final byte[] decoded =  Base64.decode(alarListEncoded, Base64.NO_WRAP);
        return AlarmListParser.parseAlarmList(new String(decoded));
    }

    /**
     * The "evt" parameter is Base64 without line wrapping and decodes to a JSON object of
     * EventData.
     */
    public static Event readEventFromUri(Uri uri) {
        final String eventEncoded = uri.getQueryParameter("evt");
        final byte[] decoded = Base64.decode(eventEncoded, Base64.NO_WRAP);
        return EventParser.parseEvent(new String(decoded));
    }

    /**
     * Verifica se a activity fornecida foi originada por um link com um evento compartilhado
     * e, nesse caso, abre o evento.
     * @param activity Activity que recebeu a intent
     */
    public static void handleSharedIntent(Activity activity) {
        try
        {
            openSharedEvent(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void openSharedEvent(Activity activity) {
        final Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        // Verifica se a intent foi um clique em um link
        final Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        // Verificação dos parâmetros do link
        if (!uri.isHierarchical()) return;
        final Set<String> urlParameters = uri.getQueryParameterNames();
        if (urlParameters == null) return;

        // Only links carrying evt are handled. A failure in either parameter is tracked together
        // with the full URI.
        if (urlParameters.contains("evt")) {
            try {
                final Event event = readEventFromUri(uri);
                final List alarms = readAlarmsFromUri(uri);
                EventActions.showEventWithAlarms(activity, event, alarms);
                Analytics.getInstance().logEvent("ABRIR_EVENTO_COMPARTILHADO", new AnalyticsParams());
            } catch (Exception e) {
                e.printStackTrace();

                AnalyticsParams params = new AnalyticsParams()
                        .put("uri", uri.toString());
                Analytics.getInstance().logEvent("ERRO_ABRIR_EVENTO_COMPARTILHADO", params);
            }
        }
    }
}
