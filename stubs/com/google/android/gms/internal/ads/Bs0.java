// Stand-in for the Google Mobile Ads SDK (not served by any registry): string helper: true for null or empty
package com.google.android.gms.internal.ads;

public final class Bs0 {
    public static boolean c(String value) {
        return value == null || value.isEmpty();
    }
}
