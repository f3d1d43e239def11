// Stand-in for Google Play services Nearby Messages (served by no registry): no call reaches a
// Nearby service, so each answers a failed status.
package com.google.android.gms.nearby.messages;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.standin.MissingServiceApi;

public final class Messages {

    public PendingResult<Status> getPermissionStatus(GoogleApiClient client) {
        return MissingServiceApi.notConnected();
    }

    public PendingResult<Status> subscribe(GoogleApiClient client, MessageListener listener) {
        return MissingServiceApi.notConnected();
    }

    public PendingResult<Status> unsubscribe(GoogleApiClient client, MessageListener listener) {
        return MissingServiceApi.notConnected();
    }

    public PendingResult<Status> publish(GoogleApiClient client, Message message) {
        return MissingServiceApi.notConnected();
    }

    public PendingResult<Status> unpublish(GoogleApiClient client, Message message) {
        return MissingServiceApi.notConnected();
    }
}
