/*
 * Stores Note objects in the Note table and keeps each note's checklist items in one column as a
 * Gson JSON string. For reads, buildColumnIndexes resolves each column's cursor index once per
 * query into a map. readNote then builds a Note from the current row using that map. Writes go
 * through toValues, except updatePinned and updateOrders, which write only the columns they
 * change. updateOrders rewrites many notes' order inside a single transaction. Each operation
 * calls open() before touching the table and close() after.
 */
package com.bratavio.taskagenda.BancoDados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.ChecklistItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.notes.Note;
import callbacks.ColumnAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BDNote extends DatabaseAccess {

	/**
	 * Public, so code elsewhere can select the same columns and pass its cursor to readNote. The
	 * id is aliased NteID.
	 */
	public static final String[] COLUMNS = {
		"Note._id AS NteID",
		"NteTitle",
		"NteIsList",
		"NteText",
		"NteItems",
		"NtePinned",
		"NteColor",
		"NteOrder"
	};

	public BDNote(Context context) {
		super(context);
	}

	/**
	 * Takes a prebuilt index map so that one map serves every row of a cursor. NteItems is parsed
	 * by Gson into a List<ChecklistItem>, and the raw JSON is also kept on the note. The id is
	 * optional, but every other key must be in the map: a missing key unboxes null and throws.
	 */
	public static Note readNote(Cursor cursor, Map<String, Integer> columnIndexMap) {
		final String jsonListItems = cursor.getString(columnIndexMap.get("NteItems"));
		Note note = new Note(cursor.getString(columnIndexMap.get("NteTitle")), cursor.getInt(columnIndexMap.get("NteIsList")) == 1, cursor.getString(columnIndexMap.get("NteText")), new Gson().fromJson(jsonListItems, new TypeToken<List<ChecklistItem>>() {}.getType()), cursor.getInt(columnIndexMap.get("NtePinned")) == 1, cursor.getInt(columnIndexMap.get("NteOrder")));
		note.setColor(cursor.getInt(columnIndexMap.get("NteColor")));
		note.setJsonListItems(jsonListItems);
		if (columnIndexMap.containsKey("NteID"))
			note.setId(cursor.getString(columnIndexMap.get("NteID")));
		
		return note;
	}
	
	/**
	 * Columns the cursor lacks are simply left out of the map, which is what makes NteID optional
	 * in readNote.
	 */
	private static Map<String, Integer> buildColumnIndexes(Cursor cursor) {
        Map<String, Integer> map = new HashMap<>();
        
        // The lambda captures map and cursor, so each apply call only has to pass a column name.
        ColumnAction columnHandler = columnName -> putColumnIndex(map, cursor, (String) columnName);

        // The "Note._id AS NteID" entry is skipped because the cursor names that column NteID, not
        // by its full text.
        for (String column : COLUMNS)
        	if (!column.startsWith("Note._id"))
        		columnHandler.apply(column);
        
        // The id column is read through its alias
        columnHandler.apply("NteID");
        
        return map;
    }
	
	private static void putColumnIndex(Map<String, Integer> map, Cursor cursor, String columnName) {
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException for an unknown name. Catching
            // it leaves that key absent instead of failing the read.
            map.put(columnName, cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException e) {/* Column does not exist */}
    }
	
	private ContentValues toValues(Note value) {
		ContentValues values = new ContentValues();
        // TextUtils.isEmpty covers both null and "", so a new note gets its id from the insert.
        if (!TextUtils.isEmpty(value.getId()))
        	values.put("_id", value.getId());
		values.put("NteTitle", value.getTitle());
		values.put("NteIsList", value.isList());
		values.put("NteText", value.getText());
		// Gson writes the checklist items as a JSON string, the same text readNote parses back.
		values.put("NteItems", new Gson().toJson(value.getListItems()));
		values.put("NtePinned", value.isPinned());
		values.put("NteColor", value.getColor());
		values.put("NteOrder", value.getOrder());
		return values;
	}

	public void deleteAllNotes() {
		open();
		database.delete("Note", null, null);
		close();
	}

	public void deleteNote(String id) {
		open();
		database.delete("Note", "_id=" + id, null);
		close();
	}

	/**
	 * Only the first matching row is read.
	 */
	public Note findNote(String id) {
		open();

		Cursor cursor = database.query("Note", COLUMNS, "_id=" + id, null, null, null, null);
		cursor.moveToFirst();
		
		Map<String, Integer> columnIndexMap = buildColumnIndexes(cursor);
		Note nota = readNote(cursor, columnIndexMap);
		cursor.close();

		close();

		return nota;
	}

	public List listNotes() {
		List notes = new ArrayList();

		open();

		Cursor cursor = database.query("Note", COLUMNS, null, null, null, null, null);
		cursor.moveToFirst();
		
		// The index map is built once and reused for every row, because column positions do not
		// change within one cursor.
		Map<String, Integer> colunasEmIndice = buildColumnIndexes(cursor);
		while (!cursor.isAfterLast()) {
			Note note = readNote(cursor, colunasEmIndice);
			notes.add(note);
			cursor.moveToNext();
		}

		cursor.close();

		close();

		return notes;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long insertNote(Note note) {
		ContentValues values = toValues(note);

		open();

		long insertId = database.insert("Note", null, values);

		close();

		return insertId;
	}

	public boolean updateNote(Note note) {
		open();
		ContentValues values = toValues(note);
		database.update("Note", values, "_id=" + note.getId(), null);
		close();
		// The result is always true.
		return true;
	}
	
	/**
	 * Writes only _id and NtePinned, so the note's other stored columns stay as they are.
	 */
	public boolean updatePinned(Note nota) {
		open();
		ContentValues values = new ContentValues();
		values.put("_id", nota.getId());
		values.put("NtePinned", nota.isPinned());
		database.update("Note", values, "_id=" + nota.getId(), null);
		close();
		return true;
	}

	public boolean updateOrders(List notes) {
		open();
		String sql = "";
		
		// The transaction commits all order changes together. endTransaction in the finally block
		// rolls back unless setTransactionSuccessful was reached, for example when a bind or
		// execute throws.
		database.beginTransaction();
		try {
        	sql = "UPDATE Note SET NteOrder = ? WHERE _id = ?";
        	// One compiled statement is reused for every note, with parameter 1 bound to the order
        	// and parameter 2 to the id.
        	SQLiteStatement statement = database.compileStatement(sql);
        	for ( int i = 0; i < notes.size(); i++ )
        	{
        		Note note = (Note) notes.get(i);
        		// Clearing the bindings first keeps values from the previous note from carrying
        		// over.
        		statement.clearBindings();
        		statement.bindLong(1, note.getOrder());
        		statement.bindString(2, note.getId());
        		statement.executeUpdateDelete();
        	}
        	statement.close();
            database.setTransactionSuccessful();        	
        }
		finally {
            database.endTransaction();
        }
		
		close();
		return true;
	}
}
