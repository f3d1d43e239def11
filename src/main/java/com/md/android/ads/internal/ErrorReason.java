/*
 * Holds one immutable int reason, and equality and hash code depend on that value alone. Parceling
 * is delegated to ErrorReasonCreator, which also serves as CREATOR for reading instances back.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ErrorReason extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ErrorReason> CREATOR = new ErrorReasonCreator();

    private final int reason;

    public ErrorReason(int reason) {
        this.reason = reason;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ErrorReason)) {
            return false;
        }
        ErrorReason that = (ErrorReason) o;
        // Objects.equal compares the boxed ints by value, so two separate instances built with the
        // same reason are equal.
        return Objects.equal(this.reason, that.reason);
    }

    public int getReason() {
        return this.reason;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.reason);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ErrorReasonCreator.writeErrorReason(this, dest, flags);
    }
}
