package ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

/**
 * Reads a ValueObject from a parcel of tagged fields. Fields that are absent keep 0, 0 and null.
 */
public final class ValueObjectCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String text = null;
        // end marks where this object's fields stop, and the loop reads only up to it.
        int end = ParcelReader.validateHeader(parcel);
        int first = 0;
        int second = 0;
        // Fields 1 and 2 hold ints, field 3 holds a string; others are skipped
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                first = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                second = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                // Unknown field ids are skipped, so a parcel with extra fields still reads.
                ParcelReader.skipField(parcel, header);
            } else {
                text = ParcelReader.readString(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ValueObject(first, second, text);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ValueObject[size];
    }
}
