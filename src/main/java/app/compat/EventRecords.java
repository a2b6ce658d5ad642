/*
 * Reads and writes per-occurrence records of a recurring event through VirtualEventDao. A record
 * links to the recurrence by its code and to one occurrence by its date. Saving and deleting both
 * load the stored record for the event, or build an unsaved one, set one flag and write it back,
 * then optionally refresh widgets.
 */
package app.compat;

import android.content.Context;

import com.bratavio.taskagenda.BancoDados.VirtualEventDao;
import com.bratavio.taskagenda.Widgets.WidgetSingleEvent.WidgetSingleEventProvider;

import java.util.Map;

import agenda.model.Event;
import agenda.model.RecurringEvent;
import agenda.model.VirtualEvent;

import app.widgets.WidgetUpdater;

public abstract class EventRecords {
 public static void saveEventRecord(Context c, Event e, boolean updateWidgets) {
  VirtualEvent v = loadOrBuildRecord(c, e);
  v.setCompleted(e.isCompleted());
  updateRecord(c, v);
  if (updateWidgets) refreshWidgets(c);
 }
 public static long insertRecord(Context c, VirtualEvent v) {
  return new VirtualEventDao(c).insertVirtualEvent(v);
 }
 public static VirtualEvent buildRecord(Event e) {
  // Expects e to have a recurrence. The record is not stored until it is passed to updateRecord or
  // insertRecord.
  VirtualEvent v = new VirtualEvent();
  v.setRecurringEventId(e.getRecurrence().getCode());
  v.setReferenceDate(e.getDate());
  return v;
 }
 public static void deleteRecord(Context c, Event e, boolean updateWidgets) {
  VirtualEvent v = loadOrBuildRecord(c, e);
  // Deletion sets a flag on the record and saves it; no row is removed.
  v.setDeleted(true);
  updateRecord(c, v);
  if (updateWidgets) refreshWidgets(c);
 }
 public static void refreshWidgets(Context c) {
  WidgetSingleEventProvider.updateAllWidgets(c);
  WidgetUpdater.updateAll(c);
 }
 public static VirtualEvent loadRecord(Context c, Event e) {
  return new VirtualEventDao(c).findVirtualEvent(e);
 }
 public static Map<String, VirtualEvent> loadRecordMap(Context c, RecurringEvent r) {
  return new VirtualEventDao(c).mapByDate(r);
 }
 public static VirtualEvent loadOrBuildRecord(Context c, Event e) {
  VirtualEvent v = loadRecord(c, e);
  return v != null ? v : buildRecord(e);
 }
 public static VirtualEvent findRecordInMap(Event e, Map<String, VirtualEvent> m) {
  // Records are keyed by the occurrence date's toDateString. An empty map or a missing key yields
  // a fresh, unsaved record rather than null.
  if (!app.util.FormatUtils.isMapEmpty(m) && m.containsKey(e.getDate().toDateString()))
   return m.get(e.getDate().toDateString());
  return buildRecord(e);
 }
 public static VirtualEvent updateRecord(Context c, VirtualEvent v) {
  return new VirtualEventDao(c).saveVirtualEvent(v);
 }
}
