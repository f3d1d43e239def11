/*
 * Decodes and encodes NameParcel in SafeParcel form: a header holding the object's end position,
 * followed by tagged fields, of which only id 1, the endpoint name, is kept. Unknown ids are
 * skipped, and a parcel without field 1 yields a NameParcel with a null name.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class NameParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createNameParcel(parcel);
    }

    public NameParcel createNameParcel(Parcel parcel) {
        // The returned end is an absolute parcel position, and each field read moves dataPosition
        // toward it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String endpointName = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    endpointName = SafeParcelReader.createString(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Landing beyond end means a field's length overran the object, so parsing fails with
        // ParseException instead of returning a half-read value.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(new StringBuilder(37)
                    .append("Overread allowed size end=").append(end).toString(), parcel);
        }
        return new NameParcel(endpointName);
    }

    public NameParcel[] newNameParcelArray(int size) {
        return new NameParcel[size];
    }

    @Override
    public Object[] newArray(int i) {
        return newNameParcelArray(i);
    }

    static void writeNameParcel(NameParcel target, Parcel out, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, target.getEndpointName(), false);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }
}
