/*
 * Moves Alarm objects in and out of the Alarme table, covering inserts, updates, deletes and
 * several filtered selects. Writes go through toValues, which turns an alarm into column values.
 * Reads go through readAlarm, which builds an Alarm from the cursor's current row. queryAlarms
 * runs a select with a given WHERE text and collects every row through readAlarm. Each method that
 * touches the table calls the inherited open() before its work and close() after it, so no
 * connection stays open between calls.
 */
package com.bratavio.taskagenda.BancoDados;

import app.util.CalendarDate;
import app.util.SqlUtils;

import agenda.model.Alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class AlarmDao extends DatabaseAccess {

	/**
	 * The id is selected under the alias AlaID, so readAlarm must look it up by that alias and not
	 * by _id.
	 */
	private static final String[] COLUMNS = { 
		"Alarme._id AS AlaID",
		"AlaTipo", 
		"AlaAcao", 
		"AlaReferencia", 
		"AlaAlarmeAtivo", 
		"AlaTimeEmMilisseg", 
		"AlaMinutosAntes", 
		"AlaModoAlerta", 
		"AlaIdEvento" 
	};

	private ContentValues toValues(Alarm alarm) {
		ContentValues values = new ContentValues();
		// An empty code leaves _id out of the values, so an insert lets SQLite assign the id. A
		// non-empty code is written as _id.
		if (!alarm.getAlarmCode().equals(""))
			values.put("_id", alarm.getAlarmCode());
		values.put("AlaTipo", alarm.getType());
		values.put("AlaAcao", alarm.getAction());
		values.put("AlaReferencia", alarm.getReference());
		// ContentValues stores a Boolean as 1 or 0, which readAlarm turns back into a flag by
		// testing for == 1.
		values.put("AlaAlarmeAtivo", alarm.isActive());
		values.put("AlaTimeEmMilisseg", alarm.getTimeMillis());
		values.put("AlaMinutosAntes", alarm.getMinutesBefore());
		values.put("AlaModoAlerta", alarm.getAlertMode());
		values.put("AlaIdEvento", alarm.getEventId());
		return values;
	}

	private Alarm readAlarm(Cursor cursor) {

		// An empty cursor gives null, which is how findAlarm reports a missing id. Otherwise the
		// caller must already have moved the cursor onto a row.
		if (cursor.getCount() == 0)
			return null;

		Alarm alarm = new Alarm();
		alarm.setAlarmCode(cursor.getString(cursor.getColumnIndex("AlaID")));
		alarm.setType(cursor.getString(cursor.getColumnIndex("AlaTipo")));
		alarm.setAction(cursor.getString(cursor.getColumnIndex("AlaAcao")));
		alarm.setReference(cursor.getString(cursor.getColumnIndex("AlaReferencia")));
		alarm.setActive(cursor.getInt(cursor.getColumnIndex("AlaAlarmeAtivo")) == 1);
		alarm.setTimeMillis(cursor.getLong(cursor.getColumnIndex("AlaTimeEmMilisseg")));
		alarm.setMinutesBefore(cursor.getInt(cursor.getColumnIndex("AlaMinutosAntes")));
		alarm.setAlertMode(cursor.getString(cursor.getColumnIndex("AlaModoAlerta")));
		alarm.setEventId(cursor.getString(cursor.getColumnIndex("AlaIdEvento")));
		return alarm;
	}

	/**
	 * The selection is pasted in as raw SQL with no bound arguments, so each caller builds the
	 * whole condition. On an empty result isAfterLast is already true, so the list comes back
	 * empty.
	 */
	private List queryAlarms(String selection) {
		List alarms = new ArrayList();
		open();
		Cursor cursor = database.query("Alarme", COLUMNS, selection, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			alarms.add(readAlarm(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return alarms;
	}

	/**
	 * eventId goes into the SQL unquoted, so it is compared as a number against AlaIdEvento.
	 */
	private String recurringVirtualWhere(String eventId) {
		return "AlaIdEvento=" + eventId + " AND AlaAcao='ACAO_ALARME_RECORRENTE_EVENTO_VIRTUAL'";
	}

	public void updateAlarm(Alarm alarm) {
		ContentValues values = toValues(alarm);
		open();
		database.update("Alarme", values, "_id=" + alarm.getAlarmCode(), null);
		close();
	}

	/**
	 * All inserts share one open/close. Each new row id is written back onto the same Alarm
	 * object, so the returned list is the input list with its codes filled in. A failed insert
	 * returns -1, and that value becomes the code.
	 */
	public List insertAlarms(List alarms) {
		open();
		for (Alarm alarm : (List<Alarm>) alarms) {
			ContentValues values = toValues(alarm);
			long insertId = database.insert("Alarme", null, values);
			alarm.setAlarmCode(String.valueOf(insertId));
		}
		close();
		return alarms;
	}

	/**
	 * Runs one delete per alarm, each matched by its own code.
	 */
	public void deleteAlarms(List alarms) {
		open();
		for (Alarm alarm : (List<Alarm>) alarms)
			database.delete("Alarme", "_id=" + alarm.getAlarmCode(), null);
		close();
	}

	public void deleteAllAlarms() {
		open();
		database.delete("Alarme", null, null);
		close();
	}

	/**
	 * With no matching row, readAlarm sees a count of zero and this returns null.
	 */
	public Alarm findAlarm(String id) {
		open();
		Cursor cursor = database.query("Alarme", COLUMNS, "_id=" + id, null, null, null, null);
		cursor.moveToFirst();
		Alarm alarm = readAlarm(cursor);
		cursor.close();
		close();
		return alarm;
	}

	/**
	 * Walks the cursor the same way as queryAlarms, but with no selection, so every alarm row is
	 * returned.
	 */
	public List listAlarms() {
		List alarms = new ArrayList();
		open();
		Cursor cursor = database.query("Alarme", COLUMNS, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			alarms.add(readAlarm(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return alarms;
	}

	public List listRecurringAlarms(String eventId) {
		return queryAlarms(recurringVirtualWhere(eventId));
	}

	public List listAlarmsAfter(CalendarDate dia) {
		// The time test is strict, so an alarm whose time equals the day's millis is left out.
		return queryAlarms("AlaIdEvento IS NOT NULL AND (AlaTimeEmMilisseg>" + dia.getMillis() + ")");
	}

	public List listActiveAlarmsAfter(CalendarDate day) {
		// The parentheses make the event-id test apply to both branches: an alarm with an event
		// qualifies if it is later than the day or active at any time.
		return queryAlarms("AlaIdEvento IS NOT NULL AND (AlaTimeEmMilisseg>" + day.getMillis() + " OR AlaAlarmeAtivo=1)");
	}

	public List listAlarmsWithoutAction(String eventId) {
		// Picks the alarms of one event whose action was never set.
		return queryAlarms("AlaIdEvento=" + eventId + " AND AlaAcao IS NULL");
	}

	/**
	 * The value comes from SqlUtils.getAutoIncrement for the Alarme table and is read while the
	 * database is open.
	 */
	public Long countAlarms() {
		open();
		Long count = SqlUtils.getAutoIncrement(database, "Alarme");
		close();
		return count;
	}

	public AlarmDao(Context context) {
		super(context);
	}
}
