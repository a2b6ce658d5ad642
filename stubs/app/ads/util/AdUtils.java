// Stand-in for the Google Mobile Ads SDK (not served by any registry): display and device helpers
package app.ads.util;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AdUtils {
    private boolean userPresent = true;

    public static boolean shouldSkipCookieManager() {
        return false;
    }

    public static DisplayMetrics getDisplayMetrics(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public void setUserPresent(boolean present) {
        userPresent = present;
    }
}
