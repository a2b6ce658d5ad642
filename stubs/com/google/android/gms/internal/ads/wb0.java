// Stand-in for the Google Mobile Ads SDK (not served by any registry): turns a throwable into error information (internal error, code 0)
package com.google.android.gms.internal.ads;

import ads.client.AdErrorInfo;

public final class wb0 {
    public static AdErrorInfo a(Throwable throwable) {
        return new AdErrorInfo(throwable == null ? "" : String.valueOf(throwable.getMessage()), 0);
    }
}
