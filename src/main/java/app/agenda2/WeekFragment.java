/*
 * Shows one week as a grid of seven day columns over 24 hour rows and fills it with that week's
 * events. A background task fetches the events from the week start, and its result on the main
 * thread updates the range label, the tablet detail pane, the pending-count button, the now line
 * and the event views, in that order. Two dates are shared state: viewDate picks the shown week
 * and selectedDate the highlighted day, and back, next, label and resume handlers change them
 * before calling refreshAll. Column index and Calendar weekday are converted through
 * dayOfWeekForColumn and columnForDay, which depend on a cached Monday-first preference.
 */
package app.agenda2;

import app.agenda.events.EventListFragment;
import app.agenda.events.EventDetailFragment;

import app.compat.EventActions;

import app.util.UiUtils;
import app.util.DateFormatUtils;
import app.util.FormatUtils;
import app.util.ButtonColors;
import app.util.ThemeColors;
import app.util.CalendarDate;
import app.util.Callback;
import app.util.DateTimePickers;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Activities.ApplicationImpl;
import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.Time;

import app.agenda.AgendaEvents;

import callbacks.ProgressListener;

import app.listeners.ViewClickListener;

/**
 * Implements ProgressListener so an outside scroll progress can slide the pending button
 * vertically through onProgress.
 */
public class WeekFragment extends Fragment implements ProgressListener {

    private View rootView;
    private Context context;
    /**
     * viewDate selects the displayed week and is snapped to its week start by updateMonthLabel;
     * selectedDate is only highlighted when it falls inside the 7 days starting at viewDate.
     */
    private CalendarDate viewDate, selectedDate;
    /**
     * The grid covers hours hourStart through hoursPerDay, so 24 hour slots from midnight.
     */
    private final int hourStart = 0, hoursPerDay = 24, headerHeightDp = 25, headerHeightPx = (int) EventLayoutAdapter.durationToHeight(headerHeightDp);
    /**
     * Kept so cancelLoad can cancel a still-running load before refreshAll starts the next one.
     */
    private AsyncTask loadTask;

    /**
     * Inflated hour label views; null until the first load of the current view, and reset to null
     * by onCreateView.
     */
    private List hourRows;
    private ViewGroup dayColumns;
    /**
     * Null means the preference has not been read yet; isMondayFirst fills it on first use.
     */
    Boolean startsOnMonday;
    private View overlayView;
    private TextView monthLabel;
    private View nowIndicator;

    private MaterialButton pendingButton;
    private FloatingActionButton addButton;

    private boolean isTablet;
    private int primaryColor, secondaryColor, tintColor;

    /**
     * Runs the staggered event-view additions posted by placeEvents, which clears its queue before
     * each new placement.
     */
    Handler handler = new Handler();

    /**
     * Stores the touch Y, in dp, in the column's Slot tag; returning false lets the click still
     * fire, so slotClickListener can read the touched hour through hourAt.
     */
    OnTouchListener touchListener = new OnTouchListener() {

        @Override public boolean onTouch(View view, MotionEvent event) {
            ((Slot) view.getTag()).touchY = UiUtils.pxToDp(event.getY());
            return false;
        }

    };

    /**
     * On a column click, overlays a one-hour highlight at the touched hour and asks whether to
     * create an event there or list that day's events; the highlight is removed on any choice or
     * on cancel.
     */
    private ViewClickListener slotClickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View view) {
            final ViewGroup parent = (ViewGroup) view;
            Slot slot = (Slot) parent.getTag();

            final View v = LayoutInflater.from(context).inflate(R.layout.view_slot, parent, false);
            // One hour is 60 minutes of height, converted from dp to pixels.
            v.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dpToPx(EventLayoutAdapter.durationToHeight(60))));
            parent.addView(v);
            // Offsets the highlight to the hour's top, for example hour 9 gives
            // durationToHeight(540).
            v.setY(UiUtils.dpToPx(EventLayoutAdapter.durationToHeight(slot.hourAt()*60)));
            Drawable background = v.getBackground();
            background.setColorFilter(UiUtils.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
            v.setBackgroundDrawable(background);

            // Works on a copy so moving to the week start does not change the shown week.
            final CalendarDate day = new CalendarDate(viewDate.toCivilDate());
            day.moveToWeekStart();
            // slot.day is the column index, used as the day offset from the week start.
            day.addDays(slot.day);

            // Minutes are always 0, since a slot resolves only to a whole hour.
            final Time time = new Time(slot.hourAt(), 0);

            try {
                Builder builder = new Builder(parent.getContext());
                // Title holds the day name, the day of month and the hour formatted with ':' as
                // separator.
                builder.setTitle(String.format("%s, %d - %s", dayName(day.getDayOfWeek()), day.getDayOfMonth(), DateFormatUtils.formatTimeOf(context, time, ":")));
                // Item 0 opens a new event preset with this date and time, item 1 lists the day's
                // events, and any other index only removes the highlight.
                builder.setItems(context.getResources().getStringArray(R.array.slotClickTypes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Event event = new Event();
                                event.setTime(time);
                                event.setDate(day.toCivilDate());
                                EventActions.showEvent(getActivity(), event);
                                break;
                            case 1:
                                EventActions.showDayEvents(getActivity(), day.toCivilDate());
                                break;
                            default:
                                break;
                        }

                        parent.removeView(v);
                    }

                });

                // Without this, dismissing by back or outside tap would leave the highlight in the
                // column until styleDayColumns next clears it.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        parent.removeView(v);
                    }

                });

                builder.show();
            } catch (NumberFormatException e) {
            }
        }

    };

    /**
     * The header tag is the column index set in buildDayHeaders, so the opened day is the week
     * start plus that index.
     */
    private ViewClickListener dayClickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View view) {
            int i = (Integer) view.getTag();
            CalendarDate day = new CalendarDate(viewDate.toCivilDate());
            day.moveToWeekStart();
            day.addDays(i);
            EventActions.showDayEvents(getActivity(), day.toCivilDate());
        }

    };

    /**
     * Replaces the hour column's content with hourRows and, after layout, scrolls to the current
     * hour.
     */
    private void attachHourRows() {
        final ViewGroup hourColumns = rootView.findViewById(R.id.hour_columns);
        hourColumns.removeAllViews();
        for (View hour : (List<View>) hourRows) hourColumns.addView(hour);

        final ScrollView hourColumnScroll = rootView.findViewById(R.id.hour_column_scroll);
        // Posted so the scroll runs after layout; the activity check skips it when the fragment is
        // already detached.
        hourColumnScroll.post(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null) return;
                // At 14:xx the scroll goes to durationToHeight(840).
                hourColumnScroll.scrollTo(0, UiUtils.dpToPx(EventLayoutAdapter.durationToHeight(60 * new CalendarDate().getHourOfDay())));
            }

        });

    }

    /**
     * Clears the columns, lays out the events, groups their views by column, then adds them a few
     * milliseconds apart.
     */
    private void placeEvents(List events) {
        // Drops every pending addition from an earlier placement, which would otherwise land in
        // the columns that are about to be cleared.
        handler.removeCallbacksAndMessages(null);
        styleDayColumns();

        EventLayoutAdapter layouter = new EventLayoutAdapter();
        List<PositionedEvent> positionedEvents = layouter.layoutEvents(events);
        final Map viewsPerDay = new LinkedHashMap(7);

        for (PositionedEvent p : positionedEvents) {
            final Event event = p.event;
            // p.column is treated as a Calendar weekday and mapped to its grid column.
            Integer col = columnForDay(p.column);
            ViewGroup dayColumn = (ViewGroup) dayColumns.getChildAt(col);
            View eventView = layouter.createEventView(context, p, dayColumn, hourStart);
            eventView.setTag(event);

            // A tap flashes the view in the event type's color and opens the event detail with the
            // event put in the bundle.
            eventView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    flashView(view, event.getType().getColor());
                    Bundle args = Event.toBundle(event, new Bundle());
                    ContainerFragmentsActivity.startFragmentActivity(getActivity(), EventDetailFragment.class.getName(), args);
                }

            });

            ((List) viewsPerDay.computeIfAbsent(col, key -> newEventList(col))).add(eventView);
        }

        // event views are added one after another, 5 ms apart
        final int delay = 5;
        // n counts views over all columns, so the k-th view overall is posted at k*5 ms, e.g. the
        // tenth at 45 ms.
        long n = 0;

        // The LinkedHashMap keeps columns in the order they first appear among the positioned
        // events.
        for (Entry entry : (Set<Entry>) viewsPerDay.entrySet()) {
            Integer col = (Integer) entry.getKey();
            List eventViews = (List) entry.getValue();
            final ViewGroup column = (ViewGroup) dayColumns.getChildAt(col);

            for (final View v : (List<View>) eventViews) {
                handler.postDelayed(() -> addViewTo(column, v), n * delay);
                ++ n;
            }
        }
    }

    /**
     * Date-only check that selectedDate lies in the 7 days from viewDate through viewDate plus 6,
     * both ends included.
     */
    private boolean isSelectedInView() {
        CalendarDate weekEnd = new CalendarDate(viewDate.getMillis());
        weekEnd.addDays(6);
        return selectedDate.compareDate(viewDate) >= 0 && selectedDate.compareDate(weekEnd) <= 0;
    }

    /**
     * Restores the tint after flashView; skipped once the fragment has no activity.
     */
    private void fadeBackground(final Drawable background, final int color) {
        if (getActivity() != null) UiUtils.tintDrawable(background, color);
    }

    /**
     * Supplies the empty per-column list used by computeIfAbsent in placeEvents.
     */
    private static List newEventList(Integer column) {
        return new ArrayList(7);
    }

    /**
     * Target of the delayed posts in placeEvents.
     */
    private static void addViewTo(final ViewGroup column, final View v) {
        column.addView(v);
    }

    /**
     * Empties each column and gives it the slot listeners and a new Slot for its index, then
     * colors it.
     */
    private void styleDayColumns() {
        int selectBg = UiUtils.withAlpha(MainActivity.getThemeColors(this.context).getBackgroundColor(), 25);
        int childCount = dayColumns.getChildCount();

        for (int i = 0; i < childCount; ++ i) {
            ViewGroup column = (ViewGroup) dayColumns.getChildAt(i);
            column.removeAllViews();
            column.setOnClickListener(slotClickListener);
            column.setOnTouchListener(touchListener);
            // A fresh Slot starts with touchY 0.
            column.setTag(new Slot(i));

            // Both checks are needed so the same weekday in another week is not highlighted.
            if (selectedDate.getDayOfWeek() == dayOfWeekForColumn(i) && isSelectedInView()) {
                column.setBackgroundColor(selectBg);
            } else {
                // Columns 0, 2, 4 and 6 take the first color and the odd ones the second.
                boolean par = i % 2 == 0;
                column.setBackgroundColor(par ? context.getResources().getColor(R.color.background_material_red) : context.getResources().getColor(R.color.export_file_button_disabled));

            }
        }
    }

    /**
     * Hides the now line, and when the selected date is in the shown week re-adds it to today's
     * column after layout.
     */
    private void updateNowIndicator() {
        nowIndicator.setVisibility(View.GONE);

        if (!isSelectedInView()) return;

        final CalendarDate now = new CalendarDate();
        // With Monday first, a Wednesday (4) maps to column 2.
        final ViewGroup column = (ViewGroup) dayColumns.getChildAt(columnForDay(now.getDayOfWeek()));

        column.post(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null) return;
                float strokeWidth = context.getResources().getDimension(R.dimen.now_indicator);
                MarginLayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) strokeWidth);
                // Top margin is the height of the minutes since midnight, for example 630 at
                // 10:30, less 40 percent of the stroke, plus the height of zero minutes.
                params.setMargins(0, UiUtils.dpToPx(EventLayoutAdapter.durationToHeight(60 * now.getHourOfDay() + now.getMinute())) - (int) (strokeWidth * 0.4F - UiUtils.dpToPx(EventLayoutAdapter.durationToHeight(0))), 0, 0);
                ViewGroup parent = (ViewGroup) nowIndicator.getParent();
                // A view can have only one parent, so it is detached before being added to today's
                // column.
                if (parent != null) parent.removeView(nowIndicator);
                nowIndicator.setLayoutParams(params);
                nowIndicator.setVisibility(View.VISIBLE);
                column.addView(nowIndicator);
            }

        });
    }

    /**
     * Phones only: labels the button with the count of events not completed, or the all-done text
     * when there are none.
     */
    private void updatePendingButton(List events) {
        if (isTablet) return;
        int pending = 0;

        for (Event e : (List<Event>) events) {
            if (!e.isCompleted()) ++ pending;
        }

        if (pending > 0) {
            // A count of 1 takes the singular word, 3 the plural, e.g. "3 " plus that word.
            String word = context.getString(pending > 1 ? R.string.plural : R.string.singular);
            pendingButton.setText(String.format("%d " + word, pending));
            pendingButton.setTypeface(null, Typeface.BOLD);
            pendingButton.setTextColor(Color.WHITE);
            ButtonColors.setButtonColors(pendingButton, primaryColor, tintColor);
        } else {
            pendingButton.setText(context.getString(R.string.all_done));
            pendingButton.setTypeface(null, Typeface.NORMAL);
            pendingButton.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_dark));
            ButtonColors.setButtonColors(pendingButton, context.getResources().getColor(R.color.material_lime_600), secondaryColor);
        }

        // After layout, if under 80 dp remains to the right of the button, slides it left by the
        // shortfall: 30 dp free gives a 50 dp shift.
        pendingButton.post(new Runnable() {

            final int margin = 80;

            @Override
            public void run() {
                if (getActivity() == null) return;

                try {
                    // Reset first because getX includes the translation, so the space is measured
                    // from the laid-out position.
                    pendingButton.setTranslationX(0);
                    float buttonX = pendingButton.getX();
                    float buttonWidth = pendingButton.getWidth();
                    int freeSpace = UiUtils.pxToDp(((ViewGroup) pendingButton.getParent()).getWidth() - (buttonX + buttonWidth));
                    if (freeSpace < margin) pendingButton.setTranslationX(- UiUtils.dpToPx(margin - freeSpace));
                } catch (Exception e) {
                }
            }

        });
    }

    private void loadEvents() {
        // The query starts at the week start, read here on the main thread from a copy, so the
        // background step never changes viewDate.
        final BackupDate from = new CalendarDate(viewDate.getMillis()).moveToWeekStart().toCivilDate();
        // The fetch runs on a background thread and the result is applied on the main thread.
        loadTask = new AsyncTask<Void, Void, List>() {

            @Override
            protected List doInBackground(Void... unused) {
                // Returns null without a context or once cancelled; onPostExecute then stops at
                // its null check.
                if (context == null) return null;

                if (!isCancelled()) {
                    return AgendaEvents.getEventsForWeek(context, from);
                }

                return null;
            }

            @Override
            protected void onPostExecute(List events) {
                super.onPostExecute(events);
                Activity activity = getActivity();
                // Skips results when the fragment is detached, the activity is finishing or a
                // newer refreshAll cancelled this task.
                if (activity == null || activity.isFinishing() || isCancelled()) return;
                if (events == null) return;
                // The label runs first because it snaps viewDate to the week start, which the
                // later steps read.
                updateMonthLabel();
                showTabletDetail();
                updatePendingButton(events);
                onEventsLoaded(events);
            }

        }.execute();
    }

    /**
     * Changes viewDate itself to the week start before formatting the range, and bolds the label
     * when the selected date is in this week.
     */
    private void updateMonthLabel() {
        viewDate.moveToWeekStart();
        monthLabel.setText(FormatUtils.formatDateRange(context, viewDate));
        monthLabel.setTypeface(null, isSelectedInView() ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Only on tablets, where the detalhes container exists: replaces it with an event list for
     * this week, flagged with "EVENTOS_TABLET".
     */
    private void showTabletDetail() {
        if (!isTablet) return;

        Bundle args = this.createEventArgs();
        args.putBoolean("EVENTOS_TABLET", true);
        Fragment fragment = new EventListFragment();
        fragment.setArguments(args);

        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.detalhes, fragment);
        transaction.commit();
    }

    /**
     * Order matters: the old load is cancelled before headers are rebuilt and a new load begins.
     */
    private void refreshAll() {
        this.cancelLoad();
        this.buildDayHeaders();
        this.loadEvents();
    }

    private void cancelLoad() {
        // Passing true allows the background thread to be interrupted.
        if (loadTask != null) loadTask.cancel(true);
    }

    /**
     * Builds 25 rows for i from 0 through 24; the last has an empty label and marks the grid's
     * bottom, and each sits at durationToHeight(i*60), e.g. 180 for i 3.
     */
    private void createHourRows() {
        this.hourRows = new ArrayList(30);

        for (int i = this.hourStart; i <= this.hoursPerDay; ++ i) {
            // Inflated without a parent, so layout params are set explicitly below.
            ViewGroup hours = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.hours, null);
            TextView hour = (TextView) hours.getChildAt(0);
            hour.setText(i == this.hoursPerDay ? "" : DateFormatUtils.formatHour(context, i));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(0, UiUtils.dpToPx(EventLayoutAdapter.durationToHeight(i * 60)), 0, 0);
            hours.setLayoutParams(params);
            this.hourRows.add(hours);
        }
    }

    /**
     * Fills the seven headers with day number and name from the week start, in red for Sunday, and
     * highlights the selected day.
     */
    private void buildDayHeaders() {
        ViewGroup dayHeaders = rootView.findViewById(R.id.day_headers);
        CalendarDate date = new CalendarDate(viewDate.getMillis());
        date.moveToWeekStart();
        int colorDefault = context.getResources().getColor(R.color.primary_text_default_material_dark);
        int primaryColor = MainActivity.getThemeColors(this.context).getBackgroundColor();
        int colorHoliday = context.getResources().getColor(R.color.colorHoliday);
        int alpha = UiUtils.withAlpha(primaryColor, 45);
        // mutate gives each drawable its own state, so setting the normal and pressed colors does
        // not change each other or other users of the resource.
        GradientDrawable normal = (GradientDrawable) context.getResources().getDrawable(R.drawable.now_indicator).mutate();
        normal.setColor(alpha);
        GradientDrawable pressed = (GradientDrawable) context.getResources().getDrawable(R.drawable.now_indicator).mutate();
        pressed.setColor(UiUtils.withAlpha(primaryColor, 120));
        // Highlight is a pressed selector: 45 alpha normally, 120 alpha while pressed, fading out
        // over 100 ms.
        DrawableContainer highlight = UiUtils.createPressedSelector(normal, pressed);
        highlight.setExitFadeDuration(100);
        TypedValue outValue = new TypedValue();
        // Theme's selectableItemBackground, applied to headers that are not highlighted.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

        for (int i = 0; i < 7; ++ i) {
            // date begins at the week start and rollDayForward advances it once per loop, so
            // header i shows the day i days later.
            int day = date.getDayOfMonth();

            ViewGroup dayHeader = (ViewGroup) dayHeaders.getChildAt(i);
            dayHeader.setOnClickListener(dayClickListener);
            dayHeader.setTag(new Integer(i));
            TextView dayNumber = dayHeader.findViewById(R.id.my_day);
            TextView dayName = dayHeader.findViewById(R.id.day_name);
            dayNumber.setText(String.valueOf(day));
            dayName.setText(dayName(dayOfWeekForColumn(i)));

            // Sunday takes the holiday color wherever its column falls.
            int color = dayOfWeekForColumn(i) == Calendar.SUNDAY ? colorHoliday : colorDefault;
            dayNumber.setTextColor(color);
            dayName.setTextColor(color);

            if (selectedDate.getDayOfWeek() == dayOfWeekForColumn(i) && isSelectedInView()) {
                dayNumber.setTypeface(null, Typeface.BOLD);
                dayName.setTypeface(null, Typeface.BOLD);
                dayHeader.setBackground(highlight);
            } else {
                dayNumber.setTypeface(null, Typeface.NORMAL);
                dayName.setTypeface(null, Typeface.NORMAL);
                dayHeader.setBackgroundResource(outValue.resourceId);
            }

            date.rollDayForward();
        }
    }

    /**
     * Hour rows are built once per view; the now line and events are placed on every load.
     */
    private void onEventsLoaded(List events) {
        // Hour rows are built and attached only on a view's first load and reused after that.
        if (hourRows == null) {
            createHourRows();
            attachHourRows();
        }

        updateNowIndicator();
        placeEvents(events);
    }

    /**
     * Carries viewDate serialized under "EveData" and type 2 under "TIPO_EVENTO".
     */
    private Bundle createEventArgs() {
        Bundle args = new Bundle();
        args.putString("EveData", viewDate.toCivilDate().serialize());
        args.putInt("TIPO_EVENTO", 2);
        return args;
    }

    // column index -> Calendar day of week, depending on the configured first day of the week
    private int dayOfWeekForColumn(int col) {
        // Monday first: column 0 gives 2 (Monday) and column 6 gives 1 (Sunday); otherwise column
        // 0 gives 1.
        return this.isMondayFirst() ? col == 6 ? 1 : col + 2 : col + 1;
    }

    /**
     * Maps Calendar weekdays 1 through 7, Sunday through Saturday, to names; any other value gives
     * null.
     */
    private String dayName(int dayOfWeek) {
        switch (dayOfWeek) {
            case 1: return this.context.getString(R.string.sunday);
            case 2: return this.context.getString(R.string.monday);
            case 3: return this.context.getString(R.string.tuesday);
            case 4: return this.context.getString(R.string.wednesday);
            case 5: return this.context.getString(R.string.thursday);
            case 6: return this.context.getString(R.string.friday);
            case 7: return this.context.getString(R.string.saturday);
            default: return null;
        }
    }

    // Calendar day of week -> column index, inverse of dayOfWeekForColumn
    private int columnForDay(int day) {
        // Monday first: day 1 (Sunday) goes to column 6, day 2 to 0 and day 7 to 5; otherwise the
        // column is day minus 1.
        return this.isMondayFirst() ? day == 1 ? 6 : day - 1 - 1 : day - 1;
    }

    /**
     * The preference is read once per fragment instance and later changes are not seen.
     */
    private boolean isMondayFirst() {
        if (this.startsOnMonday == null) this.startsOnMonday = ApplicationImpl.getPreferenceStore().isWeekStartsMonday(this.context);
        return this.startsOnMonday;
    }

    // tag of a day column: remembers where it was last touched so a click can resolve the hour
    private class Slot {
        /**
         * day holds the column index given in styleDayColumns and is used as the day offset from
         * the week start.
         */
        int touchY, day;

        public Slot(int day) {
            this.day = day;
        }

        /**
         * Integer division of touchY by one hour's height, so with a height of 50 a touchY of 130
         * gives hour 2; values of 24 or more wrap to 0.
         */
        public int hourAt() {
            int h = touchY / (int) EventLayoutAdapter.durationToHeight(60);
            return h >= hoursPerDay ? 0 : h;
        }

    }

    /**
     * Tints the background with a blend of the color at alpha 180 and a light color, then restores
     * the plain color after 200 ms.
     */
    private void flashView(View view, int color) {
        Drawable bg = view.getBackground();
        UiUtils.tintDrawable(bg, ThemeColors.blendColors(UiUtils.withAlpha(color, 180), context.getResources().getColor(R.color.background_floating_material_light)));
        view.postDelayed(() -> fadeBackground(bg, color), 200);
    }

    /**
     * Both dates are saved as millis and read back in onCreateView.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("DATA", this.viewDate.getMillis());
        outState.putLong("DATA_ATUAL", this.selectedDate.getMillis());
    }

    /**
     * notifyChanged runs before super.onResume.
     */
    @Override
    public void onResume() {
        this.notifyChanged();
        super.onResume();
    }

    /**
     * If today differs from selectedDate, as after a resume on a later day, the view returns to
     * the current week with today selected; then reloads and recolors the add button.
     */
    @Override
    public void notifyChanged() {
        CalendarDate today = new CalendarDate();
        if (today.compareDate(selectedDate) != 0) {
            viewDate.init();
            selectedDate = today;
        }
        this.refreshAll();
        // Colors are set here, after refreshAll, yet before the load's onPostExecute, which runs
        // later on the main thread and reads them in updatePendingButton.
        primaryColor = UiUtils.getThemeColor(context);
        secondaryColor = context.getResources().getColor(R.color.diminishedWhite);
        tintColor = context.getResources().getColor(R.color.cancelar);
        ButtonColors.setFabColors(addButton, primaryColor, tintColor);
    }

    /**
     * Moves the button down by its height times scrollY, half its height at 0.5; ignored before
     * the view exists.
     */
    @Override
    public void onProgress(float scrollY) {
        if (pendingButton != null) pendingButton.setTranslationY(pendingButton.getHeight() * scrollY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle data) {
        this.context = getActivity();
        rootView = inflater.inflate(R.layout.agenda_unificada, group, false);
        // A new view needs its own hour rows; the old ones stay in the old view.
        hourRows = null;
        dayColumns = rootView.findViewById(R.id.day_columns);
        // Minimum height is 24 hours, durationToHeight(1440), so the grid can scroll through the
        // whole day.
        dayColumns.setMinimumHeight(UiUtils.dpToPx(EventLayoutAdapter.durationToHeight((hoursPerDay - hourStart) * 60)));
        selectedDate = new CalendarDate();
        // Both dates start at now; a saved state replaces them below.
        viewDate = new CalendarDate(selectedDate.getMillis());

        if (data != null) {
            viewDate.setMillis(data.getLong("DATA"));
            selectedDate.setMillis(data.getLong("DATA_ATUAL"));
        }

        // Tablet mode is detected by the detalhes container existing in the inflated layout.
        isTablet = rootView.findViewById(R.id.detalhes) != null;
        overlayView = rootView.findViewById(R.id.overlayView);
        monthLabel = rootView.findViewById(R.id.month_label);
        nowIndicator = rootView.findViewById(R.id.now_indicator);
        pendingButton = rootView.findViewById(R.id.pending_button);
        addButton = rootView.findViewById(R.id.add_button);

        rootView.findViewById(R.id.back_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Steps the shown week back one week and reloads; next does the same forward.
                viewDate.moveBackOneWeek();
                refreshAll();
            }

        });

        monthLabel.setOnClickListener(new ViewClickListener() {

            @Override
            public void onViewClick(View view) {
                // Returns the shown week to now and selects that date.
                viewDate.init();
                selectedDate = new CalendarDate(viewDate.getMillis());
                refreshAll();
            }

        });

        rootView.findViewById(R.id.next_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                viewDate.moveForwardOneWeek();
                refreshAll();
            }

        });

        if (!isTablet) {
            pendingButton.setOnClickListener(new ViewClickListener() {

                @Override
                public void onViewClick(View view) {
                    // Snapped to the week start so the opened list gets the week's first day.
                    viewDate.moveToWeekStart();
                    Bundle args = createEventArgs();
                    ContainerFragmentsActivity.startFragmentActivity(getActivity(), EventListFragment.class.getName(), args);
                }

            });
        } else {
            pendingButton.setVisibility(View.GONE);
            // On tablets the pending button is hidden and the add button shown.
            addButton.show();
        }

        addButton.setOnClickListener(new ViewClickListener() {

            @Override
            public void onViewClick(View view) {
                // Items open a new event dated today, tomorrow or a picked date.
                new Builder(context).setItems(new String[]{context.getString(R.string.new_reminder), context.getString(R.string.new_task), context.getString(R.string.pick_date)}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CalendarDate date = new CalendarDate();
                        switch (which) {
                            case 0:
                                saveForDate(date);
                                break;
                            case 1:
                                date.addDays(1);
                                saveForDate(date);
                                break;
                            case 2:
                                DateTimePickers.pickDate(context, date, new Callback() {

                                    @Override
                                    public void accept(Object date) {
                                        saveForDate((CalendarDate) date);
                                    }

                                });
                                break;
                            default:
                                break;
                        }
                    }

                    // Nothing is stored here: showEvent gets a new Event with only its date set.
                    private void saveForDate(final CalendarDate date) {
                        final Event event = new Event();
                        event.setDate(date.toCivilDate());
                        EventActions.showEvent(getActivity(), event);
                    }

                }).show();
            }

        });

        return rootView;
    }

}
