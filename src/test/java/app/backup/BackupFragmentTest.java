/*
 * Robolectric tests for the local backup screen, hosted in ContainerFragmentsActivity the way the
 * app hosts it, with events and notes seeded through EventDao and BDNote and read back as a list
 * of titles. A backup is created through the create button's name dialog and then found in
 * FileUtils.getBackupDir() by its name suffix. The tests then drive the list rows, the share and
 * popup-menu actions, the reset button, the restore-from-file picker and the delivery of a result
 * across a recreation. open() must run first because it sets the activity and the controller the
 * other helpers use, and each dialog answer idles the main looper so the fragment's follow-up work
 * has run before the next check.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.BancoDados.BDNote;
import com.bratavio.taskagenda.BancoDados.EventDao;
import com.bratavio.taskagenda.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import agenda.model.Backup;
import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.EventType;
import agenda.model.RecurringEvent;
import agenda.model.Time;
import app.notes.Note;
import app.util.FileUtils;

/** Local backups on the Settings' Backup screen, hosted as the app hosts it. */
@RunWith(RobolectricTestRunner.class)
public class BackupFragmentTest {
    /**
     * Application context shared by the DAOs and the hosted screen, so the tests and the screen
     * work on the same database.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ContainerFragmentsActivity activity;
    /**
     * The controller is kept so that a test can recreate the activity; the activity field has to
     * be reassigned after each recreate.
     */
    private ActivityController<ContainerFragmentsActivity> screen;

    private void open() {
        screen = Robolectric.buildActivity(ContainerFragmentsActivity.class,
                ContainerFragmentsActivity.createFragmentIntent(app, BackupFragment.class.getName(), null)).setup();
        activity = screen.get();
        idle();
    }

    /**
     * Runs only the main-looper tasks that are already due, without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Seeds one event and one note, so a restore can be checked by both titles coming back.
     */
    private void seed() {
        new EventDao(app).insertEvent(new Event(EventType.DEFAULT, "", "Dentist", "teeth", new BackupDate(2030, 5, 10), new Time(9, 30), false));
        new BDNote(app).insertNote(new Note("Shopping", false, "milk", new ArrayList(), false, 0));
    }

    /**
     * Collects event titles first and note titles second, which fixes the order the assertions
     * compare, for example [Dentist, Shopping].
     */
    private List<String> stored() {
        List<String> titles = new ArrayList<>();
        for (Object event : new EventDao(app).listEvents()) titles.add(((Event) event).getTitle());
        for (Object note : new BDNote(app).listNotes()) titles.add(((Note) note).getTitle());
        return titles;
    }

    /**
     * Clicks a button of the most recently shown dialog, so it must be called only after the
     * dialog the step expects has opened.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private File createBackup(String name) {
        // A backup file name ends with "_" + name + ".tsk" after a timestamp prefix, and the file
        // is looked up by that suffix alone. If two backups share a name, whichever one listFiles
        // yields first is returned.
        activity.findViewById(R.id.btnCreate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        for (File file : FileUtils.getBackupDir().listFiles()) {
            if (file.getName().endsWith("_" + name + ".tsk")) return file;
        }
        throw new AssertionError("no backup named " + name);
    }

    private ListView list() {
        return activity.findViewById(R.id.list);
    }

    /**
     * Finds the adapter position by equality with the File, so the adapter items are expected to
     * be File objects.
     */
    private int rowOf(File file) {
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            if (list().getAdapter().getItem(i).equals(file)) return i;
        }
        throw new AssertionError(file + " not listed");
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a laid-out child, because this
     * ListView is never measured or laid out in these tests.
     */
    private View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    @Test
    public void backupOfEventsAndNotesComesBackAfterAReset() {
        seed();
        open();
        File backup = createBackup("Mine");
        answer(DialogInterface.BUTTON_NEGATIVE); // no copy elsewhere

        // Reset is confirmed, after which both tables must be empty.
        activity.findViewById(R.id.btnReset).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.emptyList(), stored());
        // By this point at least three dialogs have been shown: the name prompt, the copy question
        // and the reset confirmation.
        assertTrue(ShadowAlertDialog.getShownDialogs().size() > 2);

        int position = rowOf(backup);
        // Tapping a backup row asks for confirmation before that backup is restored.
        list().performItemClick(row(position), position, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Dentist", "Shopping"), stored());
    }

    @Test
    public void listSharesExportsAndDeletesBackups() throws Exception {
        seed();
        open();
        // A dated older backup and an undated text file are written directly, so the list has
        // three entries to order.
        File older = new File(FileUtils.getBackupDir(), "2001-01-01_10.00.00_Old.tsk");
        Files.write(older.toPath(), new byte[]{1});
        new File(FileUtils.getBackupDir(), "notes.txt").createNewFile();
        File backup = createBackup("Mine");

        // The copy-elsewhere question opens the create-document picker; the copy lands in the picked file.
        answer(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        File picked = new File(app.getCacheDir(), "picked.tsk");
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        // The picked copy must match the backup byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(backup.toPath()), Files.readAllBytes(picked.toPath())));
        assertEquals(0, ShadowToast.shownToastCount()); // no "Error B03"

        // Newest first, names without a leading digit last; shown without extension, "_" and ".".
        assertEquals(3, list().getAdapter().getCount());
        // The new backup, which carries today's timestamp, sorts before the 2001 one, and
        // notes.txt, which has no leading digit, ends up last at position 2.
        assertEquals(0, rowOf(backup));
        assertEquals(1, rowOf(older));
        // Traced example: "2001-01-01_10.00.00_Old.tsk" loses ".tsk", its underscores become
        // spaces, and the dots of the time become colons.
        assertEquals("2001-01-01 10:00:00 Old", ((TextView) row(1).findViewById(R.id.file_name)).getText().toString());

        row(0).findViewById(R.id.share).performClick();
        // Share starts a chooser, and the actual send intent is wrapped in the chooser's
        // EXTRA_INTENT.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI uses the app's FileProvider authority, and reading it through the content
        // resolver must give back the backup's bytes.
        assertEquals("com.example.taskagenda.fileprovider", shared.getAuthority());
        assertTrue(Arrays.equals(Files.readAllBytes(backup.toPath()), app.getContentResolver().openInputStream(shared).readAllBytes()));

        row(1).findViewById(R.id.menu_backup).performClick();
        idle();
        clickPopupItem(0); // delete
        answer(DialogInterface.BUTTON_POSITIVE);
        // After the delete is confirmed, the file is gone and the list shrinks from three entries
        // to two.
        assertFalse(older.exists());
        assertEquals(2, list().getAdapter().getCount());

        // The screen is recreated (rotation) while the picker of a row's export is open.
        row(0).findViewById(R.id.menu_backup).performClick();
        idle();
        clickPopupItem(1); // export
        // The request code is saved before recreation so that the result can be delivered to the
        // new activity instance.
        int request = shadow.peekNextStartedActivityForResult().requestCode;
        // recreate() replaces the activity object, so the field is updated for the helpers that
        // run afterwards.
        activity = screen.recreate().get();
        idle();
        File again = new File(app.getCacheDir(), "again.tsk");
        // callOnActivityResult delivers the result by request code to the new instance. That
        // instance must still know which row was being exported for the copy to land in again.tsk.
        shadowOf(activity).callOnActivityResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(again)));
        idle();
        assertTrue(Arrays.equals(Files.readAllBytes(backup.toPath()), Files.readAllBytes(again.toPath())));
    }

    @Test
    public void restoresFromAPickedFileAndDropsTheTemporaryCopy() throws Exception {
        seed();
        open();
        File backup = createBackup("Mine");
        answer(DialogInterface.BUTTON_NEGATIVE);
        File picked = new File(app.getCacheDir(), "from-elsewhere.tsk");
        // The backup is moved out of the backup directory, so the restore has to come from the
        // picked file rather than from the list.
        Files.move(backup.toPath(), picked.toPath());
        // Both tables are cleared, so only the restore can bring the titles back.
        new EventDao(app).deleteAllEvents();
        new BDNote(app).deleteAllNotes();

        activity.findViewById(R.id.btnRestore).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = shadow.peekNextStartedActivityForResult().intent;
        // The restore button opens a chooser that wraps a GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("Dentist", "Shopping"), stored());
        // No TempBackup.tsk may remain in the backup directory after a restore from a picked file.
        assertFalse(new File(FileUtils.getBackupDir(), "TempBackup.tsk").exists());
    }

    @Test
    public void aFileThatIsNoBackupOrFailsPartwayLeavesTheDataAsItWas() throws Exception {
        seed();
        open();
        // Plain text written under a .tsk name, which cannot be read as a backup.
        File bad = new File(FileUtils.getBackupDir(), "2099-01-01_00.00.00_Broken.tsk");
        Files.write(bad.toPath(), "not a backup".getBytes());
        // Parses, but its recurrence names no event, so writing it fails after the stray event is in.
        Backup partial = new Backup();
        partial.events = List.of(new Event(EventType.DEFAULT, "", "Stray", "", new BackupDate(2030, 6, 1), null, false));
        // Gson builds this RecurringEvent from an empty JSON object, so every field keeps its
        // default value.
        partial.recurringEvents = List.of(new Gson().fromJson("{}", RecurringEvent.class));
        File failing = new File(FileUtils.getBackupDir(), "2098-01-01_00.00.00_Partial.tsk");
        // The JSON goes through ObjectOutputStream as a single String object.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(failing))) {
            out.writeObject(new Gson().toJson(partial));
        }
        activity.findViewById(R.id.btnCreate).performClick(); // refreshes the list through a new backup
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt)).setText("Any");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Declines the copy-elsewhere question.
        answer(DialogInterface.BUTTON_NEGATIVE);

        // Both kinds of failure are restored in turn. After each one, the stored titles must be
        // exactly the seeded pair, with no Stray event left behind.
        for (File file : List.of(bad, failing)) {
            int position = rowOf(file);
            list().performItemClick(row(position), position, 0);
            answer(DialogInterface.BUTTON_POSITIVE);

            // The restore failed and the automatic copy made just before it was imported back.
            assertEquals(Arrays.asList("Dentist", "Shopping"), stored());
        }
    }

    /** Clicks an item of the AppCompat popup menu now showing. */
    private static void clickPopupItem(int position) throws Exception {
        // The popup menu's window cannot be reached through the activity, so the root views are
        // read by reflection from WindowManagerGlobal's private mViews list. The last root is
        // taken as the most recently added window, which is the popup.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(instance);
        ListView menu = findList(roots.get(roots.size() - 1));
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, 0);
        idle();
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree contains
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
