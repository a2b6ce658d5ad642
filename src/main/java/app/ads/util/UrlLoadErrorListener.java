/*
 * Handles a failed URL load by logging the URL with the error. It then completes the
 * ResponseFuture with null, so anything waiting on it gets null instead of a response.
 */
package app.ads.util;

import ads.helpers.AdLog;

import com.google.android.gms.internal.ads.j8;
import com.google.android.gms.internal.ads.o8;

import java.util.Objects;

final class UrlLoadErrorListener implements j8 {

    final String url;

    final ResponseFuture callback;

    UrlLoadErrorListener(UrlRequester owner, String url, ResponseFuture callback) {
        this.url = url;
        this.callback = callback;

        // owner is checked for null but is not kept.
        Objects.requireNonNull(owner);
    }

    @Override
    public final void a(o8 error) {

        AdLog.warn("Failed to load URL: " + url + "\n" + error.toString());
        callback.d(null);
    }
}
