// Stand-in for the Google Mobile Ads SDK (not served by any registry): the SDK components; errors are logged locally
package ads.core;

import android.util.Log;

public final class AdComponents {
    private static final ErrorReporter REPORTER = new ErrorReporter();

    public static void ensureInitialized() {
    }

    public static ErrorReporter getErrorReporter() {
        return REPORTER;
    }

    public static final class ErrorReporter {
        public void report(Throwable cause, String where) {
            Log.w("Ads", where, cause);
        }
    }
}
