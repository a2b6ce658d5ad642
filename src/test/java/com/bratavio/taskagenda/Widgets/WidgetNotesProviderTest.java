/*
 * Covers the notes widget. Notes are written through BDNote, and widgets come either from a pin
 * request or from the shadow AppWidgetManager. Their rendered views are read back with text. A
 * @Before hook makes AsyncTask work run inline, and settle advances the main looper, so results
 * show up without real waiting. The tests cover text and checklist notes, the select screen, the
 * colour dialog, screen recreation, open requests for missing notes and the per-user widget limit.
 */
package com.bratavio.taskagenda.Widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.notes.Note;

import com.bratavio.taskagenda.Activities.WidgetsConfigActivities.NoteWidgetDialogActivity;
import com.bratavio.taskagenda.Activities.WidgetsConfigActivities.NotesWidgetSelectNoteActivity;
import com.bratavio.taskagenda.BancoDados.BDNote;
import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.ChecklistItem;
import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.NoteActions;
import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Widgets.WidgetNotes.WidgetNotesFactory;
import com.bratavio.taskagenda.Widgets.WidgetNotes.WidgetNotesProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;

/** The notes widget: pinned from the app, its checklist rows, the select screen, colour and limit. */
@RunWith(RobolectricTestRunner.class)
public class WidgetNotesProviderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    @Before
    public void runBackgroundWorkInline() {
        // Running AsyncTask work on the calling thread keeps loading inside the looper steps the
        // tests control.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private Note insert(String title, boolean isList, String text, ChecklistItem... items) {
        // The returned row id, as a string, becomes the note's id.
        Note note = new Note(title, isList, text, Arrays.asList(items), false, 0);
        note.setId(String.valueOf(new BDNote(app).insertNote(note)));
        return note;
    }

    private String text(int widgetId, int viewId) {
        TextView view = shadowOf(manager).getViewFor(widgetId).findViewById(viewId);
        // Returns null when the view is not visible, so a hidden field is told apart from an empty
        // one.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private void settle() {
        // Runs everything posted up to 500 ms ahead on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pinnedNoteShowsItsTextAndAChecklistGetsRows() {
        Note text = insert("Shopping", false, "<p>milk</p>");
        // With pinning reported as supported, the shadow accepts the pin request and creates a
        // widget.
        shadowOf(manager).setRequestPinAppWidgetSupported(true);

        WidgetNotesProvider.requestPinNoteWidget(app, text);
        shadowOf(Looper.getMainLooper()).idle();

        // The pinned widget is the only one, so its id is the first.
        int widgetId = manager.getAppWidgetIds(new ComponentName(app, WidgetNotesProvider.class))[0];
        assertEquals("Shopping", text(widgetId, R.id.widget_nlc_txtTitle));
        // The note is stored as HTML; trim drops the whitespace around the rendered paragraph.
        assertEquals("milk", text(widgetId, R.id.widget_nts_txtNote).trim());

        Note list = insert("Tasks", true, "", new ChecklistItem(true, "call Bob"), new ChecklistItem(false, "pay rent"));
        // Rebinds the same widget to a checklist note by saving its store and refreshing every
        // notes widget; the list view must then be visible.
        WidgetNotesProvider.WidgetNoteStore store = new WidgetNotesProvider.WidgetNoteStore();
        store.noteId = list.getId();
        WidgetNotesProvider.WidgetNoteStore.save(app, widgetId, store);
        WidgetNotesProvider.refreshAll(app);
        assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(widgetId).findViewById(R.id.widget_notes_list).getVisibility());

        Intent rowsIntent = new Intent(app, WidgetNotesFactory.WidgetNotesService.class).putExtra("_id", list.getId());
        // The factory is built directly with the note id the service would receive. Both checklist
        // items must become rows.
        WidgetNotesFactory factory = new WidgetNotesFactory(app, rowsIntent);
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
    }

    @Test
    public void selectScreenBindsTheTappedNote() {
        insert("Ideas", false, "<p>fence</p>");
        int widgetId = shadowOf(manager).createWidget(WidgetNotesProvider.class, R.layout.widget_notes);
        // A widget without a note shows the select-note prompt.
        assertEquals(app.getString(R.string.widget_select_note), text(widgetId, R.id.widget_nts_btnSelecionar));

        Intent intent = NotesWidgetSelectNoteActivity.createIntent(app).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        NotesWidgetSelectNoteActivity activity = Robolectric.buildActivity(NotesWidgetSelectNoteActivity.class, intent).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.fragment_notes_recycler_view);
        // Taps the first row, the only note, then settles so the binding completes.
        list.getChildAt(0).performClick();
        settle();

        // The screen must report RESULT_OK, and the widget must now show the chosen note's title.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Ideas", text(widgetId, R.id.widget_nlc_txtTitle));
    }

    @Test
    public void colourChoiceRecoloursTheShownNote() {
        Note note = insert("Paint", false, "<p>walls</p>");
        int widgetId = shadowOf(manager).createWidget(WidgetNotesProvider.class, R.layout.widget_notes);
        // Binds the note to the widget before opening the options dialog.
        WidgetNotesProvider.saveNoteAndRefresh(app, widgetId, note.toBundle());

        Intent intent = NoteWidgetDialogActivity.createIntent(app).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        NoteWidgetDialogActivity activity = Robolectric.buildActivity(NoteWidgetDialogActivity.class, intent).setup().get();
        pickFirstColour(activity);

        // The colour is read from the stored note and must differ from the default. The dialog
        // must also close.
        assertNotEquals(Note.DEFAULT_COLOR, NoteActions.findNote(app, note.getId()).getColor());
        assertTrue(activity.isFinishing());
    }

    private void pickFirstColour(NoteWidgetDialogActivity activity) {
        // Opens the colour dialog and settles so its palette is laid out.
        activity.findViewById(R.id.choice_change_widget_color).performClick();
        settle();
        RecyclerView palette = ShadowDialog.getLatestDialog().findViewById(R.id.color_picker_recycler);
        for (int i = 0; i < palette.getChildCount(); i++) {
            // Only a child whose adapter view type is 0 is clicked, once. If none matches, nothing
            // is clicked.
            if (palette.getAdapter().getItemViewType(palette.getChildAdapterPosition(palette.getChildAt(i))) == 0) {
                palette.getChildAt(i).performClick();
                break;
            }
        }
        settle();
    }

    @Test
    public void widgetWithoutNoteSurvivesColourChoiceAndSelectScreenRecreation() {
        int widgetId = shadowOf(manager).createWidget(WidgetNotesProvider.class, R.layout.widget_notes);
        Intent options = NoteWidgetDialogActivity.createIntent(app).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The dialog runs for a widget that has no note bound.
        NoteWidgetDialogActivity dialog = Robolectric.buildActivity(NoteWidgetDialogActivity.class, options).setup().get();
        pickFirstColour(dialog);
        assertTrue(dialog.isFinishing());

        Intent select = NotesWidgetSelectNoteActivity.createIntent(app).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // recreate rebuilds the select screen. The check that one fragment remains shows that
        // recreation added no duplicate.
        NotesWidgetSelectNoteActivity activity = Robolectric.buildActivity(NotesWidgetSelectNoteActivity.class, select).setup().recreate().get();
        settle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void openNoteForADeletedNoteOrWithoutExtrasOpensNothing() {
        Note note = insert("Gone", false, "<p>x</p>");
        new BDNote(app).deleteNote(note.getId());

        // One request names a deleted note and one carries no extras; neither may start an
        // activity.
        new WidgetNotesProvider().onReceive(app, new Intent("com.example.taskagenda_ACTION_OPEN_NOTE").putExtra("_id", note.getId()));
        new WidgetNotesProvider().onReceive(app, new Intent("com.example.taskagenda_ACTION_OPEN_NOTE"));

        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
    }

    @Test
    public void freeUsersGetTwoNoteWidgets() {
        // Two note widgets already exist. With false the limit is not reached, with true it is.
        shadowOf(manager).createWidgets(WidgetNotesProvider.class, R.layout.widget_notes, 2);
        assertFalse(WidgetNotesProvider.isLimitReached(app, false));
        assertTrue(WidgetNotesProvider.isLimitReached(app, true));
    }
}
