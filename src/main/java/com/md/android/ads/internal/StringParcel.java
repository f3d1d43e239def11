/*
 * Immutable SafeParcelable holding a single string that may be null. equals and hashCode both
 * depend only on that text, and StringParcelCreator handles the parcel layout in both directions.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class StringParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringParcel> CREATOR = new StringParcelCreator();
    private final String text;

    public StringParcel(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StringParcel)) {
            return false;
        }
        // Two instances holding null text compare equal through Objects.equal.
        return Objects.equal(this.text, ((StringParcel) o).text);
    }

    public String getText() {
        return this.text;
    }

    @Override
    public int hashCode() {
        // Hash of the text alone, so it agrees with equals, null included.
        return Objects.hashCode(this.text);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing goes through the creator's static writer, which keeps the field id defined in
        // one class.
        StringParcelCreator.writeStringParcel(this, dest, flags);
    }
}
