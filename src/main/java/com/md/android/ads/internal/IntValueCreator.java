/*
 * Converts IntValue objects to and from the SafeParcel format, which stores the single int as
 * field 2 inside an object header. writeValue opens the header, writes the field and closes it.
 * readFromParcel walks the fields up to the header's end, keeps field 2 and skips any others. The
 * untyped Creator methods delegate to the typed ones.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class IntValueCreator implements Parcelable.Creator {
  static void writeValue(IntValue obj, Parcel out, int flags) {
    // finishObjectHeader needs objStart to fill in the object's length.
    int objStart = SafeParcelWriter.beginObjectHeader(out);
    SafeParcelWriter.writeInt(out, 2, obj.value);
    SafeParcelWriter.finishObjectHeader(out, objStart);
  }

  public IntValue readFromParcel(Parcel in) {
    int size = SafeParcelReader.validateObjectHeader(in);
    // If field 2 never appears, the result holds 0.
    int value = 0;
    while (in.dataPosition() < size) {
      int header = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(header)) {
        // field 2 holds the int value; everything else is skipped
        case 2:
          value = SafeParcelReader.readInt(in, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, header);
          break;
      }
    }
    // A field that read past the header's end throws here rather than yielding a partial value.
    if (in.dataPosition() != size) {
      throw new SafeParcelReader.ParseException(
          "Overread allowed size end=" + size, in);
    }
    return new IntValue(value);
  }


  @Override
  public Object createFromParcel(Parcel in) {
    return readFromParcel(in);
  }

  public IntValue[] createArray(int size) {
    return new IntValue[size];
  }

  @Override
  public Object[] newArray(int size) {
    return createArray(size);
  }

}
