// Stand-in for Google Play services Nearby Messages (served by no registry): the calls work in-process,
// on the devices of com.google.android.gms.internal.standin.NearbyDevice; a call through a client that
// is not connected answers API_NOT_CONNECTED.
package com.google.android.gms.nearby.messages;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.standin.MissingServiceApi;
import com.google.android.gms.internal.standin.NearbyDevice;

public final class Messages {

    /**
     * This host asks the user for no consent: a connected client has the permission.
     */
    public PendingResult<Status> getPermissionStatus(GoogleApiClient client) {
        return NearbyDevice.of(client) == null ? MissingServiceApi.notConnected() : done(client);
    }

    public PendingResult<Status> subscribe(GoogleApiClient client, MessageListener listener) {
        NearbyDevice device = NearbyDevice.of(client);
        if (device == null) {
            return MissingServiceApi.notConnected();
        }
        device.subscribe(listener);
        return done(client);
    }

    public PendingResult<Status> unsubscribe(GoogleApiClient client, MessageListener listener) {
        NearbyDevice device = NearbyDevice.of(client);
        if (device == null) {
            return MissingServiceApi.notConnected();
        }
        device.unsubscribe(listener);
        return done(client);
    }

    public PendingResult<Status> publish(GoogleApiClient client, Message message) {
        NearbyDevice device = NearbyDevice.of(client);
        if (device == null) {
            return MissingServiceApi.notConnected();
        }
        device.publish(message);
        return done(client);
    }

    public PendingResult<Status> unpublish(GoogleApiClient client, Message message) {
        NearbyDevice device = NearbyDevice.of(client);
        if (device == null) {
            return MissingServiceApi.notConnected();
        }
        device.unpublish(message);
        return done(client);
    }

    private static PendingResult<Status> done(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
    }
}
