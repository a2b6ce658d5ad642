// Stand-in for the Google Mobile Ads SDK (not served by any registry): a network request: B delivers a response to its listener
package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.Map;

public abstract class J8 {
    private final int method;
    private final String url;
    private final k8 responseListener;
    private final j8 failureListener;

    public J8(int method, String url, k8 responseListener, j8 failureListener) {
        this.method = method;
        this.url = url;
        this.responseListener = responseListener;
        this.failureListener = failureListener;
    }

    protected void B(String response) {
        if (responseListener != null) {
            responseListener.d(response);
        }
    }

    public Map o() {
        return Collections.emptyMap();
    }

    public byte[] p() {
        return null;
    }

    protected abstract void u(Object response);
}
