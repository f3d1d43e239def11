package com.belberio.android.sdk.end;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;

/**
 * Fetches and caches the push token on a worker thread; a cached non-empty token short-circuits
 * the fetch in register.
 */
public class GcmTokenIntentService extends IntentService {

    public GcmTokenIntentService() {
        super("GcmTokenIntentService");
    }

    /**
     * Starts intent service to get gcm token.
     * <p/>
     * <p>
     * If no token is stored, starts service, else, passes the stored token to setPushToken.
     * </p>
     */
    static void register(Context context, String senderId) {
        Preconditions.requireNonNull(context);
        Preconditions.requireNonNull(senderId);

        String storedToken = getStoredToken(context);

        // An empty string counts as no token, so a token cleared to "" by a refresh triggers a new
        // fetch.
        if (!TextUtils.isEmpty(storedToken)) {
            EndManager.getInstance().setPushToken(storedToken);
        } else {
            Intent intent = new Intent(context, GcmTokenIntentService.class);
            intent.putExtra("KEY_START_SERVICE_GCM_SENDER_ID", senderId);

            // The sender id travels in the extra, so onHandleIntent needs no other state to fetch
            // the token.
            context.startService(intent);
        }
    }

    static String getStoredToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("SharedPreferences.Key.KEY_GCM_TOKEN", null);
    }

    static boolean saveToken(Context context, String token) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SharedPreferences.Key.KEY_GCM_TOKEN", token);

        // commit() writes synchronously and reports success; this runs on the service worker
        // thread or a listener callback.
        return editor.commit();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent leaves no sender id, so metadata is refreshed without a token.
        if (intent != null) {
            // We've received an intent from the sdk, we fetch the token for the given sender id
            String senderId = intent.getStringExtra("KEY_START_SERVICE_GCM_SENDER_ID");
            fetchToken(senderId);
        } else {
            // No intent: refresh metadata without a token.
            EndManager.getInstance().refreshMetadata();
        }
    }

    private void fetchToken(String senderId) {
        /**
         * Gcm InstanceID token.
         */
        try {
            InstanceID instanceId = InstanceID.getInstance(this);
            // This is a blocking network call, which is why it runs inside the IntentService
            // worker.
            String token = instanceId.getToken(senderId, "GCM", null);
            if (token != null) {
                saveToken(this, token);
                EndManager.getInstance().setPushToken(token);
                return;
            }
        } catch (Exception e) {
            // Nothing to do, refresh metadata.
        }
        // Reached on a null token or any exception, so metadata is always refreshed even when no
        // token is obtained.
        EndManager.getInstance().refreshMetadata();
    }

}
