/*
 * Rebuilds an AdErrorParcel from safe-parcel data written by AdErrorParcel.writeToParcel. It reads
 * field ids 1 and 2 in any order and skips every other id.
 */
package app.ads.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Creates an {@link AdErrorParcel} from a {@link Parcel}. */
public final class AdErrorParcelCreator implements Parcelable.Creator<AdErrorParcel> {

    @Override
    public final AdErrorParcel createFromParcel(Parcel source) {

        // These defaults apply when a field is absent: a null message, which the AdErrorParcel
        // constructor turns into an empty string, and code 0.
        String error = null;
        int code = 0;

        final int endPosition = SafeParcelReader.validateObjectHeader(source);

        // Reads field headers up to the end position taken from the object header. Unknown ids are
        // skipped, so parcels with extra fields still parse.
        while (source.dataPosition() < endPosition) {
            final int readPosition = SafeParcelReader.readHeader(source);

            switch (SafeParcelReader.getFieldId(readPosition)) {
                case 1:
                    error = SafeParcelReader.createString(source, readPosition);
                    break;
                case 2:
                    code = SafeParcelReader.readInt(source, readPosition);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(source, readPosition);
                    break;
            }
        }

        // ensureAtEnd throws when reading did not stop exactly at endPosition.
        SafeParcelReader.ensureAtEnd(source, endPosition);
        return new AdErrorParcel(error, code);
    }

    @Override
    public final AdErrorParcel[] newArray(int size) {

        return new AdErrorParcel[size];
    }
}
