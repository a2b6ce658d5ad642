// Stand-in for the Google Mobile Ads SDK (not served by any registry): the ad web view
package com.google.android.gms.internal.ads;

public class Tw extends pw {
    public Tw(dw generator, xf adRequest, boolean privateBrowsing, bX visibleApp) {
    }
}
