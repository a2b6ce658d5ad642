// Stand-in for the Google Mobile Ads SDK (not served by any registry): the full-screen ad listener
package ads.client;

public abstract class FullScreenListenerBase {
    public abstract void onAdImpression();

    public abstract void onAdShown();

    public abstract void onAdClicked();

    public abstract void onAdDismissed();

    public abstract void onAdFailedToShow(AdErrorParcel error);
}
