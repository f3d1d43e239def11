/*
 * Turns a received referral broadcast into the in-process deep-link broadcast: the Play Store
 * referrer is copied into a new intent carrying the action that GoogleAppInvitesManager's receiver
 * listens for, then sent through LocalBroadcastManager.
 */
package com.belberio.android.sdk.appinvites.library.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.appinvite.AppInviteReferral;

public class GoogleReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent deepLinkIntent = AppInviteReferral.addPlayStoreReferrerToIntent(intent, new Intent("com.belberio.android.sdk.appinvites.library.google.GoogleAppInvites.ACTION_DEEP_LINK"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(deepLinkIntent);
    }

}
