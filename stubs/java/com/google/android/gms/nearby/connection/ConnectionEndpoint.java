// Stand-in for the Google Play services Nearby Connections endpoint parcel (served by no registry):
// only its creator is used.
package com.google.android.gms.nearby.connection;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionEndpoint implements Parcelable {

    public static final Parcelable.Creator<ConnectionEndpoint> CREATOR = new Parcelable.Creator<ConnectionEndpoint>() {
        @Override
        public ConnectionEndpoint createFromParcel(Parcel in) {
            return new ConnectionEndpoint();
        }

        @Override
        public ConnectionEndpoint[] newArray(int size) {
            return new ConnectionEndpoint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
