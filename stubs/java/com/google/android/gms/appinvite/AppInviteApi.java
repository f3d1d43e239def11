// Stand-in for Google Play services App Invite's AppInviteApi (the served version needs AndroidX
// Play services): no call reaches the App Invite service, so each answers a failed status.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.standin.MissingServiceApi;

public final class AppInviteApi {

    public PendingResult<Status> updateInvitationOnInstall(GoogleApiClient client, String invitationId) {
        return MissingServiceApi.notConnected();
    }

    public PendingResult<Status> convertInvitation(GoogleApiClient client, String invitationId) {
        return MissingServiceApi.notConnected();
    }
}
