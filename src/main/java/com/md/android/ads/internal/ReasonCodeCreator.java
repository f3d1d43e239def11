/*
 * Converts ReasonCode to and from the safe-parcel format using one int field with id 1.
 * writeReasonCode wraps that field in an object header, and readReasonCode reads fields up to the
 * header's end, ignoring any other ids.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ReasonCodeCreator implements Parcelable.Creator<ReasonCode> {
    // Writes field 1 (reason) inside a safe-parcel header.
    static void writeReasonCode(ReasonCode instance, Parcel dest, int flags) {
        // The start position is needed by finishObjectHeader to patch in the object's length once
        // the field is written.
        int parcelStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, instance.getReason());
        SafeParcelWriter.finishObjectHeader(dest, parcelStart);
    }

    @Override
    public ReasonCode createFromParcel(Parcel in) {
        return readReasonCode(in);
    }

    public ReasonCode readReasonCode(Parcel parcel) {
        // Default used when field 1 is absent; for example, a parcel holding only unknown fields
        // yields ReasonCode(0).
        int reason = 0;

        int parcelEnd = SafeParcelReader.validateObjectHeader(parcel);
        // Each field header gives an id and a size, so unknown fields can be skipped by size and
        // reading can continue past them.
        while (parcel.dataPosition() < parcelEnd) {
            int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                case 1:
                    reason = SafeParcelReader.readInt(parcel, field);
                    break;
                default:
                    // Unknown field ids are skipped.
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }

        // A position past parcelEnd means a field overran the object, so this throws rather than
        // returning a value built from misread data.
        if (parcel.dataPosition() != parcelEnd) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + parcelEnd, parcel);
        } else {
            return new ReasonCode(reason);
        }
    }

    public ReasonCode[] newReasonCodeArray(int size) {
        return new ReasonCode[size];
    }

    @Override
    public ReasonCode[] newArray(int size) {
        return newReasonCodeArray(size);
    }
}
