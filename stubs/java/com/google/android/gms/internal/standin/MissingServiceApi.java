// Stand-in support for the Play services APIs that no registry serves and that can't work here (App
// Invite, which needs Google's servers): each gets a real Api for the real GoogleApiClient, whose
// client is a GmsClient of a Play services service.
// This machine has no Play services, so the real GoogleApiClient answers connect() with
// onConnectionFailed (under Robolectric with SERVICE_INVALID), as on a device without them.
package com.google.android.gms.internal.standin;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class MissingServiceApi {

    private MissingServiceApi() {
    }

    /**
     * @param service the service's name under com.google.android.gms, e.g. "appinvite"
     */
    public static Api<Api.ApiOptions.NoOptions> create(final String service) {
        return new Api<>(service, new Api.AbstractClientBuilder<Client, Api.ApiOptions.NoOptions>() {
            @Override
            public Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                      GoogleApiClient.ConnectionCallbacks callbacks,
                                      GoogleApiClient.OnConnectionFailedListener failedListener) {
                return new Client(context, looper, settings, callbacks, failedListener, service);
            }
        }, new Api.ClientKey<Client>());
    }

    /**
     * The answer to a call on such an API: it never reaches a service, the client being never
     * connected.
     */
    public static PendingResult<Status> notConnected() {
        return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
    }

    static final class Client extends GmsClient<IInterface> {
        private final String service;

        Client(Context context, Looper looper, ClientSettings settings, GoogleApiClient.ConnectionCallbacks callbacks,
               GoogleApiClient.OnConnectionFailedListener failedListener, String service) {
            super(context, looper, 0, settings, callbacks, failedListener);
            this.service = service;
        }

        @Override
        protected String getStartServiceAction() {
            return "com.google.android.gms." + service + ".service.START";
        }

        @Override
        protected String getServiceDescriptor() {
            return "com.google.android.gms." + service + ".internal.IService";
        }

        @Override
        protected IInterface createServiceInterface(final IBinder binder) {
            return new IInterface() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
