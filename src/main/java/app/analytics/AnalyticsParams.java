package app.analytics;

import android.os.Bundle;

/**
 * Named string values attached to a logged event.
 */
public class AnalyticsParams {

    private final Bundle bundle = new Bundle();

    public AnalyticsParams put(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Bundle toBundle() {
        return bundle;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(bundle.getString(key));
        }
        return sb.append('}').toString();
    }
}
