/*
 * Ad event listener that relays each event to a delegate, which setDelegate can swap at any time.
 * Every read and write of the delegate goes through one lock, and the delegate is called while
 * that lock is held. Replacing the delegate therefore waits for any relay in progress, and no
 * event reaches the old delegate after setDelegate has returned.
 */
package ads.client;

import adevents.AdEventListener;
import adevents.AdLoadError;

public abstract class DelegatingAdListener extends AdEventListener {
    private final Object delegateLock = new Object();
    private AdEventListener delegate;

    public final void setDelegate(AdEventListener listener) {
        synchronized (delegateLock) {
            this.delegate = listener;
        }
    }

    @Override
    public final void onAdClicked() {
        synchronized (delegateLock) {
            if (this.delegate != null) {
                this.delegate.onAdClicked();
            }
        }
    }

    @Override
    public final void onAdClosed() {
        synchronized (delegateLock) {
            if (this.delegate != null) {
                this.delegate.onAdClosed();
            }
        }
    }

    @Override
    public final void onAdImpression() {
        synchronized (delegateLock) {
            if (this.delegate != null) {
                this.delegate.onAdImpression();
            }
        }
    }

    /**
     * onAdLoaded and onAdFailedToLoad are not final, so subclasses may override them. An override
     * that skips super stops relaying that event.
     */
    @Override
    public void onAdLoaded() {
        synchronized (delegateLock) {
            if (this.delegate != null) {
                this.delegate.onAdLoaded();
            }
        }
    }

    @Override
    public final void onAdOpened() {
        synchronized (delegateLock) {
            if (this.delegate != null) {
                this.delegate.onAdOpened();
            }
        }
    }

    @Override
    public void onAdFailedToLoad(AdLoadError error) {
        synchronized (delegateLock) {
            if (this.delegate != null) {
                this.delegate.onAdFailedToLoad(error);
            }
        }
    }
}
