/*
 * Runs text searches over tasks on an AsyncTask and passes the list rows for the matches to the
 * listener given at construction. The first search loads tasks from one year before to one year
 * after today. That list is kept in results and reused by later searches until clearResults.
 * Starting a search cancels the previous one, and a cancelled task never calls back, so only the
 * latest search reports.
 */
package app.agenda.list;

import app.agenda.AgendaEvents;
import app.agenda.lists.ListKind;
import app.util.CalendarDate;
import app.util.Callback;

import agenda.model.BackupDate;
import agenda.model.Event;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bratavio.taskagenda.Activities.ApplicationImpl;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class TaskSearcher {
    private final Callback listener;

    /**
     * Null until a search finishes. After that it holds the full loaded list, so later searches
     * skip loading.
     */
    private List results = null;

    private SearchTask searchTask;

    public TaskSearcher(Callback listener) {
        this.listener = listener;
    }

    public void search(String text) {
        // cancel(true) may interrupt the running background thread. Either way, the cancelled
        // task's callback is not delivered.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        // results is read when the task is created. If no earlier search has finished yet, it is
        // still null and the new task loads the tasks itself.
        searchTask = new SearchTask(text, new Callback<SearchResult>() {
            @Override
            public void accept(SearchResult result) {
                // Keeps the full list for reuse and passes only the listed rows to the outer
                // listener.
                results = result.allTasks;
                listener.accept(result.listedTasks);
            }
        }).setTasks(results);

        // As an AsyncTask, it must be executed from the main thread, and its result is delivered
        // there.
        searchTask.execute();
    }

    /**
     * Makes the next search load tasks again through AgendaEvents.
     */
    public void clearResults() {
        results = null;
    }

    /**
     * allTasks is the whole searched list, filteredTasks the matching events and listedTasks the
     * list rows built from those matches.
     */
    public static class SearchResult {
        public List allTasks;
        public List filteredTasks;
        public List listedTasks;

        public SearchResult(List allTasks, List filteredTasks, List listedTasks) {
            this.allTasks = allTasks;
            this.filteredTasks = filteredTasks;
            this.listedTasks = listedTasks;
        }
    }

    private static class SearchTask extends AsyncTask<Void, Void, SearchResult> {
        private final String query;
        private final Callback listener;

        private List tasks;
        private List filteredTasks;

        public SearchTask(String query, Callback listener) {
            this.query = query;
            this.listener = listener;
        }

        private void filterTasks() {
            // An empty or null query keeps every task.
            if (TextUtils.isEmpty(query)) {
                filteredTasks = tasks;
                return;
            }

            // The query and each title and description are lower-cased and stripped of accents
            // before a substring match, so "cafe" finds "Café".
            String targetQuery = normalize(query.toLowerCase());
            filteredTasks = new ArrayList<>();

            for (Event task : (List<Event>) tasks) {
                try {
                    // A null title makes contains throw, and the catch skips that task even if its
                    // description would match. When the title matches, the description is never
                    // read.
                    if (normalize(task.getTitle()).contains(targetQuery)
                            || normalize(task.getDescription()).contains(targetQuery)) {
                        filteredTasks.add(task);
                    }
                } catch (NullPointerException ignored) {
                }
            }
        }

        private void ensureLoaded() {
            if (tasks != null) {
                return;
            }

            // The range runs from one year before to one year after the current date.
            BackupDate initialDate = new CalendarDate().addYears(-1).toCivilDate();
            BackupDate finalDate = new CalendarDate().addYears(1).toCivilDate();

            tasks = AgendaEvents.getEventsInRange(
                    ApplicationImpl.getInstance(),
                    initialDate,
                    finalDate
            );
        }

        public static String normalize(String str) {
            // NFD splits accented letters into a base letter plus combining marks, which the regex
            // removes, so "Ñandú" becomes "nandu". A null input returns null.
            return str == null ? null : Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
        }

        protected SearchResult buildResult(Void... aVoids) {
            ensureLoaded();
            filterTasks();

            // Rows are built as a LISTA_TODOS list relative to today, using sort code 11.
            List listedTasks = TaskAdapter.loadTasks(
                    ApplicationImpl.getInstance(),
                    filteredTasks,
                    11,
                    ListKind.ListType.LISTA_TODOS,
                    new CalendarDate().toCivilDate()
            );

            // tasks is returned so that TaskSearcher can keep it for later searches.
            return new SearchResult(tasks, filteredTasks, listedTasks);
        }

        protected void deliverResult(SearchResult result) {
            super.onPostExecute(result);
            // Skips the callback when the task was cancelled.
            if (!isCancelled()) {
                listener.accept(result);
            }
        }

        @Override
        protected SearchResult doInBackground(Void... aVoids) {
            // Runs on the background thread, so loading and filtering stay off the main thread.
            return buildResult(aVoids);
        }

        @Override
        protected void onPostExecute(SearchResult result) {
            deliverResult(result);
        }

        /**
         * Seeds the task list. A non-null list makes ensureLoaded skip loading.
         */
        public SearchTask setTasks(List tasks) {
            this.tasks = tasks;
            return this;
        }
    }
}
