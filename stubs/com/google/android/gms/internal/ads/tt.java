// Stand-in for the Google Mobile Ads SDK (not served by any registry): a settable future
package com.google.android.gms.internal.ads;

public class tt {
    private Object value;
    private boolean done;

    public synchronized boolean b(Object value) {
        if (done) {
            return false;
        }
        this.value = value;
        done = true;
        notifyAll();
        return true;
    }
}
