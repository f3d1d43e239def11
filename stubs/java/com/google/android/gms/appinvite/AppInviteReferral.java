// Stand-in for Google Play services App Invite's AppInviteReferral (the served version needs
// AndroidX Play services): the invitation that an intent carries, read from the extras it puts
// there, or from the Play Store install referrer ("invitation_id" and "deep_link" parameters).
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public final class AppInviteReferral {

    static final String EXTRA_INVITATION_ID = "com.google.android.gms.appinvite.INVITATION_ID";
    static final String EXTRA_DEEP_LINK = "com.google.android.gms.appinvite.DEEP_LINK";
    private static final String EXTRA_OPENED_FROM_PLAY_STORE = "com.google.android.gms.appinvite.OPENED_FROM_PLAY_STORE";

    private AppInviteReferral() {
    }

    public static boolean hasReferral(Intent intent) {
        return intent != null && intent.getStringExtra(EXTRA_INVITATION_ID) != null;
    }

    public static String getInvitationId(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_INVITATION_ID);
    }

    public static boolean isOpenedFromPlayStore(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_OPENED_FROM_PLAY_STORE, false);
    }

    /**
     * @param referrerIntent the install-referrer broadcast of the Play Store
     * @return the target, with the invitation of the referrer if it names one
     */
    public static Intent addPlayStoreReferrerToIntent(Intent referrerIntent, Intent target) {
        String referrer = referrerIntent == null ? null : referrerIntent.getStringExtra("referrer");
        if (referrer != null) {
            Uri parameters = Uri.parse("?" + referrer);
            String invitationId = parameters.getQueryParameter("invitation_id");
            if (invitationId != null) {
                target.putExtra(EXTRA_INVITATION_ID, invitationId)
                        .putExtra(EXTRA_DEEP_LINK, parameters.getQueryParameter("deep_link"))
                        .putExtra(EXTRA_OPENED_FROM_PLAY_STORE, true);
            }
        }
        return target;
    }
}
