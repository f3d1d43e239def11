/*
 * Writes and reads CallbackInfo in the safe-parcel format. The writer emits a header, then field 1
 * with the callback binder and field 1000 with the version code, and back-fills the length. The
 * reader walks fields by id up to that length and rebuilds the object through its constructor, so
 * both directions must keep the same ids.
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

public class CallbackInfoCreator implements Parcelable.Creator {
    static void writeCallbackInfo(CallbackInfo callbackInfo, Parcel parcel, int flag) {
        // size holds the header position that finishObjectHeader patches with the object's length
        // once all fields are written.
        int size = beginObjectHeader(parcel);
        writeIBinder(parcel, 1, callbackInfo.getCallbackBinder(), false);
        writeInt(parcel, 1000, callbackInfo.versionCode);
        finishObjectHeader(parcel, size);
    }

    public CallbackInfo readCallbackInfo(Parcel parcel) {
        int versionCode = 0;
        IBinder callbackBinder = null;
        // end is the parcel position just past this object, taken from the header written by
        // beginObjectHeader.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Read fields by id until the end of the object; unknown ids are skipped
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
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
        // Stopping exactly at end shows every field read stayed within bounds; a position past end
        // means a read ran over, and parsing fails. A missing field 1 leaves the binder null,
        // which the CallbackInfo constructor rejects.
        if (parcel.dataPosition() == end) {
            return new CallbackInfo(versionCode, callbackBinder);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readCallbackInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newCallbackInfoArray(size);
    }

    public CallbackInfo[] newCallbackInfoArray(int size) {
        return new CallbackInfo[size];
    }

}
