// Stand-in for the Google Mobile Ads SDK (not served by any registry): the SDK log
package ads.helpers;

import android.util.Log;

public final class AdLog {
    public static void warn(String message) {
        Log.w("Ads", message);
    }

    public static void error(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
