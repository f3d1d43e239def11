/*
 * Serializes and restores a BinderStringPair in the safe-parcel format. writeToParcel wraps the
 * binder and string in an object header. parseFromParcel reads fields by id until the header's end
 * offset, then builds the pair. createFromParcel and newArray are the Parcelable.Creator entry
 * points and hand off to parseFromParcel and createArray.
 */
package com.md.android.ads.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class BinderStringCreator implements Parcelable.Creator {
   // Field 1 holds the binder, field 2 the string value.
   static void writeToParcel(BinderStringPair binderStringPair, Parcel parcel, int i) {
      int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
      SafeParcelWriter.writeIBinder(parcel, 1, binderStringPair.getBinder(), false);
      SafeParcelWriter.writeString(parcel, 2, binderStringPair.getValue(), false);
      // Back-fills the object's total length at headerStart, which the reader turns into its end
      // offset.
      SafeParcelWriter.finishObjectHeader(parcel, headerStart);
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return parseFromParcel(parcel);
   }

   public BinderStringPair[] createArray(int i) {
      return new BinderStringPair[i];
   }

   @Override
   public Object[] newArray(int size) {
      return createArray(size);
   }

   public BinderStringPair parseFromParcel(Parcel in) {
      // A field missing from the parcel keeps its null here and reaches the pair as null.
      IBinder binder = null;
      int end = SafeParcelReader.validateObjectHeader(in);
      String str = null;
      while (in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               binder = SafeParcelReader.readIBinder(in, header);
               break;
            case 2:
               str = SafeParcelReader.createString(in, header);
               break;
            default:
               // Skipping unknown ids lets a parcel carrying extra fields still parse.
               SafeParcelReader.skipUnknownField(in, header);
               continue;
         }
      }
      // A field read that runs past end leaves the position beyond it, and that case throws below.
      if (in.dataPosition() == end) {
         return new BinderStringPair(binder, str);
      }
      StringBuilder stringBuilder = new StringBuilder(37);
      stringBuilder.append("Overread allowed size end=").append(end);
      throw new SafeParcelReader.ParseException(stringBuilder.toString(), in);
   }
}
