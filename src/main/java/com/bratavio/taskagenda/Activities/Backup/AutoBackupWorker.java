/*
 * Schedules and runs automatic cloud backups. checkAndScheduleAsync checks settings on a new
 * thread and, when no recent time is recorded and the user is logged in with auto backup on,
 * enqueues a delayed one-time WorkManager job whose doWork uploads a backup through DriveService
 * and BackupManager. AppSettings holds the shared state: the last scheduling time, and the
 * logged-in flag that doWork clears when it cannot go on.
 */
package com.bratavio.taskagenda.Activities.Backup;

import app.compat.AppSettings;

import app.util.DateFormatUtils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bratavio.taskagenda.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.TimeUnit;

import drivebackup.BackupManager;
import drivebackup.DriveService;
import drivebackup.SignInHelper;

public class AutoBackupWorker extends Worker {

    public AutoBackupWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

        // No account, or one without the Drive scope, clears the logged-in flag, so scheduleIfDue
        // stops enqueuing until the flag is set again.
        if ( account == null || !BackupManager.hasDriveScope(account)) {
            disableAutoBackup();
            return Result.success();
        }

        DriveService drive = new DriveService(context, account);
        BackupManager backupManager = new BackupManager(context);

        try {
            backupManager.backup(drive, context.getString( R.string.autoBackup ), true );
        } catch( Exception e ) {
            if( SignInHelper.isRecoverable(e) ) {
                disableAutoBackup();
            }
        }

        // Every path reports success, so WorkManager never retries a failed backup; errors that
        // are not recoverable are dropped.
        return Result.success();
    }

    private void disableAutoBackup() {
        AppSettings.setBackupUserLogged(false);
    }

    public static void checkAndScheduleAsync(final Context context) {

        final Thread thread = new Thread(
                () -> scheduleIfDue(context)
        );
        thread.start();
    }

    private static void enqueueBackup( Context context ) {
        try {
            long lastDateTime = AppSettings.getAutoBackupConfigTime();
            // The time is stored before the zero check, so a first call with no stored time only
            // records now and schedules nothing; a later due call enqueues.
            AppSettings.setAutoBackupConfigTime( System.currentTimeMillis() );

            if(lastDateTime == 0)
                return;

            WorkRequest work =
                    new OneTimeWorkRequest.Builder(AutoBackupWorker.class)
                            .addTag("AutoBackupWorker")
                            .setInitialDelay(3, TimeUnit.MINUTES)
                            .build();

            WorkManager manager = WorkManager.getInstance(context);
            // Replaces any pending job with the same tag, so repeated calls do not stack backups.
            manager.cancelAllWorkByTag("AutoBackupWorker");
            manager.enqueue(work);
        } catch (Exception ignore) {
        }
    }


    /**
     * True while the current time lies within the DateFormatUtils.toMillis(0, 12, 0, 0) span of
     * the stored time; Math.abs makes a stored time in the future count as recent too.
     */
    public static boolean wasBackedUpRecently() {
        long configuredDateTime = AppSettings.getAutoBackupConfigTime();
        long currentDateTime = System.currentTimeMillis();

        // check if it was backed up recently
        return Math.abs(currentDateTime - configuredDateTime) < DateFormatUtils.toMillis(0, 12, 0, 0);
    }

    private static void scheduleIfDue( Context context ) {
        if ( !wasBackedUpRecently() && AppSettings.isBackupUserLogged() && AppSettings.isAutoBackup() ) {
            enqueueBackup( context );
        }
    }
}
