// Stand-in for the Google Mobile Ads SDK (not served by any registry): the request response listener
package com.google.android.gms.internal.ads;

public interface k8 {
    void d(Object response);
}
