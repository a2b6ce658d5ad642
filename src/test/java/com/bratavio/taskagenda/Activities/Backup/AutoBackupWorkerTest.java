package com.bratavio.taskagenda.Activities.Backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.compat.AppSettings;
import drivebackup.DriveService;
import drivebackup.standin.LocalDriveServer;
import drivebackup.standin.StandInGoogle;

/** The automatic Drive backup, scheduled as ContainerFragmentsActivity does and run by WorkManager. */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupWorkerTest {
    private static final long HOURS_13 = 13 * 60 * 60 * 1000L;
    private final Context app = RuntimeEnvironment.getApplication();
    private File folder;
    private LocalDriveServer server;
    private WorkManagerImpl workManager;

    @Before
    public void setUp() throws Exception {
        StandInGoogle.signOut(app);
        folder = Files.createTempDirectory("drive").toFile();
        server = LocalDriveServer.start(0, folder);
        System.setProperty(StandInGoogle.ROOT_URL_PROPERTY, server.getRootUrl());
        // WorkManager as its test helper sets it up: work runs on the calling thread.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        workManager = new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true);
        WorkManagerImpl.setDelegate(workManager);
        AppSettings.setBackupUserLogged(true);
        AppSettings.setAutoBackupConfigTime(System.currentTimeMillis() - HOURS_13);
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
        workManager.getWorkDatabase().close();
        System.clearProperty(StandInGoogle.ROOT_URL_PROPERTY);
        server.stop();
    }

    /** Schedules through checkAndScheduleAsync, then runs the enqueued work without its 3-minute delay. */
    private WorkInfo scheduleAndRun() throws Exception {
        AutoBackupWorker.checkAndScheduleAsync(app);
        List<WorkInfo> infos = null;
        for (int i = 0; i < 100 && (infos == null || infos.isEmpty()); i++) {
            Thread.sleep(50);
            infos = WorkManager.getInstance(app).getWorkInfosByTag("AutoBackupWorker").get();
        }
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        workManager.startWork(infos.get(0).getId().toString());
        WorkInfo info = infos.get(0);
        for (int i = 0; i < 100 && !info.getState().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle(); // WorkManager starts workers from the main thread
            Thread.sleep(50);
            info = WorkManager.getInstance(app).getWorkInfoById(info.getId()).get();
        }
        return info;
    }

    @Test
    public void dueWorkerBacksUpToDriveWithTheSignedInAccount() throws Exception {
        StandInGoogle.signIn(app, DriveService.getAppDataScope());

        assertEquals(WorkInfo.State.SUCCEEDED, scheduleAndRun().getState());

        String[] names = folder.list((dir, name) -> name.endsWith(".name"));
        assertEquals(1, names.length);
        String name = new String(Files.readAllBytes(new File(folder, names[0]).toPath()));
        assertTrue(name, name.contains("_Automatic backup_auto_"));
        assertTrue(AppSettings.getLastBackupTime() > 0);
        assertTrue(AppSettings.isBackupUserLogged());
    }

    @Test
    public void withoutASignedInAccountTheWorkerTurnsTheBackupOff() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, scheduleAndRun().getState());

        assertFalse(AppSettings.isBackupUserLogged());
        assertEquals(0, folder.list().length);
    }

    @Test
    public void theFirstCallOnlyRecordsTheTimeAndRecentOnesAreSkipped() throws Exception {
        AppSettings.setAutoBackupConfigTime(0);
        AutoBackupWorker.checkAndScheduleAsync(app);
        for (int i = 0; i < 100 && AppSettings.getAutoBackupConfigTime() == 0; i++) Thread.sleep(50);
        assertTrue(AppSettings.getAutoBackupConfigTime() > 0);
        AutoBackupWorker.checkAndScheduleAsync(app);
        Thread.sleep(500);
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag("AutoBackupWorker").get().isEmpty());
    }
}
