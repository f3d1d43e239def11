/*
 * Holds one string token that can be sent through a Parcel. Writing is handed to
 * TokenParcelCreator, and CREATOR rebuilds instances from the same field layout. Equality and
 * hashing depend only on the token.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.Objects;

public final class TokenParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TokenParcel> CREATOR = new TokenParcelCreator();
    private final String token;

    public TokenParcel(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TokenParcel)) {
            return false;
        }
        TokenParcel tokenParcel = (TokenParcel) object;
        // Two instances whose tokens are both null count as equal, because Objects.equal treats
        // two nulls as equal.
        return Objects.equal(this.token, tokenParcel.token);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.token);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        TokenParcelCreator.write(this, out, flags);
    }

    public String getToken() {
        return this.token;
    }
}
