// Stand-in for the Google Mobile Ads SDK (not served by any registry): the flag registry; with no server every flag keeps its default
package com.google.android.gms.internal.ads;

public class Gh {
    public Object getValue(Ih flag) {
        return flag.defaultValue;
    }
}
