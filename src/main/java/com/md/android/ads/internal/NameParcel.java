/*
 * Immutable SafeParcelable wrapping one endpoint name, which may be null. Equality and hashing
 * follow that name, and NameParcelCreator both reads it back and writes it out as field 1.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class NameParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<NameParcel> CREATOR = new NameParcelCreator();
    private final String endpointName;

    public NameParcel(String endpointName) {
        this.endpointName = endpointName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NameParcel)) {
            return false;
        }
        // Objects.equal treats two null names as equal, so NameParcel(null) equals another
        // NameParcel(null).
        return Objects.equal(this.endpointName, ((NameParcel) o).endpointName);
    }

    public String getEndpointName() {
        return this.endpointName;
    }

    @Override
    public int hashCode() {
        // Hashes only the name, matching equals, so instances with the same name, null included,
        // share a hash.
        return Objects.hashCode(this.endpointName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        NameParcelCreator.writeNameParcel(this, dest, flags);
    }
}
