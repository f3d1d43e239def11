/*
 * Connects Google App Invites to the shared AppInvites listener model. It sends invitations
 * through the Play services invite activity and reports incoming referrals to registered
 * listeners, whether they arrive in the launch intent or through the local deep-link broadcast
 * that GoogleReferrerReceiver sends. The host activity must forward its lifecycle calls: onStart
 * and onStop pair the broadcast registration, and onActivityResult drives reconnection and invite
 * results. Converting a referral needs a connected GoogleApiClient, so resolveReferral parks the
 * intent and activity in fields until onConnected replays the call. A failed connection is
 * resolved through that same stored activity, and instances come only from Builder, which supplies
 * the client.
 */
package com.belberio.android.sdk.appinvites.library.google;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.belberio.android.sdk.appinvites.library.AppInvites;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class GoogleAppInvitesManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private BroadcastReceiver deepLinkReceiver;
    private GoogleApiClient client;
    private Activity activity;
    /**
     * Referral intent waiting for the client to connect; set by resolveReferral and cleared once
     * the invitation has been converted.
     */
    private Intent pendingIntent;

    /**
     * Listeners are notified in registration order for both launch-intent and broadcast referrals;
     * addListener keeps entries unique by equals.
     */
    private List<AppInvites.InviteListener> listeners = new ArrayList<>();

    private GoogleAppInvitesManager() {
    }

    public void addListener(AppInvites.InviteListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppInvites.InviteListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void sendInvitation(Activity activity, AppInvites.InviteBundle inviteBundle) {
        if (activity == null) throw new IllegalArgumentException("activity can't be null");
        // Request code 2103 is the one onActivityResult treats as an invite result. inviteBundle
        // and its deep link must be non-null, since both are dereferenced while the intent is
        // built.
        activity.startActivityForResult(new AppInviteInvitation.IntentBuilder(inviteBundle.getTitle())
                .setMessage(inviteBundle.getMessage())
                .setDeepLink(Uri.parse(inviteBundle.getDeepLink().getUrl()))
                .build(), 2103);
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Only a fresh creation reads the launch intent, so an activity recreated from saved state
        // does not report the same referral twice.
        if (savedInstanceState == null) {
            Intent intent = activity.getIntent();
            if (AppInviteReferral.hasReferral(intent)) {
                for (AppInvites.InviteListener listener : listeners) {
                    listener.onInvite(AppInvites.InviteSource.google, intent);
                }
            }
        }
    }

    public void onStart(Activity activity) {
        registerReceiver(activity);
    }

    public void onStop(Activity activity) {
        unregisterReceiver(activity);
    }

    /**
     * Returns true when the request code belongs to this manager (100 for connection resolution,
     * 2103 for invites), so the caller can skip its own handling; any other code returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = true;
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // The user finished the resolution started in onConnectionFailed, so connecting
                // again leads to onConnected and the parked referral.
                client.connect();
            }
        } else if (requestCode == 2103) {
            if (resultCode == Activity.RESULT_OK) {
                AppInviteInvitation.getInvitationIds(resultCode, data);
            }
        } else {
            handled = false;
        }
        return handled;
    }

    private void registerReceiver(Activity activity) {
        // A new receiver replaces the field on each call, and unregisterReceiver removes only the
        // one held in the field, so onStart and onStop must alternate.
        deepLinkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (AppInviteReferral.hasReferral(intent)) {
                    for (AppInvites.InviteListener listener : listeners) {
                        listener.onInvite(AppInvites.InviteSource.google, intent);
                    }
                }
            }

        };
        // The action matches the one GoogleReferrerReceiver broadcasts with the Play Store
        // referrer attached.
        IntentFilter filter = new IntentFilter("com.belberio.android.sdk.appinvites.library.google.GoogleAppInvites.ACTION_DEEP_LINK");
        LocalBroadcastManager.getInstance(activity).registerReceiver(deepLinkReceiver, filter);
    }

    private void unregisterReceiver(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(deepLinkReceiver);
    }

    public void resolveReferral(Activity activity, Intent intent) {
        // Stored before the connection check so that onConnected can replay this call with the
        // same intent.
        pendingIntent = intent;
        if (client.isConnected()) {
            convertInvitation(processReferral(pendingIntent));
            pendingIntent = null;
            // Clearing the activity drops the reference that was kept only for the connection
            // flow.
            this.activity = null;
        } else {
            this.activity = activity;
            // When the connection succeeds, onConnected calls resolveReferral again with the
            // stored values; when it fails, onConnectionFailed uses the stored activity.
            client.connect();
        }
    }


    private String processReferral(Intent intent) {
        String invitationId = AppInviteReferral.getInvitationId(intent);
        // An install opened from the Play Store is first reported with updateInvitationOnInstall;
        // every referral is then converted by the caller.
        if (AppInviteReferral.isOpenedFromPlayStore(intent)) {
            AppInvite.AppInviteApi.updateInvitationOnInstall(client, invitationId);
        }
        return invitationId;
    }


    private void convertInvitation(String invitationId) {
        AppInvite.AppInviteApi.convertInvitation(client, invitationId);
    }

    @Override
    public void onConnected(Bundle bundle) {
        resolveReferral(activity, pendingIntent);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // With a resolution, the user is sent through it under request code 100, which
        // onActivityResult answers by reconnecting; otherwise Play services shows its error dialog
        // for the error code.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(activity, 100);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), activity, 0).show();

            if (connectionResult.getErrorCode() == 13) {
            }
        }
    }


    public static final class Builder {

        private GoogleAppInvitesManager manager;
        private Context context;

        public Builder() {
            manager = new GoogleAppInvitesManager();
        }

        public Builder setContext(Context context) {
            // Only the application context is kept, so the client holds no activity; a null
            // argument fails here with NullPointerException.
            this.context = context.getApplicationContext();
            return this;
        }

        public GoogleAppInvitesManager build() {
            if (context == null) throw new IllegalArgumentException("context can't be null");
            // The manager is registered for both connection callbacks, which is how onConnected
            // and onConnectionFailed reach it; the client is not connected at this point.
            manager.client = new GoogleApiClient.Builder(context)
                    .addApi(AppInvite.API)
                    .addConnectionCallbacks(manager)
                    .addOnConnectionFailedListener(manager)
                    .build();
            return manager;
        }

    }

}
