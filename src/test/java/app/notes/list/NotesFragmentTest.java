/*
 * Drives the notes list end to end. Notes are written straight to the database through BDNote,
 * ContainerFragmentsActivity is launched with an intent naming NotesFragment, and the tests read
 * the RecyclerView's cards and the stored rows back. Actions go through each card's popup menu,
 * reached via the adapter's popup field, and through the activity's search icon and search field.
 * After each action the main looper is advanced by half a second so immediate and delayed UI work
 * settles, while AsyncTask bodies run inline. Stored order values are checked alongside the
 * displayed order, since the fragment writes reordering back.
 */
package app.notes.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.notes.Note;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.BancoDados.BDNote;
import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.ChecklistItem;
import com.bratavio.taskagenda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/** The notes list as the drawer opens it: NotesFragment hosted by ContainerFragmentsActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotesFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); every helper that reads views goes through it, so open() has to run before
     * any of them.
     */
    private ContainerFragmentsActivity activity;

    @Before
    public void runBackgroundWorkInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void insert(String title, boolean isList, String text, List<ChecklistItem> items, boolean pinned, int order) {
        // Rows are inserted before the fragment opens, so the list loads them on start-up.
        new BDNote(app).insertNote(new Note(title, isList, text, items, pinned, order));
    }

    private void open() {
        activity = Robolectric.buildActivity(ContainerFragmentsActivity.class,
                ContainerFragmentsActivity.createFragmentIntent(app, NotesFragment.class.getName(), null)).setup().get();
        settle();
    }

    private void settle() {
        // idleFor moves the paused looper's clock forward by 500 ms, so tasks posted with a delay
        // up to that long also run, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.fragment_notes_recycler_view);
    }

    private List<String> shownTitles() {
        // Child order follows layout rather than adapter position, so titles are keyed by adapter
        // position in a TreeMap and read back sorted; only cards currently laid out are seen.
        TreeMap<Integer, String> byPosition = new TreeMap<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            View card = list().getChildAt(i);
            byPosition.put(list().getChildAdapterPosition(card), ((TextView) card.findViewById(R.id.note_title)).getText().toString());
        }
        return new ArrayList<>(byPosition.values());
    }

    private View card(String title) {
        for (int i = 0; i < list().getChildCount(); i++) {
            View card = list().getChildAt(i);
            if (((TextView) card.findViewById(R.id.note_title)).getText().toString().equals(title)) return card;
        }
        // Throws instead of returning null so a missing card fails with its title in the message.
        throw new AssertionError("no card " + title);
    }

    /** Opens the card's menu and taps one of its entries. */
    private void menu(String title, int entryId) {
        card(title).findViewById(R.id.note_menu_button).performClick();
        NoteAdapter adapter = (NoteAdapter) list().getAdapter();
        // The popup field holds the menu window opened by the click above; entryId picks the row
        // of that menu to tap.
        adapter.popup.getContentView().findViewById(entryId).performClick();
        settle();
    }

    private Note stored(String title) {
        // Reads from the database, so assertions check what was stored and not only what is
        // displayed; returns null when no note has the title, which the delete test relies on.
        for (Object o : new BDNote(app).listNotes()) {
            if (((Note) o).getTitle().equals(title)) return (Note) o;
        }
        return null;
    }

    @Test
    public void listShowsPinnedFirstThenByOrderWithTextAndFirstChecklistRows() {
        insert("A", false, "<p>alpha</p>", null, false, 1);
        insert("B", false, "", null, false, 0);
        insert("C", false, "", null, true, 5);
        List<ChecklistItem> items = new ArrayList<>();
        // Six items, of which only row0 is checked.
        for (int i = 0; i < 6; i++) items.add(new ChecklistItem(i == 0, "row" + i));
        insert("D", true, "", items, false, 2);

        open();

        // C is pinned, so it leads despite order 5; the unpinned B, A, D follow by their orders 0,
        // 1, 2.
        assertEquals(Arrays.asList("C", "B", "A", "D"), shownTitles());
        // Each group is renumbered from 0 and written back.
        assertEquals(0, stored("C").getOrder());
        assertEquals(0, stored("B").getOrder());
        assertEquals(1, stored("A").getOrder());
        assertEquals(2, stored("D").getOrder());
        // A's text is HTML; the card shows its plain text, and trim allows for whitespace around
        // the converted result.
        assertEquals("alpha", ((TextView) card("A").findViewById(R.id.note_content)).getText().toString().trim());
        ViewGroup rows = card("D").findViewById(R.id.note_checklist_container);
        assertEquals(6, rows.getChildCount()); // five rows, then the "more" label
        // The item text is child index 1 of each row; row0, the checked item, is drawn with the
        // strike-through flag.
        TextView firstRow = (TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
        assertEquals("row0", firstRow.getText().toString());
        assertTrue((firstRow.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, card("C").findViewById(R.id.note_pin_icon).getVisibility());
    }

    @Test
    public void searchMatchesTitleTextAndChecklistItems() {
        insert("Shopping", false, "<p>milk</p>", null, false, 0);
        insert("Ideas", false, "<p>paint the fence</p>", null, false, 1);
        insert("Tasks", true, "", Arrays.asList(new ChecklistItem(false, "call Bob")), false, 2);
        open();

        shadowOf(activity).clickMenuItem(R.id.notes_search_icon);
        EditText search = activity.findViewById(R.id.searchEdtTxt);
        assertEquals(View.VISIBLE, search.getVisibility());

        // Upper-case "BOB" finds "call Bob", so matching ignores case; the three queries hit a
        // checklist item, then note text, then part of a title.
        search.setText("BOB");
        settle();
        assertEquals(Arrays.asList("Tasks"), shownTitles());
        search.setText("fence");
        settle();
        assertEquals(Arrays.asList("Ideas"), shownTitles());
        search.setText("shop");
        settle();
        assertEquals(Arrays.asList("Shopping"), shownTitles());
        search.setText("nothing like this");
        settle();
        // With no match the empty view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_notes_empty_view).getVisibility());
    }

    @Test
    public void colourChosenFromTheCardMenuIsStored() {
        insert("Paint", false, "", null, false, 0);
        open();

        menu("Paint", R.id.note_popup_menu_color_container);
        RecyclerView palette = ShadowDialog.getLatestDialog().findViewById(R.id.color_picker_recycler);
        View swatch = null;
        for (int i = 0; i < palette.getChildCount() && swatch == null; i++) {
            // Cells of view type 0 are taken as swatches; the loop stops at the first one laid out
            // and skips any other cell kind.
            if (palette.getAdapter().getItemViewType(palette.getChildAdapterPosition(palette.getChildAt(i))) == 0) {
                swatch = palette.getChildAt(i);
            }
        }
        swatch.performClick();
        settle();

        // Any colour other than Note.DEFAULT_COLOR shows the choice reached the database.
        assertNotEquals(Note.DEFAULT_COLOR, stored("Paint").getColor());
    }

    @Test
    public void pinningIsLimitedToTwoNotesWithoutAPurchase() {
        insert("N1", false, "", null, false, 0);
        insert("N2", false, "", null, false, 1);
        insert("N3", false, "", null, false, 2);
        open();

        // The same top entry pins an unpinned note and unpins a pinned one.
        menu("N3", R.id.note_popup_menu_top_container);
        menu("N2", R.id.note_popup_menu_top_container);
        assertTrue(stored("N3").isPinned());
        assertTrue(stored("N2").isPinned());
        // A newly pinned note goes to the end of the pinned group.
        assertEquals(Arrays.asList("N3", "N2", "N1"), shownTitles());

        // A third pin without a purchase is refused: N1 stays unpinned and a dialog is shown in
        // its place.
        menu("N1", R.id.note_popup_menu_top_container);
        assertFalse(stored("N1").isPinned());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Unpinning is always allowed.
        menu("N3", R.id.note_popup_menu_top_container);
        assertFalse(stored("N3").isPinned());
    }

    @Test
    public void moveUpAndDownSwapWithTheNeighbour() {
        insert("A", false, "", null, false, 0);
        insert("B", false, "", null, false, 1);
        insert("C", false, "", null, false, 2);
        open();

        // Moving B up swaps it with A, and both new orders are written: B 0, A 1.
        menu("B", R.id.note_popup_menu_up_container);
        assertEquals(Arrays.asList("B", "A", "C"), shownTitles());
        assertEquals(0, stored("B").getOrder());
        assertEquals(1, stored("A").getOrder());

        // A, now second, swaps with C below it and takes order 2.
        menu("A", R.id.note_popup_menu_down_container);
        assertEquals(Arrays.asList("B", "C", "A"), shownTitles());
        assertEquals(2, stored("A").getOrder());
    }

    @Test
    public void moveIsRefusedWhileSearching() {
        insert("A", false, "", null, false, 0);
        insert("B", false, "", null, false, 1);
        open();
        shadowOf(activity).clickMenuItem(R.id.notes_search_icon);
        ((EditText) activity.findViewById(R.id.searchEdtTxt)).setText("b");
        settle();

        // While a search filters the list, moving up leaves both stored orders unchanged.
        menu("B", R.id.note_popup_menu_up_container);

        assertEquals(1, stored("B").getOrder());
        assertEquals(0, stored("A").getOrder());
    }

    @Test
    public void deleteAsksForConfirmationThenRemovesTheNote() {
        insert("Keep", false, "", null, false, 0);
        insert("Drop", false, "", null, false, 1);
        open();

        menu("Drop", R.id.note_popup_menu_delete_container);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling leaves both notes stored.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(2, new BDNote(app).listNotes().size());

        menu("Drop", R.id.note_popup_menu_delete_container);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // Once the row is deleted, stored finds no note with that title and returns null.
        assertEquals(null, stored("Drop"));
        assertEquals(Arrays.asList("Keep"), shownTitles());
    }
}
