package com.belberio.android.sdk.soundcloudsource.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belberio.android.sdk.soundcloudsource.library.model2.OAuthToken;
import com.belberio.android.sdk.soundcloudsource.library.oauth.ConnectionActivity;
import com.belberio.android.sdk.soundcloudsource.library.oauth.TokenStore;
import com.belberio.android.sdk.soundcloudsource.library.rest.SoundcloudClient;
import com.sdk.android.djit.source.remote.ConnectableSource;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This class do the OAuth request.
 * The OAuth request can be done with {@link #connect(android.app.Activity)} method which launch {@link ConnectionActivity}.
 * After launching an activity, the result need to be received with {@link #onConnectionResult(int, int, android.content.Intent)} method.
 *
 * Then it can be possible to get the current auth token with {@link #getAccessToken()} method.
 *
 * To add or remove a listener, you can use {@link #addListener(ConnectionListener)} or {@link #removeListener(ConnectionListener)} methods.
 */
public class SoundcloudSource implements ConnectableSource {

    /**
     * A listener to handle user connection.
     */
    public interface ConnectionListener {
        /**
         * Notifies that the user succesfully logged in.
         */
        void onLoggedIn();

        /**
         * Notifies that a login attempt failed.
         */
        void onLoginFailed();

        /**
         * Notifies that the user has logged out.
         */
        void onLoggedOut();
    }

    private Context context;
    private String clientId, clientSecret, redirectUri, host;
    private RestAdapter.LogLevel logLevel;
    private List<ConnectionListener> listeners;

    public SoundcloudSource(Context context,
                            String clientId,
                            String clientSecret,
                            String redirectUri,
                            String host,
                            RestAdapter.LogLevel logLevel) {
        this.context = context;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
        this.host = host;
        this.logLevel = logLevel;

        listeners = new ArrayList<>();

        // On construction a stored refresh token triggers a fresh token request.
        TokenStore tokenStore = new TokenStore();

        String refreshToken = tokenStore.getRefreshToken(this.context);
        if (refreshToken != null) {
            // Tokens are cleared before the refresh, so isConnected reports false until the
            // asynchronous refresh succeeds and saves new ones; on failure they remain cleared.
            tokenStore.clearTokens(this.context);
            refreshAccessToken(refreshToken);
        }
    }

    /**
     * Adds a listener if needed.
     *
     * @param listener Listener to add.
     */
    public void addListener(ConnectionListener listener) {
        // Duplicates are ignored, so each listener is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a listener if needed.
     *
     * @param listener Listener to remove.
     */
    public void removeListener(ConnectionListener listener) {
        // Removing a listener never held is a no-op.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean isConnected() {
        // Reads the stored state each time instead of caching it, so it reflects the latest saved
        // or cleared tokens.
        return new TokenStore().isAuthenticated(context);
    }

    /**
     * Allows to get the saved access token.
     * @return access token
     */
    public String getAccessToken() {
        return new TokenStore().getAccessToken(context);
    }

    /**
     * @return the client id
     */
    public String getClientId() {
        return clientId;
    }

    @Override
    public void connect(Activity activity) {
        // Extras are read by ConnectionActivity under these exact key names.
        Intent connectionIntent = new Intent(activity, ConnectionActivity.class);
        connectionIntent.putExtra("clientId", clientId);
        connectionIntent.putExtra("clientSecret", clientSecret);
        connectionIntent.putExtra("soundcloudHost", host);
        connectionIntent.putExtra("oauthUri", buildOAuthUri());
        connectionIntent.putExtra("redirectUri", redirectUri);
        // Request code 12 must match the check in onConnectionResult.
        activity.startActivityForResult(connectionIntent, 12);
    }

    /**
     * Method to implement in activity which use the method {@link #connect(android.app.Activity)}, it is the ActivityResult of the connexion request.
     *
     * @param requestCode Request code.
     * @param resultCode Result code.
     * @param data intent.
     *
     * @return true if the requestCode can be handled by the source, false otherwise.
     */
    public boolean onConnectionResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are left to the caller and return false.
        boolean handled = requestCode == 12;
        if (handled) {
            TokenStore tokenStore = new TokenStore();
            if (resultCode == Activity.RESULT_OK) {
                // On success the activity is expected to return the authorization code under
                // "code"; it is exchanged for tokens asynchronously, and listeners learn the
                // outcome through storeToken or onAuthFailed.
                String code = data.getStringExtra("code");
                requestAccessToken(code);
            } else {
                // Any non-OK result, including user cancel, wipes stored tokens and reports a
                // failed login.
                tokenStore.clearTokens(context);

                for (ConnectionListener listener : listeners) {
                    listener.onLoginFailed();
                }
            }
        }
        return handled;
    }

    @Override
    public void disconnect(Activity activity) {
        // Only the local tokens are dropped; the activity argument is unused here.
        new TokenStore().clearTokens(context);
        for (ConnectionListener listener : listeners) {
            listener.onLoggedOut();
        }
    }

    /**
     * Build the OAuth uri.
     * @return string built with the client id and the redirect uri.
     */
    private String buildOAuthUri() {
        // The redirect URI is appended without encoding and must match the one sent in
        // requestAccessToken.
        return System.getProperty("renvoza.soundcloud.connectUrl", "https://soundcloud.com/connect")
                + "?client_id=" + clientId
                + "&display=popup&response_type=code"
                + "&redirect_uri=" + redirectUri;
    }

    /**
     * Store the tokens and notify the listeners.
     * @param token to store.
     */
    private void storeToken(OAuthToken token) {
        // Listeners are notified only after the tokens are saved, so getAccessToken returns the
        // new token inside onLoggedIn.
        new TokenStore().saveTokens(context, token.getAccessToken(), token.getRefreshToken());

        for (ConnectionListener listener : listeners) {
            listener.onLoggedIn();
        }
    }

    private void onAuthFailed() {
        new TokenStore().clearTokens(context);

        for (ConnectionListener listener : listeners) {
            listener.onLoginFailed();
        }
    }

    /**
     * Request the access token to the server.
     * @param code authorization code received from the connection activity.
     */
    protected void requestAccessToken(String code) {
        // Exchanges the authorization code for tokens with the authorization_code grant;
        // redirectUri must equal the one used in buildOAuthUri.
        new SoundcloudClient(logLevel).getService()
                .authenticateUser(
                        clientId,
                        redirectUri,
                        clientSecret,
                        "authorization_code",
                        code,
                        new Callback<OAuthToken>() {
                            @Override
                            public void success(OAuthToken token, Response response) {
                                storeToken(token);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                onAuthFailed();
                            }
                        });
    }

    /**
     * Refresh the given token : call the server with the current refresh token to get a new access token.
     * @param refreshToken the stored refresh token.
     */
    protected void refreshAccessToken(String refreshToken) {
        // Uses the refresh_token grant to obtain a new access token.
        new SoundcloudClient(logLevel).getService()
                .refreshToken(
                        clientId,
                        clientSecret,
                        "refresh_token",
                        refreshToken,
                        new Callback<OAuthToken>() {
                            @Override
                            public void success(OAuthToken token, Response response) {
                                // A refreshed token with an empty scope counts as a failed login;
                                // a null scope would throw here.
                                if (token.getScope().isEmpty()) {
                                    onAuthFailed();
                                } else {
                                    storeToken(token);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                onAuthFailed();
                            }
                        });
    }
}
