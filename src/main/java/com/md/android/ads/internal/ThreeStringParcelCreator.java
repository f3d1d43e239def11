/*
 * Converts ThreeStringParcel to and from a SafeParcel object that carries three string fields with
 * ids 1, 2 and 3. These map to the first, second and third constructor arguments and getters. The
 * reader consumes field headers until the end position, skipping unknown ids. The writer wraps the
 * three strings in a header whose length is filled in last.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ThreeStringParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createThreeStringParcel(parcel);
    }

    public ThreeStringParcel createThreeStringParcel(Parcel parcel) {
        String third = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String second = null;
        String first = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // The field id, not the field's place in the parcel, picks the slot, so a parcel
            // carrying only id 3 gives first and second as null.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    first = SafeParcelReader.createString(parcel, header);
                    continue;
                case 2:
                    second = SafeParcelReader.createString(parcel, header);
                    continue;
                case 3:
                    third = SafeParcelReader.createString(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Reading beyond end signals a field whose length ran past the object, so the parcel is
        // rejected.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(new StringBuilder(37)
                    .append("Overread allowed size end=").append(end).toString(), parcel);
        }
        return new ThreeStringParcel(first, second, third);
    }

    public ThreeStringParcel[] newThreeStringParcelArray(int size) {
        return new ThreeStringParcel[size];
    }

    @Override
    public Object[] newArray(int i) {
        return newThreeStringParcelArray(i);
    }

    static void writeThreeStringParcel(ThreeStringParcel target, Parcel out, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, target.getFirstString(), false);
        SafeParcelWriter.writeString(out, 2, target.getSecondString(), false);
        SafeParcelWriter.writeString(out, 3, target.getThirdString(), false);
        // finishObjectHeader goes back to headerStart and records the size written since then,
        // which validateObjectHeader later turns into the reader's end.
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }
}
