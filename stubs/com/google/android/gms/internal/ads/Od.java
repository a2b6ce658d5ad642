// Stand-in for the Google Mobile Ads SDK (not served by any registry): the base of a binder stub; transactions go to R5
package com.google.android.gms.internal.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class Od extends Binder implements IInterface {
    protected Od(String descriptor) {
        if (descriptor != null) {
            attachInterface(this, descriptor);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        return R5(code, data, reply, flags);
    }

    protected boolean R5(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }
}
