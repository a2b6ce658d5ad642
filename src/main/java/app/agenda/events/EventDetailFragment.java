package app.agenda.events;

import app.agenda.DateDiff;
import app.compat.EventActions;
import app.compat.ReminderNotifier;
import app.util.AppUtils;
import app.util.CalendarDate;
import app.util.DateFormatUtils;
import app.util.RecurrenceText;
import app.util.ReminderEditor;
import app.util.ThemeColors;
import app.util.UiUtils;

import agenda.model.BackupDate;
import agenda.model.Event;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import callbacks.SupplierConsumer;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;

/**
 * Shows one event, stored or an occurrence of a series, as named by its bundle ("_id" and
 * "REFERENCIA_EVENTO_VIRTUAL"), with edit, complete and delete actions.
 */
public class EventDetailFragment extends Fragment {
    private View rootView;
    private Event event;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event_detail, container, false);
        setHasOptionsMenu(true);
        int color = MainActivity.getThemeColors(requireActivity()).getBackgroundColor();
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.evento));
            ab.setDisplayHomeAsUpEnabled(true);
        }
        rootView.findViewById(R.id.app_bar).setBackgroundColor(color);
        UiUtils.setStatusBarColor2(requireActivity(), ThemeColors.darken(color));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every return, so edits made in the form show up.
        try {
            event = Event.fromBundle(requireActivity(), getArguments());
        } catch (Exception e) {
            event = null;
        }
        if (event == null) {
            // The event was deleted meanwhile, e.g. from a widget that still showed it.
            AppUtils.finishActivity(this);
            return;
        }
        bind();
        requireActivity().invalidateOptionsMenu();
    }

    private String statusText(BackupDate date) {
        BackupDate today = new CalendarDate().toCivilDate();
        BackupDate tomorrow = new CalendarDate().addDays(1).toCivilDate();
        if (date.isBefore(today)) return getString(R.string.event_detail_fragment_label_expired);
        if (date.isSameDay(today)) return getString(R.string.event_detail_fragment_label_today);
        if (date.isSameDay(tomorrow)) return getString(R.string.event_detail_fragment_label_tomorrow);
        return getString(R.string.event_detail_fragment_label_next_days, DateDiff.daysBetween(date, today));
    }

    private void bind() {
        ((TextView) rootView.findViewById(R.id.event_detail_title)).setText(event.getTitle());
        TextView status = rootView.findViewById(R.id.event_detail_status);
        status.setText(event.isCompleted() ? getString(R.string.event_detail_completed) : statusText(event.getDate()));
        CalendarDate when = new CalendarDate(event.getDate());
        ((TextView) rootView.findViewById(R.id.event_detail_date)).setText(DateFormatUtils.formatFullDate(requireActivity(), when));

        TextView time = rootView.findViewById(R.id.event_detail_time);
        if (event.getTime() == null) {
            time.setVisibility(View.GONE);
        } else {
            String text = DateFormatUtils.formatTimeOf(requireActivity(), event.getTime(), ":");
            if (event.getEndTime() != null) {
                text += " - " + DateFormatUtils.formatTimeOf(requireActivity(), event.getEndTime(), ":");
            }
            time.setText(text);
            time.setVisibility(View.VISIBLE);
            when.setTime(event.getTime().getHour(), event.getTime().getMinute(), 0, 0);
        }

        ((TextView) rootView.findViewById(R.id.event_detail_type)).setText(event.getType().getName());
        rootView.findViewById(R.id.event_detail_type_marker).getBackground()
                .setColorFilter(event.getType().getColor(), PorterDuff.Mode.SRC_ATOP);
        ((TextView) rootView.findViewById(R.id.event_detail_recurrence))
                .setText(RecurrenceText.describeRecurrence(requireActivity(), event));

        TextView description = rootView.findViewById(R.id.event_detail_description);
        description.setText(event.getDescription());
        description.setVisibility(TextUtils.isEmpty(event.getDescription()) ? View.GONE : View.VISIBLE);

        // Reminders are listed read-only: rebuildList draws the rows without remove buttons.
        ReminderEditor reminders = new ReminderEditor(requireActivity(), rootView);
        reminders.loadReminders(ReminderNotifier.filterEventReminders(requireActivity(), event));
        reminders.setReferenceTime(when);
        reminders.rebuildList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_event_detail, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem complete = menu.findItem(R.id.event_detail_action_complete);
        if (complete != null && event != null) {
            complete.setTitle(event.isCompleted() ? R.string.event_detail_mark_not_done : R.string.label_complete);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            ((SupplierConsumer) requireActivity()).clear();
            return true;
        } else if (id == R.id.event_detail_action_edit) {
            EventActions.showEvent(requireActivity(), event);
            return true;
        } else if (id == R.id.event_detail_action_complete) {
            // An occurrence of a series is stored as a record of its own, the rest on the event row.
            event.setCompleted(!event.isCompleted());
            EventActions.saveEvent(requireActivity(), event);
            bind();
            requireActivity().invalidateOptionsMenu();
            return true;
        } else if (id == R.id.event_detail_action_delete) {
            // Asked first, as in the list: EventActions deletes a single event without a prompt.
            new AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.mensagem_confirmacao_exclusao)
                    .setNegativeButton(R.string.cancelar, null)
                    .setPositiveButton(R.string.excluir, (d, w) ->
                            EventActions.showEventActionDialog(event, requireActivity(), deleted -> {
                                if (deleted) AppUtils.finishActivity(this);
                            }))
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
