/*
 * Reads and writes ConnectionInfo in SafeParcel form. The form is an object header that fixes the
 * end position, then field 1 (the endpoint name string) and field 2 (a nested ConnectionEndpoint).
 * createFromParcel and newArray hand off to typed helpers, and writeConnectionInfo is the matching
 * writer, so the field ids on both sides must stay in step.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.nearby.connection.ConnectionEndpoint;

public class ConnectionInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createConnectionInfo(parcel);
    }

    public ConnectionInfo createConnectionInfo(Parcel parcel) {
        ConnectionEndpoint endpoint = null;
        // validateObjectHeader consumes the header and returns the absolute parcel position where
        // this object's data ends, and the loop stops there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String endpointName = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Fields may arrive in any order, a repeated id keeps its last value, and ids other
            // than 1 and 2 are skipped instead of failing.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    endpointName = SafeParcelReader.createString(parcel, header);
                    continue;
                case 2:
                    endpoint = SafeParcelReader.createParcelable(parcel, header,
                            ConnectionEndpoint.CREATOR);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Ending past end means a field's length ran over the object's bounds, so the parcel is
        // rejected rather than built from misread data.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(new StringBuilder(37)
                    .append("Overread allowed size end=").append(end).toString(), parcel);
        }
        return new ConnectionInfo(endpointName, endpoint);
    }

    public ConnectionInfo[] newConnectionInfoArray(int size) {
        return new ConnectionInfo[size];
    }

    @Override
    public Object[] newArray(int i) {
        return newConnectionInfoArray(i);
    }

    static void writeConnectionInfo(ConnectionInfo target, Parcel out, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, target.getEndpointName(), false);
        SafeParcelWriter.writeParcelable(out, 2, target.getConnectionEndpoint(), flags, false);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }
}
