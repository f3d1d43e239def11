package com.belberio.android.sdk.mailing;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the login providers; each one reports a sign-in outcome to its listeners exactly once
 * per attempt through success, failure or cancel.
 */
abstract class AuthProvider {
    final List<AuthListener> listeners = new ArrayList<>();

    /**
     * Duplicates are ignored, so registering the same listener twice still gives one callback per
     * event.
     */
    void addListener(AuthListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Init de l'auth Manager
     */
    abstract void init();

    /**
     * Demarre la procedure de login
     */
    abstract void logIn(AppCompatActivity activity);

    /**
     * Stop l'auth manager
     */
    abstract void stop();

    /**
     * Forwards an activity result to the provider.
     * @return true if the result was handled
     */
    abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * When you want start the whole procedure.
     */
    abstract void startSignIn(AppCompatActivity activity);

    /**
     * Requests the user's email once logged in.
     */
    abstract void fetchEmail();

    /**
     * Every callback carries the provider name so one listener can serve several providers.
     */
    interface AuthListener {

        void onSuccess(Context context, String email, String refererApp, String[] subscriptions, String providerName);

        void onFailure(String providerName);

        void onCancel(String providerName);
    }
}
