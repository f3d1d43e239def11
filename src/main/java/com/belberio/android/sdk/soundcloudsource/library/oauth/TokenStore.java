package com.belberio.android.sdk.soundcloudsource.library.oauth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * TokenStore keeps the SoundCloud access and refresh tokens in the shared preferences.
 */
public class TokenStore {

    private String accessToken;
    private String refreshToken;

    /**
     * Returns whether an access token is stored.
     */
    public boolean isAuthenticated(Context context) {
        // Only the access token decides this; a stored refresh token alone still reads as not
        // authenticated.
        loadTokens(context);
        return accessToken != null;
    }

    /**
     * Get the access token
     */
    public String getAccessToken(Context context) {
        loadTokens(context);
        return accessToken;
    }

    /**
     * Get the refresh token
     */
    public String getRefreshToken(Context context) {
        loadTokens(context);
        return refreshToken;
    }

    /**
     * Delete the tokens from the shared preferences
     */
    public void clearTokens(Context context) {
        this.accessToken = null;
        this.refreshToken = null;

        // Writing null values through the editor removes the keys, so later loads return null.
        commitTokens(context);
    }

    /**
     * Store the given access and refresh tokens
     */
    public void saveTokens(Context context, String access, String refresh) {
        this.accessToken = access;
        this.refreshToken = refresh;

        commitTokens(context);
    }

    /**
     * Load the access and the refresh token
     */
    private void loadTokens(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "preferencesSoundcloud", Context.MODE_PRIVATE);

        this.accessToken = prefs.getString("accessToken", null);
        this.refreshToken = prefs.getString("refreshToken", null);
    }

    /**
     * Commit the tokens into the shared preferences
     */
    private void commitTokens(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencesSoundcloud", Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();

        edit.putString("accessToken", accessToken);
        edit.putString("refreshToken", refreshToken);

        // commit() writes synchronously, so a load right after sees the new values.
        edit.commit();
    }
}
