package app.util;

import android.os.AsyncTask;

import callbacks.Consumer;
import callbacks.SerializableSupplier;

/**
 * Runs a supplier on a background thread and hands its result to a consumer on the main thread.
 */
public abstract class AsyncLoader {

    public static <T> AsyncTask<Void, Void, T> load(final SerializableSupplier<T> supplier, final Consumer<T> consumer) {
        AsyncTask<Void, Void, T> task = new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... voids) {
                return supplier.get();
            }

            @Override
            protected void onPostExecute(T result) {
                if (consumer != null) {
                    consumer.accept(result);
                }
            }
        };
        task.execute();
        return task;
    }

    /**
     * The consumer may be null when only the background work matters.
     */
    public static <T> void execute(SerializableSupplier<T> supplier, Consumer<T> consumer) {
        load(supplier, consumer);
    }
}
