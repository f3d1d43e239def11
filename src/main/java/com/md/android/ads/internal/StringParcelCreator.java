/*
 * Parcel codec for StringParcel. The reader walks tagged fields up to the end recorded in the
 * object header, keeps field 1 as the text, skips any other id and then rejects an overread. The
 * writer emits the header and field 1.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class StringParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createStringParcel(parcel);
    }

    public StringParcel createStringParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String text = null;
        // An object with no fields ends the loop at once and gives a StringParcel with null text.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    text = SafeParcelReader.createString(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(new StringBuilder(37)
                    .append("Overread allowed size end=").append(end).toString(), parcel);
        }
        return new StringParcel(text);
    }

    public StringParcel[] newStringParcelArray(int size) {
        return new StringParcel[size];
    }

    @Override
    public Object[] newArray(int i) {
        return newStringParcelArray(i);
    }

    static void writeStringParcel(StringParcel target, Parcel out, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        // Passing false omits the field for null text, so a null survives the round trip as an
        // absent field.
        SafeParcelWriter.writeString(out, 1, target.getText(), false);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }
}
