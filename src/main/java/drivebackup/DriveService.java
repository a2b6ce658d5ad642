/*
 * Wraps a Drive v3 client limited to the hidden appDataFolder space, offering list, upload,
 * download and delete by file id. The constructor builds the client once through createDrive(),
 * and every method shares it. Each method runs its request synchronously with execute(), so
 * failures surface as IOException to the caller.
 */
package drivebackup;

import com.bratavio.taskagenda.R;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;

import drivebackup.standin.StandInGoogle;

public class DriveService {

    private final Drive drive;

    public DriveService(Context context, GoogleSignInAccount account) {

        drive = createDrive(context, account);
    }

    public static Drive createDrive(Context context, GoogleSignInAccount account){

        // Stand-in seam (Google's servers can't be reached here): the setting in StandInGoogle
        // points the client's root URL at the local Drive replacement, with a fixed token.
        if (StandInGoogle.isEnabled()) {
            return (new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), StandInGoogle.requestInitializer()))
                    .setRootUrl(StandInGoogle.getDriveRootUrl())
                    .setApplicationName(context.getString(R.string.app_name)).build();
        }

        // The credential asks only for the drive.appdata scope, the same URI getAppDataScope()
        // returns, and acts for the account passed in.
        final GoogleAccountCredential credential =
                GoogleAccountCredential
                        .usingOAuth2(context, Collections.singleton("https://www.googleapis.com/auth/drive.appdata"));

        credential.setSelectedAccount(account.getAccount());

        return (new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential))
                .setApplicationName(context.getString(R.string.app_name)).build();
    }

    public static Scope getAppDataScope() {

        return new com.google.android.gms.common.api.Scope("https://www.googleapis.com/auth/drive.appdata");
    }

    public void deleteFiles(String... fileIds) throws IOException{

        // Deletes one file at a time; an IOException stops the loop and leaves the later ids
        // undeleted.
        for(String fileId : fileIds){

            drive.files().delete(fileId).execute();
        }
    }

    public File downloadFile(String fileId, java.io.File destinyFile) throws IOException {

        // try-with-resources closes the stream even when the download throws; the same destinyFile
        // is returned.
        try (OutputStream destiny = new FileOutputStream(destinyFile)) {

            drive
                    .files()
                    .get(fileId)
                    .executeMediaAndDownloadTo(destiny);
        }

        return destinyFile;
    }

    public FileList listFiles() throws IOException {

        // Returns only the first page: at most 100 files, sorted by name descending; further pages
        // are not requested.
        return drive
                .files()
                .list()
                .setOrderBy("name desc")
                .setSpaces("appDataFolder")
                .setPageSize(100)
                .execute();
    }

    public String uploadFile(java.io.File file, String fileName, String mimeType) throws IOException {

        // The parent "appDataFolder" puts the upload in the app-only space that listFiles() reads.
        final com.google.api.services.drive.model.File fileMetadata =
                new com.google.api.services.drive.model.File()
                        .setParents(Collections.singletonList("appDataFolder"))
                        .setName(fileName);

        FileContent mediaContent = new FileContent(mimeType, file);

        // setFields("id") limits the response to the id, which is returned.
        com.google.api.services.drive.model.File created = drive.files().create(fileMetadata, mediaContent)
                .setFields("id")
                .execute();

        return created.getId();
    }
}
