/*
 * Tests the text-note and checklist editors hosted in ContainerFragmentsActivity. They are opened
 * either from the notes list's FAB and type dialog, or by intent with edit arguments for a stored
 * note. AsyncTask work runs inline, and settle() advances the main looper 500 ms so saves and
 * deletes finish before the store is read through BDNote. Each test checks what ends up stored
 * (HTML for formatted text, JSON for checklist items, or the row removed) and that the editor
 * finishes afterwards.
 */
package com.bratavio.taskagenda.Fragments.Notes.CadEditNotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.notes.Note;
import app.notes.list.NotesFragment;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.BancoDados.BDNote;
import com.bratavio.taskagenda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The two note editors, opened from the notes list the way the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void runBackgroundWorkInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void settle() {
        // 500 ms of looper time lets posted callbacks and short UI delays run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private ContainerFragmentsActivity start(Intent intent) {
        ContainerFragmentsActivity activity = Robolectric.buildActivity(ContainerFragmentsActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Taps the list's FAB, picks a note type and returns the editor it opens. */
    private ContainerFragmentsActivity createFromList(int type, Class<?> expectedEditor) {
        // Opens the notes list, taps its FAB and picks the note type by index in the dialog: 0
        // opens the text editor and 1 opens the checklist, as the tests below show.
        ContainerFragmentsActivity list = start(ContainerFragmentsActivity.createFragmentIntent(app, NotesFragment.class.getName(), null));
        list.findViewById(R.id.fab).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
        // The list starts the editor by intent. The class-name extra is checked, and the same
        // intent then builds the editor.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(expectedEditor.getName(), next.getStringExtra("FRAGMENT_CLASS_NAME"));
        return start(next);
    }

    /** A view inside a popup window shown over the activity. */
    private static View popupView(int id) {
        // The colour picker is a popup window with its own view root outside the activity's
        // hierarchy, so every root that WindowManagerGlobal knows is searched.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null) return view;
        }
        throw new AssertionError("no popup view " + id);
    }

    private List<Note> storedNotes() {
        return new BDNote(app).listNotes();
    }

    @Test
    public void textNoteIsCreatedWithFormattingSavedAsHtml() {
        ContainerFragmentsActivity editor = createFromList(0, TextNoteEditFragment.class);
        ((EditText) editor.findViewById(R.id.title)).setText("Plan");
        EditText content = editor.findViewById(R.id.noteTextExtended);
        // Word offsets: Hello 0–5, world 6–11, again 12–17, now 18–21. Each selection below
        // formats exactly one word.
        content.setText("Hello world again now");

        content.setSelection(0, 5);
        editor.findViewById(R.id.buttonBold).performClick();
        content.setSelection(6, 11);
        editor.findViewById(R.id.buttonItalic).performClick();
        content.setSelection(12, 17);
        editor.findViewById(R.id.buttonStrikethrough).performClick();
        content.setSelection(18, 21);
        editor.findViewById(R.id.buttonColor).performClick();
        // ib_color_second is the colour that appears as #E67E22 in the saved HTML.
        popupView(R.id.ib_color_second).performClick();
        // Save is an options-menu item; it stores the note and finishes the editor.
        shadowOf(editor).clickMenuItem(R.id.NOTE_OPTIONS_SAVE);
        settle();

        // Exactly one note is stored, and it is a text note rather than a list.
        assertEquals(1, storedNotes().size());
        Note note = storedNotes().get(0);
        assertEquals("Plan", note.getTitle());
        assertFalse(note.isList());
        assertTrue(note.getText(), note.getText().contains("<b>Hello</b>"));
        assertTrue(note.getText(), note.getText().contains("<i>world</i>"));
        assertTrue(note.getText(), note.getText().contains("line-through"));
        assertTrue(note.getText(), note.getText().contains("background-color:#E67E22"));
        // The colour used goes first among the two recent highlight colours.
        assertEquals(Arrays.asList(Color.parseColor("#e67e22"), Color.parseColor("#4BA9EF")), NotesPrefs.getHighlightColors(app));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void boldToggledTwiceOnTheSameSelectionIsRemoved() {
        ContainerFragmentsActivity editor = createFromList(0, TextNoteEditFragment.class);
        EditText content = editor.findViewById(R.id.noteTextExtended);
        content.setText("Hello world");
        // Bold is applied to all 11 characters, and then the second click on 0–5 takes it off
        // "Hello" again, leaving only " world" bold.
        content.setSelection(0, 11);
        editor.findViewById(R.id.buttonBold).performClick();
        content.setSelection(0, 5);
        editor.findViewById(R.id.buttonBold).performClick();
        shadowOf(editor).clickMenuItem(R.id.NOTE_OPTIONS_SAVE);
        settle();

        String html = storedNotes().get(0).getText();
        assertFalse(html, html.contains("<b>Hello"));
        assertTrue(html, html.contains("<b> world</b>"));
    }

    @Test
    public void checklistIsCreatedWithItemsSavedAsJsonWithCheckedState() {
        ContainerFragmentsActivity editor = createFromList(1, NoteEditFragment.class);
        ((EditText) editor.findViewById(R.id.editText_title)).setText("Groceries");
        RecyclerView rows = editor.findViewById(R.id.recyclerView);

        // Row 0 exists as soon as the editor opens. The IME Done action on it adds row 1, which is
        // only laid out after settle.
        EditText first = rows.getChildAt(0).findViewById(R.id.text);
        first.requestFocus();
        first.setText("eggs");
        first.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        EditText second = rows.getChildAt(1).findViewById(R.id.text);
        second.requestFocus();
        second.setText("milk");
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.check)).setChecked(true);
        assertEquals(1, first.getText().getSpans(0, first.length(), StrikethroughSpan.class).length);

        // The checklist editor saves through its own menu id, which differs from the text
        // editor's.
        shadowOf(editor).clickMenuItem(R.id.salvarNota);
        settle();

        Note note = storedNotes().get(0);
        assertTrue(note.isList());
        assertEquals("Groceries", note.getTitle());
        // Items are serialised in row order as objects with checked and text keys.
        assertEquals("[{\"checked\":true,\"text\":\"eggs\"},{\"checked\":false,\"text\":\"milk\"}]", note.getJsonListItems());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void bothEditorsDeleteTheStoredNoteFromTheirOptionsMenu() {
        new BDNote(app).insertNote(new Note("List", true, "", null, false, 0));
        new BDNote(app).insertNote(new Note("Text", false, "<p>x</p>", null, false, 1));
        // get(0) is taken as the checklist and get(1) as the text note.
        Note list = storedNotes().get(0), text = storedNotes().get(1);

        // The edit arguments carry the stored note, so the editor opens it and does not create a
        // new one.
        ContainerFragmentsActivity editor = start(ContainerFragmentsActivity.createFragmentIntent(app, NoteEditFragment.class.getName(), NoteEditFragment.newEditArguments(list)));
        editor.findViewById(R.id.pop_menu_button).performClick();
        // The host's first fragment is the editor, and its popupMenu field gives the popup's
        // content view, which sits outside the activity's views.
        NoteEditFragment checklistEditor = (NoteEditFragment) editor.getSupportFragmentManager().getFragments().get(0);
        checklistEditor.popupMenu.getContentView().findViewById(R.id.btn_note_menu_delete).performClick();
        // The positive button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(editor.isFinishing());
        // One note is gone, and the text note is left for the second half.
        assertEquals(1, storedNotes().size());

        // The text editor is reached through newEditArgs, moreIcon and menuPopup instead, but the
        // delete steps are the same.
        editor = start(ContainerFragmentsActivity.createFragmentIntent(app, TextNoteEditFragment.class.getName(), TextNoteEditFragment.newEditArgs(text)));
        editor.findViewById(R.id.moreIcon).performClick();
        TextNoteEditFragment textEditor = (TextNoteEditFragment) editor.getSupportFragmentManager().getFragments().get(0);
        textEditor.menuPopup.getContentView().findViewById(R.id.btn_note_menu_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(editor.isFinishing());
        assertTrue(storedNotes().isEmpty());
    }

    private ContainerFragmentsActivity openStoredTextNote() {
        Note note = new Note("Draft", false, "<p dir=\"ltr\">one</p>", null, false, 0);
        // A note is inserted only while the store is empty, so repeated opens edit the same note.
        // It is read back from the store before being passed on.
        if (storedNotes().isEmpty()) new BDNote(app).insertNote(note);
        note = storedNotes().get(0);
        return start(ContainerFragmentsActivity.createFragmentIntent(app, TextNoteEditFragment.class.getName(), TextNoteEditFragment.newEditArgs(note)));
    }

    @Test
    public void backWithUnsavedChangesAsksToSaveOrDiscard() {
        ContainerFragmentsActivity editor = openStoredTextNote();
        // With no edits, back finishes the editor at once and shows no dialog.
        editor.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(editor.isFinishing());

        editor = openStoredTextNote();
        ((EditText) editor.findViewById(R.id.noteTextExtended)).setText("two");
        // After a change, back shows a dialog, and the editor stays open until a button is chosen.
        editor.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog guard = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(editor.isFinishing());
        // The negative button discards the change: the editor closes and the stored text still
        // holds "one".
        guard.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(editor.isFinishing());
        assertTrue(storedNotes().get(0).getText().contains("one"));

        editor = openStoredTextNote();
        ((EditText) editor.findViewById(R.id.noteTextExtended)).setText("two");
        editor.getOnBackPressedDispatcher().onBackPressed();
        // The positive button saves the change, so the stored text now holds "two".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(editor.isFinishing());
        assertTrue(storedNotes().get(0).getText().contains("two"));
    }
}
