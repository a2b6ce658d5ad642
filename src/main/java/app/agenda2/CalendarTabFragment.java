package app.agenda2;

import app.agenda.AgendaEvents;

import app.compat.EventActions;

import app.util.AsyncLoader;
import app.util.CalendarAdapter;
import app.util.CalendarDate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratavio.taskagenda.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import agenda.model.BackupDate;

import callbacks.ProgressListener;

/**
 * Calendar tab: a month grid (CalendarAdapter) marking each day's event types, with previous and
 * next month, the title back to today and a day tap to that day's list.
 */
public class CalendarTabFragment extends Fragment implements ProgressListener {

    private CalendarDate month;
    private CalendarAdapter adapter;
    private TextView monthTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle data) {
        View rootView = inflater.inflate(R.layout.calendar_tab, group, false);
        month = new CalendarDate();
        adapter = new CalendarAdapter(getActivity(), month);
        monthTitle = rootView.findViewById(R.id.calendar_month_title);

        GridView grid = rootView.findViewById(R.id.calendar_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> openDay(position));

        rootView.findViewById(R.id.calendar_previous).setOnClickListener(v -> {
            adapter.previousMonth();
            loadMonth();
        });
        rootView.findViewById(R.id.calendar_next).setOnClickListener(v -> {
            adapter.nextMonth();
            loadMonth();
        });
        monthTitle.setOnClickListener(v -> {
            adapter.currentMonth();
            loadMonth();
        });
        return rootView;
    }

    /**
     * Grid positions 0-6 are the weekday headers; the days follow from the column of day 1.
     */
    private void openDay(int position) {
        int day = position - 7 - (month.getAdjustedDayOfWeek() - 1) + 1;
        if (day < 1 || day > month.getDaysInMonth()) return;
        CalendarDate date = new CalendarDate(month.getMillis());
        date.setDayOfMonth(day);
        EventActions.showDayEvents(getActivity(), date.toCivilDate());
    }

    private void loadMonth() {
        monthTitle.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.getCalendar().getTime()));
        adapter.highlightToday();
        adapter.notifyDataSetChanged();
        final Context context = getActivity().getApplicationContext();
        final BackupDate shown = month.toCivilDate();
        final long shownMonth = month.getYear() * 12L + month.getMonth();
        AsyncLoader.load(() -> AgendaEvents.getEventsForMonth(context, shown), events -> {
            // A reply for a month no longer shown is dropped.
            if (getActivity() == null || shownMonth != month.getYear() * 12L + month.getMonth()) return;
            adapter.setEvents((List) events);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyChanged();
    }

    @Override
    public void notifyChanged() {
        if (adapter != null) loadMonth();
    }

    @Override
    public void onProgress(float progress) {
        // Nothing floats over the month grid, so the swipe between tabs moves nothing here.
    }
}
