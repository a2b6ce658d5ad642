/*
 * Rebuilds a ValueObject from a safe-parcel. The object header gives the end position, and each
 * field header up to that end is read and dispatched by its id. Any field absent from the parcel
 * keeps its default of 0 or null. newArray supplies typed ValueObject arrays.
 */
package ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ValueObjectCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String text = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int first = 0;
        int second = 0;
        // Fields 1 and 2 hold ints, field 3 holds a string; others are skipped
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                first = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                second = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                text = SafeParcelReader.createString(parcel, header);
            }
        }
        // Fails unless the reader stopped exactly at the end position, so a malformed parcel
        // raises an error instead of yielding a partial object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ValueObject(first, second, text);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ValueObject[size];
    }
}
