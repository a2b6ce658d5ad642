/*
 * Runnable that reports a failed ad load, with code 1, to the event callback of the AdsServiceImpl
 * that owns the given requester.
 */
package ads.client;

import adutil.AdLogger;

import android.os.RemoteException;

import java.util.Objects;

final class AdLoadFailureNotifier implements Runnable {
    final NoOpAdRequester requester;

    AdLoadFailureNotifier(NoOpAdRequester requester) {
        Objects.requireNonNull(requester);
        this.requester = requester;
    }

    @Override
    public final void run() {
        AdsServiceImpl adsServiceImpl = this.requester.owner;
        // When no listener is set there is nothing to notify. A RemoteException from the callback
        // is logged as a warning and not rethrown.
        if (adsServiceImpl.getCallback() == null) {
            return;
        }
        try {
            adsServiceImpl.getCallback().onAdFailedToLoad(1);
        } catch (RemoteException e) {
            AdLogger.warn("Could not notify onAdFailedToLoad event.", e);
        }
    }
}
