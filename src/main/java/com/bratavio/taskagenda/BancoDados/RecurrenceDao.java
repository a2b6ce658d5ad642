/*
 * Maps RecurringEvent objects to EventoRecorrente rows, each tied to its event by
 * RecIdEventoReferencia. Queries inner-join Evento and left-join TipoEvento, so each row yields
 * both a recurrence and its event, and readRecurrences links the two through EventDao.readEvent.
 * readRecurrence is public and static so EventDao can read the same columns from its own join. It
 * returns null when the recurrence id column is missing or null. Week days are kept as one
 * comma-separated text column.
 */
package com.bratavio.taskagenda.BancoDados;

import app.util.SqlUtils;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.RecurringEvent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecurrenceDao extends DatabaseAccess {

	public static final String[] COLUMNS = { 
		"EventoRecorrente._id AS RecID", 
		"RecTipo", 
		"RecSequencia", 
		"RecDiasSemana", 
		"RecDataFim", 
		"RecIdEventoReferencia" 
	};

	public static RecurringEvent readRecurrence(Cursor cursor) {
		// The index is -1 when the cursor has no RecID column at all. The value is null when a
		// left join found no recurrence.
		int index = cursor.getColumnIndex("RecID");
		if (index == -1 || cursor.isNull(index))
			return null;

		RecurringEvent recurrence = new RecurringEvent(cursor.getInt(cursor.getColumnIndex("RecTipo")));
		recurrence.setCode(cursor.getString(cursor.getColumnIndex("RecID")));
		recurrence.setSequence(cursor.getInt(cursor.getColumnIndex("RecSequencia")));

		String weekDaysList = cursor.getString(cursor.getColumnIndex("RecDiasSemana"));
		// A null or empty text leaves the recurrence with no week days. "1,3,5" adds 1, 3 and 5,
		// in that order.
		if (!TextUtils.isEmpty(weekDaysList)) {
			String[] weekDays = weekDaysList.split(",");
			for (String day : weekDays)
				recurrence.addWeekDay(Integer.parseInt(day));
		}

		index = cursor.getColumnIndex("RecDataFim");
		// RecDataFim is optional, so a NULL leaves the end date unset.
		if (!cursor.isNull(index)) {
			String endDate = cursor.getString(index);
			recurrence.setEndDate(new BackupDate(endDate));
		}

		return recurrence;
	}

	/**
	 * Every row here comes from the inner join, so RecID, the table's own id, is present.
	 * readRecurrence therefore returns an object, and setEvent can be called on it.
	 */
	private List readRecurrences(Cursor cursor) {
		List recurrences = new ArrayList();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			RecurringEvent recurrence = readRecurrence(cursor);
			recurrence.setEvent(EventDao.readEvent(cursor));
			recurrences.add(recurrence);
			cursor.moveToNext();
		}
		return recurrences;
	}

	private ContentValues toValues(RecurringEvent val) {
		ContentValues values = new ContentValues();
		// An empty or null code leaves _id out, so the insert assigns one.
		if (!TextUtils.isEmpty(val.getCode()))
			values.put("_id", val.getCode());
		values.put("RecTipo", val.getType());
		values.put("RecSequencia", val.getSequence());
		// Turns e.g. [1,3,5] into "1,3,5,", then cuts at the last comma to give "1,3,5". Without
		// week days the column is written as NULL, so an update clears the stored days.
		if (val.hasWeekDays()) {
			String weekDaysList = "";
			for (Object weekDay : val.getWeekDays()) {
				weekDaysList += (Integer) weekDay;
				weekDaysList += ",";
			}
			int commaPos = weekDaysList.lastIndexOf(",");
			weekDaysList = weekDaysList.substring(0, commaPos);
			values.put("RecDiasSemana", weekDaysList);
		} else
			values.putNull("RecDiasSemana");
		BackupDate endDate = val.getEndDate();
		values.put("RecDataFim", endDate != null ? endDate.format() : null);
		// The reference is taken from the linked event, so setEvent must be called before a write.
		values.put("RecIdEventoReferencia", val.getEvent().getEventCode());
		return values;
	}

	/**
	 * Columns come in the order recurrence, event type, event. The selection and order text need
	 * their own leading space and keyword.
	 */
	private String buildQuery(String selection, String order) {
		selection = (selection == null ? "" : selection);
		order = (order == null ? "" : order);

		List columns = new ArrayList(Arrays.asList(COLUMNS));
		columns.addAll(EventTypeDao.getColumns());
		columns.addAll(Arrays.asList(EventDao.COLUMNS));
		return "SELECT " + SqlUtils.joinWithComma(columns) + 
				" FROM EventoRecorrente INNER JOIN Evento ON RecIdEventoReferencia=Evento._id" + 
				EventDao.typeJoin() + selection + order;
	}

	public void updateRecurrence(RecurringEvent recurring) {
		ContentValues values = toValues(recurring);
		open();
		database.update("EventoRecorrente", values, "_id=" + recurring.getCode(), null);
		close();
	}

	public long insertRecurrence(RecurringEvent recurring) {
		ContentValues values = toValues(recurring);
		open();
		long insertId = database.insert("EventoRecorrente", null, values);
		close();
		return insertId;
	}

	public void deleteRecurrence(Event event) {
		open();
		// Removes every recurrence row that refers to the event, not one row by its own code.
		database.delete("EventoRecorrente", "RecIdEventoReferencia=" + event.getEventCode(), null);
		close();
	}

	public void deleteAllRecurrences() {
		open();
		database.delete("EventoRecorrente", null, null);
		close();
	}

	/**
	 * Returns null when no recurrence refers to this event code; only the first row is read.
	 */
	public RecurringEvent findRecurrence(String eventCode) {
		// The code goes in unquoted. Because of the inner join, a recurrence whose event row is
		// gone is not found.
		String selection = " WHERE RecIdEventoReferencia=" + eventCode;
		String query = buildQuery(selection, null);
		open();
		Cursor cursor = database.rawQuery(query, null);
		RecurringEvent recurring = null;
		if (cursor.moveToFirst()) {
			recurring = readRecurrence(cursor);
			recurring.setEvent(EventDao.readEvent(cursor));
		}
		cursor.close();
		close();
		return recurring;
	}

	public List listRecurrencesBetween(BackupDate begin, BackupDate end) {
		// Matches recurrences whose event date is on or before end and that either have no end
		// date or end on or after begin. All comparisons are on the formatted text.
		String where = " WHERE " + 
							"EveData<='" + end.format() + "' AND (RecDataFim IS NULL OR " + 
							"RecDataFim>='" + begin.format() + "')";

		String query = buildQuery(where, null);
		open();
		Cursor cursor = database.rawQuery(query, null);
		List recurrences = readRecurrences(cursor);
		cursor.close();
		close();
		return recurrences;
	}

	/**
	 * Returns every recurrence, each joined to its event.
	 */
	public List listRecurrences() {
		String query = buildQuery(null, null);
		open();
		Cursor cursor = database.rawQuery(query, null);
		List list = readRecurrences(cursor);
		cursor.close();
		close();
		return list;
	}

	public RecurrenceDao(Context context) {
		super(context);
	}

}
