// Stand-in for the Google Mobile Ads SDK (not served by any registry): runs a BackgroundTask on the current thread
package app.ads.util;

final class BackgroundTaskRunnable implements Runnable {
    private final BackgroundTask task;

    BackgroundTaskRunnable(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.setThread(Thread.currentThread());
        task.runTask();
    }
}
