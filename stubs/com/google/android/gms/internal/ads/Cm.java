// Stand-in for the Google Mobile Ads SDK (not served by any registry): the interstitial loader; with no SDK every load fails
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class Cm {
    public Cm(Context context, String adUnitId) {
    }

    public void f(Object request, Object callback) {
        throw new IllegalStateException("The Mobile Ads SDK is not available.");
    }
}
