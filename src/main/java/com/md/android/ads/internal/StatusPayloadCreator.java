/*
 * Reads and writes StatusPayload as a SafeParcel object with three tagged fields: 1 is the
 * endpoint name, 2 the int status code and 3 a raw byte array. Reading loops over field headers
 * until the object's end and fills locals that start as null, 0 and null, then builds the object.
 * writeStatusPayload emits the same ids, so both sides must change together.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class StatusPayloadCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createStatusPayload(parcel);
    }

    public StatusPayload createStatusPayload(Parcel parcel) {
        byte[] payload = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int statusCode = 0;
        String endpointName = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Order is free and repeats overwrite. A missing field 2 leaves the code at 0, and a
            // missing 1 or 3 leaves null.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    endpointName = SafeParcelReader.createString(parcel, header);
                    continue;
                case 2:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 3:
                    payload = SafeParcelReader.createByteArray(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // A position past end means a field length ran beyond the object's bounds.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(new StringBuilder(37)
                    .append("Overread allowed size end=").append(end).toString(), parcel);
        }
        return new StatusPayload(endpointName, statusCode, payload);
    }

    public StatusPayload[] newStatusPayloadArray(int size) {
        return new StatusPayload[size];
    }

    @Override
    public Object[] newArray(int i) {
        return newStatusPayloadArray(i);
    }

    static void writeStatusPayload(StatusPayload target, Parcel out, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, target.getEndpointName(), false);
        SafeParcelWriter.writeInt(out, 2, target.getStatusCode());
        // With false, a null payload or name writes no field at all, and the reader turns that
        // absence back into null.
        SafeParcelWriter.writeByteArray(out, 3, target.getPayload(), false);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }
}
