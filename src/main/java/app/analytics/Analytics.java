package app.analytics;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.bratavio.taskagenda.Activities.ApplicationImpl;

/**
 * The app's own event log. No analytics service is used: events go to the device log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    private final Application application;

    public Analytics(Application application) {
        this.application = application;
    }

    public static Analytics getInstance() {
        return ApplicationImpl.getInstance().getEventTracker();
    }

    public void logEvent(String name, AnalyticsParams params) {
        Log.i(TAG, name + " " + (params != null ? params : "{}"));
    }

    public void logEventValue(String name, String value) {
        logEvent(name, new AnalyticsParams().put("value", value));
    }

    /**
     * A screen is logged when it is first shown, not when it is restored from saved state.
     */
    public void logScreen(String screen, Bundle savedInstanceState, AnalyticsParams params) {
        if (savedInstanceState == null) {
            logEvent(screen, params);
        }
    }

    public void track(String name, AnalyticsParams params) {
        logEvent(name, params);
    }
}
