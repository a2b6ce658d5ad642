// Stand-in for the Google Mobile Ads SDK (not served by any registry): the request failure listener
package com.google.android.gms.internal.ads;

public interface j8 {
    void a(o8 error);
}
