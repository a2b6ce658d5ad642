/*
 * Checks two SqlUtils helpers against an in-memory SQLite database under Robolectric: the
 * AUTOINCREMENT value reported for a table, and joining an empty list.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqlUtilsTest {

    @Test
    public void autoIncrementFollowsInsertsAndIsNullForUnknownTable() {
        // create(null) opens an in-memory database with no file, so each run starts with no
        // tables.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (id INTEGER PRIMARY KEY AUTOINCREMENT, v TEXT)");
        db.execSQL("INSERT INTO t (v) VALUES ('a')");
        db.execSQL("INSERT INTO t (v) VALUES ('b')");
        // After two inserts the expected value is 2, the id of the second row; a table that does
        // not exist gives null rather than an exception.
        assertEquals(Long.valueOf(2), SqlUtils.getAutoIncrement(db, "t"));
        assertNull(SqlUtils.getAutoIncrement(db, "missing"));
    }

    @Test
    public void joinWithCommaOfNoItemsIsEmpty() {
        assertEquals("", SqlUtils.joinWithComma(List.of()));
    }
}
