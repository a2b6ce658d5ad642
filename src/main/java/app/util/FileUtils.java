/*
 * Manages the app's private files. The backup, event ringtone and temp folders live under the
 * files directory, and a ringtone cache lives under the cache directory; each folder is created
 * with mkdirs when it is accessed. copyUriToTemp empties the event ringtone folder and then copies
 * a Uri's content into it under the display name from getDisplayName, refusing names that resolve
 * outside that folder. copyStream is the shared byte copier, also used by AssetUtils. Most
 * failures are printed or ignored and end in null or an empty Uri.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.bratavio.taskagenda.Activities.ApplicationImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FileUtils {

    /**
     * This path is relative to the app's files directory.
     */
    private static final String eventRingtoneDir = "ringtone" + File.separator + "evento";

    /**
     * Reads one serialized object and casts it to String, so a stored object of any other type
     * throws ClassCastException.
     */
    public static String readString(File file) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = null;
        FileInputStream fis = null;

        try {
            ois = new ObjectInputStream(fis = new FileInputStream(file));

            return (String) ois.readObject();

        }finally {

            // Closing the ObjectInputStream also closes the file stream, so fis is closed directly
            // only when building the ObjectInputStream failed.
            if (ois != null) {
                ois.close();
            } else if (fis != null) {
                fis.close();
            }
        }
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {

        byte[] buffer = new byte[1024];

        while (true){

            // A read may return fewer than 1024 bytes, and only -1 ends the loop. Neither stream
            // is closed here.
            int read = inputStream.read(buffer);

            if(-1 == read){
                break;
            }

            outputStream.write(buffer,0,read);
        }
    }

    private static File resolveFile(String path, String name, String extension) {

        String filesDir = ApplicationImpl.getInstance().getFilesDir().toString();

        // path is appended directly to the files directory, so it must begin with a separator, as
        // tempFile's path does.
        File dir = new File(filesDir + path);
        dir.mkdirs();

        return new File(dir, name + extension);
    }

    public static File tempFile(String name, String extension) {
        return resolveFile(File.separator + "temp", name, extension);
    }

    public static void deleteFiles(File dir) {

        File[] files = dir.listFiles();

        // listFiles returns null when the folder is missing or is not a directory. Subfolders are
        // kept.
        if (files == null) {
            return;
        }

        for (File file : files) {

            if (!file.isDirectory()) {
                file.delete();
            }
        }
    }

    public static void clearTemp() {

        try {
            // Deletes every file in the event ringtone folder; any exception, such as a null
            // listing, is ignored.
            File[] copiedFiles = getEventRingtoneDir().listFiles();

            for (File file : copiedFiles) {
                file.delete();
            }
        }catch (Exception ignored){}

    }

    public static File getBackupDir() {

        String filesDir = ApplicationImpl.getInstance().getFilesDir() + File.separator + "backup";

        File dir = new File(filesDir);
        dir.mkdirs();

        return dir;
    }

    public static File getEventRingtoneDir() {

        String ringtoneDir = ApplicationImpl.getInstance().getFilesDir() + File.separator + eventRingtoneDir;

        File dir = new File(ringtoneDir);
        dir.mkdirs();

        return dir;
    }

    public static File getRingtoneCacheFile(String name) {

        String ringtonesDir = ApplicationImpl.getInstance().getCacheDir() + File.separator + "ringtones_app";

        File dir = new File(ringtonesDir);
        dir.mkdirs();

        return new File(dir, name);
    }

    public static List listBackups(){

        // Returns a new mutable list of the files in the backup folder.
        List files = new ArrayList();

        files.addAll(Arrays.asList(getBackupDir().listFiles()));

        return files;
    }

    public static Uri copyUriToTemp(Context context, Uri uri){

        InputStream in = null;
        OutputStream out = null;

        try {
            // The previous copy is deleted first, so the folder holds at most one copied file
            // after a successful call.
            clearTemp();

            File copiedDir = getEventRingtoneDir();

            in = context.getContentResolver().openInputStream(uri);

            String fileName = getDisplayName(context, uri);

            File createdFile = new File(copiedDir, fileName);

            // Compares canonical paths, so a name such as "../x" that resolves outside the folder
            // is refused. Requiring the trailing separator also refuses a sibling folder whose
            // name starts with the same text.
            if (!createdFile.getCanonicalPath().startsWith(copiedDir.getCanonicalPath() + File.separator)) {
                in.close();
                throw new IOException("Invalid file name: " + fileName);
            }

            out = new FileOutputStream(createdFile);

            FileUtils.copyStream(in, out);

            in.close();
            out.close();

            return Uri.fromFile(createdFile);

        }catch(Exception e){
            e.printStackTrace();
        }finally {
            // Closing again after the closes above does nothing.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {}
        }

        // Every failure leads here and returns an empty Uri.
        return Uri.fromParts("", "", "");
    }

    public static String getDisplayName(Context context, Uri uri) {

        if (uri == null) {
            return null;
        }

        // For file Uris the name is the last path segment, and no provider is queried.
        if ("file".equals(uri.getScheme())) {
            try {
                return new File(uri.getPath()).getName();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);

            int displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

            // The result of moveToFirst is not checked; an empty cursor makes getString throw,
            // which ends in null.
            cursor.moveToFirst();

            return cursor.getString(displayNameIndex);

        } catch (Exception ignored) {
            ignored.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static Uri getFileUri(Context context, File file){

        // The file must lie under a path configured for this provider authority, otherwise
        // getUriForFile throws.
        return FileProvider.getUriForFile(context, "com.example.taskagenda.fileprovider", file);
    }

}
