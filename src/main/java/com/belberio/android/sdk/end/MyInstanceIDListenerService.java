/*
 * Reacts to an InstanceID token refresh by blanking the stored push token and then restarting
 * registration. Saving an empty token first matters, because register reuses any non-empty stored
 * token instead of fetching.
 */
package com.belberio.android.sdk.end;

import android.text.TextUtils;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    /**
     * Clears the stored token and restarts the gcm token flow.
     */
    @Override
    public void onTokenRefresh() {
        GcmTokenIntentService.saveToken(this, "");
        String senderId = EndManager.getInstance().getSenderId();
        if (!TextUtils.isEmpty(senderId)) {
            GcmTokenIntentService.register(this, senderId);
        }
    }
}
