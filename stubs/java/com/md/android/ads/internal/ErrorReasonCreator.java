// Stand-in for a Google Play services internal (ads / Nearby, under the renamed package of the GMS
// internals in src/main/java; served by no registry): reads and writes ErrorReason, field 1 the reason.
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ErrorReasonCreator implements Parcelable.Creator<ErrorReason> {
    static void writeErrorReason(ErrorReason instance, Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, instance.getReason());
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    @Override
    public ErrorReason createFromParcel(Parcel parcel) {
        int reason = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) == 1) {
                reason = SafeParcelReader.readInt(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new ErrorReason(reason);
    }

    @Override
    public ErrorReason[] newArray(int size) {
        return new ErrorReason[size];
    }
}
