/*
 * Stores rows in EventoVirtualDados, each holding completed and deleted flags for one reference
 * date of one recurring event. Queries read only this table, through buildQuery. readVirtualEvent
 * maps a row and returns null when its id column is null. saveVirtualEvent inserts or updates
 * depending on whether the object already has a code, and writes a new id back onto it. mapByDate
 * keys one recurrence's rows by formatted reference date.
 */
package com.bratavio.taskagenda.BancoDados;

import app.util.SqlUtils;

import agenda.model.Event;
import agenda.model.RecurringEvent;
import agenda.model.VirtualEvent;
import agenda.model.BackupDate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VirtualEventDao extends DatabaseAccess {

	public static final String[] COLUMNS = { 
		"EventoVirtualDados._id AS EvdID", 
		"EvdEventoConcluido", 
		"EvdEventoExcluido", 
		"EvdDataReferencia", 
		"EvdIdEventoRecorrente" 
	};

	public VirtualEventDao(Context context) {
		super(context);
	}

	/**
	 * Static, so it needs no instance. It returns null only when the EvdID value is null.
	 */
	public static VirtualEvent readVirtualEvent(Cursor cursor) {
		if (!cursor.isNull(cursor.getColumnIndex("EvdID"))) {
			VirtualEvent virtualEvent = new VirtualEvent();
			virtualEvent.setCode(cursor.getString(cursor.getColumnIndex("EvdID")));
			virtualEvent.setCompleted(cursor.getInt(cursor.getColumnIndex("EvdEventoConcluido")) == 1);
			virtualEvent.setDeleted(cursor.getInt(cursor.getColumnIndex("EvdEventoExcluido")) == 1);
			virtualEvent.setReferenceDate(	new BackupDate(cursor.getString(cursor.getColumnIndex("EvdDataReferencia"))));
			virtualEvent.setRecurringEventId(cursor.getString(cursor.getColumnIndex("EvdIdEventoRecorrente")));
			return virtualEvent;
		}
		return null;
	}

	private ContentValues toValues(VirtualEvent value) {
		ContentValues values = new ContentValues();
		// An empty or null code leaves _id out, so the insert assigns one.
		if (!TextUtils.isEmpty(value.getCode()))
			values.put("_id", value.getCode());
		values.put("EvdEventoConcluido", value.isCompleted());
		values.put("EvdEventoExcluido", value.isDeleted());
		// The reference date must be set, since it is formatted without a null check.
		values.put("EvdDataReferencia", value.getReferenceDate().format());
		values.put("EvdIdEventoRecorrente", value.getRecurringEventId());
		return values;
	}

	/**
	 * No joins here: only this table's columns are selected. The selection and order need their
	 * own leading space.
	 */
	private String buildQuery(String selection, String order) {
		selection = selection == null ? "" : selection;
		order = order == null ? "" : order;
		return "SELECT " + SqlUtils.joinWithComma(new ArrayList(Arrays.asList(COLUMNS))) + " FROM EventoVirtualDados" + selection + order;
	}

	public void updateVirtualEvent(VirtualEvent evento) {
		ContentValues values = toValues(evento);
		open();
		database.update("EventoVirtualDados", values, "_id=" + evento.getCode(), null);
		close();
	}

	public long insertVirtualEvent(VirtualEvent evento) {
		ContentValues values = toValues(evento);
		open();
		long insertId = database.insert("EventoVirtualDados", null, values);
		close();
		return insertId;
	}

	public void deleteAllVirtualEvents() {
		open();
		database.delete("EventoVirtualDados", null, null);
		close();
	}

	public VirtualEvent findVirtualEvent(Event evento) {
		// The event must have a recurrence. The row must match both the recurrence code and the
		// event date's formatted text.
		String clause = " WHERE EvdIdEventoRecorrente=" + evento.getRecurrence().getCode()	+ " AND " +
				"EvdDataReferencia='" + evento.getDate().format() + "'";

		String query = buildQuery(clause, null);
		open();
		Cursor cursor = database.rawQuery(query, null);
		// Both branches close the cursor and the database before returning.
		if (cursor.getCount() == 0) {
			cursor.close();
			close();
			return null;
		} else {
			cursor.moveToFirst();
			VirtualEvent ev = readVirtualEvent(cursor);
			cursor.close();
			close();
			return ev;
		}
	}

	/**
	 * Keys are formatted reference dates. If two rows share a date, the later row replaces the
	 * earlier one in the map.
	 */
	public Map mapByDate(RecurringEvent recurring) {
		Map recurringVirtualEvents = new HashMap();
		String query = buildQuery(" WHERE EvdIdEventoRecorrente=" + recurring.getCode(),
				null);
		open();
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			VirtualEvent virtualEvent = readVirtualEvent(cursor);
			recurringVirtualEvents.put(virtualEvent.getReferenceDate().format(), virtualEvent);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return recurringVirtualEvents;
	}

	public List listVirtualEvents() {
		List list = new ArrayList();
		String query = buildQuery(null, null);
		open();
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			VirtualEvent virtualEvent = readVirtualEvent(cursor);
			list.add(virtualEvent);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return list;
	}

	/**
	 * A blank code means the row is new. For example, an insert that returns 7 sets the code to
	 * "7", and the next save of the same object updates row 7.
	 */
	public VirtualEvent saveVirtualEvent(VirtualEvent virtualEvent) {
		if (TextUtils.isEmpty(virtualEvent.getCode())) {
			long insertId = insertVirtualEvent(virtualEvent);
			virtualEvent.setCode(String.valueOf(insertId));
		} else
			updateVirtualEvent(virtualEvent);

		return virtualEvent;
	}
}
