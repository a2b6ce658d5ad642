/*
 * Holds the process-wide objects: a static self reference, a preference cache, an analytics
 * tracker and the database helper, each created lazily on first request. The self reference is
 * published in attachBaseContext, before onCreate runs. onCreate then empties the preference cache
 * and runs library and dark-mode setup. WorkManager receives a default configuration through the
 * Provider interface.
 */
package com.bratavio.taskagenda.Activities;

import app.compat.PreferenceCache;

import app.theme.DarkModeHelper;
import app.core.LibraryInitializer;

import app.analytics.Analytics;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.work.Configuration;

import com.bratavio.taskagenda.BancoDados.DatabaseHelper;

public class ApplicationImpl extends Application implements Configuration.Provider {

    private static ApplicationImpl instance;

    /**
     * Returns null until attachBaseContext has run in this process.
     */
    public static ApplicationImpl getInstance() {
        return instance;
    }

    private Analytics eventTracker;

    private static PreferenceCache preferenceStore;

    /**
     * Created lazily without locking. onCreate sets it back to null, so the first call after that
     * builds a new cache.
     */
    public static PreferenceCache getPreferenceStore() {
        if (preferenceStore == null) {
            preferenceStore = new PreferenceCache();
        }
        return preferenceStore;
    }

    public Analytics getEventTracker() {
        if (eventTracker == null) {
            eventTracker = new Analytics(this);
        }
        return eventTracker;
    }

    private DatabaseHelper databaseHelper;
    /**
     * Synchronized so that concurrent first callers share one helper. Raising the version number 7
     * makes SQLiteOpenHelper run its upgrade hook on an existing database file.
     */
    public synchronized SQLiteOpenHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(this, "taskagenda.db", null,
                    7);
        }
        return databaseHelper;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Set before super so that getInstance already answers during base-context attachment and
        // in every component created after it.
        instance = this;
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The cache holds this application's preferences, so a new application starts it empty.
        preferenceStore = null;
        LibraryInitializer.initialize(this);
        DarkModeHelper.apply();
    }

    /** WorkManager starts on demand with its default configuration, the first time it is asked for. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

}
