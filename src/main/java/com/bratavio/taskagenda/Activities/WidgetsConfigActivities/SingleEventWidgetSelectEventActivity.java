/*
 * Searchable event list for choosing what a single-event widget shows. Each text change stores
 * searchText and asks TaskSearcher for matches; results come back through loaderCallback, which
 * hides the loading view, sets the empty view and fills TaskAdapter. Tapping an event saves it as
 * bundle extras for the intent's widget id, sets RESULT_OK, finishes and broadcasts a minimize
 * action. When hasWidgetSlot reports no slot, a notice is shown; its dismissal closes the activity
 * unless a purchase options panel exists, whose own dismissal triggers a fresh check.
 */
package com.bratavio.taskagenda.Activities.WidgetsConfigActivities;

import app.listeners.ItemClickListener;

import app.agenda.list.ListItem;
import app.agenda.list.TaskAdapter;
import app.agenda.list.TaskSearcher;

import agenda.model.Event;

import app.compat.DrawableCache;
import app.compat.EdgeToEdgeHelper;

import app.dialogs.PurchaseOptionsPanel;
import app.dialogs.MessageDialogs;

import app.theme.DarkModeHelper;

import app.util.Callback;
import app.util.UiUtils;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Widgets.WidgetSingleEvent.WidgetSingleEventProvider;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import app.widgets.WidgetUpdater;

public class SingleEventWidgetSelectEventActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SingleEventWidgetSelectEventActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    private Context context;

    private TaskSearcher eventLoader;


    /**
     * Receives TaskSearcher results; the object is cast unchecked to List<ListItem>, so the
     * searcher must deliver that type.
     */
    private final Callback loaderCallback = new Callback() {
        @Override
        public void accept(Object o) {
            handleResults((List<ListItem>) o);
        }

        public void handleResults(List<ListItem> result) {
            // Sets progressVisibility to GONE at once, and a reveal still pending on the handler
            // reads GONE when it runs. Example: results at 200 ms mean the 500 ms runnable applies
            // GONE, so the loading view never shows.
            resetProgress();
            updateEmptyView(result);
            updateAdapter(result);
        }
    };


    private TaskAdapter adapter;
    /**
     * False until the first onStart has searched, so the initial load shows no delayed loading
     * view.
     */
    private boolean started = false;
    private String searchText;
    /**
     * Built on the UI thread with the activity, so posted reveals run on the main looper.
     */
    private final Handler handler = new Handler();
    private View emptyView;
    private View loadingView;

    private View rootView;

    /**
     * The year string resource becomes the subtitle under the choose-event title.
     */
    private void setupToolbar(String year) {
        Toolbar toolbar = findViewById( R.id.toolbarSelectEventsWidget );
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle( getString(R.string.choose_event) );
            actionBar.setSubtitle(year);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void applyStatusBarStyle() {
        UiUtils.setStatusBarColor2( this, context.getColor( R.color.azulClaro7 ) );
        applyLightnessStyleForMainWindow();
    }

    private void applyLightnessStyleForMainWindow() {
        boolean darkMode = DarkModeHelper.isDarkMode( context );
        // Light mode only: the light status bar flag is ORed into the root view's existing flags.
        if(!darkMode) {
            int flags = rootView.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            rootView.setSystemUiVisibility(flags);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_events_activity);

        EdgeToEdgeHelper.applyEdgeToEdge(this, R.id.rootView);

        context = this;
        rootView = findViewById( R.id.rootView );

        UiUtils.makeSnackbar(rootView, context.getString(R.string.select_event_for_widget), Snackbar.LENGTH_LONG).show();

        setupToolbar(context.getResources().getString(R.string.year));
        applyStatusBarStyle();

        // Runs before the list is set up; a missing slot puts a notice over the activity.
        checkPermissionPrompt();

        ListView listView = findViewById(R.id.listViewTaskSearcherWidget);


        adapter =  new TaskAdapter(context, new DrawableCache(context) );
        adapter.setHideCheckboxes( true ); // hide checkbox

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        emptyView = findViewById(R.id.searchEmptyTaskSearcherWidget);
        loadingView = findViewById(R.id.layoutLoadingViewTaskSearcherWidget);

        ProgressBar progressBar = findViewById(R.id.exportProgressIndicatorFile);
        UiUtils.tintProgressBar( context, progressBar );

        // Created here and first used in onStart, which Android calls after onCreate.
        eventLoader = new TaskSearcher(loaderCallback);

        EditText searchBox = findViewById(R.id.searchTaskSearcherWidget);
        searchBox.requestFocus();

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit triggers a search with no debounce; only the loading view is delayed.
                searchText = s.toString();
                refreshSearch();
            }
        });
    }

    private void checkPermissionPrompt() {
        // Also rerun by onPromptRecheck, so it may run again after a purchase panel closes.
        boolean eventWidgetPermitted = WidgetSingleEventProvider.hasWidgetSlot(context, true);

        if( !eventWidgetPermitted ) {
            MessageDialogs messageDialogs = new MessageDialogs();
            messageDialogs.showThirdNotice( this )
                    .setOnDismissListener((d) -> onPromptDismissed(messageDialogs, d) );
        } else {
            // The advice view is hidden only when a slot is available.
            View advice = rootView.findViewById(R.id.adviceTaskSearcherWidget);
            advice.setVisibility(View.GONE);
        }
    }

    /**
     * Target visibility for loadingView; written at once but applied by updateProgressVisibility,
     * on a reveal after the 500 ms delay.
     */
    private int progressVisibility = View.GONE;

    private void resetProgress() {
        progressVisibility = View.GONE;
        updateProgressVisibility();
    }

    private void onPromptRecheck(DialogInterface dialogInterface) {
        checkPermissionPrompt();
    }

    private void onPromptDismissed(MessageDialogs messageDialogs, DialogInterface dialogInterface) {
        final PurchaseOptionsPanel db = messageDialogs.getPurchaseOptions();

        // With a purchase panel, its dismissal rechecks the slot; without one, the activity
        // closes.
        if(db != null) {
            db.setDismissListener( (d) -> onPromptRecheck(d) );
        } else {
            finish();
        }
    }

    private void updateProgressVisibility() {
        loadingView.setVisibility(progressVisibility);
    }

    private void updateAdapter(List<ListItem> result) {
        adapter.setItems(result);
    }

    private void updateEmptyView(List<ListItem> result) {
        // Visible when the result list is empty, otherwise hidden.
        emptyView.setVisibility(!TextUtils.isEmpty(searchText) && result == null
                || result.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void refreshSearch() {
        if (started) {
            // Show the loading view if the search takes longer than 500 ms
            scheduleProgressReveal();
        }
        eventLoader.search(searchText);
    }

    private void scheduleProgressReveal() {
        progressVisibility = View.VISIBLE;
        // Drops any earlier pending reveal, so rapid typing leaves one runnable, its 500 ms
        // counted from the last keystroke.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateProgressVisibility();
            }
        }, 500L);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Load events
        eventLoader.clearResults();
        // Cached results are cleared so each onStart runs a fresh search with the current
        // searchText.
        refreshSearch();

        started = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the context item selection from the Toolbar buttons
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like back.
                onBackPressed();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
            ListItem item = (ListItem)parent.getItemAtPosition(position);

           // Ignore headers.
           if (item.isHeader) {
               return;
           }

           final Event event = item.task;
           // Read from the intent on every click; with an invalid id nothing is saved and no
           // result is set, but the activity still finishes and broadcasts.
           final int appWidgetId = WidgetUpdater.getAppWidgetId(getIntent().getExtras());
           if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
               // Event.toBundle flattens the event into a bundle, which the provider stores under
               // this widget id.
               Bundle extras = Event.toBundle(event, new Bundle());
               WidgetSingleEventProvider.saveEventExtras(context, appWidgetId, extras);

               Intent resultValue = new Intent();
               resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
               setResult(RESULT_OK, resultValue);
           }

            // finish only marks the activity to close, so the minimize broadcast below still runs.
            finish();

            // Minimize
            Intent minimizeIntent = WidgetSingleEventProvider.createActionIntent( context, "com.example.taskagenda_ACTION_MINIMIZE_APP" );
            sendBroadcast(minimizeIntent);
       }
   };


}
