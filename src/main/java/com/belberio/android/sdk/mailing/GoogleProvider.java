/*
 * Signs the user in with Google and reports the account's email to every registered AuthListener.
 * The constructor builds a GoogleApiClient that the given activity manages automatically.
 * startSignIn launches the sign-in screen with request code 100, and the host must pass the result
 * back through handleActivityResult, which turns it into onSuccess or onFailure. Connection
 * problems arrive in onConnectionFailed, which tries a resolution with the same request code or
 * else reports cancel or failure. init, stop, logIn and fetchEmail do nothing here.
 */
package com.belberio.android.sdk.mailing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class GoogleProvider extends AuthProvider

        implements GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient apiClient;
    private final String refererApp;
    private final String providerName;
    private final String[] subscriptions;
    /**
     * Used to launch activities, and passed to listeners as the Context on success.
     */
    private final AppCompatActivity activity;

    GoogleProvider(AppCompatActivity activity, String refererApp,
                   String[] subscriptions, String providerName) {
        this.providerName = providerName;
        this.refererApp = refererApp;
        this.subscriptions = subscriptions;
        this.activity = activity;
        // Runs after activity is assigned, because buildClient ties the client's lifecycle to that
        // activity.
        buildClient(activity.getApplicationContext());
    }

    @Override
    void logIn(AppCompatActivity activity) {
        // unused, directly start the whole process
    }

    @Override
    void fetchEmail() {
        // unused, GoogleSignInApi callback give the email
    }

    @Override
    void init() {
        // unused
    }

    @Override
    void stop() {
        // unused
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A resolvable failure opens the platform's resolution screen; listeners are told of
        // failure only if launching that screen throws.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, 100);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                for (AuthListener listener : listeners) {
                    listener.onFailure(providerName);
                }
            }
        } else if (result.getErrorCode() == 13) { // ConnectionResult.CANCELED
            for (AuthListener listener : listeners) {
                listener.onCancel(providerName);
            }
        } else {
            for (AuthListener listener : listeners) {
                listener.onFailure(providerName);
            }
        }
    }

    @Override
    boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is claimed, the code used by startSignIn and by the resolution
        // above; any other code returns false so the caller can offer it to another provider.
        switch (requestCode) {
            case 100:
                // Any other result code, including the user backing out, is reported as failure
                // rather than cancel.
                if (resultCode == Activity.RESULT_OK) {
                    GoogleSignInResult result =
                            Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    handleSignInResult(result);
                } else {
                    for (AuthListener listener : listeners) {
                        listener.onFailure(providerName);
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    void startSignIn(AppCompatActivity activity) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // Uses the activity given to the constructor; the parameter is ignored.
        this.activity.startActivityForResult(signInIntent, 100);
    }

    private void buildClient(Context context) {
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        apiClient = new GoogleApiClient.Builder(context)
                .enableAutoManage(activity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void handleSignInResult(GoogleSignInResult result) {
        final String email;
        // The email stays null when the result is missing or unsuccessful, when there is no
        // account, or when the account has no email, and each of these cases ends in onFailure.
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            email = (acct != null) ? acct.getEmail() : null;
        } else {
            email = null;
        }
        if (email != null) {
            for (AuthListener listener : listeners) {
                listener.onSuccess(activity, email, refererApp, subscriptions, providerName);
            }
        } else {
            for (AuthListener listener : listeners) {
                listener.onFailure(providerName);
            }
        }
    }
}
