/*
 * Converts MessagePayload to and from the SafeParcel format. writePayload writes field 1 (type),
 * field 2 (content) and field 1000 (versionCode) inside an object header, and parsePayload reads
 * them back in any order. The Parcelable.Creator methods hand off to parsePayload and
 * newPayloadArray, so writing and reading share the same field ids.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ParcelPayloadCreator implements Parcelable.Creator {
    static void writePayload(MessagePayload parcelable, Parcel out, int i) {
        // The returned start position is needed by finishObjectHeader to fill in the object's
        // length.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, parcelable.getType());
        // Passing false means a null content is left out rather than written as a null marker.
        SafeParcelWriter.writeByteArray(out, 2, parcelable.content, false);
        SafeParcelWriter.writeInt(out, 1000, parcelable.versionCode);
        SafeParcelWriter.finishObjectHeader(out, beginObjectHeader);
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel in) {
        return parsePayload(in);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int size) {
        return newPayloadArray(size);
    }

    public MessagePayload parsePayload(Parcel parcel) {
        // Any field missing from the parcel keeps its default: type and versionCode stay 0, and
        // content stays null.
        int type = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        byte[] content = null;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    type = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    content = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unrecognized ids are skipped by their size, so parcels that carry extra
                    // fields still parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Ending past the header's end means a field's size ran beyond the object's declared
        // length.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
        }
        return new MessagePayload(versionCode, type, content);
    }

    public MessagePayload[] newPayloadArray(int size) {
        return new MessagePayload[size];
    }
}
