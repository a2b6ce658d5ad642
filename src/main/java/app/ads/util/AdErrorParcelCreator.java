package app.ads.util;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

/** Creates an {@link AdErrorParcel} from a {@link Parcel}. */
public final class AdErrorParcelCreator implements Parcelable.Creator<AdErrorParcel> {

    @Override
    public final AdErrorParcel createFromParcel(Parcel source) {

        String error = null;
        int code = 0;

        // Reads fields until the object's end; unknown ids are skipped, so parcels with extra
        // fields still load.
        final int endPosition = ParcelReader.readObjectHeader(source);

        while (source.dataPosition() < endPosition) {
            final int readPosition = ParcelReader.readFieldHeader(source);

            switch (ParcelReader.getFieldId(readPosition)) {
                case 1:
                    error = ParcelReader.readString(source, readPosition);
                    break;
                case 2:
                    code = ParcelReader.readInt(source, readPosition);
                    break;
                default:
                    ParcelReader.skipField(source, readPosition);
                    break;
            }
        }

        ParcelReader.ensureAtEnd(source, endPosition);
        // A missing field leaves message "" and code 0.
        return new AdErrorParcel(error, code);
    }

    @Override
    public final AdErrorParcel[] newArray(int size) {

        return new AdErrorParcel[size];
    }
}
