// Stand-in for the Google Mobile Ads SDK (not served by any registry): the SDK logger
package adutil;

import android.util.Log;

public final class AdLogger {
    public static void warn(String message, Throwable cause) {
        Log.w("Ads", message, cause);
    }

    public static void error(String message) {
        Log.e("Ads", message);
    }
}
