/*
 * Decides whether an activity should get a split layout, guarded by flags read from the event
 * registry. With flag T5 off the answer is false, and with V5 on it follows the platform's
 * multi-window state. Otherwise it converts the configured screen size to pixels and compares it
 * with the display metrics. It reports a split unless both height and width match within a
 * density-scaled tolerance.
 */
package app.ads.util;

import ads.client.AdServiceLocator;
import ads.client.ClientServices;
import ads.core.AdComponents;
import ads.helpers.DisplayUtil;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.internal.ads.Ih;

public class MultiWindowApiLevelUtil extends WebViewCompat {

    static final boolean isWithinTolerance(int height, int orientation, int tolerance) {
        // Returns true when the two values differ by at most tolerance, inclusive. For example,
        // 1000 and 1024 match with a tolerance of 24.
        return Math.abs(height - orientation) <= tolerance;
    }

    @Override
    public final boolean shouldUseSplitLayout(Activity activity, Configuration config) {

        if (!((Boolean) (AdServiceLocator.getEventRegistry().getValue(Ih.T5)))) {
            return false;
        }

        if ((Boolean) (AdServiceLocator.getEventRegistry().getValue(Ih.V5))) {
            return activity.isInMultiWindowMode();
        }

        ClientServices.get();

        int screenHeight = DisplayUtil.dpToPx(activity, config.screenHeightDp);
        int screenWidth = DisplayUtil.dpToPx(activity, config.screenWidthDp);

        WindowManager windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        AdComponents.ensureInitialized();
        DisplayMetrics metrics = AdUtils.getDisplayMetrics(windowManager);

        int visibleScreenHeight = metrics.heightPixels;
        int visibleScreenWidth = metrics.widthPixels;

        int statusBarHeight = 0;
        // The status bar height is looked up by its platform resource name and stays 0 if that id
        // is not found.
        final int statusBarResId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (statusBarResId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarResId);
        }

        // Split layout unless the display matches the configured screen size in both dimensions
        boolean useSplitLayout = true;
        // Adding 0.5 before rounding pushes most densities up: density 2.0 gives round(2.5) = 3,
        // 2.75 gives round(3.25) = 3, and 1.5 gives 2.
        int densityRoundTripped = (int) Math.round(activity.getResources().getDisplayMetrics().density + 0.5);
        // The tolerance in pixels is the R5 value times that factor, so an R5 value of 10 with
        // factor 3 gives 30.
        int tolerance = (Integer) AdServiceLocator.getEventRegistry().getValue(Ih.R5) * densityRoundTripped;

        // The status bar height is added to the configured height before it is compared with the
        // display height.
        if (isWithinTolerance(visibleScreenHeight, statusBarHeight + screenHeight, tolerance)) {
            if (isWithinTolerance(visibleScreenWidth, screenWidth, tolerance)) {
                useSplitLayout = false;
            }
        }

        return useSplitLayout;
    }
}
