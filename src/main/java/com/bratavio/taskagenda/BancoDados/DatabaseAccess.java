/*
 * Base for the data-access classes: open() points the protected database field at the writable
 * database from the application's shared helper, and close() does nothing.
 */
package com.bratavio.taskagenda.BancoDados;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bratavio.taskagenda.Activities.ApplicationImpl;

public abstract class DatabaseAccess {
    private Context context;

    protected SQLiteDatabase database;

    public DatabaseAccess(Context context) {
        this.context = context;
    }

    public void open() {
        database = ApplicationImpl.getInstance().getDatabaseHelper().getWritableDatabase();
    }

    public void close() {
    }

}
