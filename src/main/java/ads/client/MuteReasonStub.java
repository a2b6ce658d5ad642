/*
 * Base for local IMuteReason implementations, with the matching asInterface lookup and call
 * dispatch.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.Od;

public abstract class MuteReasonStub extends Od implements IMuteReason {
    public MuteReasonStub() {
        super("com.google.android.gms.ads.internal.client.IMuteThisAdReason");
    }

    /**
     * A null binder gives null. A local IMuteReason under the same descriptor is returned as it
     * is, and anything else is wrapped in a MuteReasonProxy.
     */
    public static IMuteReason asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMuteThisAdReason");
        if (localInterface instanceof IMuteReason) {
            return (IMuteReason) localInterface;
        }
        return new MuteReasonProxy(binder);
    }

    @Override
    protected final boolean R5(int code, Parcel data, Parcel reply, int flags) {
        String result;
        if (code == 1) {
            result = getReasonId();
        } else if (code != 2) {
            return false;
        } else {
            result = getReasonText();
        }
        reply.writeNoException();
        reply.writeString(result);
        return true;
    }
}
