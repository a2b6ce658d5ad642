/*
 * SQLite helpers: one reads a table's last AUTOINCREMENT value from sqlite_sequence, the other
 * joins strings with commas.
 */
package app.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class SqlUtils {

    public static Long getAutoIncrement(SQLiteDatabase db, String table){

        try {
            Cursor cursor = db.rawQuery("SELECT seq FROM SQLITE_SEQUENCE WHERE name = ? LIMIT 1;", new String[]{table});

            // sqlite_sequence has a row only for AUTOINCREMENT tables that have had an insert;
            // with no row the result is null, the same as for any query error.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }

            long id = cursor.getLong(cursor.getColumnIndex("seq"));

            cursor.close();

            return id;
        }catch (Exception e){
            return null;
        }
    }

    public static String joinWithComma(List list){

        String result = "";

        for(Object object : list){

            // An element that is not a String throws ClassCastException here.
            String string = (String) object;

            result += string + ",";
        }

        // Drops the trailing comma: ["a","b"] gives "a,b"; an empty list gives "".
        return result.isEmpty() ? result : result.substring(0, result.length() - 1);
    }

}
