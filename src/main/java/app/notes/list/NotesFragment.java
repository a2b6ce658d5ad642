/*
 * Shows the list of notes under a colored toolbar, with search, note creation, and a selection
 * mode used to pick a note for a home-screen widget. onCreate reads the search and selection flags
 * from saved state or arguments, and onSaveInstanceState writes them back. onCreateView builds the
 * toolbar, the add button, the adapter and a back-press callback. Each onResume reloads notes
 * through AsyncLoader and hands them to the adapter together with the current search text, while
 * typing in the search box re-filters after a short delay. The adapter reports back through action
 * strings handled in handleMessage and through a chosen-note listener that either binds the note
 * to a widget or opens the matching editor.
 */
package app.notes.list;

import app.dialogs.MessageDialogs;
import app.notes.DialogHelper;
import app.notes.Note;
import app.util.AppUtils;
import app.util.AsyncLoader;
import app.util.ButtonColors;
import app.util.ThemeColors;
import app.util.UiUtils;

import app.listeners.ViewClickListener;

import app.theme.DarkModeHelper;

import app.widgets.WidgetUpdater;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.NoteActions;
import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.NoteEditFragment;
import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.TextNoteEditFragment;
import com.bratavio.taskagenda.Widgets.WidgetNotes.WidgetNotesProvider;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.function.Consumer;

public class NotesFragment extends Fragment {

    /**
     * SELECTION_MODE_STATE_KEY is read from arguments or saved state, while SEARCH_MODE_STATE_KEY
     * is read only from saved state.
     */
    public static String SELECTION_MODE_STATE_KEY = "IS_IN_SELECTION_MODE";
    public static String SEARCH_MODE_STATE_KEY = "IS_SEARCH_MODE_ACTIVATED";

    // Private vars
    private Context context;
    private View rootView;
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private EditText searchEditText;
    private MenuItem searchMenuItem;
    private boolean searchModeActive = false;
    /**
     * When true, the add button and the adapter's note actions are hidden, back is left to the
     * activity, and tapping a note binds it to a widget instead of opening it.
     */
    private boolean selectionModeActive = false;

    // Colors
    private int themeColor;
    /**
     * Starts as the theme background color and is darkened by half in dark mode. Leaving search
     * restores the app bar to this color.
     */
    private int toolbarColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prioridade da bundle para acesso
        Bundle bundle = null;

        // Saved state wins over arguments, so after recreation both flags come from what
        // onSaveInstanceState wrote. On a first start only the selection flag is read, from the
        // arguments.
        if (savedInstanceState != null) {
            searchModeActive = savedInstanceState.getBoolean(SEARCH_MODE_STATE_KEY, false);

            bundle = savedInstanceState;

        } else {
            bundle = AppUtils.bundleOrEmpty(getArguments());
        }


        selectionModeActive = bundle.getBoolean(NotesFragment.SELECTION_MODE_STATE_KEY, false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notes, container, false);

        // Stores the host activity as the context for the later helpers, so they only work once
        // onCreateView has run.
        context = getActivity();

        appBarLayout = rootView.findViewById(R.id.appBarLayout);
        toolbar = rootView.findViewById(R.id.fragment_notes_toolbar);
        searchEditText = rootView.findViewById(R.id.searchEdtTxt);

        addSearchTextListener();

        themeColor = MainActivity.getThemeColors(context).getBackgroundColor();
        int defaultTextActionsColor = context.getResources().getColor(R.color.colorWhite);
        toolbarColor = themeColor;

        if (DarkModeHelper.isDarkMode(context)) {
            toolbarColor = ThemeColors.darkenHalf(toolbarColor);
        }

        setupToolbar();

        FloatingActionButton fab = rootView.findViewById(R.id.fab);

        if (selectionModeActive) {
            fab.setVisibility(View.GONE);
        }

        ButtonColors.setFabColors(fab, themeColor, defaultTextActionsColor);
        UiUtils.animateFabIn(fab);
        fab.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The dialog reports the chosen note type. Any value other than the text or list
                // constant opens nothing.
                DialogHelper.show(context, (Consumer<Integer>) i -> {
                    if (i == DialogHelper.NOTE_TYPE_TEXT) {
                        openTextNoteEditor();
                    } else if (i == DialogHelper.NOTE_TYPE_LIST) {
                        openChecklistEditor();
                    }
                });
            }
        });

        recyclerView = rootView.findViewById(R.id.fragment_notes_recycler_view);

        // Adapter messages arrive as an action plus data and are routed to handleMessage, so the
        // adapter must send String actions.
        NoteAdapter adapter = new NoteAdapter(context, (action, data) -> {
            handleMessage((String) action, data);
        });
        adapter.setupLayout(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setListener(obj -> {
            onNoteChosen((Note) obj);
        });

        // The callback is tied to the view lifecycle and is removed with the view. A back press
        // first closes an open note popup, then leaves search mode through handleBackPress. If
        // neither applies, the callback disables itself so that the activity's onBackPressed does
        // not route straight back into it, then re-enables for the next press.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // Try to dismiss popup first
                if (adapter.dismissPopup()) return; // consume back, stop here

                // Custom logic
                if (!handleBackPress()) {
                    // Disable this callback so it won't intercept again
                    this.setEnabled(false);

                    // Now delegate back press to the activity
                    NotesFragment.this.requireActivity().onBackPressed();

                    // Re-enable for future back presses
                    this.setEnabled(true);
                }

            }
        });

        // Selection mode hides per-note actions, since a tap there only picks a note.
        adapter.setHideActions(selectionModeActive);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.notes_search_icon) {
            setSearchMode(true);
            return true;
        }else if (itemId == android.R.id.home) {
            // The up arrow acts as back, so it goes through the same dispatcher and callback chain
            // as the system back button.
            getActivity().onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    private void openChecklistEditor() {

        // The editor opens in its own container activity, and the list picks up the new note in
        // onResume when the user returns.
        ContainerFragmentsActivity.startFragmentActivity(getActivity(), NoteEditFragment.class.getName(), NoteEditFragment.newCreateArguments());

    }

    private void openTextNoteEditor() {
        ContainerFragmentsActivity.startFragmentActivity(getActivity(), TextNoteEditFragment.class.getName(), TextNoteEditFragment.newCreateArgs());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Atualiza items da lista ao retornar de noteEdit
        refreshNotes();
    }

    private void setupToolbar() {
        String toolbarTitle = context.getResources().getString(R.string.title_activity_notes);

        // Permite adicao de opcoes ao menu pelo fragment
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(toolbarTitle);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        appBarLayout.setBackgroundColor(toolbarColor);
        UiUtils.setStatusBarColor(getActivity(), ThemeColors.darken
                (toolbarColor));
    }

    private void addSearchTextListener() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            // The Handler is created while onCreateView runs, so filtering is posted back to that
            // same thread.
            private final Handler handler = new Handler();
            private final Runnable filterRunnable = () -> runFilter();

            private void runFilter() {
                filterNotes();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Debounce para minimizar carga de processamento
                handler.removeCallbacks(filterRunnable);
                final long delayMillis = 300;
                handler.postDelayed(filterRunnable, delayMillis);
            }
        });
    }


    // Fecha a pesquisa ao voltar; retorna true se o evento foi consumido
    private boolean handleBackPress() {

        // This amounts to searchModeActive && !selectionModeActive. In selection mode back is
        // never consumed here, and the activity handles it.
        if (isSearchOrSelectionActive() && !selectionModeActive) {
            // Fora do modo selecao, desativa a pesquisa ao forcar btn back
            setSearchMode(false);

            return true;
        }

        return false;
    }

    private boolean isSearchOrSelectionActive() {
        return searchModeActive || selectionModeActive;
    }

    // Listen from adapter
    private void handleMessage(String action, Object data) {

        // Unknown actions fall through and are ignored.
        switch (action) {
            case "MESSAGE_ADD_TO_HOME_SCREEN": {
                Note note = (Note) data;

                // When isLimitReached reports true, the pin request goes ahead. Otherwise a notice
                // dialog is shown instead.
                if (WidgetNotesProvider.isLimitReached(
                        context, false)) {
                    WidgetNotesProvider.requestPinNoteWidget(context, note);
                } else {
                    MessageDialogs dlgMessage = new MessageDialogs();
                    dlgMessage.showSecondNotice(getActivity());
                }

                break;
            }
            case "MESSAGE_UPDATE_LIST":
                refreshNotes();
                break;
            case "MESSAGE_NO_NOTE_FOUND":
                // The data must be a Boolean. True shows the empty view and false hides it.
                showEmptyView((Boolean) data);
                break;
            case "MESSAGE_UNABLE_IN_SEARCH_MODE": {
                String message = getString(R.string.need_to_disable_search_mode);
                UiUtils.makeSnackbar(rootView, message, Snackbar.LENGTH_SHORT)
                        .show();
                break;
            }
            case "MESSAGE_SHOW_DIALOG_PREMIUM_PIN": {
                MessageDialogs dlgMessage = new MessageDialogs();
                dlgMessage.showFirstNotice(getActivity());
                break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In selection mode a long snackbar tells the user to pick a note for the widget.
        if (selectionModeActive) {
            String message = getString(R.string.widget_select_note_type);

            UiUtils.makeSnackbar(rootView, message, Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    private void onNoteChosen(Note note) {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            if (selectionModeActive) {

                // The widget id comes from the fragment arguments. If it is invalid, no result is
                // set, but the activity still finishes.
                int widgetId = WidgetUpdater.getAppWidgetId(getArguments());

                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {

                    WidgetNotesProvider.saveNoteAndRefresh(
                            context, widgetId, note.toBundle());

                    // Building resultant intent
                    Intent result = new Intent();
                    // A widget configuration result must carry the widget id with RESULT_OK for
                    // the host to keep the widget.
                    result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            widgetId);

                    // Setting activity result as OK
                    activity.setResult(Activity.RESULT_OK, result);

                }

                // The activity finishes first, and a broadcast built from an action string is then
                // sent to minimize the app.
                activity.finish();

                // Minimiza app
                Intent intent = WidgetNotesProvider.
                        createActionIntent(context, "com.example.taskagenda_ACTION_MINIMIZE_APP");

                activity.sendBroadcast(intent);

            } else {
                Bundle bundle = null;
                FragmentActivity targetActivity = null;
                Class<?> clazz = null;

                // List notes open in the checklist editor and every other note opens in the text
                // editor, each with edit arguments built from the note.
                if (note.isList()) {
                    bundle = NoteEditFragment.newEditArguments(note);
                    targetActivity = getActivity();
                    clazz = NoteEditFragment.class;
                } else {
                    bundle = TextNoteEditFragment.newEditArgs(note);
                    targetActivity = getActivity();
                    clazz = TextNoteEditFragment.class;
                }
                ContainerFragmentsActivity.startFragmentActivity(targetActivity, clazz.getName(), bundle);

            }
        }
    }

    /**
     * Notes arrive from an async load, so the result is dropped when getActivity() yields null. The current
     * search text is passed along so a reload keeps the active filter.
     */
    private void showNotes(List<Note> notes) {
        if (getActivity() != null) {
            setLoading(false);
            NoteAdapter adapter = (NoteAdapter) recyclerView.getAdapter();
            adapter.setNotes(notes, searchEditText.getText().toString());
        }
    }

    private List<Note> loadNotes() {
        return NoteActions.listNotes(context);
    }

    private void setSearchMode(boolean enabled) {
        Drawable navigationIcon;
        int color;

        if (enabled) {
            searchEditText.setVisibility(View.VISIBLE);
            // Enabling search shows the box with the keyboard, hides the search icon and turns the
            // app bar black. Only in light mode is the navigation icon tinted grey. In dark mode
            // the method returns before the tint step, leaving the icon as it was.
            UiUtils.showKeyboard(searchEditText);
            searchModeActive = true;
            searchMenuItem.setVisible(false);
            appBarLayout.setBackgroundColor(context.getColor(R.color
                    .colorBlack));
            if (!DarkModeHelper.isDarkMode(context)) {
                navigationIcon = toolbar.getNavigationIcon();
                color = R.color.colorGrey9;
            } else {
                return;
            }
        } else {
            UiUtils.hideKeyboard(getActivity());
            searchEditText.setVisibility(View.GONE);
            // Clearing the text fires the watcher, so a filter with empty text runs 300 ms later
            // and brings back the full list.
            searchEditText.setText("");
            searchModeActive = false;
            searchMenuItem.setVisible(true);
            appBarLayout.setBackgroundColor(toolbarColor);
            navigationIcon = toolbar.getNavigationIcon();
            color = R.color.cardview_light_background;
        }
        navigationIcon.setTint(ContextCompat.getColor(
                context, color));
    }

    private void showEmptyView(boolean show) {
        // Feedback visual para caso a lista esteja sem itens/vazia
        View emptyView = rootView.findViewById(R.id.fragment_notes_empty_view);

        if (show) {
            // The fade runs only when the view changes from hidden to visible, so repeated true
            // messages don't restart it.
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);

                // Corrigindo icone na view
                if (DarkModeHelper.isDarkMode(context)) {
                    ImageView emptyIcon = rootView.findViewById(R.id.empty_view_img);
                    Drawable drawable = emptyIcon.getDrawable();
                    // In dark mode the empty-state icon is tinted with a color filter before it is
                    // shown.
                    drawable.setColorFilter(context.getResources().getColor(R.color.colorBlack8),
                            PorterDuff.Mode.SRC_ATOP);
                    emptyIcon.setImageDrawable(drawable);
                }

                // Animacao para inicializacao da empty view
                final float startAlpha = 0f;
                final float endAlpha = 1f;
                final long duration = 1000;

                ObjectAnimator animation = ObjectAnimator.ofFloat (emptyView, "alpha", startAlpha, endAlpha);
                animation.setDuration (duration);
                animation.start ();
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setLoading(boolean show) {
        View lytLoadingContainer = rootView.findViewById(R.id.lytLoadingContainer);

        // Add efeito na cor do indicador de progresso
        UiUtils.tintProgressBar(context, rootView.findViewById(R.id.indeterminateProgressBar));
        // The progress bar is re-tinted on every call, both when it is shown and when it is
        // hidden.
        lytLoadingContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SEARCH_MODE_STATE_KEY, searchModeActive);
        // Both flags are saved so that onCreate can restore search and selection mode after
        // recreation.
        outState.putBoolean(SELECTION_MODE_STATE_KEY, selectionModeActive);
    }

    private void refreshNotes() {
        // Informa processamento da lista
        setLoading(true);

        // The spinner shows now and is hidden in showNotes once loadNotes' result arrives.
        // showNotes also drops the result if the fragment has lost its activity.
        AsyncLoader.load(() -> loadNotes(), notes -> {
            showNotes(notes);
        });

    }

    private void filterNotes() {
        NoteAdapter adapter = (NoteAdapter) recyclerView.getAdapter();
        // Filters the adapter's current list with whatever text the search box holds when the
        // delayed run fires.
        adapter.filter(searchEditText.getText().toString());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_notes, menu);

        // setSearchMode uses searchMenuItem, so it can only run after this line. If the fragment
        // comes back with search or selection active, the search UI is reopened here once the menu
        // exists.
        searchMenuItem = menu.findItem(R.id.notes_search_icon);

        // Update search mode state
        if (isSearchOrSelectionActive()) setSearchMode(true);
    }
}
