/*
 * Feeds a month grid. The first seven items are weekday header views, followed by 42 day cells
 * that are inflated once and reused for every month. The adapter moves a CalendarDate model that
 * is set to day 1 of the shown month. refreshDays writes day numbers starting at the model's
 * adjusted weekday offset. highlightToday marks today's cell, and setEvents hangs sorted,
 * not-completed event types on cells. highlightToday and setEvents read the offset when they are
 * called, so after nextMonth, previousMonth or currentMonth the caller has to call them again.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bratavio.taskagenda.Activities.ApplicationImpl;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.CustomViews.TextViewCalendar;
import com.bratavio.taskagenda.R;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.EventType;

public class CalendarAdapter extends BaseAdapter {

    /**
     * This field is static, so every constructor overwrites it for all instances. It is shown on
     * days whose events are all completed.
     */
    private static EventType placeholderType;

    private int highlightColor;
    private int accentColor;
    Drawable selectedBackground;

    /**
     * refreshDays rewrites only this many of the 42 cells; cells 37 to 41 are not touched by it.
     */
    private final int dayCount = 37;

    private Context context;
    private CalendarDate model;
    private BackupDate today;

    /**
     * Holds the index into dayViews of the highlighted cell, or null when no cell is highlighted.
     */
    private Integer selectedDay;

    private TextViewCalendar[] dayViews;
    public String[] weekDayNames;

    /**
     * Holds the event types of one cell, sorted by eventOrder. Completed events are skipped, so
     * the set can be empty even though the day has events. Types that compare equal (same order
     * and name) appear only once.
     */
    private class DayEvents {

        TreeSet events;

        DayEvents(){
            this.events = new TreeSet(eventOrder);
        }

        void addEvent(EventType event, boolean isDone){

            if(!isDone){
                this.events.add(event);
            }
        }

    }

    /**
     * Maps a cell index (Integer) to its DayEvents.
     */
    Map dayEvents = new HashMap();

    /**
     * Sorts ascending by getOrder, then by name when the orders are equal.
     */
    private Comparator eventOrder = new Comparator<EventType>() {

        @Override
        public int compare(EventType a, EventType b) {

            int diff = a.getOrder() - b.getOrder();

            return (diff == 0) ? a.getName().compareTo(b.getName()) : diff;
        }
    };

    public CalendarAdapter(Context context, CalendarDate model) {
        // The model's current date is taken as today.
        this(context, model.toCivilDate(), model);
    }

    public CalendarAdapter(Context context, BackupDate civilDate, CalendarDate model) {

        this.context = context;
        this.model = model;
        this.today = civilDate;

        this.highlightColor = context.getResources().getColor(R.color.red);
        this.accentColor = MainActivity.getThemeColors(context).getBackgroundColor();

        this.selectedBackground = ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_blue, null);

        placeholderType = new EventType("-2", "-", ResourcesCompat.getColor(context.getResources(), R.color.grey, null), "", 1000, false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        // The 42 cells are six rows of seven days.
        dayViews = new TextViewCalendar[42];

        weekDayNames = context.getResources().getStringArray(R.array.week_day_names);

        for (int i = 0; i < dayViews.length; i++) {

            dayViews[i] = (TextViewCalendar) inflater.inflate(R.layout.date_calendar, null);
        }

        // The model is set to day 1 before refreshDays reads its weekday offset, and refreshDays
        // puts "01" in the cell at that offset.
        this.model.setDayOfMonth(1);

        refreshDays();
    }

    private int weekStartOffset(){
        // Returns the column drawn in highlightColor, which is the column that shows
        // weekDayNames[0] in both week layouts.
        return ApplicationImpl.getPreferenceStore().isWeekStartsMonday(context) ? 6 : 0;
    }

    private int mapWeekIndex(int index){

        // With a Monday start, column i shows name i+1 and column 6 wraps to name 0, e.g. column 0
        // shows weekDayNames[1]. Otherwise names keep their order.
        return ApplicationImpl.getPreferenceStore().isWeekStartsMonday(context)? index == 6 ? 0 : index + 1 : index;
    }

    private void showText(TextView view, String text){

        view.setText(text);
        view.setClickable(false);
        view.setFocusable(false);
    }

    /**
     * Blank cells become clickable and focusable, while numbered cells (showText) are made
     * non-clickable.
     */
    private void clearText(TextView view){

        view.setText(null);
        view.setClickable(true);
        view.setFocusable(true);
    }

    public void refreshDays() {

        // Gives the cell index of day 1. For example, an offset of 4 gives firstDay 3: cells 0 to
        // 2 stay blank, and a 30-day month fills cells 3 to 32 and blanks 33 to 36.
        int firstDay = model.getAdjustedDayOfWeek() - 1;
        int totalDays = model.getDaysInMonth();

        for (int i = 0; i < dayCount; i++) {

            if(i < firstDay){

                clearText(dayViews[i]);

                continue;
            }
            else if(i < (totalDays + firstDay)){

                // Day numbers are zero-padded to two digits, e.g. "07".
                showText(dayViews[i], String.format("%02d", (i + 1) - firstDay));

                continue;
            }

            clearText(dayViews[i]);
        }

    }

    public void highlightToday(){

        int firstDay = model.getAdjustedDayOfWeek() - 1;

        // The model month is compared with 1 added, so it is zero-based while today's month is
        // one-based.
        if(today.getMonth() == (model.getMonth() + 1) && today.getYear() == model.getYear()){

            // Gives the cell of today, e.g. firstDay 3 and day 15 give cell 17.
            this.selectedDay = firstDay + today.getDay() - 1;

            dayViews[this.selectedDay].setTypeface(Typeface.create("sans-serif-black", Typeface.NORMAL));
            dayViews[this.selectedDay].setTextColor(this.accentColor);

            dayViews[this.selectedDay].setBackground(selectedBackground);
        }
        else {

            // When another month is shown, any earlier highlight is removed.
            this.clearSelection();
        }

    }

    public void setEvents(List events){

        // Event markers from the previous call are removed before the map is rebuilt.
        for(Integer day : (Set<Integer>) dayEvents.keySet()){

            dayViews[day].setTiposEventos(null);
        }

        int firstDay = model.getAdjustedDayOfWeek() - 1;

        this.dayEvents.clear();

        for (Event event : (List<Event>) events) {

            // Only the day of month is used, so the events must belong to the shown month. For
            // example, firstDay 3 and day 1 give cell 3.
            int index = firstDay + event.getDate().getDay() - 1;

            if (!this.dayEvents.containsKey(index)) {
                this.dayEvents.put(index, new DayEvents());
            }

            ((DayEvents) this.dayEvents.get(index)).addEvent(event.getType(), event.isCompleted());
        }

        for (Integer day : (Set<Integer>) this.dayEvents.keySet()) {

            if (this.dayEvents.containsKey(day)) {

                DayEvents dayEvents = (DayEvents) this.dayEvents.get(day);

                // A day whose events are all completed shows only the grey placeholder.
                TreeSet eventSet = (dayEvents.events.isEmpty()) ? new TreeSet(){{ add(placeholderType); }} : dayEvents.events;

                dayViews[day].setTiposEventos(eventSet);
            }
        }
    }

    public void nextMonth() {
        model.rollMonthForward();
        refreshDays();
    }

    public void currentMonth() {
        // The model is reset and its new date becomes today, then the model is set to day 1 as in
        // the constructor.
        model.init();
        today = model.toCivilDate();
        model.setDayOfMonth(1);
        refreshDays();
    }

    public void clearSelection() {

        if(this.selectedDay != null) {

            dayViews[this.selectedDay].setTypeface(null, Typeface.NORMAL);
            // The normal color is restored by column: cells in the highlighted column get
            // highlightColor, the others black. For example, with a Monday start cell 13 gives 13
            // % 7 = 6 and is drawn red.
            dayViews[this.selectedDay].setTextColor(this.selectedDay % 7 == weekStartOffset() ? this.highlightColor : context.getResources().getColor(R.color.black));

            dayViews[this.selectedDay].setBackground(null);

            this.selectedDay = null;
        }
    }

    @Override
    public int getCount() {
        // With a seven-name array this is 49 items: one header row, then six rows of days.
        return dayViews.length + this.weekDayNames.length;
    }

    @Override
    public Object getItem(int i) {
        if (i < this.weekDayNames.length) {
            // A new header view is inflated on every call, whereas day cells are always the same
            // instances.
            TextView view = (TextView) ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_calendar, null);
            view.setText(this.weekDayNames[mapWeekIndex(i)]);
            return view;
        } else {
            return dayViews[i - this.weekDayNames.length];
        }
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored because every item is already a prepared view.
        TextView view = (TextView) getItem(position);

        // Positions count the seven headers first, so position % 7 is the column. For example,
        // with a Monday start, position 13 is in column 6 and is drawn in highlightColor.
        if (position == weekStartOffset() || position % 7 == weekStartOffset()) {

            view.setTextColor(highlightColor);
        }

        if (position < 7) {

            // Header items, at positions below seven, get 8dp of extra bottom padding.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + UiUtils.dpToPxRounded(8.0F));
        }

        return view;
    }

    public BackupDate getToday() {
        return this.today;
    }

    public void previousMonth(){

        this.model.rollMonthBackward();

        refreshDays();
    }

}
