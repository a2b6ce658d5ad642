package app.widgets;

import app.util.ThemeColors;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Widgets.WidgetEventos.WidgetEventosProvider;

/**
 * Widget helpers: widget ids from extras, pin requests, and the events-list widget refresh.
 */
public class WidgetUpdater {

    public static int getAppWidgetId(Bundle extras) {
        if (extras == null) return AppWidgetManager.INVALID_APPWIDGET_ID;
        return extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    public static boolean isPinSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported();
    }

    /**
     * Asks the launcher to pin a widget of the given provider; the callback is sent once it is
     * placed, with the new widget id added to its extras.
     */
    public static void requestPinWidget(Context context, Class<?> provider, Bundle extras, PendingIntent callback) {
        if (!isPinSupported(context)) return;
        AppWidgetManager.getInstance(context).requestPinAppWidget(new ComponentName(context, provider), extras, callback);
    }

    private static int[] getEventListWidgetIds(Context context) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetEventosProvider.class));
    }

    /**
     * Rebinds every events-list widget and reloads its rows.
     */
    public static void updateAll(Context context) {
        new WidgetEventosProvider().onUpdate(context, AppWidgetManager.getInstance(context), getEventListWidgetIds(context));
        refreshWidgets(context);
    }

    /**
     * Makes the events-list factories run onDataSetChanged.
     */
    public static void refreshWidgets(Context context) {
        AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(getEventListWidgetIds(context), R.id.widget_notes_list);
    }

    /**
     * Colours the events-list widget header with the colour chosen in the settings.
     */
    public static void configureViews(Context context, RemoteViews views) {
        views.setInt(R.id.widget_eventos_header, "setBackgroundColor", new ThemeColors(context).getEventWidgetColor());
    }
}
