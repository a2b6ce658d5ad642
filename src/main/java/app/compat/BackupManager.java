package app.compat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bratavio.taskagenda.Activities.ApplicationImpl;
import com.bratavio.taskagenda.BancoDados.AlarmDao;
import com.bratavio.taskagenda.BancoDados.BDNote;
import com.bratavio.taskagenda.BancoDados.EventDao;
import com.bratavio.taskagenda.BancoDados.EventTypeDao;
import com.bratavio.taskagenda.BancoDados.RecurrenceDao;
import com.bratavio.taskagenda.BancoDados.VirtualEventDao;
import com.bratavio.taskagenda.Widgets.WidgetNotes.WidgetNotesProvider;
import com.bratavio.taskagenda.Widgets.WidgetSingleEvent.WidgetSingleEventProvider;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import agenda.model.Backup;
import agenda.model.Event;
import agenda.model.EventType;
import agenda.model.RecurringEvent;
import agenda.model.VirtualEvent;
import app.notes.Note;
import app.util.FileUtils;
import app.widgets.WidgetUpdater;

/**
 * Local backups of all agenda data as one agenda.model.Backup in JSON. A backup file in
 * FileUtils.getBackupDir() holds that JSON as one serialized String, read back by
 * FileUtils.readString. Its name is "yyyy-MM-dd_HH.mm.ss_name.tsk", so the newest sorts first.
 */
public abstract class BackupManager {

    public static File exportBackup(Context context, String name) throws Exception {

        String stamp = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss", Locale.US).format(new Date());
        File file = new File(FileUtils.getBackupDir(), stamp + "_" + name + ".tsk");

        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(new Gson().toJson(readBackup(context)));
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Adds the file's data to the current tables; callers restore the defaults first. A file that
     * does not parse throws before anything is written, and one that fails while it is written
     * leaves none of its rows behind.
     */
    public static void importBackup(Context context, File file) throws Exception {

        Backup backup = new Gson().fromJson(FileUtils.readString(file), Backup.class);

        if (backup == null) {
            throw new IOException("Invalid backup file");
        }

        SQLiteDatabase database = ApplicationImpl.getInstance().getDatabaseHelper().getWritableDatabase();
        database.beginTransaction();
        try {
            writeBackup(context, backup);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        refreshWidgets(context);
    }

    /**
     * Cancels every reminder, empties all tables and puts back the default event types.
     */
    public static void restoreDefaults(Context context) {

        AlarmScheduler.removeReminders(context, new AlarmDao(context).listAlarms());
        new EventDao(context).deleteAllEvents();
        new RecurrenceDao(context).deleteAllRecurrences();
        new VirtualEventDao(context).deleteAllVirtualEvents();
        new BDNote(context).deleteAllNotes();
        new EventTypeDao(context).deleteAll();
        EventTypeDefaults.insertDefaultEventTypes(context,
                ApplicationImpl.getInstance().getDatabaseHelper().getWritableDatabase());
        refreshWidgets(context);
    }

    public static Backup readBackup(Context context) {

        EventDao eventDao = new EventDao(context);
        AlarmDao alarmDao = new AlarmDao(context);
        RecurrenceDao recurrenceDao = new RecurrenceDao(context);
        VirtualEventDao virtualEventDao = new VirtualEventDao(context);
        EventTypeDao eventTypeDao = new EventTypeDao(context);
        BDNote noteDao = new BDNote(context);

        List<Event> events =
                eventDao.listEvents();

        List alarms =
                alarmDao.listAlarms();

        List<RecurringEvent> recurringEvents =
                recurrenceDao.listRecurrences();

        List<VirtualEvent> virtualEvents =
                virtualEventDao.listVirtualEvents();

        List<EventType> eventTypes =
                eventTypeDao.findAll();

        List<Note> notes =
                noteDao.listNotes();

        Backup backup =
                new Backup();

        // Written into the file as is; importing does not read it back.
        backup.backupVersion = "1.0";
        backup.events = events;
        backup.alarms = alarms;
        backup.recurringEvents = recurringEvents;
        backup.virtualEvents = virtualEvents;
        backup.eventTypes = eventTypes;
        backup.notes = notes;

        return backup;
    }

    /**
     * Inserts every section of the backup with its own ids.
     */
    public static void writeBackup(Context context, Backup backup) {

        // Each section is optional; a list missing from the file is skipped.
        if (backup.events != null) {

            for (Event event : backup.events) {

                // A missing or invalid time is cleared, so the event is still stored,
                // just without a time.
                if (event.getTime() == null
                        || !event.getTime().isValid()) {

                    event.setTime(null);
                }

                EventActions.insertEvent(
                        context,
                        event,
                        false);
            }
        }

        if (backup.eventTypes != null) {

            EventTypeDao eventTypeDao =
                    new EventTypeDao(context);

            // The defaults hold ids 1-3, which the file's types take back.
            eventTypeDao.deleteAll();

            for (EventType type : backup.eventTypes) {

                eventTypeDao.insert(type);
            }
        }

        // alarms is a raw List and is handed over whole, not item by item.
        if (backup.alarms != null) {

            AlarmScheduler.saveReminders(
                    context,
                    backup.alarms);
        }

        if (backup.recurringEvents != null) {

            for (RecurringEvent recurringEvent : backup.recurringEvents) {

                RecurrenceQueries.insertRecurrence(
                        context,
                        recurringEvent,
                        false);
            }
        }

        if (backup.virtualEvents != null) {

            for (VirtualEvent virtualEvent : backup.virtualEvents) {

                EventRecords.insertRecord(
                        context,
                        virtualEvent);
            }
        }

        if (backup.notes != null) {

            BDNote noteDao =
                    new BDNote(context);

            for (Note note : backup.notes) {

                noteDao.insertNote(note);
            }
        }
    }

    /**
     * Widgets are refreshed once, after every section has been written.
     */
    public static void refreshWidgets(Context context) {

        WidgetUpdater.updateAll(context);

        WidgetSingleEventProvider
                .updateAllWidgets(context);

        WidgetNotesProvider
                .refreshAll(context);
    }
}
