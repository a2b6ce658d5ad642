/*
 * Builds the home-screen widget that lists events and routes its taps. onUpdate builds one
 * RemoteViews per widget id: the list gets its rows from WidgetEventosService, list taps come back
 * to this provider as broadcasts through a click template, and the header opens the app or the
 * event editor directly. onReceive turns an item-click broadcast that carries an event "_id" into
 * an activity start that shows that event's details.
 */
package com.bratavio.taskagenda.Widgets.WidgetEventos;

import app.agenda.events.EventDetailFragment;
import app.agenda.events.EventEditFragment;

import app.util.AppUtils;
import app.util.MiscUtils;

import app.widgets.WidgetUpdater;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;

public class WidgetEventosProvider extends AppWidgetProvider {


    private void bindPlaceholder(Context context, RemoteViews views) {
    }

    /**
     * Tapping the "open app" text launches MainActivity; the action and the intent's own URI as
     * data keep this PendingIntent from matching the other intents built here with request code 0.
     */
    private void bindOpenAppClick(Context context, RemoteViews views) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("ABRIR_APP_CLICK_ACTION");
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, AppUtils.getPendingIntentFlags());
        views.setOnClickPendingIntent(R.id.widget_eventos_txtAbrirApp, pendingIntent);
    }


    /**
     * The add button opens ContainerFragmentsActivity hosting EventEditFragment with no arguments,
     * with transitions turned off.
     */
    private void bindAddClick(Context context, RemoteViews views) {
        Intent startIntent = ContainerFragmentsActivity.createFragmentIntent(context,
                EventEditFragment.class.getName(), null);
        startIntent.setAction("ADD_CLICK_ACTION");
        startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));
        startIntent.putExtra("SHOW_TRANSITIONS", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, startIntent, AppUtils.getPendingIntentFlags());
        views.setOnClickPendingIntent(R.id.widget_eventos_btnAdd, pendingIntent);
    }


    /**
     * Rows cannot hold their own PendingIntents, so the list gets one broadcast template aimed at
     * this provider, carrying the widget id; each row's fill-in intent is merged into it and the
     * result arrives in onReceive.
     */
    private void bindItemTemplate(Context context, RemoteViews views, int appWidgetId) {
        Intent clickIntentTemplate = new Intent(context, WidgetEventosProvider.class);
        clickIntentTemplate.setData(Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME)));
        clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0,
                clickIntentTemplate, AppUtils.getPendingIntentFlagsCompat());
        views.setPendingIntentTemplate(R.id.widget_notes_list, clickPendingIntentTemplate);
    }


    /**
     * Points the list at WidgetEventosService; the widget id in the extras, folded into the data
     * URI, gives each widget its own distinct adapter intent.
     */
    private void bindRemoteAdapter(final Context context, final RemoteViews views, int appWidgetId) {
        final Intent remoteAdapterIntent = new Intent(context, WidgetEventosService.class);
        remoteAdapterIntent.setData(Uri.parse(remoteAdapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteAdapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        remoteAdapterIntent.setData(Uri.parse(remoteAdapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.widget_notes_list, remoteAdapterIntent);
    }


    /**
     * super.onReceive still dispatches the standard widget broadcasts such as updates; only
     * broadcasts with extras, the item-click action and a non-null "_id" go on to open
     * EventDetailFragment, which receives every extra as its arguments. NEW_TASK is needed because
     * a receiver context has no task of its own.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        String eventId = extras.getString("_id");
        if ("ITEM_CLICK_ACTION".equals(intent.getAction())) {
            if (eventId != null) {
                Intent startIntent = ContainerFragmentsActivity.createFragmentIntent(context, EventDetailFragment.class.getName(), extras);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));
                startIntent.putExtra("SHOW_TRANSITIONS", false);
                context.startActivity(startIntent);
            }
        }
    }


    /**
     * Each id gets a freshly built layout, so nothing from an earlier update carries over; the
     * empty view shows the "no item found" text whenever the adapter reports zero rows.
     */
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_eventos);
            bindRemoteAdapter(context, views, appWidgetId);
            bindItemTemplate(context, views, appWidgetId);
            bindOpenAppClick(context, views);
            bindAddClick(context, views);
            if (!MiscUtils.isSupported()) {
                bindPlaceholder(context, views);
            }

            views.setEmptyView(R.id.widget_notes_list, R.id.widget_eventos_txtenhum_item_encontrado);

            WidgetUpdater.configureViews(context, views);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


}
