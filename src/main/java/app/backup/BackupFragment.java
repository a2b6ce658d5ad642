/*
 * Lets the user manage backup files: the list shows the files from the backup folder, sorted by
 * name, and each row can be shared, deleted or exported. Creating a backup writes a file through
 * BackupManager and then offers to copy it out through the system create-document picker.
 * Restoring, whether from a list row or from a picked document, first makes an automatic backup so
 * that a failed import can be rolled back, and resetting makes one too. Both pickers return
 * through onActivityResult, and pendingExportFile carries the chosen file across that round trip.
 * The context field is set in onCreateView, so the listeners and helpers need the view to have
 * been created first.
 */
package app.backup;

import app.compat.BackupManager;
import app.listeners.ItemClickListener;
import app.listeners.ViewClickListener;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.MiscUtils;
import app.util.ThemeColors;
import app.util.UiUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Screen that lists backup files and offers create, restore, reset, import from a picked document
 * and export to a user-chosen location. Results from both pickers come back through onActivityResult, keyed by
 * the two request codes below.
 */
public class BackupFragment extends Fragment {

    /**
     * These request codes tell the import result (file picker) apart from the export result
     * (create-document picker) in onActivityResult, so the two values must stay distinct.
     */
    private final int importRequestCode = 100;
    private final int exportRequestCode = 200;
    /**
     * Set from getActivity() in onCreateView. The dialog builders and most string lookups read it,
     * so it is null until the view exists.
     */
    Context context;
    /**
     * Root of the inflated layout, kept so snackbars can be shown after an export or a delete.
     */
    View rootView;
    /**
     * refreshList puts a new adapter on this list each time it runs.
     */
    private ListView backupList;
    /**
     * Read in onCreateView to color the bars, and by the adapter to tint each row's share icon.
     */
    private ThemeColors themeColors;
    /**
     * This is the file to copy out when the create-document picker returns. launchCreateDocument
     * sets it and exportBackup reads it; onSaveInstanceState keeps it while the picker is open.
     */
    private File pendingExportFile;

    // Cria o backup
    private View.OnClickListener createBackupListener = new ViewClickListener() {
        // Asks for a name, then createBackup writes the file and refreshes the list. On success a
        // second dialog offers to export the new file through the create-document picker;
        // declining keeps the file in the list without exporting it.
        public void onViewClick(View view) {

            // Inflate a custom layout for the AlertDialog
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.alertlayout, null);

            // Obtain a reference to the EditText in the custom layout
            final EditText edt = dialogView.findViewById(R.id.edt);
            edt.requestFocus();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);

            builder.setTitle(context.getString(R.string.backupname));

            builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The typed text goes to createBackup unchanged.
                    String fileName = edt.getText().toString();
                    File file = createBackup(fileName);

                    // A null file means BackupManager.exportBackup threw, and createBackup drops
                    // the exception, so only this generic message reaches the user. The export
                    // prompt shows the name without its extension, so "Work.tsk" becomes "Work";
                    // this assumes the name contains a dot.
                    if (file == null) {
                        showMessage("Error: " + "Copy error");
                    } else {
                        // Perguntando onde deve ser salvo
                        showYesNoDialog(
                                String.format(context.getString(R.string.backuppath), file.getName().substring(0, file.getName().lastIndexOf("."))),
                                () -> launchCreateDocument(file, exportRequestCode), null);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancelar, null);
            builder.create().show();
        }
    };

    // Clique para resetar padrões
    private View.OnClickListener resetListener = new ViewClickListener() {
        public void onViewClick(View view) {
             // When MiscUtils.isSupported() is false, the reset goes to MiscUtils.reset and none
             // of the confirmation, automatic backup or messages below happen.
             if (!MiscUtils.isSupported()) {
                MiscUtils.reset(context);
                return;
            }

            // Ao tocar em Sim restaura os padrões
            showConfirm(context.getString(R.string.restoredefpaths), new Runnable() {
                @Override
                public void run() {

                   // An automatic backup named AutoCopy is made first. If it fails, the defaults
                   // are left untouched.
                   File file = createBackup("AutoCopy");

                    if (file == null) {
                        showMessage("Error: " + "Delete error");
                    } else {
                        BackupManager.restoreDefaults(context);
                        // Each showMessage opens its own dialog, so the second message appears on
                        // top of the first. The first one names the automatic copy without its
                        // extension so the user can find it in the list.
                        showMessage(String.format(context.getString(R.string.backupbeforereset), file.getName().substring(0, file.getName().lastIndexOf("."))));
                        showMessage(context.getString(R.string.resettodefaultok));
                    }
                }
            });
        }
    };
    // Retorno do clique em um item da lista
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener() {
        public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
            // A tap on a row goes straight to the confirm-and-restore flow for that file. No
            // onFinish is passed because the file stays in the backup folder.
            File file = (File) parent.getItemAtPosition(position);
            restoreBackup(file, null);
        }
    };

    /**
     * Returns the file written by BackupManager.exportBackup, or null when that call throws. On
     * success the list is refreshed so the new file shows up, and callers treat null as failure
     * and show their own message.
     */
    private File createBackup(String fileName) {

        File file;
        try {
           file = BackupManager.exportBackup(context, fileName);
        } catch (Exception e) {
            return null;
        }

        refreshList();

        return file;

    }

    /**
     * Reads the backup folder again and sets a new adapter rather than updating the old one. It
     * uses backupList, so it must not run before onCreateView.
     */
    final void refreshList() {

        List<File> mListaArquivos = FileUtils.listBackups();

        // Ordena por horário
        Collections.sort(mListaArquivos, new FileNameComparator());

        // Preenche a ListaArquivos
        backupList.setAdapter(new BackupAdapter(mListaArquivos));

    }

    /**
     * Copies pendingExportFile into the document the user created. It reads the file through the
     * content URI from FileUtils.getFileUri and writes to the URI the picker returned. Both
     * streams close through try-with-resources, and any failure shows a toast and skips the
     * success snackbar.
     */
    private void exportBackup(Intent data, String outcomingText) {
        // This local shadows the field and ends the export early when getActivity() gives null.
        Context context = getActivity();
        if (context == null) return;

        Uri userUri = data.getData();
        // pendingExportFile was set by launchCreateDocument, or read back from saved state if the
        // activity was recreated while the picker was open.
        Uri fileUri = FileUtils.getFileUri(context, pendingExportFile);

        try (OutputStream fos = context.getContentResolver().openOutputStream(userUri);
             InputStream fis = context.getContentResolver().openInputStream(fileUri)) {

            FileUtils.copyStream(fis, fos);

        } catch (Exception e) {
            Toast.makeText(this.context, "Error B03", Toast.LENGTH_SHORT).show();
            return;
        }

        UiUtils.makeSnackbar(rootView, outcomingText, Snackbar.LENGTH_LONG).show();

    }

    /**
     * Adapter over the sorted list of backup files; getItem casts each raw list element to File.
     */
    class BackupAdapter extends BaseAdapter {

        private List items;

        public BackupAdapter(List items) {
            this.items = items;
        }

        @Override
        public File getItem(int position) {
            return (File) items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // The passed-in view is replaced by a new inflation on each call, so the listeners set
            // below always belong to this position's file.
            view = LayoutInflater.from(context)
                    .inflate(R.layout.backuplistlayout, parent, false);

            final File file = getItem(position);

            TextView title = view.findViewById(R.id.file_name);
            // Tirando a extensão
            String name = file.getName();
            try {
                // Removes the extension. If the name has no dot, lastIndexOf returns -1, substring
                // throws, and the catch keeps the full name.
                name = name.substring(0, name.lastIndexOf("."));
            } catch (Exception ignored) {
            }

            // Underscores become spaces and dots become colons. For example, "my_backup.v2.tsk" is
            // first cut to "my_backup.v2" and then shown as "my backup:v2".
            title.setText(name.replaceAll("_", " ").replaceAll("\\.", ":"));

            ImageView img = view.findViewById(R.id.share);
            Drawable shareIcon = img.getDrawable();
            UiUtils.tintDrawable(shareIcon, themeColors.getBackgroundColor());

            img.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View mView) {
                    AppUtils.shareFile(getActivity(), file);
                }
            });

            img = view.findViewById(R.id.menu_backup);
            // Each menu button gets its own listener that holds this row's file.
            img.setOnClickListener(new BackupMenuClickListener(file));

            return view;
        }

        /**
         * Holds one file and opens a popup menu with delete and export actions for it.
         */
        class BackupMenuClickListener extends ViewClickListener {

            private final File file;

            BackupMenuClickListener(File file) {
                this.file = file;
            }

            @Override
            public void onViewClick(View v) {

                PopupMenu menu = new PopupMenu(context, v);
                // Item ids 0 and 1 are matched in onMenuItemClick below, so the two must stay in
                // step.
                menu.getMenu().add(0, 0, 0, R.string.excluir);
                menu.getMenu().add(0, 1, 1, R.string.exportbackup);

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == 0) { // Excluir

                            // Excluir é permanente. Pede confirmação
                            new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.deletebackup))
                                    .setNegativeButton(getString(R.string.cancel), null)
                                    .setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //noinspection ResultOfMethodCallIgnored
                                            file.delete();
                                            // The list is read from disk again after the delete so
                                            // that the row disappears.
                                            refreshList();
                                            UiUtils.makeSnackbar(rootView, context.getString(R.string.msgfiledeleted), Snackbar.LENGTH_LONG).show();
                                        }
                                    }).show();
                        }
                        if (id == 1) {
                            // Export from the menu uses the same request code as export after
                            // creation, so onActivityResult sends both to exportBackup.
                            launchCreateDocument(file, exportRequestCode);
                        }
                        // Returns true for every item, marking the click as handled.
                        return true;
                    }
                });

                menu.show();
            }
        }
    }

    /**
     * Reads the picked document fully into memory, writes it to TempBackup.tsk in the backup
     * folder, then runs the same confirm-and-restore flow as a list row. The temp file is deleted
     * and the list refreshed only through onFinish, which runs after the user taps Yes. Cancelling
     * the confirmation skips onFinish, so the temp file stays in the backup folder.
     */
    private void importBackup(Intent data) {

        // Nome do arquivo e caminho localizados, recuperando o caminho
        Uri uri = data.getData();
        InputStream fis;

        try {

            // A null activity or an unreadable URI throws here, and the catch below turns it into
            // the Error B02 toast.
            fis = getActivity().getContentResolver().openInputStream(uri);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Uses the Java 9 try-with-resources form on an effectively final variable, so the
            // input closes once the copy finishes.
            try (fis) {
                FileUtils.copyStream(fis, outputStream);
            }

            // The name is fixed, so a later import overwrites any temp file left behind.
            File myTempFile = new File(FileUtils.getBackupDir(), "TempBackup.tsk");
            try (FileOutputStream fos = new FileOutputStream(myTempFile)) {
                fos.write(outputStream.toByteArray());
            }

            restoreBackup(myTempFile, new Runnable() {
                @Override
                public void run() {
                    myTempFile.delete();
                    refreshList();
                }
            });

        } catch (Exception e) {
            Toast.makeText(this.context, "Error B02", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After confirmation, it makes an AutoCopy backup, restores the defaults and imports the given
     * file. If the import throws, it imports the AutoCopy again to roll back. After Yes, onFinish
     * runs exactly once in each outcome: no automatic copy, successful restore, rolled-back
     * failure, or failed rollback.
     */
    private void restoreBackup(final File file, final Runnable onFinish) {
        showConfirm(context.getString(R.string.restoredata), new Runnable() {
            @Override
            public void run() {
                File autoCopy = createBackup("AutoCopy");

                // With no automatic copy there is nothing to roll back to, so the restore is not
                // attempted.
                if (autoCopy == null) {
                    showMessage("Error: " + "Backup before restoring not created");
                    if (onFinish != null) {
                        onFinish.run();
                    }
                    return;
                }

                try {
                    // The defaults are restored before the import, so the import starts from the
                    // default state.
                    BackupManager.restoreDefaults(context);
                    BackupManager.importBackup(context, file);
                } catch (Exception e) {
                    try {
                        // Volta ao backup automático feito antes da restauração
                        BackupManager.importBackup(context, autoCopy);
                        showMessage("Error: " + "Restore error!");
                        if (onFinish != null) {
                            onFinish.run();
                        }
                        return;
                    } catch (Exception ex) {
                        // Both the restore and the rollback threw. The automatic copy still sits
                        // in the backup folder.
                        showMessage("Error: " + "Fatal error");
                    }
                    if (onFinish != null) {
                        onFinish.run();
                    }
                    return;
                }
                // Shows the automatic copy's name without its extension; like the other substrings
                // here, this assumes the name contains a dot.
                showMessage(String.format(context.getString(R.string.backupbeforerestore), autoCopy.getName().substring(0, autoCopy.getName().lastIndexOf("."))));
                showMessage(context.getString(R.string.restoredataok));

                if (onFinish != null) {
                    onFinish.run();
                }
            }
        });
    }

    /**
     * Runs the callback only if one was given. The dialog and which parameters exist only to match
     * the click listener's shape; runOnNegative below works the same way.
     */
    private static void runOnPositive(Runnable it, DialogInterface dialog, int which) {
        if (it != null) {
            it.run();
        }
    }

    private static void runOnNegative(Runnable it, DialogInterface dialog, int which) {
        if (it != null) {
            it.run();
        }
    }

    // Lançando a tela que permite definir onde salvar o arquivo.
    final void launchCreateDocument(final File file, int requestCode) {

        // ACTION_CREATE_DOCUMENT lets the user choose where to save the file via the system file picker
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);

        // Generic binary MIME type. The suggested title keeps the file's own name, extension
        // included.
        intent.setType("application/octet-stream");

        // Provide the file name as the suggested title
        intent.putExtra(Intent.EXTRA_TITLE, file.getName());

        // Only return URIs that can be opened with ContentResolver
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // This is set before the picker starts. A second launch before the first result replaces
        // it, so only the latest file gets exported.
        pendingExportFile = file;

        startActivityForResult(intent, requestCode);
    }

    /**
     * Yes runs onConfirm inside the dialog's click callback, which is on the main thread, so the
     * backup work in these callbacks runs on the UI thread. Cancel only closes the dialog.
     */
    private void showConfirm(String message, final Runnable onConfirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    // Selecionando um arquivo
    private void launchFilePicker() {
        // Inicia a tela para selecionar um arquivo.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        //Para todos os arquivos
        i.setType("*/*");
        // Filtra a seleção exibindo apenas os arquivos que podem ser abertos
        i.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // The chooser wraps the GET_CONTENT intent. If no app can handle it, the
            // ActivityNotFoundException becomes the Error B01 toast instead of a crash.
            startActivityForResult(Intent.createChooser(i, context.getString(R.string.titlefileselect)), importRequestCode);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Error B01", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Either callback may be null; the runners skip a null one.
     */
    private void showYesNoDialog(String message, final Runnable onPositive, final Runnable onNegative) {

        // Criando um Alerta
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.sim, (dialog, which) -> runOnPositive(onPositive, dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> runOnNegative(onNegative, dialog, which));
        // Exibe o alerta
        builder.show();

    }

    /**
     * Each call opens a separate dialog with a single OK button, so calls made one after another
     * stack up.
     */
    private void showMessage(String msg) {
        // Mensagem de confirmação
        AlertDialog.Builder builderOk;
        builderOk = new AlertDialog.Builder(context);
        builderOk.setMessage(msg);
        builderOk.setNeutralButton(getString(R.string.ok), null);
        builderOk.show();
    }

    /**
     * Sorts names that start with a digit before all others, and each group in descending string
     * order. For example, "AutoCopy", "10b", "Zed" and "9a" sort to "9a", "10b", "Zed",
     * "AutoCopy", since '9' > '1' and 'Z' > 'A'.
     */
    private class FileNameComparator implements Comparator<File> {

        public int compare(File arq1, File arq2) {
            try {

                String compar1 = arq1.getName().substring(0, 1);
                String compar2 = arq2.getName().substring(0, 1);

                // Only the first character is tested, so "7abc" counts as numeric.
                boolean compar1IsNum = TextUtils.isDigitsOnly(compar1);
                boolean compar2IsNum = TextUtils.isDigitsOnly(compar2);

                if (compar1IsNum && !compar2IsNum) return -1;
                if (!compar1IsNum && compar2IsNum) return 1;

                //O maior retorna antes.
                return (arq2.getName().compareTo(arq1.getName()));

            } catch (Exception e) {
                // An empty file name makes substring throw, and the pair is then treated as equal.
                return 0;
            }
        }
    }

    /**
     * The list is refreshed each time onResume runs. A listing failure shows a toast instead of
     * propagating.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            refreshList();
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.backuperrorlistup), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns without doing anything, and pendingExportFile keeps its last
        // value.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == importRequestCode) {
            importBackup(data);
        } else if (requestCode == exportRequestCode) {
            // The success text is looked up here, but exportBackup shows it only after the copy
            // succeeds.
            exportBackup(data, context.getString(R.string.msgfilesaved));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreateView.
        outState.putSerializable("pendingExportFile", pendingExportFile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.backuplayout, container, false);

        // This assignment must come before the listeners or onResume's refreshList can run,
        // because they read the context field.
        context = getActivity();

        // Pegando o item ListView
        backupList = rootView.findViewById(R.id.list);

        // Definindo o texto para quando a lista estiver vazia
        View mEmptyTextView = rootView.findViewById(R.id.emptyText);
        // The empty-text view is shown in place of the list when the adapter has no items.
        backupList.setEmptyView(mEmptyTextView);

        themeColors = MainActivity.getThemeColors(context);

        rootView.findViewById(R.id.bar).setBackgroundColor(themeColors.getBackgroundColor());
        rootView.findViewById(R.id.topBar).setBackgroundColor(themeColors.getBackgroundColor());

        rootView.findViewById(R.id.btnCreate).setOnClickListener(createBackupListener);
        rootView.findViewById(R.id.btnReset).setOnClickListener(resetListener);

        backupList.setOnItemClickListener(itemClickListener);

        // Obtain the panel view by its id
        View panel = rootView.findViewById(R.id.panel_layout);

        // Only a fresh start forces the panel visible. After recreation the panel is left as it
        // is, and the pending export file is read back.
        if (savedInstanceState == null) {
            panel.setVisibility(View.VISIBLE);
        } else {
            pendingExportFile = (File) savedInstanceState.getSerializable("pendingExportFile");
        }

        rootView.findViewById(R.id.btnClosePremium).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Slides the panel down by its own height over 200 ms, then sets it to GONE so it
                // no longer takes up space.
                ObjectAnimator slideDown = ObjectAnimator.ofFloat(panel, "translationY", panel.getHeight());
                slideDown.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        panel.setVisibility(View.GONE);
                    }
                });
                slideDown.setDuration(200).start();
            }
        });

        rootView.findViewById(R.id.btnRestore).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Opens the document picker; the chosen file comes back to onActivityResult under
                // importRequestCode.
                launchFilePicker();
            }
        });

        return rootView;
    }

}
