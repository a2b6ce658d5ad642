/*
 * Drives a home-screen widget that shows one chosen agenda event, or an empty state that invites
 * the user to pick one. For drawing, onUpdate or updateAllWidgets calls updateWidgets, which
 * builds a fresh RemoteViews for each widget id, hides the optional views, loads that widget's
 * WidgetEventConfig from shared preferences and lets setEventWidgetComponent fill the views. For
 * pinning, pinEventWidget asks for a new widget with a broadcast callback that carries the event
 * bundle. When that broadcast reaches onReceive, pinWidgetFromIntent and saveEventExtras store the
 * event id and virtual reference under the new widget id, then redraw every widget.
 * WidgetEventConfig is the only state shared between these paths.
 */
package com.bratavio.taskagenda.Widgets.WidgetSingleEvent;

import app.agenda.AgendaEvents;
import app.agenda.DateDiff;

import app.agenda.events.EventDetailFragment;

import app.compat.BillingManager;

import app.util.AppUtils;
import app.util.CalendarDate;
import app.util.DateFormatUtils;
import app.util.ThemeColors;

import app.widgets.WidgetUpdater;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.Activities.WidgetsConfigActivities.SingleEventWidgetDialogActivity;
import com.bratavio.taskagenda.Activities.WidgetsConfigActivities.SingleEventWidgetSelectEventActivity;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.Time;

public class WidgetSingleEventProvider extends AppWidgetProvider {

    /**
     * Builds an explicit intent aimed at this provider, so a broadcast made from it is delivered
     * to onReceive with the given action.
     */
    public static Intent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, WidgetSingleEventProvider.class);
        intent.setAction(action);
        return intent;
    }

    /**
     * Setting the intent's own URI as its data makes each widget's intent distinct under intent
     * matching, which ignores extras. Together with appWidgetId as the request code, this keeps
     * one widget's PendingIntent from replacing another's.
     */
    private static void setConfigDialogClick(final Context context, int appWidgetId, int viewId, RemoteViews rv) {
        final Intent intent = SingleEventWidgetDialogActivity.createIntent(context);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, AppUtils.getPendingIntentFlags());
        rv.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * The header opens the main screen. The data URI and per-widget request code keep these
     * PendingIntents separate per widget.
     */
    private static void setMainActivityClick(Context context, int appWidgetId, int viewId, RemoteViews rv) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, AppUtils.getPendingIntentFlags());
        rv.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Serialises the event into a bundle and opens it in the detail fragment. The URI is rebuilt
     * after SHOW_TRANSITIONS is added, so the final data covers that extra as well.
     */
    private static void setEventClick(final Context context, int appWidgetId, int viewId, RemoteViews rv, Event evento) {
        Bundle bundle = Event.toBundle(evento, new Bundle());
        Intent intent = ContainerFragmentsActivity.createFragmentIntent(context, EventDetailFragment.class.getName(), bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        intent.putExtra("SHOW_TRANSITIONS", false);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, AppUtils.getPendingIntentFlags());
        rv.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * In the empty state, the body gets a PendingIntent built from a bare Intent in place of the
     * event-detail click.
     */
    private static void setEmptyClick(final Context context, int appWidgetId, int viewId, RemoteViews rv) {
        Intent i = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, i, AppUtils.getPendingIntentFlags());
        rv.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Opens the event picker for this widget id, so the chosen event can be stored under that id.
     */
    private static void setSelectEventClick(Context context, int appWidgetId, int viewId, RemoteViews rv) {
        Intent intent = SingleEventWidgetSelectEventActivity.createIntent(context);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, AppUtils.getPendingIntentFlags());
        rv.setOnClickPendingIntent(viewId, pendingIntent);
    }

    public static void pinWidgetFromIntent(Context context, Intent intent) {
        int widgetId = WidgetUpdater.getAppWidgetId(intent.getExtras());
        // Nothing is stored without a real widget id.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return;
        saveEventExtras(context, widgetId, intent.getExtras());
    }

    /**
     * The event code is parsed as the request code, so it must be numeric or parseInt throws.
     * Different events therefore get different callback PendingIntents.
     */
    public static void pinEventWidget(Context context, Event evento) {
        String code = evento.getEventCode();
        Intent intent = WidgetSingleEventProvider.createActionIntent(context, "com.example.taskagenda_ACTION_PIN_EVENT_WIDGET_AND_MINIMIZE_APP");
        intent.putExtras(Event.toBundle(evento, new Bundle()));
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(code), intent, AppUtils.getPendingIntentFlagsCompat());
        WidgetUpdater.requestPinWidget(context, WidgetSingleEventProvider.class, new Bundle(), pendingIntent);
    }

    /**
     * Loads the existing config first so its colour is kept, and only replaces the two event
     * references. A missing extra stores null, which the next draw shows as the empty state. Every
     * widget is redrawn, not only this one.
     */
    public static void saveEventExtras(Context context, int widgetId, Bundle extras) {
        String eventoId = extras.getString("_id");
        String eventoVirtRef = extras.getString("REFERENCIA_EVENTO_VIRTUAL");

        WidgetEventConfig config = WidgetEventConfig.load(context, widgetId);
        config.eventId = eventoId;
        config.virtualEventRef = eventoVirtRef;
        WidgetEventConfig.save(context, widgetId, config);

        updateAllWidgets(context);
    }

    /**
     * Any failure while asking the widget manager counts as zero widgets.
     */
    public static int getWidgetCount(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisAppWidget = new ComponentName(context, WidgetSingleEventProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            return appWidgetIds.length;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A purchase lifts the limit. Otherwise three widgets are allowed. includeOwnWidget is for
     * when the widget being placed is already counted. For example, with 3 widgets this returns
     * true when it is included and false when it is not.
     */
    public static boolean hasWidgetSlot(Context context, boolean includeOwnWidget) {
        if (BillingManager.hasAnyPurchase(context)) return true;

        int widgetCount = getWidgetCount(context);
        return includeOwnWidget ? (widgetCount <= 3)
                : (widgetCount < 3);
    }

    /**
     * The strikethrough span covers the whole text. A colour of 0 leaves the layout's own colour.
     * The view is always made visible, which undoes the GONE set in updateWidgets.
     */
    private static void setStrikethroughText(RemoteViews rv, int viewId, String text, int plainTextColor, boolean tachado) {
        SpannableString str = new SpannableString(text);
        if (tachado) str.setSpan(new StrikethroughSpan(), 0, str.length(), 0);
        if (plainTextColor != 0) rv.setTextColor(viewId, plainTextColor);

        rv.setViewVisibility(viewId, View.VISIBLE);
        rv.setTextViewText(viewId, str);
    }

    /**
     * A failed lookup is swallowed and handled like a missing event, so the widget falls back to
     * the empty state instead of failing the update.
     */
    private static void setEventWidgetComponent(final Context context, final int appWidgetId, RemoteViews rv, final WidgetEventConfig config) {
        Event evento = null;
        try {
            evento = AgendaEvents.findEvent(context, config.eventId, config.virtualEventRef);
        } catch (Exception e) {
        }

        // The header and plus clicks are set before the branch, so they work in both the event and
        // empty states.
        setMainActivityClick(context, appWidgetId, R.id.layout_header_colors_bg, rv);
        setConfigDialogClick(context, appWidgetId, R.id.img_plus, rv);

        rv.setInt(R.id.widget_body, "setBackgroundColor", config.widgetColor);

        // Text and close-icon colours follow the background's lightness, giving dark content on
        // light colours and light content on dark ones.
        int plainTextColor;
        if (ThemeColors.isLight(config.widgetColor)) {
            rv.setImageViewResource(R.id.img_close, R.drawable.ic_close_grey_24dp);
            plainTextColor = context.getResources().getColor(R.color.black);
        } else {
            rv.setImageViewResource(R.id.img_close, R.drawable.ic_close_white_24dp);
            plainTextColor = context.getResources().getColor(R.color.grey_0);
        }

        if (evento != null) {
            rv.setViewVisibility(R.id.img_calendar_grey, View.VISIBLE);
            setEventClick(context, appWidgetId, R.id.widget_body, rv, evento);

            setStrikethroughText(rv, R.id.txt_event, evento.getTitle(), plainTextColor, evento.isCompleted());

            // The stored month is 1-based, CalendarDate expects a 0-based month
            CalendarDate data = new CalendarDate();
            data.setYear(evento.getDate().getYear());
            data.setMonth(evento.getDate().getMonth() - 1);
            data.setDayOfMonth(evento.getDate().getDay());

            String textoData = DateFormatUtils.formatFullDate(context, data);
            setStrikethroughText(rv, R.id.txt_date, textoData, plainTextColor, evento.isCompleted());

            // The time row appears only when a start time exists, and the end time is appended
            // only when present.
            if (evento.getTime() != null) { // Horário início
                String textoHorario = DateFormatUtils.formatTimeOf(context, evento.getTime(), "h");
                Time horarioFim = evento.getEndTime();
                if (horarioFim != null)
                    textoHorario += "  -  " + DateFormatUtils.formatTimeOf(context, horarioFim, "h"); // Horário fim

                setStrikethroughText(rv, R.id.txt_time_duration, textoHorario, plainTextColor, evento.isCompleted());
            }
            String description = evento.getDescription();
            // Empty descriptions leave the description view hidden.
            if (!TextUtils.isEmpty(description)) { // Descrição
                setStrikethroughText(rv, R.id.txt_description, description, plainTextColor, evento.isCompleted());
            }

            // The big label is chosen in order. Completed wins. Then a date whose sort key is
            // before today's shows expired. Otherwise a day difference of 0 shows today, 1 shows
            // tomorrow, and any other count, such as 5, is formatted into the next-days string.
            BackupDate eventDate = evento.getDate();
            BackupDate hoje = new CalendarDate().toCivilDate();
            long diasProximos = DateDiff.daysBetween(eventDate, hoje);
            String msgDate = null;
            if (evento.isCompleted())
                msgDate = context.getResources().getString(R.string.label_date_completed);
            else if (eventDate.getSortKey().compareTo(hoje.getSortKey()) < 0) msgDate = context.getResources().getString(R.string.event_detail_fragment_label_expired);
            else {
                if (diasProximos == 0) msgDate = context.getResources().getString(R.string.event_detail_fragment_label_today);
                else if (diasProximos == 1) msgDate = context.getResources().getString(R.string.event_detail_fragment_label_tomorrow);
                else msgDate = String.format(context.getResources().getString(R.string.event_detail_fragment_label_next_days), diasProximos);
            }
            // Completed events also get the big label struck through.
            setStrikethroughText(rv, R.id.txt_date_biggest, msgDate, plainTextColor, evento.isCompleted());
        } else {
            // EMPTY
            rv.setViewVisibility(R.id.txt_date_biggest, View.GONE);
            setEmptyClick(context, appWidgetId, R.id.widget_body, rv);

            rv.setViewVisibility(R.id.txt_empty_widget, View.VISIBLE);
            rv.setTextColor(R.id.txt_empty_widget, plainTextColor);
            setSelectEventClick(context, appWidgetId, R.id.txt_empty_widget, rv);

            // A stored id whose event could not be found shows the deleted indicator next to the
            // picker prompt.
            if (!TextUtils.isEmpty(config.eventId)) {
                rv.setViewVisibility(R.id.img_event_deleted_with_back, View.VISIBLE);
                rv.setTextColor(R.id.img_event_deleted_with_back, plainTextColor);
            }
        }
    }

    /**
     * Redraws every placed instance of this widget.
     */
    public static void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context, WidgetSingleEventProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    public static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.layout_activity_widget_single_event);

            // Each RemoteViews inflates the layout anew, so the optional views are hidden first.
            // Only the fields that setEventWidgetComponent fills become visible again.
            rv.setViewVisibility(R.id.img_event_deleted_with_back, View.GONE);
            rv.setViewVisibility(R.id.txt_empty_widget, View.GONE);
            rv.setViewVisibility(R.id.img_calendar_grey, View.GONE);
            rv.setViewVisibility(R.id.txt_event, View.GONE);
            rv.setViewVisibility(R.id.txt_date, View.GONE);
            rv.setViewVisibility(R.id.txt_time_duration, View.GONE);
            rv.setViewVisibility(R.id.txt_time, View.GONE);
            rv.setViewVisibility(R.id.txt_description, View.GONE);

            WidgetEventConfig config = WidgetEventConfig.load(context, appWidgetId);
            setEventWidgetComponent(context, appWidgetId, rv, config);

            // Sends the fully built views to the host, replacing that widget's previous content.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class handles the standard widget broadcasts and calls onUpdate for update
        // actions.
        super.onReceive(context, intent); // action update etc
        String action = intent.getAction();
        // Broadcasts without an action need nothing beyond the base handling.
        if (action == null) return;

        switch (action) {
            // This is the pin callback that pinEventWidget arranges: it stores the event for the
            // new widget, then leaves the app for the home screen.
            case "com.example.taskagenda_ACTION_PIN_EVENT_WIDGET_AND_MINIMIZE_APP": {
                WidgetSingleEventProvider.pinWidgetFromIntent(context, intent);
                AppUtils.goToHomeScreen(context);
                break;
            }
            case "com.example.taskagenda_ACTION_MINIMIZE_APP": {
                AppUtils.goToHomeScreen(context);
            }
        }

    }

    /**
     * Called by the system with the ids that need redrawing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Holds one widget's settings, stored as Gson JSON under the widget id as key. The
     * SerializedName keys fix the stored JSON names, so renaming the Java fields keeps existing
     * entries readable.
     */
    public static class WidgetEventConfig {

        @SerializedName("eventoId")
        public String eventId;

        @SerializedName("eventoVirtRef")
        public String virtualEventRef;

        @SerializedName("widgetColorInt")
        public int widgetColor;

        private static SharedPreferences getPreferences(Context context) {
            // The file name is prefixed with Build.DEVICE, so a different device name reads a
            // different preferences file.
            return context.getSharedPreferences(Build.DEVICE + "_widget_single_event_prefs", Context.MODE_PRIVATE);
        }

        public static void save(Context context, int widgetId, WidgetEventConfig configuration) {
            SharedPreferences prefs = getPreferences(context);
            // The write is applied in the background. A load that runs right after it in the same
            // process still sees the new value through the in-memory preferences.
            prefs.edit().putString(String.valueOf(widgetId), new Gson().toJson(configuration)).apply();
        }

        /**
         * Returns a usable config for any widget id. Ids with no entry or unreadable JSON get the
         * default blue background and no event.
         */
        public static WidgetEventConfig load(Context context, int widgetId) {
            SharedPreferences prefs = getPreferences(context);
            String json = prefs.getString(String.valueOf(widgetId), null);
            WidgetEventConfig config;
            try {
                config = new Gson().fromJson(json, WidgetEventConfig.class);
                // Missing or unreadable entries fall back to the default configuration
                if (config == null) throw new NullPointerException();
            } catch (Exception e) {
                config = new WidgetEventConfig(context);
            }
            return config;
        }

        /**
         * The default is used for widgets with no saved entry: a blue background and null event
         * references, which draw the empty state.
         */
        public WidgetEventConfig(Context context) {
            this.widgetColor = Color.parseColor("#007bff");
        }
    }
}
