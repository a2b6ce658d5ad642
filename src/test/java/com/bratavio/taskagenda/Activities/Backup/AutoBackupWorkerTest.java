package com.bratavio.taskagenda.Activities.Backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import app.backup.BackupFragment;
import app.compat.AppSettings;
import drivebackup.DriveService;
import drivebackup.standin.LocalDriveServer;
import drivebackup.standin.StandInGoogle;

/** The automatic Drive backup, scheduled as ContainerFragmentsActivity does and run by WorkManager. */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupWorkerTest {
    /**
     * 13 × 60 × 60 × 1000 = 46,800,000 ms, far enough back that the schedule check in these tests
     * enqueues work.
     */
    private static final long HOURS_13 = 13 * 60 * 60 * 1000L;
    private final Context app = RuntimeEnvironment.getApplication();
    private File folder;
    private LocalDriveServer server;

    @Before
    public void setUp() throws Exception {
        // Starting signed out means the first test has to sign in itself, and the second test runs
        // with no account at all.
        StandInGoogle.signOut(app);
        folder = Files.createTempDirectory("drive").toFile();
        server = LocalDriveServer.start(0, folder);
        System.setProperty(StandInGoogle.ROOT_URL_PROPERTY, server.getRootUrl());
        AppSettings.setBackupUserLogged(true);
        AppSettings.setAutoBackupConfigTime(System.currentTimeMillis() - HOURS_13);
    }

    /**
     * Robolectric keeps a library's statics from test to test, where a device starts each app in a
     * new process: WorkManager's instance is dropped so the next test's app initialises its own.
     */
    @After
    public void tearDown() throws Exception {
        // Both static fields are cleared by reflection, because leaving either one set would hand
        // the next test a WorkManager built for the previous test's app.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field instance = WorkManagerImpl.class.getDeclaredField(name);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // System properties are global to the JVM, so this one is removed or it would leak into
        // other test classes.
        System.clearProperty(StandInGoogle.ROOT_URL_PROPERTY);
        server.stop();
    }

    /** Opens a sub-screen, which schedules the backup, then runs the enqueued work without its 3-minute delay. */
    private WorkInfo scheduleAndRun() throws Exception {
        // setup() drives the activity to resumed. The schedule check does not finish within that
        // call, which is why the loop below polls for the work.
        Robolectric.buildActivity(ContainerFragmentsActivity.class,
                ContainerFragmentsActivity.createFragmentIntent(app, BackupFragment.class.getName(), null)).setup();
        List<WorkInfo> infos = null;
        // Polls up to 100 times with 50 ms sleeps, about 5 s in total, until the tagged work shows
        // up.
        for (int i = 0; i < 100 && (infos == null || infos.isEmpty()); i++) {
            Thread.sleep(50);
            infos = WorkManager.getInstance(app).getWorkInfosByTag("AutoBackupWorker").get();
        }
        // Exactly one entry is expected, so scheduling the same work twice would fail here.
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        ((WorkManagerImpl) WorkManager.getInstance(app)).startWork(infos.get(0).getId().toString());
        // startWork skips the 3-minute initial delay. The snapshot taken before it is stale, so
        // the loop re-reads the work by id.
        WorkInfo info = infos.get(0);
        // isFinished is true for SUCCEEDED, FAILED or CANCELLED. The loop stops on any of these or
        // after about 5 s.
        for (int i = 0; i < 100 && !info.getState().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle(); // WorkManager starts workers from the main thread
            Thread.sleep(50);
            info = WorkManager.getInstance(app).getWorkInfoById(info.getId()).get();
        }
        return info;
    }

    @Test
    public void dueWorkerBacksUpToDriveWithTheSignedInAccount() throws Exception {
        // Signing in with the app-data scope gives the worker an account to upload with.
        StandInGoogle.signIn(app, DriveService.getAppDataScope());

        assertEquals(WorkInfo.State.SUCCEEDED, scheduleAndRun().getState());

        // Each file ending in .name holds one Drive file's name, so finding exactly one means
        // exactly one upload.
        String[] names = folder.list((dir, name) -> name.endsWith(".name"));
        assertEquals(1, names.length);
        String name = new String(Files.readAllBytes(new File(folder, names[0]).toPath()));
        // Automatic uploads carry "_Automatic backup_auto_" in their name, which separates them
        // from manual backups.
        assertTrue(name, name.contains("_Automatic backup_auto_"));
        assertTrue(AppSettings.getLastBackupTime() > 0);
        assertTrue(AppSettings.isBackupUserLogged());
    }

    @Test
    public void withoutASignedInAccountTheWorkerTurnsTheBackupOff() throws Exception {
        // The worker still reports success without an account. It turns the logged-in flag off and
        // writes nothing to the folder.
        assertEquals(WorkInfo.State.SUCCEEDED, scheduleAndRun().getState());

        assertFalse(AppSettings.isBackupUserLogged());
        assertEquals(0, folder.list().length);
    }

    @Test
    public void theFirstCallOnlyRecordsTheTimeAndRecentOnesAreSkipped() throws Exception {
        // A zero time stands for no earlier call, so this first check only stores the current time
        // and does not schedule anything.
        AppSettings.setAutoBackupConfigTime(0);
        AutoBackupWorker.checkAndScheduleAsync(app);
        // Polls for up to about 5 s until the stored time is no longer zero.
        for (int i = 0; i < 100 && AppSettings.getAutoBackupConfigTime() == 0; i++) Thread.sleep(50);
        assertTrue(AppSettings.getAutoBackupConfigTime() > 0);
        AutoBackupWorker.checkAndScheduleAsync(app);
        // A fixed 500 ms wait gives the second call, made right after the first, time to enqueue
        // something; the assertion then checks that nothing was enqueued.
        Thread.sleep(500);
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag("AutoBackupWorker").get().isEmpty());
    }
}
