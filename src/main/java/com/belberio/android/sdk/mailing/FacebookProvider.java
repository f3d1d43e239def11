/*
 * Signs the user in with Facebook and reads the account's email through the Graph API, then
 * reports success, failure or cancel to every registered AuthListener. startSignIn either reuses a
 * usable cached token or starts a login that asks for the email permission. The login's token
 * arrives through tokenTracker, which then calls fetchEmail because loginPending was set. init
 * must run before logIn or handleActivityResult, since it creates the callbackManager both use,
 * and stop ends the token tracking.
 */
package com.belberio.android.sdk.mailing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookProvider extends AuthProvider {

    private final Context context;
    private final String providerName;
    private final String[] subscriptions;
    private final String refererApp;

    /**
     * Null means there is no token fit for reading the email; startSignIn uses this to choose
     * between logging in and fetching directly.
     */
    private AccessToken accessToken;
    /**
     * Only startSignIn sets this, just before a login, so a token change outside that flow updates
     * the token without fetching the email.
     */
    private boolean loginPending;
    private CallbackManager callbackManager;
    private final AccessTokenTracker tokenTracker;

    FacebookProvider(
            Context context,
            String refererApp,
            String[] subscriptions,
            String providerName
    ) {
        this.context = context;
        this.providerName = providerName;
        this.refererApp = refererApp;
        this.subscriptions = subscriptions;
        this.accessToken = AccessToken.getCurrentAccessToken();

        // A cached token is kept only when it is present, not expired and granted "email"; any
        // other token is dropped, so startSignIn logs in again.
        if (accessToken == null
                || accessToken.isExpired()
                || !accessToken.getPermissions().contains("email")) {
            accessToken = null;
        }

        tokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken currentToken) {
                AccessToken.setCurrentAccessToken(currentToken);
                accessToken = currentToken;

                // Clearing the flag before fetchEmail makes one login produce one email request,
                // even if the token changes again later.
                if (loginPending) {
                    loginPending = false;
                    fetchEmail();
                }
            }
        };
    }

    @Override
    void logIn(AppCompatActivity activity) {
        // Registers on the shared LoginManager each time logIn runs, using the callbackManager
        // that init created.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // nop, the tokenTracker will catch it anyway
                    }

                    @Override
                    public void onCancel() {
                        for (AuthListener listener : listeners) {
                            listener.onCancel(providerName);
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        for (AuthListener listener : listeners) {
                            listener.onFailure(providerName);
                        }
                    }
                }
        );

        // Only the email read permission is requested, which matches the check the constructor
        // applies to cached tokens.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email"));
    }

    @Override
    boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whether the Facebook callback manager recognised the result; MailingManager asks
        // this only after GoogleProvider has declined it.
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    void init() {
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    void stop() {
        tokenTracker.stopTracking();
    }

    @Override
    void startSignIn(AppCompatActivity activity) {
        if (accessToken == null) {
            loginPending = true;
            logIn(activity);
        } else {
            fetchEmail();
        }
    }

    @Override
    void fetchEmail() {
        // With no token, nothing is requested and no listener is told anything.
        if (accessToken != null) {
            GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // The object is null when the request failed
                            if (object == null) {
                                for (AuthListener listener : listeners) {
                                    listener.onFailure(providerName);
                                }
                                return;
                            }
                            try {
                                // getString throws when the response has no email key, for example
                                // when the user withheld it, and that lands in the failure branch
                                // below.
                                final String email = object.getString("email");
                                for (AuthListener listener : listeners) {
                                    listener.onSuccess(
                                            context,
                                            email,
                                            refererApp,
                                            subscriptions,
                                            providerName
                                    );
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                for (AuthListener listener : listeners) {
                                    listener.onFailure(providerName);
                                }
                            }
                        }
                    }
            );
            Bundle parameters = new Bundle();
            // Restricts the Graph request to the email field, which is the only one read.
            parameters.putString("fields", "email");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }
}
