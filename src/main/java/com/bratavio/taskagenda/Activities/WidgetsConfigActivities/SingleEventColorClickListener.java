/*
 * Recolours a single-event widget: a click opens ColorPickerDialog starting at black, and a
 * non-null choice is saved into that widget's WidgetEventConfig, after which every single-event
 * widget is redrawn and the dialog activity closes.
 */
package com.bratavio.taskagenda.Activities.WidgetsConfigActivities;

import app.listeners.ViewClickListener;

import app.ui.eventtypes.ColorPickerDialog;

import android.graphics.Color;
import android.view.View;

import com.bratavio.taskagenda.Widgets.WidgetSingleEvent.WidgetSingleEventProvider;

class SingleEventColorClickListener extends ViewClickListener {

    final SingleEventWidgetDialogActivity activity;
    final int appWidgetId;

    SingleEventColorClickListener(SingleEventWidgetDialogActivity activity, int appWidgetId) {
        this.activity = activity;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void onViewClick(View v) {
        new ColorPickerDialog()
                .show(activity, Color.BLACK, value -> {
                    final Integer chosenColor = (Integer)value;
                    saveWidgetColor(appWidgetId, chosenColor);
                } );
    }

    private void saveWidgetColor(int appWidgetId, Integer chosenColor) {
        // A null choice leaves the activity open.
        if (chosenColor != null) {
            // Load, change and save keeps the config's other settings; only widgetColor is
            // changed.
            WidgetSingleEventProvider.WidgetEventConfig config = WidgetSingleEventProvider.WidgetEventConfig.load(activity.context, appWidgetId);
            config.widgetColor = chosenColor;
            WidgetSingleEventProvider.WidgetEventConfig.save(activity.context, appWidgetId, config );

            // Updates all single-event widgets, not just appWidgetId.
            WidgetSingleEventProvider.updateAllWidgets(activity.context);

            activity.finish();
        }
    }
}
