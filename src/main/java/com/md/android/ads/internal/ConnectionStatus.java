/*
 * Immutable SafeParcelable that pairs an int status code with a local endpoint name. Equality and
 * hashing both use the two fields together, so equal instances hash alike. Parceling in both
 * directions goes through EndpointInfoCreator, through its CREATOR and its static writer.
 */
package com.md.android.ads.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ConnectionStatus extends AbstractSafeParcelable {
    /**
     * Both reading through this CREATOR and writeToParcel delegate to EndpointInfoCreator, so the
     * field layout is defined there, not in this class.
     */
    public static final Parcelable.Creator<ConnectionStatus> CREATOR = new EndpointInfoCreator();
    private final String localEndpointName;
    private final int statusCode;

    public ConnectionStatus(int statusCode, String localEndpointName) {
        this.statusCode = statusCode;
        this.localEndpointName = localEndpointName;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this != obj) {
            if (obj instanceof ConnectionStatus) {
                ConnectionStatus connectionStatus = (ConnectionStatus) obj;
                // The status code is boxed so it can pass through Objects.equal alongside the
                // nullable name.
                if (!Objects.equal(Integer.valueOf(this.statusCode), Integer.valueOf(connectionStatus.statusCode)) || !Objects.equal(this.localEndpointName, connectionStatus.localEndpointName)) {
                    z = false;
                }
            } else {
                z = false;
            }
        }
        return z;
    }

    public String getLocalEndpointName() {
        return this.localEndpointName;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, which keeps the hashes of equal objects
        // equal.
        return Objects.hashCode(Integer.valueOf(this.statusCode), this.localEndpointName);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        EndpointInfoCreator.writeEndpointInfo(this, out, flags);
    }
}
