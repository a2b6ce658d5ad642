/*
 * Client-side proxy of IMuteReason. Codes 1 and 2 fetch the reason id and the reason text, each
 * read as one string from the reply, which is then recycled.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.Nd;

public final class MuteReasonProxy extends Nd implements IMuteReason {
    MuteReasonProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IMuteThisAdReason");
    }

    @Override
    public final String getReasonId() {
        Parcel reply = b0(1, a());
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final String getReasonText() {
        Parcel reply = b0(2, a());
        String result = reply.readString();
        reply.recycle();
        return result;
    }
}
