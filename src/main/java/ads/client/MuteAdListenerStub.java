/*
 * Base for local IMuteAdListener implementations, registered under the descriptor passed in the
 * constructor.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.Od;

public abstract class MuteAdListenerStub extends Od implements IMuteAdListener {
    /**
     * Returns null for a null binder. It returns the local object itself when the binder is in
     * this process and implements IMuteAdListener, and otherwise wraps the binder in a
     * MuteAdListenerProxy.
     */
    public static IMuteAdListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMuteThisAdListener");
        if (localInterface instanceof IMuteAdListener) {
            return (IMuteAdListener) localInterface;
        }
        return new MuteAdListenerProxy(binder);
    }

    protected MuteAdListenerStub() {
        super("com.google.android.gms.ads.internal.client.IMuteThisAdListener");
    }
}
