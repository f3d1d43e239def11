/*
 * Receives push messages from Google Cloud Messaging, hands them to the shared PushHandler, and
 * turns its result code into one of two broadcasts. A handled push sends an action that says
 * whether the current notification should be cancelled. An unhandled push is sent again, with the
 * original extras, to the app's own package.
 */
package com.belberio.android.sdk.end.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {

    /* Lifecycle ========================================================================== */

    /**
     * Called when message is received.
     *
     * @param from the sender id.
     * @param data the message data as String key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        if (from != null && data != null) {
            Context context = getApplicationContext();
            int traited = PushHandler.getInstance().handlePush(context, from, data);
            if (traited != -1) {
                Intent i = new Intent()
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setAction("com.belberio.android.end.push");
                // Only category 7, which returns -2, asks for cancellation. Result 0 (notification
                // posted) and -3 (category 8) both send false.
                if (traited == -2) {
                    i.putExtra("cancel_current_notification", true);
                }
                else {
                    i.putExtra("cancel_current_notification", false);
                }
                context.sendBroadcast(i);
            }
            else {
                Intent i = new Intent()
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setAction("com.belberio.android.end.push.PUSH_NON_END")
                        .setPackage(context.getPackageName())
                        .putExtras(data);
                context.sendBroadcast(i);
            }
        }
    }
}
