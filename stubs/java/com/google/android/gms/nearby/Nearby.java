// Stand-in for Google Play services Nearby (com.google.android.gms.nearby, served by no registry):
// the Messages API on the real GoogleApiClient, working in-process through NearbyDevice.
package com.google.android.gms.nearby;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.standin.NearbyDevice;
import com.google.android.gms.nearby.messages.Messages;

public final class Nearby {

    public static final Api<Api.ApiOptions.NoOptions> MESSAGES_API = NearbyDevice.API;

    public static final Messages Messages = new Messages();

    private Nearby() {
    }
}
