/*
 * Client-side proxy of IMuteAdListener over a binder; onMuted hands code 1 and the parcel from a()
 * to e0.
 */
package ads.client;

import android.os.IBinder;

import com.google.android.gms.internal.ads.Nd;

public final class MuteAdListenerProxy extends Nd implements IMuteAdListener {
    MuteAdListenerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IMuteThisAdListener");
    }

    @Override
    public final void onMuted() {
        e0(1, a());
    }
}
