/*
 * Runs cloud backups of the app's SQLite database through a DriveService. backup() uploads a copy
 * of the database under a name carrying the next version number, then trims the listing to the
 * newest 15. restoreBackup() first uploads the current database, then downloads the chosen file
 * and hands it to DatabaseBackup. Copies pass through a temporary file in the app's files
 * directory, which is emptied each time it is fetched. Descending name order is used as age order,
 * since every name starts with the same prefix followed by the version.
 */
package drivebackup;

import com.bratavio.taskagenda.R;

import app.compat.AppSettings;
import app.compat.DatabaseBackup;

import app.util.FileUtils;

import android.content.Context;
import android.database.Cursor;

import com.bratavio.taskagenda.Activities.ApplicationImpl;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.model.File;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class BackupManager {

    /**
     * Lowest version used; int values from here up to Integer.MAX_VALUE all have ten digits, so
     * names with these versions sort by name in the same order as by number.
     */
    private final int baseVersion = 1000000000;

    private final Context context;

    public BackupManager(Context context) {

        this.context = context;
    }

    private void uploadNewBackup(DriveService drive, String label, boolean isAutoBackup) throws IOException {

        List<File> backups = listBackups(drive);

        // The next version is one more than that of the newest name; e.g. "1000000004" gives
        // 1000000005, while the parse fallback "20" gives 21 and is raised to baseVersion. A
        // version that fails to parse leaves baseVersion.
        int version = baseVersion;

        if(backups.size() > 0){

            File file = backups.get(0);

            BackupFileInfo value = BackupFileInfo
                .create().parseFileName(file);

            try {

                version = Integer.parseInt(value.getVersion()) + 1;
                version = Math.max(version, baseVersion);
            }
            catch (Exception e){

            }
        }

        java.io.File cache = getTempDirectory();

        java.io.File backup = new java.io.File(cache, "TempFileBackupCloud.tsk2");

        // The database is copied into the freshly emptied temp directory before the upload;
        // copyDatabaseTo returns the same File.
        backup = copyDatabaseTo(context, backup);

        Calendar now = Calendar.getInstance();

        drive.uploadFile(backup,
            BackupFileInfo.create().populate(label, String.valueOf(version), now, isAutoBackup).toFileName(),
            "application/octet-stream");

        // Only reached when the upload did not throw.
        AppSettings.setLastBackupTime(now.getTimeInMillis());
    }

    private java.io.File copyDatabaseTo(Context context, java.io.File backupFile) throws IOException {

        // Writes what the open database still holds in its -wal journal into the file copied below.
        Cursor checkpoint = ApplicationImpl.getInstance().getDatabaseHelper().getWritableDatabase()
            .rawQuery("PRAGMA wal_checkpoint(FULL)", null);
        // rawQuery only runs the statement once the cursor is moved, so moveToFirst is what makes
        // the checkpoint happen before the file copy.
        checkpoint.moveToFirst();
        checkpoint.close();

        String path = context
            .getDatabasePath("taskagenda.db")
            .toString();

        java.io.File db = new java.io.File(path);

        try (InputStream inputStream = new FileInputStream(db);
             OutputStream outputStream = new FileOutputStream(backupFile)) {

            byte[] buff = new byte[1024];

            int size;
            // read returns -1 at end of file; each chunk of up to 1024 bytes is written with its
            // real length.
            while ((size = inputStream.read(buff)) > 0){

                outputStream.write(buff, 0, size);
            }

            outputStream.flush();
        }

        return backupFile;
    }

    private java.io.File createTempFile(){

        java.io.File cache = getTempDirectory();
        return new java.io.File(cache, "TempFileBackupCloud.tsk2");
    }

    private void deleteOldBackups(DriveService drive) throws IOException {

        final int latests = 15;
        List<File> backups = listBackups(drive);

        // The listing is newest first, so entries from index 15 on are the older ones; e.g. 18
        // backups delete the last 3.
        if(backups.size() > latests) {

            backups = backups.subList(latests, backups.size());

            List<String> fileIds = new ArrayList<>();

            for (File file : backups) {

                fileIds.add(file.getId());
            }

            drive.deleteFiles(fileIds.toArray(new String[0]));
        }
    }

    private String toBackupName(String label){

        return label;
    }

    private java.io.File getTempDirectory(){

        String dir = ApplicationImpl
            .getInstance()
            .getFilesDir() +
            java.io.File.separator +
            "TempDirBackupCloud";

        java.io.File cache = new java.io.File(dir);

        // Each call creates the directory if needed and then empties it, so createTempFile() wipes
        // any file a previous step left there.
        cache.mkdirs();

        FileUtils.deleteFiles(cache);

        return cache;
    }

    public static boolean hasDriveScope(GoogleSignInAccount account){

        return account
            .getGrantedScopes()
            .contains(DriveService.getAppDataScope());
    }

    private static int compareByName(File o1, File o2) {

        if(o1 == null || o2 == null){
            return 0;
        }

        // Putting o2 before o1 gives descending name order, newest version first; a null entry
        // compares equal.
        return o2.getName().compareTo(o1.getName());
    }

    public void backup(DriveService drive, String label, boolean isAutoBackup) throws IOException {

        uploadNewBackup(drive, toBackupName(label), isAutoBackup);
        deleteOldBackups(drive);
    }

    public void deleteBackup(DriveService driveService, String fileId) throws IOException {

        driveService.deleteFiles(fileId);
    }

    public List<File> listBackups(DriveService drive) throws IOException {

        final List<File> files = drive.listFiles().getFiles();

        return sortByName(files);
    }

    public void restoreBackup(DriveService drive, String fileId) throws IOException {

        // Envia o banco atual antes de substituí-lo

        String label = context.getResources().getString(R.string.last_backup);
        // Marked as an automatic backup; deleteOldBackups is not called here, so the listing can
        // exceed 15 until the next backup().
        uploadNewBackup(drive, toBackupName(label), true);

        java.io.File backup = createTempFile();

        backup = drive.downloadFile(fileId, backup);

        DatabaseBackup.restoreDatabase(context, backup);
    }

    public List<File> sortByName(List<File> files) {

        // Sorts the given list in place and returns that same list, repeating the descending order
        // requested from Drive.
        Collections.sort(files, (o1, o2) -> compareByName(o1, o2));

        return files;
    }
}
