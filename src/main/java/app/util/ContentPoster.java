/*
 * Queues a Runnable on the activity's root content view, so it runs later on the UI thread.
 */
package app.util;

import android.app.Activity;

public abstract class ContentPoster
{
    public static void postToContent(Activity activity, Runnable runnable) {
        activity.findViewById(android.R.id.content).post(runnable);
    }
}
