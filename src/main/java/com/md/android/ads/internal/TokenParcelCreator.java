/*
 * Converts TokenParcel to and from the safe-parcel format, an object header around numbered
 * fields, here only field 1 for the token. TokenParcel.writeToParcel calls write, and the Creator
 * methods go through readTokenParcel, so both must use the same field id.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class TokenParcelCreator implements Parcelable.Creator {
    static void write(TokenParcel tokenParcel, Parcel dest, int flags) {
        int zzaZ = SafeParcelWriter.beginObjectHeader(dest);
        // field 1 holds the token
        SafeParcelWriter.writeString(dest, 1, tokenParcel.getToken(), false);
        SafeParcelWriter.finishObjectHeader(dest, zzaZ);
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
        int zzaY = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        // Fields are read up to the end offset from validateObjectHeader. Ids other than 1 are
        // skipped, and if field 1 is absent the token stays null.
        while (parcel.dataPosition() < zzaY) {
            int zzaX = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(zzaX)) {
                case 1:
                    str = SafeParcelReader.createString(parcel, zzaX);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, zzaX);
                    break;
            }
        }
        // Stopping past the end means a field claimed more bytes than the object holds.
        if (parcel.dataPosition() == zzaY) {
            return new TokenParcel(str);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + zzaY, parcel);
    }

    public TokenParcel[] newTokenParcelArray(int size) {
        return new TokenParcel[size];
    }
}
