package app.util;

import android.app.Activity;

/**
 * Runs work later on the main thread of an activity.
 */
public abstract class TaskRunner {

    public static void run(Activity activity, Runnable runnable) {
        ContentPoster.postToContent(activity, runnable);
    }
}
