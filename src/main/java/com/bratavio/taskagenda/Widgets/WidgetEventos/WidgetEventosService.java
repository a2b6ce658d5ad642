/*
 * Hands each list-widget adapter request to a new EventWidgetFactory built from the application
 * context and the requesting intent.
 */
package com.bratavio.taskagenda.Widgets.WidgetEventos;

import eventwidget.EventWidgetFactory;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetEventosService extends RemoteViewsService {



    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new EventWidgetFactory(getApplicationContext(), intent);
    }


}
