/*
 * Lets the user save the app's data as a JSON document and restore it from one, using the system
 * document pickers. The two buttons start picker activities, and their results come back in
 * onActivityResult. That method routes by request code to exportData, or to importData after a
 * confirmation dialog. Both run their work in an AsyncTask: the background step reads or writes
 * through BackupManager and Gson and returns either the string SUCCESS or an ERROR message. The UI
 * step then dismisses a blocking progress dialog and shows that string in a toast and the status
 * text.
 */
package app.ui.backup;

import app.compat.BackupManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bratavio.taskagenda.R;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import agenda.model.Backup;

public class BackupFragment extends Fragment {

    /**
     * Request codes tag each picker launch so the switch in onActivityResult can tell which flow
     * returned; the two values have to differ for that routing to work.
     */
    private static final int REQ_EXPORT = 5001;
    private static final int REQ_IMPORT = 5002;

    /**
     * Set in onCreateView to the host activity and used by the pickers, dialogs, toasts and
     * background tasks.
     */
    private Context context;
    private TextView statusText;
    private MaterialButton exportButton;
    private MaterialButton importButton;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(
                R.layout.fragment_backup,
                container,
                false);

        // requireActivity throws if the fragment is not attached, so once this line passes,
        // context is not null.
        context = requireActivity();

        statusText = root.findViewById(R.id.textViewStatus);

        exportButton = root.findViewById(R.id.buttonBackup);
        importButton = root.findViewById(R.id.buttonRestore);

        exportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                launchExportPicker();
            }
        });

        importButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                launchImportPicker();
            }
        });

        return root;
    }

    private void launchExportPicker() {

        // Locale.US keeps the timestamp digits ASCII whatever the device locale; the name comes
        // out as agenda_backup_ plus eight date digits, an underscore, six time digits and .json.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.US);

        String filename = "agenda_backup_"
                + dateFormat.format(new Date())
                + ".json";

        Intent intent = new Intent(
                Intent.ACTION_CREATE_DOCUMENT);

        // CATEGORY_OPENABLE asks only for locations that can be opened as streams, which
        // exportData relies on when it calls openOutputStream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/json");
        intent.putExtra(Intent.EXTRA_TITLE, filename);

        // With no app to handle the intent, ActivityNotFoundException is caught and shown as a
        // short toast instead of ending the fragment.
        try {

            startActivityForResult(intent, REQ_EXPORT);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(
                    context,
                    "No file manager found",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_GET_CONTENT inside a chooser lets any app that can return a JSON document supply it;
     * the URI arrives in onActivityResult under REQ_IMPORT.
     */
    private void launchImportPicker() {

        Intent intent = new Intent(
                Intent.ACTION_GET_CONTENT);

        intent.setType("application/json");
        intent.addCategory(
                Intent.CATEGORY_OPENABLE);

        try {

            startActivityForResult(
                    Intent.createChooser(
                            intent,
                            "Select JSON backup file"),
                    REQ_IMPORT);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(
                    context,
                    "No file manager found",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {

        super.onActivityResult(
                requestCode,
                resultCode,
                data);

        // A cancelled picker gives a non-OK result or no Intent, and a result without a URI is
        // dropped too, so neither flow starts without a target document.
        if (resultCode != Activity.RESULT_OK
                || data == null) {

            return;
        }

        Uri uri = data.getData();

        if (uri == null) {
            return;
        }

        // Unknown request codes match no case and are ignored; import goes through confirmImport
        // first because it wipes current data.
        switch (requestCode) {

            case REQ_EXPORT:

                exportData(uri);
                break;

            case REQ_IMPORT:

                confirmImport(uri);
                break;
        }
    }

    private void exportData(Uri uri) {

        new AsyncTask<Void, Void, String>() {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {

                // Indeterminate (true) and not cancelable (false), so the user cannot dismiss it
                // before onPostExecute does.
                progressDialog =
                        ProgressDialog.show(
                                context,
                                "Exporting",
                                "Reading database...",
                                true,
                                false);
            }

            @Override
            protected String doInBackground(
                    Void... params) {

                try {

                    Backup backup =
                            BackupManager.readBackup(context);

                    // Pretty printing only indents the saved file; the plain Gson in importData
                    // reads either form.
                    Gson gson =
                            new GsonBuilder()
                                    .setPrettyPrinting()
                                    .create();

                    String json =
                            gson.toJson(backup);

                    // The writer is closed before the stream, which flushes the JSON; an exception
                    // while closing still reaches the catch, so the task reports an error instead
                    // of SUCCESS.
                    try (OutputStream outputStream =
                            context.getContentResolver()
                                    .openOutputStream(uri);

                         OutputStreamWriter writer =
                            new OutputStreamWriter(outputStream)) {

                        writer.write(json);
                    }

                    return "SUCCESS";

                } catch (Exception e) {

                    // Any exception, from reading the database to writing the file, becomes an
                    // ERROR string; a null message gives "ERROR: null".
                    e.printStackTrace();

                    return "ERROR: "
                            + e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String result) {

                progressDialog.dismiss();

                // Only the exact string SUCCESS counts as success; any other result is shown word
                // for word in both the toast and the status text.
                if (result.equals("SUCCESS")) {

                    Toast.makeText(
                            context,
                            "\u2713 JSON exported successfully!",
                            Toast.LENGTH_LONG).show();

                    statusText.setText(
                            "Export completed successfully");

                } else {

                    Toast.makeText(
                            context,
                            result,
                            Toast.LENGTH_LONG).show();

                    statusText.setText(result);
                }
            }

        }.execute();
    }

    /**
     * The destructive import runs only on Yes; Cancel has no listener, so it just closes the
     * dialog and the chosen URI is dropped.
     */
    private void confirmImport(Uri uri) {

        new AlertDialog.Builder(context)
                .setTitle("\u26a0\ufe0f Confirm Import")
                .setMessage(
                        "This will DELETE ALL current data "
                        + "and replace with data from JSON file.\n\n"
                        + "Are you sure?")
                .setPositiveButton(
                        "Yes, Import",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                importData(uri);
                            }
                        })
                .setNegativeButton(
                        "Cancel",
                        null)
                .show();
    }

    private void importData(Uri uri) {

        // The String progress type lets doInBackground report each phase through publishProgress.
        new AsyncTask<Void, String, String>() {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {

                progressDialog =
                        ProgressDialog.show(
                                context,
                                "Importing",
                                "Reading JSON file...",
                                true,
                                false);
            }

            // Dialog text may only be changed on the UI thread
            @Override
            protected void onProgressUpdate(String... messages) {

                // Only the first message is shown; every publishProgress call in this task passes
                // exactly one.
                progressDialog.setMessage(messages[0]);
            }

            @Override
            protected String doInBackground(
                    Void... params) {

                try {

                    Backup backup;

                    // The whole file is parsed before anything is cleared, so unreadable or
                    // malformed JSON throws here and leaves the current data as it was.
                    try (InputStream inputStream =
                            context.getContentResolver()
                                    .openInputStream(uri);

                         InputStreamReader reader =
                            new InputStreamReader(inputStream)) {

                        Gson gson =
                                new Gson();

                        backup =
                                gson.fromJson(
                                        reader,
                                        Backup.class);
                    }

                    // Gson returns null instead of throwing for a document with no content, such
                    // as an empty file, so that case stops here before the database is cleared.
                    if (backup == null) {

                        return "ERROR: Invalid JSON file";
                    }

                    publishProgress(
                            "Clearing database...");

                    // Clearing runs before writing so the backup replaces the data rather than
                    // merging with it; if writeBackup or refreshWidgets then throws, the clear has
                    // already happened and an ERROR string is returned.
                    BackupManager.restoreDefaults(context);

                    publishProgress(
                            "Importing data...");

                    BackupManager.writeBackup(
                            context,
                            backup);

                    publishProgress(
                            "Updating widgets...");

                    // Runs last, after the imported data is written.
                    BackupManager.refreshWidgets(context);

                    return "SUCCESS";

                } catch (Exception e) {

                    e.printStackTrace();

                    return "ERROR: "
                            + e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String result) {

                progressDialog.dismiss();

                if (result.equals("SUCCESS")) {

                    Toast.makeText(
                            context,
                            "\u2713 JSON imported successfully!",
                            Toast.LENGTH_LONG).show();

                    statusText.setText(
                            "Import completed successfully");

                } else {

                    Toast.makeText(
                            context,
                            result,
                            Toast.LENGTH_LONG).show();

                    statusText.setText(result);
                }
            }

        }.execute();
    }
}
