/*
 * Receives incoming calls for the click-listener interface named in the constructor; code 1 runs
 * the subclass's onAdClicked and writes a success header to the reply, while any other code
 * returns false.
 */
package ads.client;

import android.os.Parcel;

import com.google.android.gms.internal.ads.Od;

public abstract class AdClickListenerStub extends Od implements IAdClickListener {
    public AdClickListenerStub() {
        super("com.google.android.gms.ads.internal.client.IAdClickListener");
    }

    @Override
    protected final boolean R5(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        onAdClicked();
        reply.writeNoException();
        return true;
    }
}
