/*
 * Forwards full-screen ad events from the FullScreenListenerBase overrides to a FullScreenCallback
 * given at construction. Every event is dropped while that callback is null, so the forwarder can
 * be built without one.
 */
package ads.client;

import adevents.FullScreenCallback;

public final class AdListenerForwarder extends FullScreenListenerBase {

    private final FullScreenCallback callback;

    public AdListenerForwarder(FullScreenCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAdImpression() {
        FullScreenCallback callback = this.callback;
        if (callback != null) {
            callback.onAdImpression();
        }
    }

    @Override
    public final void onAdShown() {
        FullScreenCallback callback = this.callback;
        if (callback != null) {
            callback.onAdShown();
        }
    }

    @Override
    public final void onAdClicked() {
        FullScreenCallback callback = this.callback;
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    @Override
    public final void onAdDismissed() {
        FullScreenCallback callback = this.callback;
        if (callback != null) {
            callback.onAdDismissed();
        }
    }

    @Override
    public final void onAdFailedToShow(AdErrorParcel error) {
        FullScreenCallback callback = this.callback;
        if (callback != null) {
            callback.onAdFailedToShow(error.toAdError());
        }
    }
}
