/*
 * Reads and writes event types in the TipoEvento table. Each public method opens the shared
 * database, runs its statement and calls close(). Rows are turned into EventType objects by
 * fromCursor, which needs the TevID alias from the column list. Writes go through toContentValues:
 * a type with no id is inserted, and insertAll updates a type that already has an id.
 */
package com.bratavio.taskagenda.BancoDados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import agenda.model.EventType;

public class EventTypeDao extends DatabaseAccess {

    /**
     * The id is aliased to TevID so it stays distinct in queries that join other tables with their
     * own _id. fromCursor looks only for the alias.
     */
    public static final String[] columns = {
            "TipoEvento._id AS TevID",
            "TevNome",
            "TevCor",
            "TevIcone",
            "TevPrioridade",
            "TevAtivo"
    };


    /**
     * Walks every row from the first onward. An empty cursor gives an empty list.
     */
    private List listFromCursor(Cursor cursor) {
        List list = new ArrayList();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            EventType eventType = fromCursor(cursor);
            list.add(eventType);
            cursor.moveToNext();
        }
        return list;
    }

    public static EventType fromCursor(Cursor cursor) {
        int index = cursor.getColumnIndex("TevID");
        // A missing TevID column or a null id gives EventType.EMPTY, for example when a joined
        // event has no matching type row.
        if (index != -1 && !cursor.isNull(index)) {
            EventType result = new EventType();
            result.setId(cursor.getString(cursor.getColumnIndex("TevID")));
            result.setName(cursor.getString(cursor.getColumnIndex("TevNome")));
            result.setColor(cursor.getInt(cursor.getColumnIndex("TevCor")));
            result.setIcon(cursor.getString(cursor.getColumnIndex("TevIcone")));
            result.setPriority(cursor.getInt(cursor.getColumnIndex("TevPrioridade")));
            result.setActive(cursor.getInt(cursor.getColumnIndex("TevAtivo")) == 1);
            return result;
        }
        return EventType.EMPTY;
    }

    /**
     * Returns a new list each time, so callers may add columns without touching the shared array.
     */
    public static List getColumns() {
        ArrayList list = new ArrayList();
        list.addAll(Arrays.asList(columns));
        return list;
    }

    public EventTypeDao(Context context) {
        super(context);
    }

    private ContentValues toContentValues(EventType eventType) {
        ContentValues values = new ContentValues();
        // With no id, _id is left out and SQLite assigns the next autoincrement value.
        if (!TextUtils.isEmpty(eventType.getId())) {
            values.put("_id", eventType.getId());
        }
        values.put("TevNome", eventType.getName());
        values.put("TevCor", eventType.getColor());
        values.put("TevIcone", eventType.getIcon());
        values.put("TevPrioridade", eventType.getPriority());
        values.put("TevAtivo", eventType.isActive());
        return values;
    }

    public EventType insert(EventType eventType) {
        ContentValues values = toContentValues(eventType);
        open();
        long id = database.insert("TipoEvento", null, values);
        close();
        // The id returned by SQLite insert is stored back on the same object, which is also
        // returned.
        eventType.setId(String.valueOf(id));
        return eventType;
    }

    public List insertAll(List eventTypes) {
        List inserted = new ArrayList();
        // A null or empty list returns an empty list without opening the database.
        if (eventTypes != null && eventTypes.size() > 0) {
            open();
            EventType eventType;
            ContentValues values;
            for (Object obj : eventTypes) {
                eventType = (EventType) obj;
                values = toContentValues(eventType);
                if (TextUtils.isEmpty(eventType.getId())) {
                    long id = database.insert("TipoEvento", null, values);
                    eventType.setId(String.valueOf(id));
                } else {
                    database.update("TipoEvento",
                            values, "_id=?", new String[]{eventType.getId()});
                }

                inserted.add(eventType);
            }
            close();
        }
        return inserted;
    }

    public void deleteInactive() {
        open();
        // Removes only inactive types that no event still uses as its EveTipo.
        String sql = "DELETE FROM TipoEvento WHERE TevAtivo=0 AND _id NOT IN (SELECT DISTINCT EveTipo FROM Evento);";
        database.execSQL(sql);
        close();
    }

    public void deleteAll() {
        open();
        database.delete("TipoEvento", null, null);
        close();
    }

    public List findActive() {
        open();
        // TevAtivo is written from a boolean, stored as 1 or 0. Results are ordered by ascending
        // TevPrioridade.
        String where = "TevAtivo='1'";
        Cursor cursor = database.query("TipoEvento", columns, where, null, null, null, "TevPrioridade");
        List list = listFromCursor(cursor);
        cursor.close();
        close();
        return list;
    }

    public List findAll() {
        open();
        Cursor cursor = database.query("TipoEvento", columns, null, null, null, null, "TevPrioridade");
        List list = listFromCursor(cursor);
        cursor.close();
        close();
        return list;
    }

}
