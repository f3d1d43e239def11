/*
 * Decides whether a purchase counts as validated using, in order, a hash proof stored per purchase
 * token, a queue of purchases waiting for the network, and a server call built through ApiFactory.
 * Initialization loads the context, stored auth data and error mode, then builds the API once an
 * installation id exists. When the server cannot give an answer, errorMode picks the outcome:
 * queue and report validated, or report rejected. Queued purchases are retried on every network
 * change, and a definite server answer stores the proof and dequeues the purchase.
 */
package com.belberio.android.sdk.inappvalidation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.belberio.android.sdk.end.EndManager;
import com.belberio.android.sdk.end.HashUtils;
import com.belberio.android.sdk.end.events.EventTracker;
import com.belberio.android.sdk.end.networkstatus.NetworkChangeListener;
import com.belberio.android.sdk.end.networkstatus.NetworkStatusManager;
import com.belberio.android.sdk.end.networkstatus.NetworkUtils;
import com.belberio.android.sdk.inappvalidation.model.InAppPurchase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p/>
 * We also consider than if we have the proof the in-app has been validated, the in-app is validated.
 */
class InAppValidatorImpl extends InAppValidator implements EndManager.IdListener, NetworkChangeListener {

    /**
     * Holds the arguments of a validate call, so a queued purchase can be sent again with the same
     * values.
     */
    private class PendingValidation {
        public final InAppPurchase inAppPurchase;
        public final String virtualItemID, source;
        public final boolean isSubscription;

        public PendingValidation(InAppPurchase inAppPurchase, String virtualItemID, String source, boolean isSubscription) {
            this.inAppPurchase = inAppPurchase;
            this.virtualItemID = virtualItemID;
            this.source = source;
            this.isSubscription = isSubscription;
        }
    }

    /**
     * Preference file that maps each purchase token to the hash of its last definite status.
     */
    private static final String IN_APP_SHARED_PREF_NAME = "InAppValidatorManagerImpl.IN_APP_STATUS_PREF";

    /**
     * These keys live in a separate preference file and hold the error mode and the auth data JSON
     * that is sent as hook_data.
     */
    private static final String IN_APP_APPLICATION_AUTH_DATA_STATUS_PREF = "in-app-validation.in-app-application-auth-data-status-pref";
    private static final String IN_APP_200_CONFIGURATION = "in-app-validation.key.in-app-configuration-on-error";
    private static final String IN_APP_200_AUTH_DATA = "in-app-validation.key.in-app-application-auth-data";

    /**
     * Chosen by errorMode when validation cannot finish: 1 queues the purchase and reports
     * validated, 2 reports rejected; any stored value other than 2 is read as 1.
     */
    private static final int ERROR_MODE_VALIDATED = 1;
    private static final int ERROR_MODE_REJECTED = 2;

    private static final String PROOFS_VALIDATION_SUCCESS = "validated";
    private static final String PROOFS_VALIDATION_ERROR = "rejected";

    /**
     * Lets Gson parse the stored auth data string into a JsonObject.
     */
    static final Type jsonObjectType = new TypeToken<JsonObject>() {}.getType();

    private Context context;
    /**
     * initializing and apiReady keep initialize from running twice; configure clears initializing
     * and sets apiReady once the API exists.
     */
    private boolean initializing;
    private boolean apiReady;
    private InAppValidationApi api;

    /**
     * CopyOnWriteArrayList lets the notify loops iterate a snapshot, and the list also serves as
     * the lock for addListener and both notify methods.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by synchronizing on the list itself, since validate, the network callback and the
     * HTTP callbacks all touch it.
     */
    private final List<PendingValidation> pendingValidations = new ArrayList<>();
    private final Gson gson = new Gson();

    private int errorMode = ERROR_MODE_VALIDATED;
    private JsonObject authData;



    /**
     * INTERFACE : {@link InAppValidator}
     */

    @Override
    public void initialize() {
        if (!initializing && !apiReady) {
            initializing = true;
            initializeManager(null);
        }
    }


    /**
     * INTERFACE : {@link InAppValidator}
     */

    @Override
    public boolean validate(InAppPurchase inAppPurchase, String virtualItemID, String source, boolean isSubscription) {
        boolean result = false;

        // Returns true here as well, after logging; only a null purchase makes the method return
        // false.
        if (context == null) {
            Log.e("InAppValidatorManagerIm", "Initialize this manager first.");
            result = true;
        } else if (inAppPurchase != null) {
            // check if the in-app has already been validated
            final SharedPreferences inAppPreferences = context.getSharedPreferences(IN_APP_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            final String token = inAppPurchase.getToken();

            final String key = token;
            final String savedProofs = inAppPreferences.getString(key, null);
            // Both expected hashes are recomputed and compared with the stored value, and a
            // missing or unrecognised value falls through to the network checks. Example: token t
            // stored with the hash of t:validated is reported validated without a request.
            final String validatedProofs = computeStatusHash(token, PROOFS_VALIDATION_SUCCESS);
            final String rejectedProofs = computeStatusHash(token, PROOFS_VALIDATION_ERROR);
            if (validatedProofs != null && validatedProofs.equals(savedProofs)) {
                // validated !
                notifyValidated(inAppPurchase, isSubscription);
            } else if (rejectedProofs != null && rejectedProofs.equals(savedProofs)) {
                // not validated, but rejected
                notifyRejected(inAppPurchase, isSubscription);
            } else if (!NetworkUtils.isNetworkConnected(context)) {
                // Offline purchases are queued without the duplicate check that queuePending
                // applies, then reported as validated at once; the retry on a later network change
                // confirms or rejects them.
                synchronized (pendingValidations) {
                    pendingValidations.add(new PendingValidation(inAppPurchase, virtualItemID, source, isSubscription));
                }
                notifyValidated(inAppPurchase, isSubscription);
            } else {
                validateOnline(inAppPurchase, virtualItemID, source, isSubscription);
            }

            result = true;
        }

        return result;
    }


    /**
     * INTERFACE : {@link NetworkChangeListener}
     */

    @Override
    public boolean shouldRemove() {
        // Acts only once an installation id exists, and builds the API here if initialization
        // could not. The method always returns false.
        final EndManager endManager = EndManager.getInstance();
        final String installationID = endManager.getInstallationId();
        if (!TextUtils.isEmpty(installationID)) {
            if (api == null) {
                configure(endManager, installationID);
            }

            synchronized (pendingValidations) {
                // Each pending entry is sent again but left in the queue; entries leave only
                // through removePending after a definite server answer.
                for (PendingValidation pendingValidation : pendingValidations) {
                    validateOnline(pendingValidation.inAppPurchase, pendingValidation.virtualItemID, pendingValidation.source, pendingValidation.isSubscription);
                }
            }
        }
        return false;
    }


    /**
     * INTERFACE : {@link com.belberio.android.sdk.end.EndManager.IdListener}
     */

    @Override
    public boolean onIdChanged(String id) {
        boolean result = false;
        // A null id is ignored and returns false; any other id reruns the whole initialization
        // with that id.
        if (id != null) {
            initializeManager(id);
            result = true;
        }
        return result;
    }


    /**
     * INTERFACE : {@link InAppValidator#addListener(InAppValidator.Listener)}
     */

    @Override
    public boolean addListener(Listener listener) {
        synchronized (listeners) {
            boolean result = false;

            // Null listeners and duplicates (by equals) are refused, and the return value tells
            // whether the list changed.
            if (listener != null && !listeners.contains(listener)) {
                result = listeners.add(listener);
            }

            return result;
        }
    }


    /**
     * INTERNAL
     */

    private void saveStatus(final String token, final String proofs) {
        Preconditions.checkNotNull(context, "Initialize this manager first.");

        final SharedPreferences inAppPreferences = context.getSharedPreferences(IN_APP_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = inAppPreferences.edit();

        final String key = token;

        // The stored value is the hash of token:status, never the status itself, so validate can
        // only match it against the two recomputed hashes.
        editor.putString(key, computeStatusHash(key, proofs));
        editor.apply();
    }

    private String computeStatusHash(final String token, final String status) {
        // Example: token abc with status validated hashes the text abc:validated over 100
        // iterations.
        return HashUtils.hashIterated(token + ':' + status, 100);
    }

    private void validateOnline(final InAppPurchase inAppPurchase, final String virtualItemID, final String source, final boolean isSubscription) {
        Preconditions.checkNotNull(inAppPurchase);

        // Without an API, the case is recorded as a tracking event and then handled like an
        // unreachable server.
        if (api == null) {
            EventTracker.getInstance().trackStringEvent("inappvalidation", "validateInAppByServer", "", "mInAppValidatorOnlineApi == null", "mInAppValidatorOnlineApi == null", false);
            validateOrQueue(inAppPurchase, virtualItemID, source, isSubscription);
        } else {
            final ValidationRequest validationRequest = new ValidationRequest(inAppPurchase.getSku(), inAppPurchase.getToken(), inAppPurchase.getType(), virtualItemID, source, authData);
            // Version 0.4 fills the endVersion path segment; the call runs asynchronously and
            // answers through this callback.
            api.validateInApp("0.4", validationRequest).enqueue(new retrofit2.Callback<ResponseBody>() {

                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    InAppValidatorImpl.this.validateOrQueue(inAppPurchase, virtualItemID, source, isSubscription);
                }

                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Non-2xx responses and read failures take the same path as a network failure,
                    // so errorMode decides their outcome.
                    if (response != null && response.isSuccessful()) {
                        String rawJSON;
                        try {
                            final ResponseBody body = response.body();
                            rawJSON = body.string();
                            body.close();

                            // The body is decoded with HashUtils before Gson parses it, mirroring
                            // the encoding applied to the request body.
                            final String decodedJSON = HashUtils.decode(rawJSON);
                            final ValidationResponse validationResponse = gson.fromJson(decodedJSON, ValidationResponse.class);
                            final String token = inAppPurchase.getToken();
                            // Any successful response that is not a validated match for this token
                            // counts as a rejection, and the result is stored so later validate
                            // calls answer locally.
                            if (validationResponse != null && validationResponse.matchesToken(token)) {
                                notifyValidated(inAppPurchase, isSubscription);
                                saveStatus(token, PROOFS_VALIDATION_SUCCESS);
                            } else {
                                notifyRejected(inAppPurchase, isSubscription);
                                saveStatus(token, PROOFS_VALIDATION_ERROR);
                            }

                            // remove from pending if there is one.
                            removePending(inAppPurchase);
                        } catch (IOException exception) {
                            InAppValidatorImpl.this.validateOrQueue(inAppPurchase, virtualItemID, source, isSubscription);
                        }
                    } else {
                        InAppValidatorImpl.this.validateOrQueue(inAppPurchase, virtualItemID, source, isSubscription);
                    }
                }
            });
        }
    }

    private void validateOrQueue(InAppPurchase inAppPurchase, String virtualItemID, String source, boolean isSubscription) {
        // Example: with errorMode 2, a failed call reports rejected and queues nothing; with 1, it
        // queues the purchase and reports validated only the first time.
        switch (errorMode) {
            case ERROR_MODE_REJECTED:
                notifyRejected(inAppPurchase, isSubscription);
                break;

            case ERROR_MODE_VALIDATED:
            default:
                queuePending(inAppPurchase, virtualItemID, source, isSubscription);
                break;
        }
    }

    private void queuePending(InAppPurchase inAppPurchase, String virtualItemID, String source, boolean isSubscription) {
        synchronized (pendingValidations) {
            // add the in-app to the queue only if not already in the queue
            boolean alreadyInList = false;
            // Duplicates are found by equals on the purchase, while removePending matches by
            // token.
            for (PendingValidation pendingValidation : pendingValidations) {
                if (pendingValidation.inAppPurchase.equals(inAppPurchase)) {
                    alreadyInList = true;
                    break;
                }
            }

            if (!alreadyInList) {
                pendingValidations.add(new PendingValidation(inAppPurchase, virtualItemID, source, isSubscription));
            } else {
                // Returning inside the lock skips the notification, so a purchase that is already
                // queued is not reported again.
                return;
            }
        }

        // notify listeners that we are fine
        notifyValidated(inAppPurchase, isSubscription);
    }

    private boolean removePending(InAppPurchase inAppPurchase) {
        boolean result = false;
        synchronized (pendingValidations) {
            for (int i = 0; i < pendingValidations.size(); i++) {
                if (pendingValidations.get(i).inAppPurchase.getToken().equals(inAppPurchase.getToken())) {
                    // already in the list, can be removed.
                    pendingValidations.remove(i);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private void notifyValidated(InAppPurchase inAppPurchase, boolean isSubscription) {
        Preconditions.checkNotNull(inAppPurchase);

        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onValidated(inAppPurchase, isSubscription);
            }
        }
    }

    private void notifyRejected(InAppPurchase inAppPurchase, boolean isSubscription) {
        Preconditions.checkNotNull(inAppPurchase);

        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onRejected(inAppPurchase, isSubscription);
            }
        }
    }

    private void initializeManager(final String installationId) {
        final EndManager endManager = EndManager.getInstance();
        // Registers for installation id changes, so onIdChanged can finish the setup when the id
        // arrives later.
        endManager.addIdListener(this);

        context = endManager.getContext();
        // Throws if EndManager has no context yet, which is why EndManager must be initialized
        // first.
        Preconditions.checkNotNull(context, "Init the EndManager first.");

        loadAuthData();
        loadErrorMode();

        final NetworkStatusManager networkStatusManager = NetworkStatusManager.getInstance();
        // From here on, network changes reach shouldRemove, which retries the queue.
        networkStatusManager.initialize(context);
        networkStatusManager.addListener(this);

        // An explicit id from onIdChanged wins over EndManager's current one.
        configure(endManager, installationId == null ? endManager.getInstallationId() : installationId);
    }

    private void configure(final EndManager endManager, final String installationId) {
        final boolean debug = endManager.isDebug();
        final String apiKey = endManager.getApiKey();
        final String apiSecret = endManager.getApiSecret();
        final String serverBaseUrl = endManager.getServerUrl();
        Preconditions.checkNotNull(debug, "Init the EndManager first.");
        Preconditions.checkNotNull(apiKey, "Init the EndManager first.");
        Preconditions.checkNotNull(apiSecret, "Init the EndManager first.");
        Preconditions.checkNotNull(serverBaseUrl, "Init the EndManager first.");

        // With an empty id no API is built and initializing stays true, so initialize does nothing
        // more; a later non-null id through onIdChanged, or shouldRemove, completes the setup.
        if (!TextUtils.isEmpty(installationId)) {
            api = ApiFactory.createApi(serverBaseUrl, debug, apiKey, apiSecret, installationId, endManager.getPlatformString()).create(InAppValidationApi.class);
            initializing = false;
            apiReady = true;
        }
    }

    private void loadErrorMode() {
        Preconditions.checkNotNull(context, "Initialize this manager first.");

        final SharedPreferences preferences = context.getSharedPreferences(IN_APP_APPLICATION_AUTH_DATA_STATUS_PREF, Context.MODE_PRIVATE);
        final int mode = preferences.getInt(IN_APP_200_CONFIGURATION, ERROR_MODE_VALIDATED);
        // any unknown value falls back to the validated mode
        switch (mode) {
            case ERROR_MODE_REJECTED:
                errorMode = mode;
                break;

            case ERROR_MODE_VALIDATED:
            default:
                errorMode = ERROR_MODE_VALIDATED;
                break;
        }
    }

    private void loadAuthData() {
        Preconditions.checkNotNull(context, "Initialize this manager first.");

        final SharedPreferences preferences = context.getSharedPreferences(IN_APP_APPLICATION_AUTH_DATA_STATUS_PREF, Context.MODE_PRIVATE);
        final String authDataJson = preferences.getString(IN_APP_200_AUTH_DATA, null);
        // A missing entry leaves authData null, and Gson's default settings omit null fields, so
        // the request then has no hook_data.
        if (authDataJson == null) {
            authData = null;
        } else {
            authData = gson.fromJson(authDataJson, jsonObjectType);
        }
    }

}
