// Stand-in for the Google Mobile Ads SDK (not served by any registry): the ad listener
package adevents;

public abstract class AdEventListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(AdLoadError error) {
    }
}
