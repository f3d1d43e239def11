/*
 * Converts MessageKey objects to and from the SafeParcel tagged-field format. The writer stores
 * the namespace under field id 1, the type under id 2 and the version code under id 1000, inside
 * one object header. createMessageKey reads these fields back by id until the header's end offset,
 * then builds the key. The Parcelable.Creator methods pass through to the typed helpers.
 */
package com.android.nearby.messages.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class MessageKeyCreator implements Parcelable.Creator {

    /**
     * Here the parameter named type is the MessageKey being written, not a field id.
     */
    static void writeToParcel(MessageKey type, Parcel dest, int flags) {
        int iOpt = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, type.namespace, false);
        SafeParcelWriter.writeString(dest, 2, type.type, false);
        SafeParcelWriter.writeInt(dest, 1000, type.versionCode);
        SafeParcelWriter.finishObjectHeader(dest, iOpt);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createMessageKey(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newMessageKeyArray(size);
    }

    public MessageKey createMessageKey(Parcel parcel) {
        // str holds field 2 (the written type) and str2 holds field 1 (the written namespace).
        // Either stays null if its field is missing.
        String str = null;
        int cur = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        String str2 = null;
        while (parcel.dataPosition() < cur) {
            int type = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(type)) {
                case 1:
                    str2 = SafeParcelReader.createString(parcel, type);
                    break;
                case 2:
                    str = SafeParcelReader.createString(parcel, type);
                    break;
                case 1000:
                    i = SafeParcelReader.readInt(parcel, type);
                    break;
                // Skipping unknown ids lets a parcel with extra fields still parse.
                default:
                    SafeParcelReader.skipUnknownField(parcel, type);
                    break;
            }
        }
        if (parcel.dataPosition() == cur) {
            // Arguments go in the order version, field 1 string, field 2 string.
            return new MessageKey(i, str2, str);
        }
        // Reaching here means the position passed the header's end offset, so a field overran the
        // object.
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(cur).toString(), parcel);
    }

    public MessageKey[] newMessageKeyArray(int size) {
        return new MessageKey[size];
    }
}
