// Stand-in support for Google Play services Nearby Messages (served by no registry): the client of the
// Nearby API on the real GoogleApiClient, which works in-process instead of through a Play services
// service. Each client is a device nearby; the devices nearby are the connected clients of the running
// application (of one process on a device). A message that one device publishes is found by the
// listeners that another subscribed, from the later of the publication and the subscription, until it
// is unpublished, the listener unsubscribed or either device disconnected. A listener hears of a
// message on its client's looper, as Nearby tells it on the main thread.
package com.google.android.gms.internal.standin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class NearbyDevice implements Api.Client {

    private static final Api.ClientKey<NearbyDevice> KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Nearby.MESSAGES_API",
            new Api.AbstractClientBuilder<NearbyDevice, Api.ApiOptions.NoOptions>() {
                @Override
                public NearbyDevice buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                                GoogleApiClient.ConnectionCallbacks callbacks,
                                                GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new NearbyDevice(context, looper, callbacks);
                }
            }, KEY);

    /**
     * The devices connected; changed and read on the clients' looper, the main thread.
     */
    private static final List<NearbyDevice> CONNECTED = new ArrayList<>();

    private final Context application;
    private final Handler handler;
    private final GoogleApiClient.ConnectionCallbacks callbacks;
    private final List<Message> published = new ArrayList<>();
    private final List<MessageListener> listeners = new ArrayList<>();
    private volatile boolean connecting;
    private volatile boolean connected;

    private NearbyDevice(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
        this.application = context.getApplicationContext();
        this.handler = new Handler(looper);
        this.callbacks = callbacks;
    }

    /**
     * @return the device of the client, or null while the client is not connected
     */
    public static NearbyDevice of(GoogleApiClient client) {
        return client.hasConnectedApi(API) ? client.getClient(KEY) : null;
    }

    public void publish(Message message) {
        if (!published.contains(message)) {
            published.add(message);
            for (NearbyDevice device : nearby()) {
                for (MessageListener listener : device.listeners) {
                    device.tell(listener, this, message);
                }
            }
        }
    }

    public void unpublish(Message message) {
        published.remove(message);
    }

    public void subscribe(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            for (NearbyDevice device : nearby()) {
                for (Message message : device.published) {
                    tell(listener, device, message);
                }
            }
        }
    }

    public void unsubscribe(MessageListener listener) {
        listeners.remove(listener);
    }

    private List<NearbyDevice> nearby() {
        List<NearbyDevice> devices = new ArrayList<>();
        for (NearbyDevice device : CONNECTED) {
            if (device != this && device.application == application) {
                devices.add(device);
            }
        }
        return devices;
    }

    private void tell(final MessageListener listener, final NearbyDevice publisher, final Message message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener) && publisher.published.contains(message)) {
                    listener.onFound(message);
                }
            }
        });
    }

    /**
     * The first step of GoogleApiClient's connection: no service to bind, the binding succeeds.
     */
    @Override
    public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks progress) {
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connecting) {
                    progress.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            }
        });
    }

    /**
     * The second step: the device joins the others and the client is told it is connected.
     */
    @Override
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connecting) {
                    connecting = false;
                    connected = true;
                    CONNECTED.add(NearbyDevice.this);
                    callbacks.onConnected(null);
                }
            }
        });
    }

    @Override
    public void disconnect() {
        connecting = false;
        connected = false;
        CONNECTED.remove(this);
        published.clear();
        listeners.clear();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks signOutCallbacks) {
        signOutCallbacks.onSignOutComplete();
    }

    @Override
    public boolean requiresAccount() {
        return false;
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return false;
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public Intent getSignInIntent() {
        return null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.append(prefix).append("NearbyDevice connected=").println(connected);
    }

    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public Feature[] getRequiredFeatures() {
        return new Feature[0];
    }

    @Override
    public String getEndpointPackageName() {
        return application.getPackageName();
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }
}
