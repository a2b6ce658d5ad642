package app.compat;

import android.content.Context;

import com.bratavio.taskagenda.Activities.ApplicationImpl;
import com.bratavio.taskagenda.BancoDados.AlarmDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.FileUtils;
import strategy.BootStrategy;

/**
 * Puts a raw copy of the database (a Drive backup) in place of the app's database.
 */
public abstract class DatabaseBackup {

    /**
     * The reminders of the current data are cancelled, the open connection is closed and its
     * journal files removed before the copy goes in; the copy's reminders are then armed as after
     * a reboot, and the widgets refreshed.
     */
    public static void restoreDatabase(Context context, File backup) throws IOException {

        AlarmScheduler.removeReminders(context, new AlarmDao(context).listAlarms());
        ApplicationImpl.getInstance().getDatabaseHelper().close();

        File database = context.getDatabasePath("taskagenda.db");
        for (String journal : new String[]{"-wal", "-shm", "-journal"}) {
            new File(database.getPath() + journal).delete();
        }

        InputStream in = new FileInputStream(backup);
        OutputStream out = new FileOutputStream(database);
        try {
            FileUtils.copyStream(in, out);
        } finally {
            in.close();
            out.close();
        }

        new BootStrategy().handle(context, null);
        BackupManager.refreshWidgets(context);
    }
}
