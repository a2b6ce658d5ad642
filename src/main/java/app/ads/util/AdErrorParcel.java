/*
 * Carries an error message and an integer code across a Parcel in the safe-parcel format, with
 * field 1 as the message and field 2 as the code. Instances come from the package constructor,
 * from fromThrowable, or from AdErrorParcelCreator when a parcel is read back. toException turns
 * one into an ErrorCodeException with the same message and code.
 */
package app.ads.util;

import ads.client.AdErrorInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.Bs0;
import com.google.android.gms.internal.ads.wb0;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Holds information about problems encountered by the Mobile Ads SDK.
 */
public final class AdErrorParcel extends AbstractSafeParcelable {

    public static final Parcelable.Creator<AdErrorParcel> CREATOR = new AdErrorParcelCreator();

    public final String message;

    public final int errorCode;

    AdErrorParcel(String description, int code) {

        // A null description becomes the empty string, so message is never null and field 1 always
        // carries a string.
        this.message = description != null ? description : "";
        this.errorCode = code;
    }

    public static AdErrorParcel fromThrowable(Throwable throwable) {

        AdErrorInfo info = wb0.a(throwable);

        // The throwable's own message is kept unless Bs0.c returns true for it; then the message
        // from the wb0.a result is used instead. The code always comes from wb0.a.
        String message = Bs0.c(throwable.getMessage()) ? info.message : throwable.getMessage();

        return new AdErrorParcel(message, info.code);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {

        // The field ids written here must match the cases read in
        // AdErrorParcelCreator.createFromParcel. The header position lets finishObjectHeader fill
        // in the object's length once the fields are written.
        int headerPosition = SafeParcelWriter.beginObjectHeader(dest);

        SafeParcelWriter.writeString(dest, 1, this.message, false);
        SafeParcelWriter.writeInt(dest, 2, this.errorCode);

        SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }

    public final ErrorCodeException toException() {

        return new ErrorCodeException(message, errorCode);
    }
}
