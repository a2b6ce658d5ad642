package com.bratavio.taskagenda.Activities.Backup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.google.android.gms.auth.api.signin.*;
import drivebackup.*;
import drivebackup.standin.*;
import app.compat.AppSettings;
@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test public void probe() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        java.io.File folder = java.nio.file.Files.createTempDirectory("drive").toFile();
        LocalDriveServer server = LocalDriveServer.start(0, folder);
        System.setProperty(StandInGoogle.ROOT_URL_PROPERTY, server.getRootUrl());
        GoogleSignInAccount a = StandInGoogle.signIn(app, DriveService.getAppDataScope());
        System.out.println("granted=" + a.getGrantedScopes() + " email=" + a.getEmail() + " acct=" + a.getAccount());
        GoogleSignInAccount b = GoogleSignIn.getLastSignedInAccount(app);
        System.out.println("last=" + b + " scope=" + (b == null ? null : BackupManager.hasDriveScope(b)));
        AppSettings.setBackupUserLogged(true);
        BackupCloudDriveActivity act = org.robolectric.Robolectric.buildActivity(BackupCloudDriveActivity.class).setup().get();
        android.widget.ListView l = act.findViewById(com.bratavio.taskagenda.R.id.backup_drive_list);
        for (int i = 0; i < 20; i++) { Thread.sleep(100); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); }
        System.out.println("adapter=" + l.getAdapter() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " progress=" + act.findViewById(com.bratavio.taskagenda.R.id.backup_drive_progress).getVisibility());
        server.stop();
    }
}
