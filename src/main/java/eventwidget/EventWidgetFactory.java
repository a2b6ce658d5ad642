/*
 * Loads events up to a fixed number of days ahead, sorts them by date and then time, and serves
 * one RemoteViews row per event to a collection widget. onDataSetChanged replaces the whole list.
 * getCount, getViewAt and getItemId all index that same list by position, so an item id is a
 * position, not an event identity.
 */
package eventwidget;

import app.agenda.AgendaEvents;

import app.util.CalendarDate;
import app.util.DateFormatUtils;

import agenda.model.BackupDate;
import agenda.model.Event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bratavio.taskagenda.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the rows of the events-list widget: today's and the coming events, by date and time.
 * Row taps come back to WidgetEventosProvider as ITEM_CLICK_ACTION with the event's bundle.
 */
public class EventWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    /** How many days, after today, the list covers. */
    private static final int DAYS_AHEAD = 30;

    private final Context context;
    private List<Event> events = new ArrayList<>();

    public EventWidgetFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDataSetChanged() {
        // The cutoff is the civil date DAYS_AHEAD days after the current day.
        BackupDate until = new CalendarDate().addDays(DAYS_AHEAD).toCivilDate();
        // Copying into a new ArrayList lets the sort run without touching the list returned by
        // AgendaEvents.
        List<Event> found = new ArrayList<Event>(AgendaEvents.getEventsUntil(context, until));
        // Stored and recurring events come in two runs, so the whole list is sorted again.
        Collections.sort(found, (a, b) -> {
            int byDate = a.getDate().getSortKey().compareTo(b.getDate().getSortKey());
            if (byDate != 0) return byDate;
            // An event with no time gets -1, so it sorts before any timed event on the same day.
            // For example, an untimed event (-1) sorts before one at 08:00 (480).
            int ta = a.getTime() == null ? -1 : a.getTime().toMinutes();
            int tb = b.getTime() == null ? -1 : b.getTime().toMinutes();
            return Integer.compare(ta, tb);
        });
        // The list is swapped in only after sorting, so the row methods always read a finished
        // list.
        events = found;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // A position past the current list returns null instead of throwing.
        if (position >= getCount())
            return null;
        Event event = events.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_eventos_item);

        row.setTextViewText(R.id.widget_eventos_item_txtTitle, strike(event.getTitle(), event.isCompleted()));

        BackupDate date = event.getDate();
        CalendarDate day = new CalendarDate();
        // One is subtracted because setDate takes a zero-based month and the stored month is
        // one-based. A stored month of 3 becomes 2.
        day.setDate(date.getYear(), date.getMonth() - 1, date.getDay());
        String when = DateFormatUtils.formatFullDate(context, day);
        // When the event has a time, it follows the date after two spaces.
        if (event.getTime() != null)
            when += "  " + DateFormatUtils.formatTimeOf(context, event.getTime(), "h");
        row.setTextViewText(R.id.widget_eventos_item_txtDate, strike(when, event.isCompleted()));

        String description = event.getDescription();
        boolean hasDescription = description != null && !description.isEmpty();
        // Visibility is set in both cases, so a null or empty description hides the field.
        row.setViewVisibility(R.id.widget_eventos_item_txtDescription, hasDescription ? View.VISIBLE : View.GONE);
        if (hasDescription) row.setTextViewText(R.id.widget_eventos_item_txtDescription, description);

        // Only the action and the event bundle are set here. The collection's pending intent
        // template supplies the rest of the click intent.
        Intent fillIn = new Intent("ITEM_CLICK_ACTION");
        fillIn.putExtras(Event.toBundle(event, new Bundle()));
        row.setOnClickFillInIntent(R.id.widget_eventos_item_layRoot, fillIn);
        return row;
    }

    private static CharSequence strike(String text, boolean completed) {
        // A null text becomes an empty string, and the strike span covers the full length.
        SpannableString str = new SpannableString(text == null ? "" : text);
        if (completed) str.setSpan(new StrikethroughSpan(), 0, str.length(), 0);
        return str;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget use its default loading row.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
