/*
 * Turns a failed invite request into feedback on PlatineActivity: a failure caused by
 * UnknownHostException opens the no-internet popup, and any other failure opens the invite error
 * dialog.
 */
package com.fensalia.miix.ahangmp3.activities.platine;

import com.renvoza.core.share.PurchaseNavigator;
import com.fensalia.miix.ahangmp3.appinvite.AppInvitesManager;

import java.net.UnknownHostException;

import retrofit.RetrofitError;

// Request error
class InviteErrorListener implements AppInvitesManager.RequestErrorListener {

    final PlatineActivity activity;

    InviteErrorListener(PlatineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestError(RetrofitError error) {
        // No network: show the no internet pop up
        if (error.getCause() != null && error.getCause() instanceof UnknownHostException) {
            PurchaseNavigator.showNoInternetPopup(activity.getApplicationContext(), activity.getSupportFragmentManager());
        } else {
            // Same dialog as a failed invite flow; its OK resets the invite state through
            // PlatineActivity.onPositive.
            activity.showInviteError();
        }
    }

}
