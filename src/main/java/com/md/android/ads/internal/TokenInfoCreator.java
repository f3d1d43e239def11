/*
 * Serializes TokenInfo in the safe-parcel format with field 1 as the token string, field 2 as the
 * callback binder and field 1000 as the version code. Reading walks the fields by id within the
 * object's declared length and passes them to the TokenInfo constructor, so the ids must match in
 * both methods.
 */
package com.md.android.ads.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import static com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeIBinder;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString;

public class TokenInfoCreator implements Parcelable.Creator {
    static void writeTokenInfo(TokenInfo tokenInfo, Parcel parcel, int flag) {
        // size marks the header whose length finishObjectHeader fills in after the three fields
        // are written.
        int size = beginObjectHeader(parcel);
        writeString(parcel, 1, tokenInfo.getToken(), false);
        writeIBinder(parcel, 2, tokenInfo.getCallbackBinder(), false);
        writeInt(parcel, 1000, tokenInfo.versionCode);
        finishObjectHeader(parcel, size);
    }

    public TokenInfo readTokenInfo(Parcel parcel) {
        // Fields absent from the parcel keep these defaults: version 0, a null token and a null
        // binder.
        int versionCode = 0;
        IBinder callbackBinder = null;
        // end bounds the loop to this object's bytes, so data after it in the parcel is left for
        // the caller.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String token = null;
        // Read fields by id until the end of the object; unknown ids are skipped
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    token = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    callbackBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Landing exactly on end confirms that no field read overran the object; otherwise a
        // ParseException reports the bound.
        if (parcel.dataPosition() == end) {
            return new TokenInfo(versionCode, token, callbackBinder);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readTokenInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newTokenInfoArray(size);
    }

    public TokenInfo[] newTokenInfoArray(int size) {
        return new TokenInfo[size];
    }
}
