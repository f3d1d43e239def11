// Stand-in for Google Play services Nearby's Message (served by no registry): the bytes a device
// publishes, parcelable.
package com.google.android.gms.nearby.messages;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in.createByteArray());
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    private final byte[] content;

    public Message(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(content);
    }
}
