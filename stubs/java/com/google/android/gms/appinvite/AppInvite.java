// Stand-in for Google Play services App Invite (com.google.android.gms.appinvite: the served
// version needs AndroidX Play services): the API on the real GoogleApiClient, through
// MissingServiceApi.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.standin.MissingServiceApi;

public final class AppInvite {

    public static final Api<Api.ApiOptions.NoOptions> API = MissingServiceApi.create("appinvite");

    public static final AppInviteApi AppInviteApi = new AppInviteApi();

    private AppInvite() {
    }
}
