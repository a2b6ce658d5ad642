/*
 * Client-side proxy for the setting-manager creator interface named in the constructor.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.Nd;
import com.google.android.gms.internal.ads.Pd;

import com.google.android.gms.dynamic.ObjectWrapper;

public final class MobileAdsSettingManagerProxy extends Nd implements IInterface {
    MobileAdsSettingManagerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IMobileAdsSettingManagerCreator");
    }

    /**
     * The wrapper and a fixed int are written to the parcel from a(). The parcel b0 returns for
     * code 1 is read for one strong binder and recycled before that binder is returned.
     */
    public final IBinder getSettingManager(ObjectWrapper wrapper, int version) {
        Parcel data = a();
        Pd.e(data, wrapper);
        data.writeInt(254380000);
        Parcel reply = b0(1, data);
        IBinder binder = reply.readStrongBinder();
        reply.recycle();
        return binder;
    }
}
