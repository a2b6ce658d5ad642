/*
 * Checks the events-list widget. insert stores events dated relative to today. The shadow
 * AppWidgetManager inflates the widget's layout. The list rows come from the EventWidgetFactory
 * that WidgetEventosService hands out, with rowTitle rendering a row to read its title. A row tap
 * is a broadcast sent straight to the provider, and a colour change flows through ThemeColors and
 * WidgetUpdater into the header background.
 */
package com.bratavio.taskagenda.Widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.EventType;
import agenda.model.Time;
import app.agenda.events.EventDetailFragment;
import app.util.CalendarDate;
import app.util.ThemeColors;
import app.widgets.WidgetUpdater;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.BancoDados.EventDao;
import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Widgets.WidgetEventos.WidgetEventosProvider;
import com.bratavio.taskagenda.Widgets.WidgetEventos.WidgetEventosService;

import eventwidget.EventWidgetFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The events-list widget: its layout, its rows (EventWidgetFactory), a row tap and its refresh. */
@RunWith(RobolectricTestRunner.class)
public class WidgetEventosProviderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The date is today shifted by the given number of days. The time may be null, and the
     * returned row id becomes the event code.
     */
    private Event insert(String title, int daysFromToday, Time time) {
        BackupDate date = new CalendarDate().addDays(daysFromToday).toCivilDate();
        Event event = new Event(EventType.DEFAULT, "", title, "", date, time, false);
        event.setEventCode(String.valueOf(new EventDao(app).insertEvent(event)));
        return event;
    }

    private static Time at(int hour) {
        Time t = new Time();
        t.setHour(hour);
        t.setMinute(0);
        return t;
    }

    private String rowTitle(EventWidgetFactory factory, int position) {
        // getViewAt returns RemoteViews. apply inflates them into a real View under a throwaway
        // parent so the title can be read.
        View row = factory.getViewAt(position).apply(app, new FrameLayout(app));
        return ((TextView) row.findViewById(R.id.widget_eventos_item_txtTitle)).getText().toString();
    }

    @Test
    public void listsTodayAndComingEventsAndOpensTheTappedOne() {
        // The events are inserted out of order and include one from yesterday. The expected rows
        // (Breakfast at 08:00 and Dentist at 10:00 today, then Trip in three days) therefore show
        // the factory filtering and sorting, not insertion order.
        insert("Past", -1, null);
        insert("Trip", 3, null);
        Event dentist = insert("Dentist", 0, at(10));
        insert("Breakfast", 0, at(8));

        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Creating the widget makes the provider build its views, and the shadow keeps the
        // inflated result.
        int widgetId = shadowOf(manager).createWidget(WidgetEventosProvider.class, R.layout.widget_eventos);
        View widget = shadowOf(manager).getViewFor(widgetId);
        assertNotNull(widget.findViewById(R.id.widget_notes_list));

        // The service hands the list its factory, as the launcher would ask for it.
        Intent adapterIntent = new Intent(app, WidgetEventosService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The launcher would call onGetViewFactory with this intent; the cast expects an
        // EventWidgetFactory.
        EventWidgetFactory factory = (EventWidgetFactory) Robolectric.setupService(WidgetEventosService.class).onGetViewFactory(adapterIntent);
        // Rows are loaded only here, so the count is read after this call.
        factory.onDataSetChanged();
        assertEquals(3, factory.getCount());
        assertEquals("Breakfast", rowTitle(factory, 0));
        assertEquals("Dentist", rowTitle(factory, 1));
        assertEquals("Trip", rowTitle(factory, 2));

        // A row tap arrives as the template broadcast filled in with the row's event.
        Intent tap = new Intent(app, WidgetEventosProvider.class).setAction("ITEM_CLICK_ACTION")
                .putExtras(Event.toBundle(dentist, new Bundle()));
        // Calls onReceive directly, then idles the main looper so any posted start runs.
        new WidgetEventosProvider().onReceive(app, tap);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContainerFragmentsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(EventDetailFragment.class.getName(), started.getStringExtra("FRAGMENT_CLASS_NAME"));
        // The detail screen must receive the tapped event's code under "_id".
        assertEquals(dentist.getEventCode(), started.getBundleExtra("FRAGMENT_ARGS").getString("_id"));
    }

    @Test
    public void updateRepaintsTheHeaderWithTheChosenWidgetColour() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(manager).createWidget(WidgetEventosProvider.class, R.layout.widget_eventos);

        Bundle colours = new Bundle();
        // Red is stored under the widget's colour key. updateAll then rebuilds every widget, and
        // idling lets that finish.
        colours.putInt("COR_WIDGET_EVENTOS", Color.RED);
        new ThemeColors(app).saveColors(colours);
        WidgetUpdater.updateAll(app);
        shadowOf(Looper.getMainLooper()).idle();

        View header = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.widget_eventos_header);
        // The header background must be a ColorDrawable carrying the chosen colour.
        assertEquals(Color.RED, ((ColorDrawable) header.getBackground()).getColor());
    }
}
