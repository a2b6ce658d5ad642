package app.compat;

import app.ads.AdBannerView;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.bratavio.taskagenda.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Mobile Ads start-up and the native ad kept for the next screen: loaded after consent, shown by
 * the next onStart once a sub-screen was left (setShowPending).
 */
public final class AdsHelper {

    private static NativeAd nativeAd;
    private static boolean showPending;

    public static void runAfterSdkInit(Activity activity, Runnable action) {
        MobileAds.initialize(activity, status -> action.run());
    }

    public static void loadAds(Activity activity) {
        if (nativeAd != null) return;
        new AdLoader.Builder(activity, activity.getString(R.string.native_ad_unit_id))
                .forNativeAd(ad -> nativeAd = ad)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public static void setShowPending(boolean pending) {
        showPending = pending;
    }

    public static void showPendingIfAny(FragmentActivity activity) {
        if (showPending && nativeAd != null && !BillingManager.hasAnyPurchase(activity)) {
            NativeAdDialogFragment.showAd(activity, nativeAd);
        }
        showPending = false;
    }

    /** The dialog destroyed the ad it showed; the next one has to be loaded again. */
    public static void clearNativeAd() {
        nativeAd = null;
    }

    public static void destroyNativeView(AdBannerView adView) {
        if (adView != null) adView.removeAllViews();
    }
}
