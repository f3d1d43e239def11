package com.garlemex.sdk.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlemex.sdk.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to easily store and restore a {@link com.garlemex.sdk.session.Session}.
 * <p>
 * <h3>Usage:</h3>
 * <p>
 * <code>
 * DeezerConnect deezerConnect = DeezerConnect.builder("YOUR_APPID").setContext(this).build();
 * <p>
 * SessionStore sessionStore = new SessionStore();
 * 
 * // Try to restore the previous session
 * if (!sessionStore.restoreSession(deezerConnect, this)) {
 *   // Login first if no previous session was found
 *   deezerConnect.login(this, PERMISSIONS, new LoginListener() { ... });
 * }
 * <p>
 * @Override
 * public void onResume() {
 *     super.onResume();
 *     sessionStore.saveSession(deezerConnect, this);
 * }
 * </code>
 * </p>
 *
 */
public final class SessionStore {

    private static final String TAG = SessionStore.class.getSimpleName();

    /**
     * Save the current session in a shared preferences.
     *
     * @param deezerConnect The session to save
     * @param context The context of this operation.
     * @return true if the session was saved, false in case of error.
     */
    public final boolean saveSession(final DeezerConnect deezerConnect, final Context context) {
        // The same preferences file and mode are used by restoreSession; both must name the same
        // file.
        final SharedPreferences prefs = context.getSharedPreferences("deezer-session",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Store current access_token in "default" data structure
        editor.putString("access_token", deezerConnect.getAccessToken());
        // The absolute expiry time in milliseconds is stored under "expires_in", not a duration;
        // restoreSession passes it back unchanged.
        editor.putLong("expires_in", deezerConnect.getExpires());

        final User currentUser = deezerConnect.getCurrentUser();
        if (currentUser != null) {
            // If serialising the user fails, jsonData stays null, so a null string is stored under
            // "user" and "user_<id>".
            String jsonData = null;
            try {
                jsonData = currentUser.toJson().toString();
            } catch (JSONException e) {
                editor.remove("user");
            }

            // Store current user in "default" data structure
            editor.putString("user", jsonData);

           // Store data in user specific data structure
            editor.putString("access_token_" + currentUser.getId(),
                    deezerConnect.getAccessToken());
            editor.putLong("expires_in_" + currentUser.getId(), deezerConnect.getExpires());
            editor.putString("user_" + currentUser.getId(), jsonData);
        }

        // commit() writes synchronously and reports whether the write succeeded, which is the
        // return value of this method.
        return editor.commit();
    }

    /**
     * Restore previously saved session from a shared preferences.
     * If no previous session has been saved then nothing occurs.
     * If a new session has to be saved, please use {@link #saveSession(com.garlemex.sdk.session.DeezerConnect, android.content.Context)} method
     * @param deezerConnect DeezerConnect instance which will be linked to the restored session
     * @param context The context of this operation.
     * @return true if the session was restored, false otherwise
     */
    public final boolean restoreSession(final DeezerConnect deezerConnect, final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("deezer-session",
                Context.MODE_PRIVATE);

        // With nothing saved, the token is null and the expiry -1, so the session set below is
        // invalid and the method returns false.
        final String accessToken = prefs.getString("access_token", null);
        final long expires = prefs.getLong("expires_in", -1L);
        // The session is set before the user so that the user is restored even when the token has
        // expired; the return value only reflects the token.
        deezerConnect.setSession(context, new AccessToken2(accessToken, expires));
        restoreUser(deezerConnect, prefs.getString("user", null));
        return deezerConnect.isSessionValid();
    }

    /**
     * Tries to decode a user from an JSON string
     * If an error occurs, the current user is not modified in the deezerConnect session.
     * @param deezerConnect the session receiving the user
     * @param jsonData the stored user as JSON, may be null
     */
    private static void restoreUser(final DeezerConnect deezerConnect, final String jsonData) {
        // A null string means no user was saved; the current user is then left as is.
        if (jsonData != null) {
            try {
                final JSONObject jsonbject = new JSONObject(jsonData);
                final User user = new User(jsonbject);
                deezerConnect.setCurrentUser(user);
            } catch (JSONException e) {
                // The current user is left unchanged
            }
        }
    }

}
