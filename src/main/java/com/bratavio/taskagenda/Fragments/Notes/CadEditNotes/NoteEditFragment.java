/*
 * Edits a checklist note made of a title and reorderable items held by NoteEditAdapter.
 * onCreateView builds the views and the adapter, and onViewCreated then loads the note from saved
 * state or from the arguments. It keeps a JSON snapshot of the note as first loaded, which
 * isUnchanged compares against so BackPressHandler can decide whether leaving needs a save.
 * fillNoteFromInputs copies the title and the adapter's items into the note before every save,
 * comparison and state save. The note's color drives the toolbar, status bar and menu text colors.
 */
package com.bratavio.taskagenda.Fragments.Notes.CadEditNotes;

import app.notes.Note;

import app.compat.BackPressHandler;

import app.util.AppUtils;
import app.util.ThemeColors;
import app.util.UiUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.taskagenda.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Screen that creates or edits a checklist note. Arguments come from newEditArguments or
 * newCreateArguments, and unsaved edits survive recreation through the bundle written in onSaveInstanceState.
 */
public class NoteEditFragment extends Fragment {
    View rootView;
    private RecyclerView recyclerView;
    private EditText titleEdit;
    PopupWindow popupMenu;
    Note note;
    /**
     * True when an existing note was passed in; it chooses update or insert on save and delete or
     * just finish in the options menu.
     */
    boolean editing;
    /**
     * Starts as a no-op and is replaced by applyNoteColor, so onCreateOptionsMenu tints menu
     * titles only after a color is known.
     */
    Consumer menuCustomizer = (Consumer<Menu>) NoteEditFragment::ignoreMenu;
    Context context;
    private NoteEditAdapter adapter;
    private BackPressHandler backHandler;
    /**
     * JSON of the note as first loaded, carried across recreation so change detection always
     * compares against the same baseline.
     */
    private String originalJson;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(savedInstanceState != null) {
            editing = savedInstanceState.getBoolean("VAR_IS_EDIT");
            note = (Note) savedInstanceState.getSerializable("VAR_NOTE");

            // onCreateView has already run by this point, so titleEdit and the adapter exist for
            // bindNote.
            bindNote(note);

            originalJson = savedInstanceState.getString("VAR_JSON_ORIGINAL_ITEM");

        } else {
            Bundle bundle = AppUtils.bundleOrEmpty(getArguments());
            editing = bundle.getBoolean("VAR_IS_EDIT", false);

            if (editing) {
                note = (Note) bundle.getSerializable("VAR_NOTE");

            } else {
                note = createNewNote();
            }

            bindNote(note);

            // The snapshot is taken after binding, but bindNote's extra blank item is in the
            // adapter, not the note, so a new note's snapshot has no items; isUnchanged accounts
            // for this.
            originalJson = new Gson().toJson(note);
        }

        // Receives the unchanged check and the save action; the guard dismisses an open popup menu
        // and reports whether it did.
        backHandler = new BackPressHandler(this,
                this::isUnchanged,
                this::onSaveRequested);
        backHandler.setGuard((Predicate<Void>) this::dismissPopupIfShowing);

        applyNoteColor(note.getColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_cad_edit_nota, container, false);

        context = getActivity();

        titleEdit = rootView.findViewById(R.id.editText_title);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // Configurar ItemTouchHelper para drag and drop
        ItemTouchHelper touchHelper = new ItemTouchHelper(new NoteDragCallback());
        touchHelper.attachToRecyclerView(recyclerView);

        // The adapter reports row gestures as action strings, which handleDragAction turns into a
        // drag or a hint.
        adapter = new NoteEditAdapter(context, (holder, action) -> {
            handleDragAction(touchHelper, (NoteEditAdapter.NoteViewHolder) holder, (String) action);
        });

        View popMenuBtn = rootView.findViewById(R.id.pop_menu_button);
        setupOptionsButton(popMenuBtn);

        return rootView;
    }

    private void setLoading(boolean enable) {
        View progressContainer = rootView.findViewById(R.id.progress_container);
        ProgressBar bar = rootView.findViewById(R.id.progressbar);
        UiUtils.tintProgressBar(context, bar);

        int visibility = enable ? View.VISIBLE : View.GONE;
        progressContainer.setVisibility(visibility);
    }

    private void saveNote() {
        setLoading(true);

        // The current views are copied into the note before it is stored.
        fillNoteFromInputs(note);

        if(editing) {
            // Both completion callbacks finish the activity without looking at the result.
            NoteActions.updateNoteAsync(getContext(), note, arg -> onSaveCompleted(arg));

        } else {
            NoteActions.insertNoteAsync(getContext(), note, arg -> onSaveCompletedWithId(arg));
        }
    }

    /**
     * Retorna um bundle contendo argumentos para editar uma nota
     */
    public static Bundle newEditArguments(Note note) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("VAR_IS_EDIT", true);
        bundle.putSerializable("VAR_NOTE", note);

        return bundle;
    }

    /**
     * Retorna um bundle contendo argumentos para criar uma nova nota
     */
    public static Bundle newCreateArguments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("VAR_IS_EDIT", false);

        return bundle;
    }

    /**
     * Makes the toolbar the activity's action bar with the note's title and up arrow, colors the
     * app bar, and darkens the color for the status bar.
     */
    final void applyNoteColor(int noteColor) {
        String title = getString(R.string.lb_note);
        setHasOptionsMenu(true);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar appBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (appBar != null) {
            appBar.setTitle(title);
            appBar.setDisplayHomeAsUpEnabled(true);
        }

        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar);
        appBarLayout.setBackgroundColor(noteColor);
        UiUtils.setStatusBarColor2(getActivity(), ThemeColors.darken(noteColor));

        int textColor;
        // Text is black on light note colors and white otherwise, and the same color tints the
        // title, navigation icon and menu titles.
        if (ThemeColors.isLight(noteColor)) {
            textColor = getResources().getColor(R.color.colorBlack);
        } else {
            textColor = getResources().getColor(R.color.colorWhite);
        }

        toolbar.setTitleTextColor(textColor);
        Drawable navigationIcon = AppUtils.drawableOrEmpty(toolbar.getNavigationIcon());
        navigationIcon.setTint(textColor);

        getActivity().invalidateOptionsMenu();
        // Later menu builds tint every item title with this text color.
        menuCustomizer = (m) -> tintMenuTitles(textColor, (Menu) m);
    }

    private void setupOptionsButton(View button) {
        NoteOptionsListener listener = new NoteOptionsListener(this, button);
        button.setOnClickListener(listener);
    }

    private Note createNewNote() {
        Note note = Note.create(true);
        // A new note starts with whatever title and items the views hold.
        fillNoteFromInputs(note);
        return note;
    }

    private void bindNote(Note note) {
        titleEdit.setText(note.getTitle());

        // The items are copied into a new list, so adapter edits reach the note only through
        // fillNoteFromInputs.
        List items = new ArrayList(this.note.getListItems());
        adapter.setItems(items);

        recyclerView.setAdapter(adapter);

        // Se não está editando, adicionar pelo menos um item
        if (!editing && adapter.getEntryCount() == 0) {
            adapter.addNewItem(recyclerView);
        }
    }

    private void fillNoteFromInputs(Note note) {
        String title = titleEdit.getText().toString();
        List listItems = adapter.takeItems();

        note.setTitle(title);
        note.setListItems(listItems);
    }

    private static void tintMenuTitles(int color, Menu menu) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem menuItem = menu.getItem(i);

            SpannableString title = new SpannableString(menuItem.getTitle());
            // Flag 0 applies the color span to the whole title.
            title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);

            menuItem.setTitle(title);
        }
    }

    private static void ignoreMenu(Menu m) {
    }

    private class NoteDragCallback extends ItemTouchHelper.Callback {
        /**
         * Read when the callback is built in onCreateView, after rootView is inflated; the layout
         * background is expected to be a ColorDrawable. A dragged row gets this color so it is
         * opaque while lifted.
         */
        int originalColor = ((ColorDrawable) rootView.getBackground()).getColor();

        private void animateItem(View view,
                                 float scale,
                                 float alpha,
                                 float z,
                                 int color) {

            view.setBackgroundColor(color);
            view.animate()
                    .scaleX(scale)
                    .scaleY(scale)
                    .alpha(alpha)
                    .z(z)
                    .setDuration(150)
                    .start();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

            // Adiciona feedback visual quando o item é selecionado
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // While dragging, the row grows to 102%, fades to 80% opacity and rises 4 units in
                // z over 150 ms.
                animateItem(viewHolder.itemView, 1.02f, 0.8f, 4f, originalColor);

            }
            else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE &&
                    viewHolder != null) {

                // A transparent background clears the drag highlight.
                animateItem(viewHolder.itemView, 1f, 1f, 0f, Color.TRANSPARENT);
            }
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // A posição após os itens da lista não pode ser arrastada
            if (viewHolder.getAdapterPosition() == adapter.getItems().size()) {
                return 0;
            }

            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0; // Não permitir swipe para dispensar itens

            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Não permite mover para a posição após os itens da lista
            if (target.getAdapterPosition() == adapter.getItems().size()) {
                return false;
            }

            // Mover o item no adapter
            adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            // Restaura o estado visual quando o item é solto
            animateItem(viewHolder.itemView, 1f, 1f, 0f, Color.TRANSPARENT);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Dragging starts only through touchHelper.startDrag in handleDragAction.
            return false;
        }
    }

    private void handleDragAction(
            ItemTouchHelper touchHelper,
            NoteEditAdapter.NoteViewHolder holder,
            String action) {

        switch(action) {
            case "MESSAGE_DRAG_LONG_CLICK":
                touchHelper.startDrag(holder);
                break;

            case "MESSAGE_DRAG_CLICK":
                String message = getString(R.string.lb_drag_text_info);
                // A short click on the drag handle only shows a hint about how to start dragging.
                UiUtils.makeSnackbar(rootView, message, Snackbar.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    private boolean isUnchanged(Void ignored) {
        // The current inputs are copied into the note first, so the comparison sees unsaved
        // typing.
        fillNoteFromInputs(note);

        Gson gson = new Gson();

        Note savedNote = gson.fromJson(originalJson, Note.class);
        // Matches a new note that was left untouched: the snapshot had no items and the adapter
        // now holds just the single blank row that bindNote added.
        boolean emptyItems = savedNote.getListItems().isEmpty() &&
                note.getListItems().size() == 1 &&
                ((ChecklistItem) note.getListItems().get(0)).getText().isEmpty();

        boolean gsonEqual = Objects.equals(new Gson().toJson(note), originalJson);
        boolean titleEqual = Objects.equals(note.getTitle(), savedNote.getTitle());

        // The note counts as unchanged when its JSON matches the snapshot exactly, or when the
        // title is the same and the only item is that blank row.
        return gsonEqual || titleEqual && emptyItems;
    }

    private void onSaveRequested(Void ignored) {
        saveNoteAndHideKeyboard();
    }

    private boolean dismissPopupIfShowing(Void ignored) {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            return true;
        }

        return false;
    }

    private void onSaveCompleted(Boolean success) {
        AppUtils.finishActivity(this);
    }

    private void onSaveCompletedWithId(Long id) {
        AppUtils.finishActivity(this);
    }

    private void saveNoteAndHideKeyboard() {
        UiUtils.hideKeyboard(getActivity());
        saveNote();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.salvarNota) {
            saveNoteAndHideKeyboard();
            return true;
        } else if (itemId == android.R.id.home) {
            // The up arrow goes through the same unchanged check and save path as the back button.
            backHandler.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_nota_edit, menu);
        menuCustomizer.accept(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("VAR_IS_EDIT", editing);

        // Unsaved edits are copied into the note so the restored note keeps them, while
        // originalJson stays the original baseline.
        fillNoteFromInputs(note);
        outState.putSerializable("VAR_NOTE", note);

        outState.putString("VAR_JSON_ORIGINAL_ITEM", originalJson);
    }
}
