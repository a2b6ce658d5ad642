// Stand-in for the Google Mobile Ads SDK (not served by any registry): the full-screen content callback
package adevents;

import com.google.android.gms.ads.AdError;

public abstract class FullScreenCallback {
    public void onAdImpression() {
    }

    public void onAdShown() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissed() {
    }

    public void onAdFailedToShow(AdError error) {
    }
}
