/*
 * Converts ConnectionStatus values to and from the safe-parcel format. writeEndpointInfo stores
 * the status code as field 1 and the local endpoint name as field 2 inside one object header.
 * readEndpointInfo walks the field headers up to the object's end and rebuilds the value.
 * createFromParcel and newArray only forward to the read and array helpers, and any field missing
 * from the parcel stays 0 or null.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class EndpointInfoCreator implements Parcelable.Creator<ConnectionStatus> {

    // Writes field 1 (status code) and field 2 (local endpoint name) inside a safe-parcel header.
    static void writeEndpointInfo(ConnectionStatus status, Parcel dest, int flags) {
        // The returned start position must be handed to finishObjectHeader, which uses it to fill
        // in the object's total length.
        int parcelStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, status.getStatusCode());
        // With the false flag, a null name writes no field at all, so the reader keeps its null
        // default.
        SafeParcelWriter.writeString(dest, 2, status.getLocalEndpointName(), false);
        SafeParcelWriter.finishObjectHeader(dest, parcelStart);
    }

    @Override
    public ConnectionStatus createFromParcel(Parcel in) {
        return readEndpointInfo(in);
    }

    public ConnectionStatus readEndpointInfo(Parcel parcel) {
        int statusCode = 0;

        // Returns the position where this object ends, and the loop below reads only up to it.
        int parcelEnd = SafeParcelReader.validateObjectHeader(parcel);
        String localEndpointName = null;
        // Fields may arrive in any order, and a repeated id overwrites the value read earlier.
        while (parcel.dataPosition() < parcelEnd) {
            int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                case 1:
                    statusCode = SafeParcelReader.readInt(parcel, field);
                    break;

                case 2:
                    localEndpointName = SafeParcelReader.createString(parcel, field);
                    break;

                default:
                    // Unknown field ids are skipped.
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }

        // A field that ran past the object's end moves the position beyond parcelEnd, and this
        // throws instead of returning a partly read status.
        if (parcel.dataPosition() != parcelEnd) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + parcelEnd, parcel);
        } else {
            return new ConnectionStatus(statusCode, localEndpointName);
        }
    }

    public ConnectionStatus[] newEndpointInfoArray(int size) {
        return new ConnectionStatus[size];
    }

    @Override
    public ConnectionStatus[] newArray(int size) {
        return newEndpointInfoArray(size);
    }
}
