/*
 * A J8 request that carries a fixed body and header map. Each string response passes through a
 * ResponseLogger before it reaches the J8 superclass: u casts the response to String and calls B,
 * which logs it and then delegates.
 */
package app.ads.util;

import ads.helpers.ResponseLogger;

import com.google.android.gms.internal.ads.J8;
import com.google.android.gms.internal.ads.j8;
import com.google.android.gms.internal.ads.k8;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

final class ByteArrayRequest extends J8 {

    final byte[] body;

    final Map headers;

    final ResponseLogger errorListener;

    ByteArrayRequest(UrlRequester owner, int method, String url, k8 responseListener, j8 failureListener, byte[] bodyBytes, Map map, ResponseLogger logger) {

        super(method, url, responseListener, failureListener);

        body = bodyBytes;
        headers = map;
        errorListener = logger;

        // owner is only checked for null and is not stored.
        Objects.requireNonNull(owner);
    }

    @Override
    protected final void B(String response) {
        errorListener.logResponse(response);
        super.B(response);
    }

    @Override
    public final Map o() {
        // A null header map is reported as an empty map rather than as null.
        return headers == null ? Collections.emptyMap() : headers;
    }

    @Override
    public final byte[] p() {
        return body;
    }

    @Override
    protected final void u(Object response) {
        B((String) response);
    }
}
