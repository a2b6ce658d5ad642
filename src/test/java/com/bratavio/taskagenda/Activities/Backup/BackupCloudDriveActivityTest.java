/*
 * Drives the Drive backup screen against a LocalDriveServer that keeps uploads in a temp folder,
 * reached through the root URL property set before the test and cleared after it. The one test
 * signs in, backs up, restores, deletes and signs out in that order, and each step depends on the
 * Drive listing the previous step left behind. The helpers poll the main looper, read file names
 * from the folder and event titles from the database, and tap a backup row to pick an entry in its
 * dialog.
 */
package com.bratavio.taskagenda.Activities.Backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.bratavio.taskagenda.BancoDados.EventDao;
import com.bratavio.taskagenda.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.EventType;
import app.compat.AppSettings;
import drivebackup.standin.LocalDriveServer;
import drivebackup.standin.StandInGoogle;

/** The Drive screen against the local Drive replacement (loopback only). */
@RunWith(RobolectricTestRunner.class)
public class BackupCloudDriveActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private File folder;
    private LocalDriveServer server;
    private BackupCloudDriveActivity activity;

    @Before
    public void startDriveReplacement() throws Exception {
        StandInGoogle.signOut(app);
        folder = Files.createTempDirectory("drive").toFile();
        server = LocalDriveServer.start(0, folder);
        System.setProperty(StandInGoogle.ROOT_URL_PROPERTY, server.getRootUrl());
    }

    @After
    public void stopDriveReplacement() {
        System.clearProperty(StandInGoogle.ROOT_URL_PROPERTY);
        server.stop();
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Each pass sleeps 50 ms in real time, giving background network work a chance to finish,
        // and then runs 100 ms of main-looper time for its UI callbacks. That is up to 200 passes,
        // about 10 s of real time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // If the wait times out, the latest toast becomes the failure message, so the assertion
        // shows what the screen last reported.
        assertTrue(ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    private List<String> driveNames() throws Exception {
        List<String> names = new ArrayList<>();
        // Only files ending in .name are read, and each one holds the name of one stored Drive
        // file.
        for (File file : folder.listFiles((dir, name) -> name.endsWith(".name"))) {
            names.add(new String(Files.readAllBytes(file.toPath())));
        }
        return names;
    }

    private List<String> eventTitles() {
        List<String> titles = new ArrayList<>();
        // listEvents returns a raw list, so each element is cast to Event.
        for (Object event : new EventDao(app).listEvents()) titles.add(((Event) event).getTitle());
        return titles;
    }

    private ListView list() {
        return activity.findViewById(R.id.backup_drive_list);
    }

    private void chooseOnBackup(int row, int action) {
        // performItemClick needs a row view, so the adapter builds one for the row without a
        // recycled view.
        list().performItemClick(list().getAdapter().getView(row, null, list()), row, 0);
        // The row click opens an item dialog, and action is the index of the entry chosen in it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
    }

    @Test
    public void backupGoesToDriveAndComesBack() throws Exception {
        // One known event exists before the backup, so the restore has known content to bring
        // back.
        new EventDao(app).insertEvent(new Event(EventType.DEFAULT, "", "Dentist", "", new BackupDate(2030, 5, 10), null, false));
        activity = Robolectric.buildActivity(BackupCloudDriveActivity.class).setup().get();

        activity.findViewById(R.id.backup_drive_sign_in).performClick();
        assertTrue(AppSettings.isBackupUserLogged());
        // Waits until the first Drive listing has given the list an adapter.
        until(() -> list().getAdapter() != null);

        activity.findViewById(R.id.backup_drive_backup_now).performClick();
        until(() -> list().getAdapter().getCount() == 1);
        until(() -> activity.getString(R.string.backup_configuration_backed_up).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, driveNames().size());
        // Manual backups carry "_user_" in their name.
        assertTrue(driveNames().get(0).contains("_user_"));
        assertTrue(AppSettings.getLastBackupTime() > 0);

        // An event added after the backup must be gone once the restore is done.
        new EventDao(app).insertEvent(new Event(EventType.DEFAULT, "", "Later", "", new BackupDate(2030, 5, 11), null, false));
        // Row 0 with action 0 asks for a restore, and the positive button confirms it.
        chooseOnBackup(0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> activity.getString(R.string.backup_drive_restored).equals(ShadowToast.getTextOfLatestToast()));
        // Only "Dentist" is left, so the restore replaced the events added since the backup.
        assertEquals(Arrays.asList("Dentist"), eventTitles());
        // The data as it was before the restore went to Drive first.
        assertEquals(2, list().getAdapter().getCount());

        // Action 1 deletes the backup in row 0. Afterwards one backup remains, both in the list
        // and in the folder.
        chooseOnBackup(0, 1);
        until(() -> list().getAdapter().getCount() == 1);
        assertEquals(1, driveNames().size());

        // Sign-out is not finished when the click returns, so the flag is polled. Afterwards the
        // sign-in button is visible again.
        activity.findViewById(R.id.backup_drive_sign_out).performClick();
        until(() -> !AppSettings.isBackupUserLogged());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.backup_drive_sign_in).getVisibility());
    }
}
