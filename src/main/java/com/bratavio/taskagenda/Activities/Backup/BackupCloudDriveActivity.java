/*
 * Manages database backups in Google Drive for the signed-in user: sign in, list backups, back up
 * on demand, restore or delete a chosen backup, sign out, and store the automatic-backup switch.
 * Every Drive operation goes through runDrive, which checks the account, runs a DriveTask on a
 * single background thread, and passes the fresh backup list back to the main thread through
 * runAction. There showBackups fills the list and driveFiles. refreshStatusView picks between the
 * sign-in button and the account panel from getAccount, and runs again after sign-in changes and
 * restores.
 */
package com.bratavio.taskagenda.Activities.Backup;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bratavio.taskagenda.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.compat.AppSettings;
import drivebackup.BackupFileInfo;
import drivebackup.BackupManager;
import drivebackup.DriveService;
import drivebackup.SignInHelper;
import drivebackup.SignInResult;

/**
 * Backups of the database in the app's Google Drive space: sign in, back up now, list, restore,
 * delete, sign out and the automatic-backup switch. Drive calls run off the main thread.
 */
public class BackupCloudDriveActivity extends AppCompatActivity {

    /**
     * REQUEST_SIGN_IN results are handed to SignInHelper; REQUEST_AUTHORIZATION is used by
     * runDrive for Google's consent prompt and, when granted, starts a new listing.
     */
    private static final int REQUEST_SIGN_IN = 100;
    private static final int REQUEST_AUTHORIZATION = 101;

    /** Faded out after a backup; AlphaAnimationListener refreshes it and fades it back in. */
    View statusView;
    private TextView statusText;
    private TextView lastBackupText;
    private View signInButton;
    private View accountPanel;
    private SwitchMaterial autoBackupSwitch;
    private ListView backupList;
    private View progress;

    private SignInHelper signInHelper;
    private BackupManager backupManager;
    /**
     * One thread, so queued Drive calls run one at a time, in the order they were started.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The backups listed, in the list's order. */
    private List<File> driveFiles = new ArrayList<>();

    /** A Drive call; it answers the backups in Drive after it. */
    private interface DriveTask {
        /**
         * Each task returns the backup list as it stands after its own change, so every caller
         * refreshes the screen the same way.
         */
        List<File> run(DriveService drive) throws IOException;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_cloud_drive);

        Toolbar toolbar = findViewById(R.id.backup_drive_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.backup_drive_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        statusView = findViewById(R.id.backup_drive_status);
        statusText = findViewById(R.id.backup_drive_status_text);
        lastBackupText = findViewById(R.id.backup_drive_last_text);
        signInButton = findViewById(R.id.backup_drive_sign_in);
        accountPanel = findViewById(R.id.backup_drive_account_panel);
        autoBackupSwitch = findViewById(R.id.backup_drive_auto);
        backupList = findViewById(R.id.backup_drive_list);
        backupList.setEmptyView(findViewById(R.id.backup_drive_empty));
        progress = findViewById(R.id.backup_drive_progress);

        backupManager = new BackupManager(this);
        // The cast assumes SignInHelper hands back a SignInResult.
        signInHelper = new SignInHelper(this, result -> onSignInResult((SignInResult) result));

        signInButton.setOnClickListener(v -> signInHelper.startSignIn());
        findViewById(R.id.backup_drive_sign_out).setOnClickListener(v -> signInHelper.signOut());
        findViewById(R.id.backup_drive_backup_now).setOnClickListener(v -> backupNow());
        // The stored value is set before the listener is attached, so showing it does not write
        // the setting back.
        autoBackupSwitch.setChecked(AppSettings.isAutoBackup());
        autoBackupSwitch.setOnCheckedChangeListener((button, checked) -> AppSettings.setAutoBackup(checked));
        // Positions match driveFiles because showBackups builds the adapter rows from that same
        // list, in the same order.
        backupList.setOnItemClickListener((parent, view, position, id) ->
                showBackupActions(driveFiles.get(position)));

        refreshStatusView();
        // Listing starts only when getAccount finds a usable account; otherwise the screen shows
        // just the sign-in state.
        if (getAccount() != null) {
            runDrive(drive -> backupManager.listBackups(drive), null);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // shutdown lets a running Drive task finish but takes no new ones; results that arrive
        // later are dropped by runAction's finishing check.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN_IN) {
            signInHelper.handleSignInIntent(data);
        } else if (requestCode == REQUEST_AUTHORIZATION && resultCode == RESULT_OK) {
            runDrive(drive -> backupManager.listBackups(drive), null);
        }
    }

    /** The signed-in account holding the Drive scope, or null. */
    private GoogleSignInAccount getAccount() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // All three must hold: a last Google account, the app's own logged-in flag, and the Drive
        // scope; if any is missing the screen reads as signed out.
        if (account == null || !AppSettings.isBackupUserLogged() || !BackupManager.hasDriveScope(account)) {
            return null;
        }
        return account;
    }

    void refreshStatusView() {
        GoogleSignInAccount account = getAccount();
        signInButton.setVisibility(account == null ? View.VISIBLE : View.GONE);
        accountPanel.setVisibility(account == null ? View.GONE : View.VISIBLE);

        if (account == null) {
            statusText.setText(R.string.backup_drive_signed_out);
            lastBackupText.setText("");
            return;
        }
        statusText.setText(getString(R.string.backup_drive_signed_in, account.getEmail()));
        long last = AppSettings.getLastBackupTime();
        // 0 means no backup time has been stored; otherwise date and time use the device's
        // formats.
        lastBackupText.setText(last == 0 ? getString(R.string.backup_drive_never)
                : getString(R.string.backup_drive_last, DateFormat.getDateFormat(this).format(new Date(last))
                        + " " + DateFormat.getTimeFormat(this).format(new Date(last))));
    }

    /** Runs the action on the main thread while the screen is still open. */
    void runAction(Runnable action) {
        runOnUiThread(() -> {
            // Background results can arrive after the user has left; skipping them then keeps the
            // finished activity's views untouched.
            if (!isFinishing() && !isDestroyed()) {
                action.run();
            }
        });
    }

    void showMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    private void onSignInResult(SignInResult result) {
        if (result.getAccount() != null) {
            // Without the Drive scope the logged flag is left as it was and nothing is listed, so
            // getAccount still answers null.
            if (BackupManager.hasDriveScope(result.getAccount())) {
                AppSettings.setBackupUserLogged(true);
                runDrive(drive -> backupManager.listBackups(drive), null);
            }
        } else if (result.getException() != null) {
            showMessage(getString(R.string.backup_drive_sign_in_error, result.getException().getMessage()));
        } else {
            // Signed out
            AppSettings.setBackupUserLogged(false);
            // Clearing the adapter empties the list at once and brings up the empty view;
            // driveFiles keeps its old entries, but no row is left to tap.
            backupList.setAdapter(null);
        }
        // Runs on every outcome, so the button and panel follow the new state even after an error.
        refreshStatusView();
    }

    private void backupNow() {
        runDrive(drive -> {
            // The label is part of the file name, where "_" separates the fields.
            backupManager.backup(drive, Build.MODEL.replace('_', ' '), false);
            return backupManager.listBackups(drive);
        }, () -> {
            // Runs only once the backup and the listing have both returned; on failure runDrive
            // shows an error and the status view stays as it is.
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(statusView, "alpha", 0f).setDuration(300);
            fadeOut.addListener(new AlphaAnimationListener(this));
            fadeOut.start();
        });
    }

    private void showBackupActions(File file) {
        // The order of this array decides which: index 0 restores, any other index deletes.
        String[] actions = {getString(R.string.backup_drive_restore), getString(R.string.excluir)};
        new AlertDialog.Builder(this)
                .setTitle(describe(file))
                .setItems(actions, (dialog, which) -> {
                    if (which == 0) {
                        confirmRestore(file);
                    } else {
                        // Deleting needs no confirmation, and the list is reloaded in the same
                        // task.
                        runDrive(drive -> {
                            backupManager.deleteBackup(drive, file.getId());
                            return backupManager.listBackups(drive);
                        }, () -> showMessage(getString(R.string.backup_drive_deleted)));
                    }
                })
                .show();
    }

    private void confirmRestore(File file) {
        // Restore goes through this second dialog; cancelling leaves everything as it was.
        new AlertDialog.Builder(this)
                .setMessage(R.string.backup_drive_restore_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sim, (dialog, which) -> runDrive(drive -> {
                    backupManager.restoreBackup(drive, file.getId());
                    return backupManager.listBackups(drive);
                }, () -> {
                    // Refresh and message run only after the restore and the new listing have both
                    // returned.
                    refreshStatusView();
                    showMessage(getString(R.string.backup_drive_restored));
                }))
                .show();
    }

    private String describe(File file) {
        // The date, time, label and user or automatic kind shown are all parsed from the file's
        // name.
        BackupFileInfo info = BackupFileInfo.create().parseFileName(file);
        return info.getFormattedDate(this) + " " + info.getTime() + " - " + info.getLabel() + " ("
                + getString(info.isUserBackup() ? R.string.backup_drive_user : R.string.backup_drive_automatic) + ")";
    }

    /**
     * Runs the task on the background thread, then shows the backups it answered and runs onDone
     * on the main thread. A recoverable sign-in error opens Google's prompt.
     */
    private void runDrive(DriveTask task, Runnable onDone) {
        // Without a usable account nothing is queued, and neither the progress view nor onDone
        // appears.
        GoogleSignInAccount account = getAccount();
        if (account == null) {
            return;
        }
        // Shown on the main thread before queueing; both the success path and the error path hide
        // it again.
        progress.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            try {
                // A new DriveService is built for each task from the account read when runDrive
                // was called.
                List<File> files = task.run(new DriveService(this, account));
                runAction(() -> {
                    progress.setVisibility(View.GONE);
                    showBackups(files);
                    if (onDone != null) {
                        onDone.run();
                    }
                });
            } catch (Exception e) {
                // Any exception, not only IOException, ends here, so a failing task still hides
                // the progress view.
                runAction(() -> {
                    progress.setVisibility(View.GONE);
                    if (e instanceof UserRecoverableAuthIOException) {
                        // The exception carries Google's consent intent; its result returns to
                        // onActivityResult under REQUEST_AUTHORIZATION, which lists the backups
                        // again rather than rerunning this task.
                        startActivityForResult(((UserRecoverableAuthIOException) e).getIntent(), REQUEST_AUTHORIZATION);
                    } else {
                        showMessage(getString(R.string.backup_drive_error, e.getMessage()));
                    }
                });
            }
        });
    }

    private void showBackups(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(describe(file));
        }
        // driveFiles is replaced together with the adapter, so list positions and files stay
        // aligned for the click handler.
        driveFiles = files;
        backupList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
