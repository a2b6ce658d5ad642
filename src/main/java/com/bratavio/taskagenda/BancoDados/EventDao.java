/*
 * Persists Event rows in the Evento table and reads them back through hand-built SELECT text that
 * always left-joins TipoEvento; findEvent also left-joins EventoRecorrente. buildSelect puts
 * together the column list, the joins, the WHERE text and the ORDER BY text. The column list is
 * the event columns plus EventTypeDao's columns, plus the recurrence columns when that table is
 * joined. readEvent maps one row, and attachRecurrence adds a recurrence when the row carries one.
 * readEvent and typeJoin are public and static, so RecurrenceDao reuses them on its own joined
 * rows.
 */
package com.bratavio.taskagenda.BancoDados;

import app.util.SqlUtils;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.RecurringEvent;
import agenda.model.Time;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventDao extends DatabaseAccess {

	/**
	 * The id is aliased EveID, and findEvent's WHERE filters on that alias.
	 */
	public static final String[] COLUMNS = { 
		"Evento._id AS EveID", 
		"EveTipo",
		"EveData", 
		"EveHora", 
		"EveHoraFim", 
		"EveTitulo", 
		"EveDescricao", 
		"EveEventoConcluido" 
	};

	/**
	 * RecurrenceDao.readRecurrence returns null when the RecID column is absent or null. Rows from
	 * listEvents, which has no recurrence join, therefore get a null recurrence. When a recurrence
	 * is found, the event and the recurrence are linked both ways.
	 */
	private void attachRecurrence(Event event, Cursor cursor) {
		RecurringEvent recurrence = RecurrenceDao.readRecurrence(cursor);
		event.setRecurrence(recurrence);
		if (recurrence != null)
			recurrence.setEvent(event);
	}

	public static Event readEvent(Cursor cursor) {
		Event event = new Event();
		event.setEventCode(cursor.getString(cursor.getColumnIndex("EveID")));
		// The type is built by EventTypeDao from type columns on the same row, which is why every
		// query joins TipoEvento.
		event.setType(EventTypeDao.fromCursor(cursor));
		event.setDate(new BackupDate(cursor.getString(cursor.getColumnIndex("EveData"))));

		// A null start time becomes a null Time instead of being parsed; the end time below is
		// handled the same way.
		int index = cursor.getColumnIndex("EveHora");
		if (!cursor.isNull(index))
			event.setTime(new Time(cursor.getString(index)));
		else
			event.setTime(null);

		index = cursor.getColumnIndex("EveHoraFim");
		if (!cursor.isNull(index))
			event.setEndTime(new Time(cursor.getString(index)));
		else
			event.setEndTime(null);

		event.setTitle(cursor.getString(cursor.getColumnIndex("EveTitulo")));
		event.setDescription(cursor.getString(cursor.getColumnIndex("EveDescricao")));
		event.setCompleted(cursor.getInt(cursor.getColumnIndex("EveEventoConcluido")) == 1);
		return event;
	}

	/**
	 * Reads every row but does not close the cursor, which stays the caller's job.
	 */
	private List readEvents(Cursor cursor) {
		List events = new ArrayList();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Event event = readEvent(cursor);
			attachRecurrence(event, cursor);
			events.add(event);
			cursor.moveToNext();
		}
		return events;
	}

	private ContentValues toValues(Event value) {
		ContentValues values = new ContentValues();
		// An empty code leaves _id out, so the insert gets a new id.
		if (!value.getEventCode().equals(""))
			values.put("_id", value.getEventCode());
		values.put("EveTipo", value.getType().getCode());
		values.put("EveData", value.getDate().format());
		// An event with no time is stored as NULL, which matches readEvent's isNull check.
		values.put("EveHora", value.getTime() != null ? value.getTime().format() : null);
		values.put("EveHoraFim", value.getEndTime() != null ? value.getEndTime().format() : null);
		values.put("EveTitulo", value.getTitle());
		values.put("EveDescricao", value.getDescription());
		values.put("EveEventoConcluido", value.isCompleted());
		return values;
	}

	/**
	 * The LEFT JOIN keeps events without a recurrence; their recurrence columns come back null.
	 */
	private String recurrenceJoin() {
		return " LEFT JOIN EventoRecorrente ON RecIdEventoReferencia=Evento._id";
	}

	public static String typeJoin() {
		return " LEFT JOIN TipoEvento ON Evento.EveTipo=TevID";
	}

	/**
	 * Returns a fresh ArrayList because buildSelect appends to it. A bare Arrays.asList list has a
	 * fixed size, and addAll on it would throw.
	 */
	private List eventColumns() {
		return new ArrayList(Arrays.asList(COLUMNS));
	}

	private List joinedColumns() {
		return new ArrayList(Arrays.asList(RecurrenceDao.COLUMNS));
	}

	private String buildQuery(String selection, String order) {
		return buildSelect(eventColumns(), selection, order, "");
	}

	/**
	 * The selection and order must bring their own leading space and keyword. For example, a null
	 * selection with " ORDER BY EveData,EveHora" gives "SELECT cols FROM Evento LEFT JOIN
	 * TipoEvento ON Evento.EveTipo=TevID ORDER BY EveData,EveHora". The columns list passed in is
	 * changed in place.
	 */
	private String buildSelect(List columns, String selection, String order, String join) {
		selection = (selection == null ? "" : selection);
		order = (order == null ? "" : order);

		columns.addAll(EventTypeDao.getColumns());
		return "SELECT " + SqlUtils.joinWithComma(columns) + " FROM Evento" + typeJoin() + join + selection + order;
	}

	public void updateEvent(Event event) {
		ContentValues values = toValues(event);
		open();
		database.update("Evento", values, "_id=" + event.getEventCode(), null);
		close();
	}

	public long insertEvent(Event event) {
		ContentValues values = toValues(event);
		open();
		long insertId = database.insert("Evento", null, values);
		close();
		return insertId;
	}

	public void deleteEvent(String code) {
		open();
		database.delete("Evento", "_id=" + code, null);
		close();
	}

	public void deleteAllEvents() {
		open();
		database.delete("Evento", null, null);
		close();
	}

	public Event findEvent(String code) {
		String whereClause = " WHERE EveID=" + code;
		List columns = eventColumns();
		// Recurrence columns are added before buildSelect appends the type columns, so the row
		// carries all three column groups.
		columns.addAll(joinedColumns());
		String query = buildSelect(columns, whereClause, null, recurrenceJoin());
		open();
		Cursor cursor = database.rawQuery(query, null);
		// Null when no row matches, e.g. for a deleted event.
		Event event = null;
		if (cursor.moveToFirst()) {
			event = readEvent(cursor);
			attachRecurrence(event, cursor);
		}
		cursor.close();
		close();
		return event;
	}

	public List listEvents() {
		String query = buildQuery(null, " ORDER BY EveData,EveHora");
		open();
		Cursor cursor = database.rawQuery(query, null);
		List list = readEvents(cursor);
		cursor.close();
		close();
		return list;
	}

	public List listEventsBetween(BackupDate begin, BackupDate end) {
		// BETWEEN includes both ends, and the dates are compared as the quoted text from format().
		String whereClause = " WHERE EveData BETWEEN '" + begin.format() + "' AND '" + end.format() + "'";
		String query = buildQuery(whereClause, " ORDER BY EveData,EveHora");
		open();
		Cursor cursor = database.rawQuery(query, null);
		List list = readEvents(cursor);
		cursor.close();
		close();
		return list;
	}

	public EventDao(Context context) {
		super(context);
	}
}
