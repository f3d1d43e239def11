/*
 * Connects to Tapjoy and shows its "RewardedActions" placement, passing connection, content and
 * currency-balance events to a listener. build checks the settings and calls start, which reads
 * the advertising id on a background task and then connects with the SDK key on the main thread.
 * After a successful connection the balance is requested and the earned-currency listener is
 * registered. show then presents placement content, and dismissing it requests the balance again.
 * Listener calls are skipped while no listener is set, and setListener can follow build because
 * connecting finishes asynchronously.
 */
package com.belberio.android.sdk.rewardedactions.library;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.io.IOException;

public class TapjoyRewardedAction implements TJEarnedCurrencyListener, TJGetCurrencyBalanceListener, TJPlacementListener {

    private static final String TAG = TapjoyRewardedAction.class.getName();

    public interface TapjoyRewardListener {

        void onConnected(String userId);

        void onConnectFailed();

        void onContentShown();

        void onContentDismissed();

        void onBalance(String currencyName, int balance);

    }

    private String sdkKey;
    private String appId;
    private String secretKey;
    private String currencyId;

    /**
     * Advertising id used as the Tapjoy user id. It stays null when the id cannot be read or ad
     * tracking is limited, and that null goes to onConnected and setUserID.
     */
    private String userId;

    private TapjoyRewardListener listener;

    /**
     * Set right after the connect call, before any outcome, and again on success, and never
     * cleared, so show also checks Tapjoy.isConnected.
     */
    private boolean connecting;
    /**
     * Created by the first show that passes the connection check and reused afterwards, so it
     * stays bound to that first activity.
     */
    private TJPlacement placement;

    private TapjoyRewardedAction() {
        // empty
    }

    public void setListener(TapjoyRewardListener listener) {
        this.listener = listener;
    }

    /**
     * Called from build; connect runs only after the advertising id lookup finishes.
     */
    public void start(Context context) {
        Context appContext = context.getApplicationContext();
        AdvertisingIdTask task = new AdvertisingIdTask(appContext);
        task.execute();
    }

    private void connect(Context context) {
        TJConnectListener tapjoyConnectListener = new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                connecting = true;
                Tapjoy.getCurrencyBalance(TapjoyRewardedAction.this);
                Tapjoy.setEarnedCurrencyListener(TapjoyRewardedAction.this);
                if (listener != null) {
                    listener.onConnected(userId);
                }
            }

            @Override
            public void onConnectFailure() {
                if (listener != null) {
                    listener.onConnectFailed();
                }
            }
        };


        // Null is passed for the optional connect flags.
        Tapjoy.connect(context.getApplicationContext(), sdkKey, null, tapjoyConnectListener);
        connecting = true;
    }

    public void show(Activity activity) {
        // Calls made before the connection completes do nothing and are not queued.
        if (connecting && Tapjoy.isConnected()) {
            Tapjoy.setUserID(userId);

            if (placement == null) {
                placement = new TJPlacement(activity, "RewardedActions", this);
            }

            // When content is not ready a request is sent, and onContentReady shows it once it has
            // loaded.
            if (placement.isContentReady()) {
                placement.showContent();
            } else {
                placement.requestContent();
            }
        }
    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
        Log.d(TAG, "onRequestSuccess");
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        Log.d(TAG, "onRequestFailure" + error.message);
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        Log.d(TAG, "onContentReady");
        placement.showContent();
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        Log.d(TAG, "onContentShow");
        if (listener != null) {
            listener.onContentShown();
        }
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        Log.d(TAG, "onContentDismiss");
        // Asking for the balance after the placement closes lets onBalance report what was earned
        // while it was open.
        Tapjoy.getCurrencyBalance(this);
        Tapjoy.setEarnedCurrencyListener(this);
        if (listener != null) {
            listener.onContentDismissed();
        }
    }

    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        Log.d(TAG, "onPurchaseRequest");
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        Log.d(TAG, "onRewardRequest");
    }

    @Override
    public void onEarnedCurrency(String currencyName, int amount) {
        // Earned currency is only logged here; the listener learns amounts through
        // onGetCurrencyBalanceResponse.
        Log.d(TAG, "onEarnedCurrency");
    }

    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        Log.d(TAG, "onGetCurrencyBalanceResponse");
        if (listener != null) {
            listener.onBalance(currencyName, balance);
        }
    }

    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {
        Log.d(TAG, "onGetCurrencyBalanceResponseFailure" + error);
    }

    private class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {

        private Context context;
        public AdvertisingIdTask(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(Void... params) {
            AdvertisingIdClient.Info info = null;
            try {
                // The lookup blocks, which is why it runs in doInBackground; any of the three
                // caught exceptions leaves info null and userId unset.
                info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            }
            if (info != null && !info.isLimitAdTrackingEnabled()) {
                userId = info.getId();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, and connect starts there whether or not an id
            // was found.
            connect(context);
        }

    }

    public static class TapjoyRewardedActionBuilder {
        private TapjoyRewardedAction action;
        /**
         * Application context of the caller's context, used only to start the connection in build.
         */
        private Context context;

        public TapjoyRewardedActionBuilder() {
            action = new TapjoyRewardedAction();
        }

        public TapjoyRewardedActionBuilder context(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public TapjoyRewardedActionBuilder appId(String appId) {
            action.appId = appId;
            return this;
        }

        public TapjoyRewardedActionBuilder secretKey(String secretKey) {
            action.secretKey = secretKey;
            return this;
        }

        public TapjoyRewardedActionBuilder currencyId(String currencyId) {
            action.currencyId = currencyId;
            return this;
        }

        public TapjoyRewardedActionBuilder sdkKey(String sdkKey) {
            action.sdkKey = sdkKey;
            return this;
        }

        /**
         * Each setting is checked for null or empty with TextUtils before start runs, so a
         * rejected build never connects.
         */
        public TapjoyRewardedAction build() {
            if (context == null) {
                throw new IllegalArgumentException("context can't be null");
            }
            if (TextUtils.isEmpty(action.sdkKey)) {
                throw new IllegalArgumentException("SDKKey can't be null or empty");
            }
            if (TextUtils.isEmpty(action.appId)) {
                throw new IllegalArgumentException("app id can't be null or empty");
            }
            if (TextUtils.isEmpty(action.secretKey)) {
                throw new IllegalArgumentException("secret key can't be null or empty");
            }
            if (TextUtils.isEmpty(action.currencyId)) {
                throw new IllegalArgumentException("currency id can't be null or empty");
            }

            action.start(context);
            return action;
        }
    }

}
