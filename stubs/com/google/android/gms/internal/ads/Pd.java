// Stand-in for the Google Mobile Ads SDK (not served by any registry): writes a binder interface into a parcel
package com.google.android.gms.internal.ads;

import android.os.IInterface;
import android.os.Parcel;

public final class Pd {
    public static void e(Parcel data, IInterface value) {
        data.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
