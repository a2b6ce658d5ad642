package app.ads.util;

import com.google.android.gms.internal.ads.ot;

import concurrent.ListenableFuture;

/**
 * Base class for an asynchronous background task.
 */
public abstract class BackgroundTask {

    /**
     * Run the task on a background thread.
     */
    public abstract void runTask();

    public ListenableFuture submit() {
        // Every call submits the same Runnable instance, created once per task.
        return ot.a.d0(task);
    }

    final void setThread(Thread t) {
        thread = t;
    }

    private final Runnable task = new BackgroundTaskRunnable(this);
    /**
     * Volatile, so a thread set by the worker is seen by other threads.
     */
    private volatile Thread thread;
}
