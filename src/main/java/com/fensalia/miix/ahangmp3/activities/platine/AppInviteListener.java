/*
 * Forwards invite code check results to PlatineActivity, which owns all the state changed here.
 */
package com.fensalia.miix.ahangmp3.activities.platine;

import com.fensalia.miix.ahangmp3.appinvite.InviteCodeChecker;

class AppInviteListener implements InviteCodeChecker.Listener {

    final PlatineActivity activity;

    AppInviteListener(final PlatineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFlowFinished(String adToken, long currentSessionDuration) {
        // Check if it's the first time this delta time flow is finished
        if(!activity.isAlreadyDone(adToken, currentSessionDuration)) {
            // The flag is what StartupFlow's deferred step returns; OK in the dialog (request code
            // 451) reaches resetInviteState, which clears it.
            activity.inviteFlowPending = true;

            activity.showInviteError();
        } else {
            activity.resetInviteState();
        }
    }

    @Override
    public void onCodeReceived(String adToken, long currentSessionDuration, String[] deltaReloadArray) {
        activity.inviteFlowPending = true;
        activity.handleAdCode(adToken, currentSessionDuration, deltaReloadArray);
    }

}
