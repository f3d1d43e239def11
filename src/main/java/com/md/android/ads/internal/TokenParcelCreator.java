package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.md.android.smg.common.internal.safeparcel.zzb;
import com.md.android.smg.common.internal.safeparcel.zzc;

public class TokenParcelCreator implements Parcelable.Creator {
    static void write(TokenParcel tokenParcel, Parcel dest, int flags) {
        int zzaZ = zzc.zzaZ(dest);
        // field 1 holds the token
        zzc.zza(dest, 1, tokenParcel.getToken(), false);
        zzc.zzJ(dest, zzaZ);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readTokenParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newTokenParcelArray(size);
    }

    public TokenParcel readTokenParcel(Parcel parcel) {
        int zzaY = zzb.zzaY(parcel);
        String str = null;
        // Reads tagged fields until the recorded end; unknown field numbers are skipped, so
        // parcels carrying extra fields still load.
        while (parcel.dataPosition() < zzaY) {
            int zzaX = zzb.zzaX(parcel);
            switch (zzb.zzdc(zzaX)) {
                case 1:
                    str = zzb.zzq(parcel, zzaX);
                    break;
                default:
                    zzb.zzb(parcel, zzaX);
                    break;
            }
        }
        // Stopping exactly at the end confirms no field ran past it; any overrun throws instead of
        // returning a partly read token.
        if (parcel.dataPosition() == zzaY) {
            return new TokenParcel(str);
        }
        throw new zzb.zza("Overread allowed size end=" + zzaY, parcel);
    }

    public TokenParcel[] newTokenParcelArray(int size) {
        return new TokenParcel[size];
    }
}
