/*
 * Static helpers that write events and recurrences through the DAOs, open the event edit and day
 * list screens, and refresh widgets after writes. An event flagged virtual is saved as a
 * per-occurrence record through EventRecords, or written back to the stored base event carrying
 * the occurrence date. showEventActionDialog loads the stored event and deletes it at once when it
 * has no recurrence. Otherwise it builds a single-choice dialog whose row positions are keys into
 * a map of actions, and each action that runs passes true to the callback.
 */
package app.compat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import app.agenda.AgendaEvents;
import app.agenda.events.EventEditFragment;
import app.agenda.events.EventListFragment;
import app.util.CalendarDate;
import app.util.Callback;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.RecurringEvent;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.BancoDados.EventDao;
import com.bratavio.taskagenda.BancoDados.RecurrenceDao;
import com.bratavio.taskagenda.Widgets.WidgetSingleEvent.WidgetSingleEventProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.widgets.WidgetUpdater;

public abstract class EventActions {
 public static void saveEvent(Context c, Event e) {
  // Virtual occurrences go to EventRecords, which keeps only their completed flag. Other events
  // are written to the event table; both paths refresh widgets.
  if (!e.isVirtualEvent()) updateEvent(c, e, true);
  else EventRecords.saveEventRecord(c, e, true);
 }
 public static void updateEvent(Context c, Event e, boolean updateWidgets) {
  // setDate and setCompleted below act on the new object f, not on the caller's e.
  Event f = new Event(e);
  if (f.isVirtualEvent()) {
   f.setDate(e.getVirtualDate());
   // The completed flag comes from the stored event, not from the occurrence, so completing one
   // occurrence does not mark the base row.
   f.setCompleted(AgendaEvents.findEvent(c, e.getEventCode(), null).isCompleted());
  }
  new EventDao(c).updateEvent(f);
  if (updateWidgets) refreshWidgets(c);
 }
 public static void saveRecurrence(Context c, RecurringEvent r, boolean updateWidgets) {
  new RecurrenceDao(c).updateRecurrence(r);
  if (updateWidgets) refreshWidgets(c);
 }
 public static long insertEvent(Context c, Event e, boolean updateWidgets) {
  long id = new EventDao(c).insertEvent(e);
  if (updateWidgets) refreshWidgets(c);
  return id;
 }
 public static void showEvent(Activity a, Event e) {
  showEventWithAlarms(a, e, null);
 }
 public static void showEventWithAlarms(Activity a, Event e, List l) {
  Bundle b = new Bundle();
  b.putSerializable("Evento", e);
  // A non-null list that is not an ArrayList fails this cast with ClassCastException.
  if (l != null) b.putSerializable("Alarme", (ArrayList) l);
  ContainerFragmentsActivity.startFragmentActivity(a, EventEditFragment.class.getName(), b);
 }
 private static void deleteEventData(Event e, Context c) {
  // Reminders are looked up from the event before its row is deleted, then the event row, its
  // recurrence and the widgets follow in that order.
  AlarmScheduler.removeReminders(c, ReminderNotifier.filterEventReminders(c, e));
  new EventDao(c).deleteEvent(e.getEventCode());
  new RecurrenceDao(c).deleteRecurrence(e);
  refreshWidgets(c);
 }
 private static void completeEvent(Context c, Event e, Callback<Boolean> cb) {
  EventRecords.deleteRecord(c, e, true);
  cb.accept(true);
 }
 private static void runAndNotify(Runnable r, Callback<Boolean> cb) {
  r.run();
  cb.accept(true);
 }
 private static void applyEventChange(Event e, Event full, Runnable del, Callback<Boolean> cb, Context c) {
  BackupDate day = e.getDate();
  // An occurrence after the series start ends the recurrence before it. The first occurrence,
  // whose date equals the stored start, deletes the whole event instead.
  if (!day.equals(full.getDate())) {
   // Example: an occurrence dated day 10 sets the recurrence end to day 9, so occurrences before
   // it remain.
   BackupDate limit = new CalendarDate(day).addDays(-1).toCivilDate();
   RecurringEvent r = full.getRecurrence();
   r.setEndDate(limit);
   new RecurrenceDao(c).updateRecurrence(r);
  } else {
   del.run();
  }
  cb.accept(true);
 }
 private static void runSelectedOption(Map<Integer, Runnable> ops, DialogInterface d, int idx) {
  // Reads the checked list row, not the button index idx.
  int pos = ((AlertDialog) d).getListView().getCheckedItemPosition();
  // With no row checked the position is -1; no key matches, so nothing runs.
  Runnable r = ops.get(pos);
  if (r != null) r.run();
 }
 public static void showDayEvents(Activity a, BackupDate d) {
  Bundle b = new Bundle();
  b.putString("EveData", d.toDateString());
  b.putInt("TIPO_EVENTO", 1);
  ContainerFragmentsActivity.startFragmentActivity(a, EventListFragment.class.getName(), b);
 }
 public static void refreshWidgets(Context c) {
  WidgetSingleEventProvider.updateAllWidgets(c);
  WidgetUpdater.updateAll(c);
 }
 public static void showEventActionDialog(Event e, Context c, Callback<Boolean> cb) {
  Event full = AgendaEvents.findEvent(c, e.getEventCode(), null);
  Runnable del = () -> deleteEventData(full, c);
  if (full.getRecurrence() == null) {
   del.run();
   cb.accept(true);
   return;
  }
  List<String> opts = new ArrayList<>();
  Map<Integer, Runnable> ops = new HashMap<>();
  // Keys are handed out in the same order the labels are added, so a key always equals its row in
  // the dialog. Example: a virtual event whose recurrence type is not 4 gets 0 complete, 1 all, 2
  // this one.
  int idx = 0;
  if (e.isVirtualEvent()) {
   opts.add(c.getString(R.string.label_complete_event));
   ops.put(idx++, () -> completeEvent(c, e, cb));
  }
  opts.add(c.getString(R.string.all_events));
  ops.put(idx++, () -> runAndNotify(del, cb));
  // The option for this event alone is left out for recurrence type 4.
  if (full.getRecurrence().getType() != 4) {
   opts.add(c.getString(R.string.label_this_event));
   ops.put(idx++, () -> applyEventChange(e, full, del, cb, c));
  }
  // Row 0 starts checked, and Cancel closes the dialog without calling the callback.
  new AlertDialog.Builder(c)
   .setTitle(c.getString(R.string.popup_edit_delete_title))
   .setSingleChoiceItems(opts.toArray(new String[0]), 0, null)
   .setNegativeButton(R.string.label_cancel, null)
   .setPositiveButton(R.string.generic_ok, (d, w) -> runSelectedOption(ops, d, w))
   .show();
 }
}
