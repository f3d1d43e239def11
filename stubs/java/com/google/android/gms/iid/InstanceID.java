// Stand-in for Google Play services Instance ID (com.google.android.gms.iid, served by no
// registry): a token comes from Play services, which this machine lacks, so asking for one fails
// as it does on a device without them.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {

    private InstanceID() {
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
