package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.md.android.smg.common.internal.safeparcel.zzb;
import com.md.android.smg.common.internal.safeparcel.zzc;

public class EndpointInfoCreator implements Parcelable.Creator<ConnectionStatus> {

    // Writes field 1 (status code) and field 2 (local endpoint name) inside a safe-parcel header.
    static void writeEndpointInfo(ConnectionStatus status, Parcel dest, int flags) {
        // The returned start offset must be passed to zzJ after all fields, so the header can
        // record the written length.
        int parcelStart = zzc.zzaZ(dest);
        zzc.zzc(dest, 1, status.getStatusCode());
        zzc.zza(dest, 2, status.getLocalEndpointName(), false);
        zzc.zzJ(dest, parcelStart);
    }

    @Override
    public ConnectionStatus createFromParcel(Parcel in) {
        return readEndpointInfo(in);
    }

    public ConnectionStatus readEndpointInfo(Parcel parcel) {
        int statusCode = 0;

        int parcelEnd = zzb.zzaY(parcel);
        String localEndpointName = null;
        // Fields are read until the header's end offset; a field missing from the parcel keeps its
        // default, so statusCode stays 0 and localEndpointName stays null.
        while (parcel.dataPosition() < parcelEnd) {
            int field = zzb.zzaX(parcel);
            switch (zzb.zzdc(field)) {
                case 1:
                    statusCode = zzb.zzg(parcel, field);
                    break;

                case 2:
                    localEndpointName = zzb.zzq(parcel, field);
                    break;

                default:
                    // Unknown field ids are skipped.
                    zzb.zzb(parcel, field);
                    break;
            }
        }

        // Landing past parcelEnd means a field ran beyond the declared size, so the parcel is
        // rejected instead of returning a partly read object.
        if (parcel.dataPosition() != parcelEnd) {
            throw new zzb.zza("Overread allowed size end=" + parcelEnd, parcel);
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
