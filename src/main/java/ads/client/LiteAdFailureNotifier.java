/*
 * Runnable that reports a failed ad load, with code 1, to the current callback of a LiteAdService,
 * and does nothing when none is set.
 */
package ads.client;

import adutil.AdLogger;

import android.os.RemoteException;

import java.util.Objects;

final class LiteAdFailureNotifier implements Runnable {
    final LiteAdService target;

    LiteAdFailureNotifier(LiteAdService service) {
        Objects.requireNonNull(service);
        this.target = service;
    }

    @Override
    public final void run() {
        LiteAdService service = this.target;
        if (service.getCallback() == null) {
            return;
        }
        // A RemoteException is logged as a warning, so it never escapes run.
        try {
            service.getCallback().onAdFailedToLoad(1);
        } catch (RemoteException e) {
            AdLogger.warn("Could not notify onAdFailedToLoad event.", e);
        }
    }
}
