/*
 * Covers the screen that lists event types together with the app colour and theme rows, opened by
 * launching ContainerFragmentsActivity with EventTypesFragment's class name. Tests act through row
 * menus shown as AlertDialog lists, through the type form that replaces the list in
 * fragment_container, and through the colour and icon picker dialogs. They then compare the
 * displayed rows with what EventTypeDao.findActive returns after the screen's save menu item.
 * Premium colours and icons open a purchase prompt instead of being applied. Night mode is
 * process-wide, so it is reset after every test.
 */
package app.ui.eventtypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;


import agenda.model.ColorPalette;
import agenda.model.EventType;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.BancoDados.EventTypeDao;
import com.bratavio.taskagenda.CustomViews.CirculoView;
import com.bratavio.taskagenda.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The drawer's Colours entry: EventTypesFragment hosted by ContainerFragmentsActivity. */
@RunWith(RobolectricTestRunner.class)
public class EventTypesFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); every view helper reads through it, so open() has to run first.
     */
    private ContainerFragmentsActivity activity;

    @Before
    public void setUp() {
        // AsyncTask bodies run inline on the calling thread, so background loading finishes before
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void open() {
        activity = Robolectric.buildActivity(ContainerFragmentsActivity.class,
                ContainerFragmentsActivity.createFragmentIntent(app, EventTypesFragment.class.getName(), null)).setup().get();
        settle();
    }

    private void settle() {
        // Advances the paused looper's clock by 500 ms so delayed posts run along with immediate
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private ViewGroup rows() {
        return activity.findViewById(R.id.types_list_container);
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++) {
            names.add(((TextView) rows().getChildAt(i).findViewById(R.id.types_item_name)).getText().toString());
        }
        return names;
    }

    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        // Names in the order findActive returns them; hidden types are left out, as the hide test
        // shows.
        for (Object type : new EventTypeDao(app).findActive()) names.add(((EventType) type).getName());
        return names;
    }

    /** Opens a row's menu and returns its labels. */
    private ListView rowMenu(int row) {
        rows().getChildAt(row).performClick();
        settle();
        // Clicking a row opens an androidx AlertDialog whose list holds the row's actions as
        // String labels.
        return ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private void choose(ListView menu, String label) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (label.equals(menu.getAdapter().getItem(i))) {
                // performItemClick with a null view still fires the list's item click listener for
                // position i.
                menu.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    private List<String> labels(ListView menu) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) labels.add((String) menu.getAdapter().getItem(i));
        return labels;
    }

    private View typeForm() {
        // Whichever fragment currently sits in fragment_container, that is the form once the add
        // or edit action has replaced the list.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private void saveTypeForm(String name) {
        // Uses the form's own Toolbar save item, which returns the entry to the list; saveScreen
        // uses the activity's menu instead to store the whole screen.
        View form = typeForm();
        ((EditText) form.findViewById(R.id.txt_titulo)).setText(name);
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.salvar, 0);
        settle();
    }

    private void saveScreen() {
        shadowOf(activity).clickMenuItem(R.id.salvar);
        settle();
    }

    /** Binds one picker cell off-screen and clicks it. */
    private void clickCell(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder directly lets positions that are off screen be clicked
        // without scrolling; the holder is never attached to the RecyclerView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        settle();
    }

    private RecyclerView waitForList(Dialog dialog, int id) throws InterruptedException {
        RecyclerView list = dialog.findViewById(id);
        // The icon list's adapter may only be set once loading finishes, so this polls up to 100
        // times at 20 ms, about 2 s of real time, advancing the looper each round before failing.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            settle();
        }
        assertNotNull(list.getAdapter());
        return list;
    }

    private boolean purchasePromptShown() {
        // The latest dialog counts as the purchase prompt when it contains the
        // premium_prompt_open_options view.
        return ShadowDialog.getLatestDialog().findViewById(R.id.premium_prompt_open_options) != null;
    }

    @Test
    public void defaultTypesAreListedAndANewTypeIsSaved() {
        open();
        // A fresh database holds these three default types in this order.
        assertEquals(List.of(app.getString(R.string.pessoal), app.getString(R.string.trabalho), app.getString(R.string.familia)), shownNames());

        activity.findViewById(R.id.types_btn_add).performClick();
        settle();
        saveTypeForm("Gym");
        // The new type shows as a fourth row before the screen is saved.
        assertEquals(4, rows().getChildCount());

        saveScreen();
        assertEquals(List.of(app.getString(R.string.pessoal), app.getString(R.string.trabalho), app.getString(R.string.familia), "Gym"), storedNames());
        // Saving the screen also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addIsRefusedOnceFifteenTypesAreVisible() {
        // Twelve inserted types plus the three defaults make 15 visible rows.
        for (int i = 0; i < 12; i++) new EventTypeDao(app).insert(new EventType(null, "T" + i, Color.RED, null, 10 + i, true));
        open();
        Dialog before = ShadowDialog.getLatestDialog();

        activity.findViewById(R.id.types_btn_add).performClick();
        settle();

        // No dialog or form opens: the latest dialog is the same object as before the click, and
        // the row count stays at 15.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(15, rows().getChildCount());
    }

    @Test
    public void renameAndRecolourAreSaved() {
        open();
        choose(rowMenu(0), app.getString(R.string.types_edit));
        typeForm().findViewById(R.id.color_button).performClick();
        settle();
        // Position 1 is clicked and the stored colour is ColorPalette.colors[0], so cell 0 of this
        // palette is not that colour entry.
        clickCell(ShadowDialog.getLatestDialog().findViewById(R.id.color_picker_recycler), 1);
        saveTypeForm("Home");
        saveScreen();

        EventType stored = (EventType) new EventTypeDao(app).findActive().get(0);
        assertEquals("Home", stored.getName());
        assertEquals(Color.parseColor(ColorPalette.colors[0]), stored.getColor());
    }

    @Test
    public void hidingKeepsTypeTwoAndAtLeastTwoVisible() {
        open();
        // The second row's menu offers no hide entry at all.
        assertFalse(labels(rowMenu(1)).contains(app.getString(R.string.types_hide)));

        choose(rowMenu(0), app.getString(R.string.types_hide));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
        // After confirmation, hiding the first row leaves two rows.
        assertEquals(2, rows().getChildCount());

        choose(rowMenu(1), app.getString(R.string.types_hide));
        // With only two visible rows, the hide entry is listed but changes nothing, so at least
        // two stay.
        assertEquals(2, rows().getChildCount());

        saveScreen();
        assertEquals(List.of(app.getString(R.string.trabalho), app.getString(R.string.familia)), storedNames());
    }

    @Test
    public void movingDownSwapsTheStoredOrder() {
        open();
        // Moving the first row down swaps it with the second, both on screen and, after saving, in
        // the stored order.
        choose(rowMenu(0), app.getString(R.string.types_move_down));
        assertEquals(app.getString(R.string.pessoal), shownNames().get(1));

        saveScreen();
        assertEquals(List.of(app.getString(R.string.trabalho), app.getString(R.string.pessoal), app.getString(R.string.familia)), storedNames());
    }

    @Test
    public void lockedColourOpensThePurchasePromptAndAFreeOneIsStoredAsAppColour() {
        open();
        // The app colour row draws its current colour in a CirculoView tagged circuloView;
        // getCorDesenho reads that drawn colour for comparison.
        CirculoView appColour = activity.findViewById(R.id.types_row_background_color).findViewWithTag("circuloView");
        int before = appColour.getCorDesenho();
        activity.findViewById(R.id.types_row_background_color).performClick();
        settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView palette = picker.findViewById(R.id.color_picker_recycler);

        // The second section starts with "#3A86FF", a premium colour.
        clickCell(palette, ColorPalette.colors.length + 2);
        assertTrue(purchasePromptShown());
        // A locked colour leaves the drawn colour unchanged and the picker open.
        assertEquals(before, appColour.getCorDesenho());
        assertTrue(picker.isShowing());

        // Cell 1 is the first free colour, which after saving becomes the theme's background
        // colour.
        clickCell(palette, 1);
        saveScreen();
        assertEquals(Color.parseColor(ColorPalette.colors[0]), MainActivity.getThemeColors(app).getBackgroundColor());
    }

    @Test
    public void lockedIconOpensThePurchasePromptAndABasicIconIsSaved() throws InterruptedException {
        open();
        choose(rowMenu(2), app.getString(R.string.types_edit));
        typeForm().findViewById(R.id.icon_button).performClick();
        settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView icons = waitForList(picker, R.id.recyclerViewContainer);

        // Position 1 is objects/1_00100.png, a premium icon.
        clickCell(icons, 1);
        assertTrue(purchasePromptShown());
        // The button's tag keeps the type's current icon file name, so the locked icon was not
        // applied.
        assertEquals("00300.png", typeForm().findViewById(R.id.icon_button).getTag());

        // The last cell is a free icon; the stored value is the full asset path, while the
        // button's tag holds only the file name.
        clickCell(icons, icons.getAdapter().getItemCount() - 1);
        // The name is set to its existing value, so only the icon differs in what is saved.
        saveTypeForm(app.getString(R.string.familia));
        saveScreen();
        assertEquals("icons/basics/00300.png", ((EventType) new EventTypeDao(app).findActive().get(2)).getIcon());
    }

    @Test
    public void darkModeChoiceIsStored() {
        open();
        activity.findViewById(R.id.types_row_theme).performClick();
        settle();
        ListView options = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 in the theme list is the dark option, stored as TEMA_ESCURO_ATIVADO and
        // applied as MODE_NIGHT_YES.
        options.performItemClick(null, 1, 1);
        settle();

        assertEquals("TEMA_ESCURO_ATIVADO", EventTypesFragment.getThemeMode(app));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @After
    public void restoreTheme() {
        // The night mode is process-wide; later tests expect the default.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
