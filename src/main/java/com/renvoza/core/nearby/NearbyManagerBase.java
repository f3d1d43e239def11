/*
 * Wraps a Nearby Messages client and provides the shared connection, subscription and publishing
 * flow for the client and master managers. Connecting leads to onConnected, which checks
 * permission; the subclass permission action then calls subscribe(), whose success runs the
 * subclass subscribe action. Messages published while disconnected are queued and replayed by
 * subscribe(), and messages that are published successfully are tracked so stop() can unpublish
 * them. Received messages go through a single listener to the subclass's onMessageFound.
 */
package com.renvoza.core.nearby;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.nearby.messages.NearbyMessage;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;

import java.util.ArrayList;

public abstract class NearbyManagerBase implements ConnectionCallbacks, OnConnectionFailedListener {

    // Prevents overlapping resolution attempts
    private boolean resolving = false;
    protected Context context;
    protected GoogleApiClient apiClient;
    protected boolean subscribed = false;

    /**
     * Messages handed to publish() before the client was connected; replayed by subscribe() and
     * removed once a publish succeeds.
     */
    private final ArrayList<Message> pendingMessages = new ArrayList<Message>();
    private final ArrayList<Message> publishedMessages = new ArrayList<Message>();

    public NearbyManagerBase(Context context) {
        this.context = context;
        // Builds the client only. Connection is started later by updateContext() or by publish().
        buildClient();
    }

    protected abstract void onMessageFound(Message message);

    public void buildClient() {
        // Registers this object for both connection callbacks, so onConnected and
        // onConnectionSuspended are delivered here.
        apiClient = new GoogleApiClient.Builder(context)
                        .addApi(Nearby.MESSAGES_API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).build();
    }

    public void updateContext(Context ctx)
    {
        // Connects before swapping in the new context, so callbacks from that connection use
        // whichever context is current when they fire.
        if( apiClient != null && !apiClient.isConnected())
        {
            apiClient.connect();
        }
        // The context should be an Activity: showToast only shows toasts for one, and a failed
        // status that has a resolution casts it to Activity.
        context = ctx;
    }

    /**
     * One shared listener instance, because unsubscribe in stop() must pass the same object that
     * subscribe() registered.
     */
    private final MessageListener messageListener = new MessageListener() {
        @Override
        public void onFound(Message message) {
            NearbyManagerBase.this.onMessageFound(message);
        }
    };

    /**
     * Subscription is not started here; it waits for the permission check, whose success action
     * from the subclass calls subscribe().
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.i("NearbyManager", "connected");
        // The permission result is handled by a StatusResultCallback, so a denied status that has
        // a resolution launches the permission dialog.
        Nearby.Messages.getPermissionStatus(apiClient)
                .setResultCallback(new StatusResultCallback("getPermissionStatus", getPermissionAction()));
    }

    protected abstract Runnable getSubscribeAction();
    protected abstract Runnable getPermissionAction();


    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("NearbyManager", "GoogleApiClient connection suspended: " + causeToString(cause) );
        // Cleared so callers that check isSubscribed() stop publishing until the permission action
        // subscribes again.
        subscribed = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Maps the two documented suspension causes to names; any other code is logged with its
     * number, for example 7 becomes "CAUSE_UNKNOWN: 7".
     */
    private static String causeToString(int cause) {
        String result;
        switch (cause) {
            case ConnectionCallbacks.CAUSE_NETWORK_LOST:
                result = "CAUSE_NETWORK_LOST";
                break;
            case ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED:
                result = "CAUSE_SERVICE_DISCONNECTED";
                break;
            default:
                result = "CAUSE_UNKNOWN: " + cause;
                break;
        }
        return result;
    }

    public void stop() {
        if( apiClient != null ) {
            if (apiClient.isConnected() ) {
                // Passes the same listener object that subscribe() registered.
                Nearby.Messages.unsubscribe(apiClient, messageListener)
                        .setResultCallback(new ResultCallback() {
                            @Override
                            public void onResult(Result result) {
                                Status status = (Status) result;
                                handleStatus(status);
                            }

                            public void handleStatus(Status status) {
                                if (status.isSuccess()) {
                                    Log.i("NearbyManager", "Unsubscribed() successfully.");
                                } else {
                                    Log.i("NearbyManager", "Tried to unsubscribe() and failed.");
                                }
                            }
                        });
                //First unpublishes all published messages
                for (Message m : publishedMessages) {
                    // Each unpublish is only requested here; its result is only logged by
                    // UnpublishCallback.
                    Nearby.Messages.unpublish(apiClient, m).setResultCallback(new UnpublishCallback());
                }
                // Cleared right away rather than in the callbacks, so a failed unpublish is not
                // tried again. Pending messages are kept and replay on the next subscribe().
                publishedMessages.clear();

            } else {
                Log.i("NearbyManager", "Did not attempt to unsubscribe(): GoogleApiClient is not connected.");
            }
            //Finally disconnect
            apiClient.disconnect();
            subscribed = false;
        }
    }

    private class UnpublishCallback implements ResultCallback {
        @Override
        public void onResult(Result result) {
            Status status = (Status) result;
            handleStatus(status);
        }

        public void handleStatus(Status status) {
            if (status.isSuccess()) {
                Log.i("NearbyManager", "Unpublished() successfully.");
            } else {
                Log.i("NearbyManager", "Tried to unpublish() and failed.");
            }
        }
    }

    /**
     * When connected, publishes now. Otherwise starts connecting and queues the message for
     * subscribe(). That branch assumes apiClient is non-null.
     */
    public void publish(final Message message) {
        if( apiClient != null && apiClient.isConnected() ) {
            Nearby.Messages.publish(apiClient, message).setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    Status status = (Status) result;
                    handleStatus(status);
                }

                public void handleStatus(Status status) {
                    // The parsed message is used only for its string form in the log and toast
                    // text.
                    NearbyMessage nearbyMessage = NearbyMessage.parseMessage(message);
                    if (status.isSuccess()) {
                        Log.i("NearbyManager", "Message (" + nearbyMessage + ") published successfully");
                        // The pending copy is removed only on success, so a failed publish stays
                        // queued and is sent again on the next subscribe().
                        publishedMessages.add(message);
                        // Once a message is published, stop() will unpublish it and subscribe() no
                        // longer replays it.
                        pendingMessages.remove(message);
                        if( "playlistMessage".equalsIgnoreCase(NearbyMessage.parseMessage(message).type) ) {

                        }
                    } else {
                        // The string resource is formatted with the message and the numeric status
                        // code, and the error is both shown and logged.
                        String toastMessage = context.getString(AppResourceIds.StringIds.nearby_message_not_published, nearbyMessage, status.getStatusCode());
                        showToast(toastMessage);
                        Log.e("NearbyManager", toastMessage);
                    }
                }
            });
        } else {
            //Try to connect and put the message in pending
            if( !apiClient.isConnecting() ) {
                // Does not connect again while a connection attempt is already running, but still
                // queues the message.
                apiClient.connect();
            }
            pendingMessages.add(message);
        }
    }

    /**
     * Called after permission succeeds. Replays every pending message through publish(); the list
     * shrinks only later, in each publish callback, so a message can be sent more than once if
     * subscribe() runs again first.
     */
    public void subscribe()
    {
        Log.i("NearbyManager","subscribing");
        // The subscribe result runs the subclass subscribe action on success, which may be null.
        Nearby.Messages.subscribe(apiClient, messageListener)
                .setResultCallback(new StatusResultCallback("subscribe()", getSubscribeAction()));

        for( Message message : pendingMessages )
        {
            this.publish( message );
        }
    }

    /**
     * Shared handler for permission and subscribe results: it runs the success action, or on
     * failure either starts the status's resolution or reports the error.
     */
    private class StatusResultCallback implements ResultCallback {

        /**
         * Used only as a prefix in log and toast text.
         */
        private final String label;
        private final Runnable onSuccess;

        @Override
        public void onResult(Result result) {
            Status status = (Status) result;
            handleStatus(status);
        }

        private StatusResultCallback(String label, Runnable onSuccess) {
            this.label = label;
            this.onSuccess = onSuccess;
        }

        public void handleStatus(Status status) {
            if (status.isSuccess()) {
                Log.i("NearbyManager",this.label + " succeeded.");
                // A null action means the caller has nothing to do after success.
                if( this.onSuccess != null)
                    onSuccess.run();
            } else {
                if (status.hasResolution()) {
                    if( !resolving ) {
                        try {
                            // Request code 1001 is what the hosting Activity receives with the
                            // resolution result. The flag is set only if launching did not throw.
                            status.startResolutionForResult((Activity) context, 1001);
                            resolving = true;
                        }
                        catch (IntentSender.SendIntentException e) {
                            logMessage(Log.ERROR,this.label + " failed with exception: " + e);
                        }
                    }
                    else {
                        // A second failure during an open resolution is only logged, so two
                        // dialogs are never stacked.
                        Log.i("NearbyManager",this.label + " failed with status: " + status + " while resolving error.");
                    }
                } else {
                    logMessage(Log.ERROR,this.label + " failed with : " + status + " resolving error: " + NearbyManagerBase.this.resolving);
                }
            }
        }
    }

    private void logMessage(int logLevel, String msg) {
        // The toast is shown even when the log level is filtered out.
        showToast(msg);
        if (Log.isLoggable("NearbyManager", logLevel)) {
            Log.println(logLevel, "NearbyManager", msg);
        }
    }

    private void showToast(final String text)
    {
        // With a non-Activity context there is no UI thread to post to, so the text is dropped.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reads the current context field when the runnable runs, not when it was
                    // posted.
                    Toast.makeText( context,text,Toast.LENGTH_SHORT ).show();
                }
            });
        }
    }

    /**
     * Lets the hosting screen clear the flag once its resolution result comes back, so later
     * failures can start a new resolution.
     */
    public void setResolving(boolean state)
    {
        this.resolving = state;
    }

    public boolean isSubscribed()
    {
        return subscribed;
    }

    public void setSubscribed( boolean state )
    {
        this.subscribed = state;
    }
}
