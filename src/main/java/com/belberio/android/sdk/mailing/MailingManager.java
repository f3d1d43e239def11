/*
 * Public entry point that turns a Facebook or Google sign-in, or an email given directly, into a
 * subscription request to the mailing API. It builds both providers, registers itself as their
 * AuthListener, and creates the Retrofit service through ApiFactory. A provider's onSuccess goes
 * to submit, which posts the request and reports the outcome to each MailingListener; a provider's
 * failure or cancel is forwarded without sending a request. The host calls start before signing
 * in, passes activity results to handleActivityResult, and calls stop at the end.
 */
package com.belberio.android.sdk.mailing;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MailingManager implements AuthProvider.AuthListener {

    public interface MailingListener {
        void onSuccess(String providerName);
        void onError(String providerName, int error);
        void onCancel(String providerName);
    }

    /**
     * Holds the host app's listeners; addListener ignores duplicates, and stop empties the list.
     */
    private final List<MailingListener> listeners = new ArrayList<>();
    private MailingService service;
    private AuthProvider facebookProvider, googleProvider;

    public MailingManager(AppCompatActivity activity,
                          boolean isDev,
                          String refererApp,
                          String[] subscriptions) {
        facebookProvider = new FacebookProvider(activity, refererApp, subscriptions, "facebook");
        googleProvider = new GoogleProvider(activity, refererApp, subscriptions, "google");
        facebookProvider.addListener(this);
        googleProvider.addListener(this);
        service = ApiFactory.create(isDev).create(MailingService.class);
    }

    @Override
    public void onSuccess(Context context, String email, String refererApp, String[] subscriptions,
                          String providerName) {
        submit(context, email, refererApp, subscriptions, providerName);
    }

    @Override
    public void onFailure(String providerName) {
        for (MailingListener listener : listeners) {
            // Error code 1 marks a sign-in failure, kept apart from the codes that submit reports
            // for the request.
            listener.onError(providerName, 1);
        }
    }

    @Override
    public void onCancel(String providerName) {
        for (MailingListener listener : listeners) {
            listener.onCancel(providerName);
        }
    }

    public void addListener(MailingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MailingListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void subscribe(Context context, String email, String refererApp,
                          String[] subscriptions) {
        // The literal "unreliable" is passed as the provider name, so listeners receive it in
        // their callbacks for this request.
        submit(context, email, refererApp, subscriptions, "unreliable");
    }

    public void signInWithFacebook(AppCompatActivity activity) {
        facebookProvider.startSignIn(activity);
    }

    public void signInWithGoogle(AppCompatActivity activity) {
        googleProvider.startSignIn(activity);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Google gets the first claim, and Facebook sees the result only when Google returns
        // false, so Facebook is never asked about request code 100.
        boolean result = googleProvider.handleActivityResult(requestCode, resultCode, data);
        return !result
                ? facebookProvider.handleActivityResult(requestCode, resultCode, data)
                : result;
    }

    public void start() {
        // Facebook's init creates the callback manager that its logIn and handleActivityResult
        // need, so start must run before signInWithFacebook.
        googleProvider.init();
        facebookProvider.init();
    }

    public void stop() {
        googleProvider.stop();
        facebookProvider.stop();
        // After this, requests still in flight report to no one until listeners are added again.
        listeners.clear();
    }


    private void submit(Context context, String email, String refererApp, String[] subscriptions,
                        String providerName) {
        // Setup the country code
        String countryCode;
        // From Android N on, the country of the first configured locale is used; before that, the
        // country of the single configuration locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }

        // Set android as a platform
        String[] platforms = {"android"};

        // Prefixing subscriptions with "nl-".
        String[] prefixedSubscriptions = new String[subscriptions.length];
        // subscriptions must be non-null; for example, {"sports", "tech"} becomes {"nl-sports",
        // "nl-tech"}.
        for (int i = 0; i < subscriptions.length; i++) {
            prefixedSubscriptions[i] = "nl-" + subscriptions[i];
        }

        // Setup the body of request
        SubscriptionRequest body = new SubscriptionRequest(
                email,
                refererApp,
                prefixedSubscriptions,
                platforms,
                countryCode
        );

        // Send the request asynchronously.
        service.subscribe(body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Non-2xx responses map to error codes: 409 gives 3, 422 gives 4, and any other
                // status gives 2, so a 500 response reaches listeners as 2.
                if (!response.isSuccessful()) {
                    int result = 2;
                    if (response.code() == 409) {
                        result = 3;
                    } else if (response.code() == 422) {
                        result = 4;
                    }
                    for (MailingListener listener : listeners) {
                        listener.onError(providerName, result);
                    }
                } else {
                    for (MailingListener listener : listeners) {
                        listener.onSuccess(providerName);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Failures with no HTTP response, such as network errors, also report code 2, the
                // same as an unexpected status.
                for (MailingListener listener : listeners) {
                    listener.onError(providerName, 2);
                }
            }
        });
    }
}
