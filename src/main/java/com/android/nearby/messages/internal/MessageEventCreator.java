/*
 * Converts MessageEvent objects to and from the SafeParcel tagged-field format. writeToParcel puts
 * the Message under field id 1 and the version code under id 1000, all inside an object header.
 * createMessageEvent reads fields by id until it reaches the end position recorded in that header.
 * The Parcelable.Creator methods only pass through to the typed helpers.
 */
package com.android.nearby.messages.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.nearby.messages.Message;

public class MessageEventCreator implements Parcelable.Creator {

  static void writeToParcel(MessageEvent messageEvent, Parcel dest, int flags) {
    int iOpt = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeParcelable(dest, 1, messageEvent.message, flags, false);
    SafeParcelWriter.writeInt(dest, 1000, messageEvent.versionCode);
    SafeParcelWriter.finishObjectHeader(dest, iOpt);
  }

  @Override
  public Object createFromParcel(Parcel parcel) {
    return createMessageEvent(parcel);
  }

  @Override
  public Object[] newArray(int size) {
    return newMessageEventArray(size);
  }

  public MessageEvent createMessageEvent(Parcel parcel) {
    int cur = SafeParcelReader.validateObjectHeader(parcel);
    // If the parcel lacks a field, the defaults apply: version 0 and a null message.
    int i = 0;
    Message message = null;
    // Fields are matched by id rather than position, so they may arrive in any order.
    while (parcel.dataPosition() < cur) {
      int type = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(type)) {
        case 1:
          message = SafeParcelReader.createParcelable(parcel, type, Message.CREATOR);
          break;
        case 1000:
          i = SafeParcelReader.readInt(parcel, type);
          break;
        default:
          // Unrecognised ids are skipped, so a parcel that carries extra fields still parses.
          SafeParcelReader.skipUnknownField(parcel, type);
          break;
      }
    }
    // The read must stop exactly at the end offset from the header. Reading past it means a field
    // claimed more bytes than the object holds, which raises ParseException.
    if (parcel.dataPosition() == cur) {
      return new MessageEvent(i, message);
    }
    throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(cur).toString(), parcel);
  }

  public MessageEvent[] newMessageEventArray(int size) {
    return new MessageEvent[size];
  }
}
