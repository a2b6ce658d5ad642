// Stand-in for the Google Mobile Ads SDK (not served by any registry): the background executor, running tasks on a thread pool
package com.google.android.gms.internal.ads;

import concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public final class ot {
    public static final ot a = new ot();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public ListenableFuture d0(Runnable task) {
        Task future = new Task(task);
        executor.execute(future);
        return future;
    }

    private static final class Task extends FutureTask implements ListenableFuture {
        private final java.util.List<Runnable> listeners = new java.util.ArrayList<>();

        Task(Runnable task) {
            super(task, null);
        }

        @Override
        public synchronized void addListener(Runnable listener, Executor executor) {
            if (isDone()) {
                executor.execute(listener);
            } else {
                listeners.add(() -> executor.execute(listener));
            }
        }

        @Override
        protected synchronized void done() {
            for (Runnable listener : listeners) {
                listener.run();
            }
            listeners.clear();
        }
    }
}
