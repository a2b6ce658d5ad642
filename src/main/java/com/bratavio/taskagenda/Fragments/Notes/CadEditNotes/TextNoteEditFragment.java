/*
 * Creates or edits a text note by binding a title field and a rich-text content field to a Note,
 * then saving it through NoteActions before finishing the activity. onCreateView must run first to
 * bind the views and wire the formatting buttons. onViewCreated then reads the arguments, loads or
 * creates the note, takes a Gson JSON snapshot as the baseline for change detection, sets up back
 * handling and colors the toolbar from the note's color. The menuColorizer field carries the
 * header text color from setupToolbar into onCreateOptionsMenu, so menu titles match the header.
 */
package com.bratavio.taskagenda.Fragments.Notes.CadEditNotes;

import app.notes.Note;

import app.compat.BackPressHandler;

import app.util.AppUtils;
import app.util.ClickableLinkMethod;
import app.util.RichTextEditor;
import app.util.ThemeColors;
import app.util.UiUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bratavio.taskagenda.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class TextNoteEditFragment extends Fragment {

    /**
     * Starts as a no-op so that a menu built before setupToolbar runs is left untinted;
     * setupToolbar replaces it with a lambda that captures the chosen header text color.
     */
    Consumer<Menu> menuColorizer = menu -> noOpMenu(menu);

    /**
     * onViewCreated reads the ARG_IS_EDIT flag; if it is absent, the fragment defaults to create
     * mode.
     */
    public static Bundle newCreateArgs() {
        Bundle b = new Bundle();
        b.putBoolean("ARG_IS_EDIT", false);
        return b;
    }

    /**
     * The note travels as a Serializable under ARG_NOTE and is read back only when ARG_IS_EDIT is
     * true.
     */
    public static Bundle newEditArgs(Note note) {
        Bundle b = new Bundle();
        b.putBoolean("ARG_IS_EDIT", true);
        b.putSerializable("ARG_NOTE", note);
        return b;
    }

    View rootView;
    Context context;
    boolean isEdit;
    Note note;

    private EditText contentField;

    /**
     * Also called again from TextNoteOptionsListener when the note color changes. The status bar gets
     * a darkened shade, and the title text is light or dark depending on how light the header is.
     */
    final void setupToolbar(@ColorInt int headerBackgroundColor) {
        String title = getString(R.string.edit_note);
        setHasOptionsMenu(true);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar);
        appBarLayout.setBackgroundColor(headerBackgroundColor);
        int statusBarColor = ThemeColors.darken(headerBackgroundColor);
        UiUtils.setStatusBarColor2(getActivity(), statusBarColor);
        // Picks a contrasting title color: the light-theme text color over a light header,
        // otherwise the dark-theme one. The same color tints the navigation icon and, through
        // menuColorizer, the menu titles.
        int headerTextColor = ThemeColors.isLight(headerBackgroundColor) ? getResources().getColor(R.color.colorPrimaryTextLight) : getResources().getColor(R.color.colorPrimaryTextDark);
        toolbar.setTitleTextColor(headerTextColor);
        AppUtils.drawableOrEmpty(toolbar.getNavigationIcon()).setTint(headerTextColor);
        // Requests a menu rebuild so that onCreateOptionsMenu applies menuColorizer again with the
        // color set below.
        getActivity().invalidateOptionsMenu();
        menuColorizer = menu -> tintMenuTitles(headerTextColor, menu);
    }

    private static void noOpMenu(Menu menu) {}

    /**
     * Wraps each title in a SpannableString with a ForegroundColorSpan over its whole length,
     * because a MenuItem has no separate text color setter.
     */
    private static void tintMenuTitles(@ColorInt int textColor, Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            SpannableString s = new SpannableString(menuItem.getTitle());
            s.setSpan(new ForegroundColorSpan(textColor), 0, s.length(), 0);
            menuItem.setTitle(s);
        }
    }



    //----------------------------------------------------------------------------------------------






    private EditText titleField;
    /**
     * Baseline JSON of the note, taken after the field round-trip; isUnchanged compares against
     * it.
     */
    private String originalJson;
    private BackPressHandler backController;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = AppUtils.bundleOrEmpty(getArguments());
        isEdit = args.getBoolean("ARG_IS_EDIT", false);
        if (isEdit) {
            note = (Note) args.getSerializable("ARG_NOTE");
        }
        else {
            note = createNewNote();
            focusContentLater();
        }
        // Syncing right after populating makes the note's text the HTML that getContentHtml
        // produces from the field. Otherwise the loaded HTML and the re-serialized HTML could
        // differ, and an untouched note would look changed.
        populateFields(note);
        syncFieldsToNote(note);
        originalJson = new Gson().toJson(note);

        // isUnchanged is the predicate for unsaved changes, and saveAndClose is the save action.
        backController = new BackPressHandler(
                this,
                this::isUnchanged,
                ignored -> saveAndClose(ignored)
        );
        // The guard returns true only when it dismissed a visible options popup.
        backController.setGuard((Predicate<Void>) ignored -> dismissMenuPopup(ignored));

        setupToolbar(note.getColor());
    }

    private Note createNewNote() {
        // Fills the new note from the fields, which populateFields has not yet filled, so its
        // title and text take the form the fields produce.
        Note newNote = Note.create(false);
        syncFieldsToNote(newNote);
        return newNote;
    }

    private void populateFields(Note note) {
        titleField.setText(note.getTitle());
        setContentFromNote(note);
    }

    private void syncFieldsToNote(Note note) {
        String currentTitle = titleField.getText().toString();
        String currentHtml = getContentHtml();
        note.setTitle(currentTitle);
        note.setText(currentHtml);
    }



    private void focusContentLater() {
        // Posting defers the focus and cursor move until contentField has been through the message
        // queue.
        contentField.post(() -> moveCursorToEnd());
    }

    private void moveCursorToEnd() {
        // The view may be detached by the time the posted runnable runs, and then nothing is done.
        if (!contentField.isAttachedToWindow()) return;
        UiUtils.showKeyboard(contentField);
        contentField.setSelection(contentField.getText().length());
    }

    PopupWindow menuPopup;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow goes through the same back controller as system back, so
        // unsaved-change handling is the same for both.
        if (id == android.R.id.home) {
            backController.onBackPressed();
            return true;
        }

        else if (id == R.id.NOTE_OPTIONS_SAVE) {
            saveNote();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks if the options menu popup is currently visible and dismisses it.
     * @return true if the popup was visible and dismissed, false otherwise.
     */
    private boolean dismissMenuPopup(Void ignored) {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Checks whether the note is unchanged by comparing the current UI state
     * against the originally loaded state.
     * @return true if nothing has changed, false otherwise.
     */
    private boolean isUnchanged(Void ignored) {
        // Update the note object with the current UI content
        syncFieldsToNote(note);

        // Compare the JSON of the current note with the original JSON
        // Objects.equals handles null-safety for the comparison
        return Objects.equals(new Gson().toJson(note), this.originalJson);
    }


    private void saveAndClose(Void ignored) {
        saveNote();
    }


    private void saveNote() {
        UiUtils.hideKeyboard(getActivity());
        persistNote();
    }

    /**
     * Tints the progress bar on every call; the overlay is shown while loading and removed with
     * GONE otherwise.
     */
    private void setLoading(boolean loading) {
        View overlay = rootView.findViewById(R.id.loadingOverlay);
        ProgressBar pb = rootView.findViewById(R.id.progress);
        UiUtils.tintProgressBar(context, pb);
        overlay.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Finishes the activity whatever the value of ok; the same holds for the inserted id in
     * onInsertDone.
     */
    private void onSaveDone(Boolean ok) {
        AppUtils.finishActivity(this);
    }

    private void onInsertDone(Long id) {
        AppUtils.finishActivity(this);
    }

    private void persistNote() {
        setLoading(true);
        // Copies the latest UI text into the note before saving. isEdit then chooses an update of
        // the existing note or an insert of a new one.
        syncFieldsToNote(note);

        if (isEdit) {
            NoteActions.updateNoteAsync(getContext(), note, this::onSaveDone);
        }
        else {
            NoteActions.insertNoteAsync(getContext(), note, this::onInsertDone);
        }
    }



    private BulletListWatcher bulletListWatcher;

    private void toggleBullets(View view) {
        bulletListWatcher.toggleListPrefix();
    }
    private void insertBulletSymbol(View view) {
        final String bullet = getString(R.string.bullet);
        int cursor = contentField.getSelectionStart();
        // Inserts at the selection start without replacing a selected range.
        contentField.getText().insert(cursor, bullet);
    }



    private void showColorPicker(RichTextEditor composer, View anchor) {
        ColorPickerPopup popup = new ColorPickerPopup(getActivity());

        // Expects at least two saved colors; get(0) and get(1) throw if the list is shorter.
        List<Integer> userColors = NotesPrefs.getHighlightColors(context);
        int color1 = userColors.get(0);
        int color2 = userColors.get(1);

        popup.show(anchor, color1, color2, color -> applyColorChoice(composer, color1, color2, color));
    }

    private void applyColorChoice(RichTextEditor composer, int color1, int color2, Integer color) {
        composer.setBackgroundColor(color);
        // A color of 0 is applied to the text but not saved as a recent choice.
        if (color != 0) applyUserColorChoice(color, color1, color2);
    }

    private void applyUserColorChoice(Integer color, int color1, int color2) {
        // Keeps the picked color first and one other saved color second. With saved [A, B],
        // picking B stores [B, A] and picking A stores [A, B]. Picking a new color C stores [C,
        // A], so B is dropped.
        int elementToRemove = color == color1 ? color2 : color1;
        NotesPrefs.saveHighlightColors(
                context, Arrays.asList(color, elementToRemove)
        );
    }



    private void applyBoldAction(RichTextEditor composer, View anchor) {
        composer.toggleBold();
    }
    private void applyItalicAction(RichTextEditor composer, View anchor) {
        composer.toggleItalic();
    }
    private void applyUnderlineAction(RichTextEditor composer, View anchor) {
        composer.toggleUnderline();
    }
    private void applyStrikeAction(RichTextEditor composer, View anchor) {
        composer.toggleStrikethrough();
    }


    private static void toggleVisibility(View dividerLine, View focusedView, boolean hasFocus) {
        // The divider is visible only while the content field has focus.
        dividerLine.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }





    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit_notes_menu, menu);
        menuColorizer.accept(menu);
    }



    private void setupMoreButton(View more) {
        // TextNoteOptionsListener receives this fragment and may call setupToolbar again when the
        // note color changes.
        more.setOnClickListener(new TextNoteOptionsListener(this, more));
    }



    private String getContentHtml() {
        // With this flag, each line of the content becomes its own paragraph element, so line
        // breaks survive the round-trip through setContentFromNote.
        return Html.toHtml(contentField.getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }

    private void setContentFromNote(Note note) {
        // The legacy mode's paragraph handling can leave trailing newlines.
        // Those are removed below.
        Spanned spanned = Html.fromHtml(note.getText(), Html.FROM_HTML_MODE_LEGACY);
        contentField.setText(spanned);

        // Trim trailing newlines
        Editable editable = contentField.getText();
        // Removes every trailing newline, for example "abc\n\n" becomes "abc"; empty text stays
        // empty.
        while (editable.length() > 0
                && editable.charAt(editable.length() - 1) == '\n') {
            editable.delete(editable.length() - 1, editable.length());
        }
    }





    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_note_2, container, false);
        // The host activity serves as the context for setLoading and the NotesPrefs calls.
        context = getActivity();

        this.titleField = rootView.findViewById(R.id.title);
        View contentContainer = rootView.findViewById(R.id.contentContainer);
        this.contentField = contentContainer.findViewById(R.id.noteTextExtended);
        ClickableLinkMethod.enableLinks(this.contentField);

        contentField.setMovementMethod(new ClickableLinkMethod());
        bulletListWatcher = new BulletListWatcher(contentField, '\u2022');
        contentField.addTextChangedListener(bulletListWatcher);
        contentField.addTextChangedListener(new BulletListWatcher(contentField, '-'));

        View dividerLine = rootView.findViewById(R.id.dividerLine);
        dividerLine.setVisibility(View.GONE);
        contentField.setOnFocusChangeListener((focusedView, hasFocus) -> toggleVisibility(dividerLine, focusedView, hasFocus));

        // Rich text formatting of the content field
        RichTextEditor composer = new RichTextEditor(contentField);

        // Button logic
        rootView.findViewById(R.id.buttonBold).setOnClickListener(view -> applyBoldAction(composer, view));

        rootView.findViewById(R.id.buttonItalic).setOnClickListener(view -> applyItalicAction(composer, view));

        rootView.findViewById(R.id.buttonBulletList).setOnClickListener(view -> toggleBullets(view));

        rootView.findViewById(R.id.buttonUnderline).setOnClickListener(view -> applyUnderlineAction(composer, view));

        rootView.findViewById(R.id.buttonStrikethrough).setOnClickListener(view -> applyStrikeAction(composer, view));

        rootView.findViewById(R.id.buttonBullet).setOnClickListener(view -> insertBulletSymbol(view));

        rootView.findViewById(R.id.buttonColor).setOnClickListener(view -> showColorPicker(composer, view));

        View more = rootView.findViewById(R.id.moreIcon);
        setupMoreButton(more);

        return rootView;
    }



}
