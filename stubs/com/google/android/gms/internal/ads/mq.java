// Stand-in for the Google Mobile Ads SDK (not served by any registry): the crash reporter, logging locally
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class mq {
    private static final mq INSTANCE = new mq();

    public static mq c(Context context) {
        return INSTANCE;
    }

    public void b(Throwable throwable, String where) {
        Log.w("Ads", where, throwable);
    }
}
