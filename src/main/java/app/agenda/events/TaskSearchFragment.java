/*
 * Task search screen: each edit of the query field stores the text and asks TaskSearcher for
 * matches, and results return through loadCallback, which hides the progress indicator, toggles
 * the empty-state view and fills the TaskAdapter. onCreateView must run first, since it builds the
 * views, adapter and searcher the other methods use; onResume clears old results and repeats the
 * current search. Tapping a task opens its details, a long press offers options, and Up calls
 * clear on the hosting activity.
 */
package app.agenda.events;

import app.agenda.list.ListItem;
import app.agenda.list.TaskAdapter;
import app.agenda.list.TaskSearcher;
import app.listeners.ItemClickListener;
import app.compat.DrawableCache;
import app.util.Callback;
import app.theme.DarkModeHelper;
import app.util.UiUtils;
import agenda.model.Event;
import callbacks.SupplierConsumer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.R;

import java.util.ArrayList;
import java.util.List;

public class TaskSearchFragment extends Fragment {

    /**
     * Latest text of the search field; null until the first edit.
     */
    private String searchQuery;

    private TaskAdapter adapter;
    private TaskSearcher taskLoader;

    private View rootView;

    private View emptyView;
    private View progressView;

    private final Handler handler = new Handler();

    /**
     * Desired state of the progress view, read when the delayed update runs rather than when it is
     * scheduled.
     */
    private int progressVisibility = View.GONE;
    /**
     * Package-visible so OptionsClickListener can look up reminders with it; set to the activity
     * in onCreateView.
     */
    Context context;
    /**
     * Still false during the first onResume, so the initial search schedules no progress
     * indicator.
     */
    private boolean resumed = false;

    private final Callback loadCallback = new Callback() {

        @Override
        @SuppressWarnings("unchecked")
        public void accept(Object tasks) {
            handleResults((List) tasks);
        }

        public void handleResults(List values) {
            hideProgress();
            updateEmptyView(values);
            submitItems(values);
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener =
            new ItemClickListener() {
        @Override
        public void onItemClicked(AdapterView adapterView, View view, int position, long id) {
            // Header rows are ignored; a task is packed into a Bundle and shown by
            // EventDetailFragment inside ContainerFragmentsActivity.
            ListItem item = (ListItem) adapterView.getItemAtPosition(position);
            if (item.isHeader) {
                return;
            }
            Event e = item.task;
            Bundle eventArgs = Event.toBundle(e, new Bundle());
            String detailFrag = EventDetailFragment.class.getName();
            ContainerFragmentsActivity.startFragmentActivity(getActivity(), detailFrag, eventArgs);
        }
    };

    @SuppressWarnings("all")
    private final AdapterView.OnItemLongClickListener itemLongClickListener =
                    new ItemLongClickListener(this);

    private void submitItems(List items) {
        // With an empty or null query the list is emptied even if the searcher returned items.
        if (!TextUtils.isEmpty(searchQuery)) {
            adapter.setItems(items);
        } else {
            adapter.setItems(new ArrayList(0));
        }
    }

    private void applySearch() {
        if (resumed) {
            showProgressDelayed();
        }
        taskLoader.search(searchQuery);
    }

    private void setupToolbar(String title) {
        this.setHasOptionsMenu(true);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // The host must be an AppCompatActivity or the casts throw ClassCastException; the title
        // is always the searching string, and the argument becomes the subtitle.
        androidx.appcompat.app.ActionBar ab = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.searching));
            ab.setSubtitle(title);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        UiUtils.setStatusBarColor2(getActivity(),
                context.getColor(R.color.colorPrimaryDark));
        // Adds to the existing flags instead of replacing them; skipped in dark mode.
        if (!DarkModeHelper.isDarkMode(context)) {
            // decoration of the status bar icons to be dark
            int flags = rootView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            rootView.setSystemUiVisibility(flags);
        }
    }

    private void hideProgress() {
        progressVisibility = View.GONE;
        updateProgressVisibility();
    }

    private void updateProgressVisibility() {
        progressView.setVisibility(progressVisibility);
    }

    private void updateEmptyView(List values) {
        int visibility = View.GONE;
        // TextUtils.isEmpty treats null as empty, so the empty-state message appears only for a
        // non-empty query that found nothing.
        if (!TextUtils.isEmpty(searchQuery) && (values == null || values.isEmpty())) {
            visibility = View.VISIBLE;
        }
        emptyView.setVisibility(visibility);
    }

    private void showProgressDelayed() {
        progressVisibility = View.VISIBLE;
        // Cancels any earlier pending update so only the latest search schedules one. Example: a
        // search at 0 ms with results at 200 ms sets the state back to GONE, so the update at 500
        // ms keeps the indicator hidden and it never flashes.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateProgressVisibility();
            }
        }, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The hosting activity must implement SupplierConsumer or the cast throws
        // ClassCastException.
        if (itemId == android.R.id.home) {
            ((SupplierConsumer)
                    getActivity()).clear();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Old results are dropped before searching again for the current query;
        // OnDeleteDoneCallback also calls this method directly to refresh after an action.
        taskLoader.clearResults();
        applySearch();
        resumed = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.search_tasks, container, false);
        // Context must be set before setupToolbar and the adapter, which both use it.
        context = getActivity();
        setupToolbar(context.getResources().getString(R.string.default_list_title));

        ListView list = rootView.findViewById(R.id.android_list_view);
        adapter = new TaskAdapter(context, new DrawableCache(context));
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemClickListener);
        list.setOnItemLongClickListener(itemLongClickListener);

        emptyView = rootView.findViewById(R.id.search_empty);
        progressView = rootView.findViewById(R.id.search_progress);
        ProgressBar progress = rootView.findViewById(R.id.progress_bar);
        UiUtils.tintProgressBar(context, progress);
        // The searcher is created before the text watcher is attached, so afterTextChanged always
        // finds it.
        taskLoader = new TaskSearcher(loadCallback);

        EditText searchView = rootView.findViewById(R.id.search_query);
        searchView.requestFocus();

        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                searchQuery = editable.toString();
                applySearch();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return rootView;
    }
}
