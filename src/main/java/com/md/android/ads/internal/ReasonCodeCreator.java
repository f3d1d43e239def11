package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.md.android.smg.common.internal.safeparcel.zzb;
import com.md.android.smg.common.internal.safeparcel.zzc;

public class ReasonCodeCreator implements Parcelable.Creator<ReasonCode> {
    // Writes field 1 (reason) inside a safe-parcel header.
    static void writeReasonCode(ReasonCode instance, Parcel dest, int flags) {
        // The start offset from zzaZ must be handed to zzJ once field 1 is written, so the header
        // records the length.
        int parcelStart = zzc.zzaZ(dest);
        zzc.zzc(dest, 1, instance.getReason());
        zzc.zzJ(dest, parcelStart);
    }

    @Override
    public ReasonCode createFromParcel(Parcel in) {
        return readReasonCode(in);
    }

    public ReasonCode readReasonCode(Parcel parcel) {
        int reason = 0;

        int parcelEnd = zzb.zzaY(parcel);
        // Only field 1 is kept; when it is absent, reason stays 0 instead of failing.
        while (parcel.dataPosition() < parcelEnd) {
            int field = zzb.zzaX(parcel);
            switch (zzb.zzdc(field)) {
                case 1:
                    reason = zzb.zzg(parcel, field);
                    break;
                default:
                    // Unknown field ids are skipped.
                    zzb.zzb(parcel, field);
                    break;
            }
        }

        // A position other than parcelEnd means a field overran the declared size, so the data is
        // rejected.
        if (parcel.dataPosition() != parcelEnd) {
            throw new zzb.zza("Overread allowed size end=" + parcelEnd, parcel);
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
