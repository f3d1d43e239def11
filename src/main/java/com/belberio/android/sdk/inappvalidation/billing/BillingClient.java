package com.belberio.android.sdk.inappvalidation.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the Play billing service (in-app billing version 3): binds to it, reads the products
 * and the purchases the user owns, and runs the purchase flow. Every purchase must carry a valid
 * signature of the application's public key, or it is not taken.
 */
public class BillingClient {

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnQueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * A billing call made in the wrong state, or refused by the service.
     */
    public static class BillingException extends Exception {
        BillingException(String message) {
            super(message);
        }
    }

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int ERROR_REMOTE_EXCEPTION = -1001;
    static final int ERROR_BAD_RESPONSE = -1002;
    static final int ERROR_VERIFICATION_FAILED = -1003;
    static final int ERROR_SEND_INTENT_FAILED = -1004;

    private static final int API_VERSION = 3;
    private static final String TYPE_INAPP = "inapp";
    private static final String TYPE_SUBS = "subs";

    private final Context context;
    private final String publicKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IInAppBillingService service;
    private ServiceConnection connection;
    private boolean setupDone;

    private int purchaseRequestCode;
    private String purchaseType;
    private OnPurchaseFinishedListener purchaseListener;

    public BillingClient(Context context, String publicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    /**
     * Binds to the billing service; the listener hears whether in-app billing is available.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = binder == null ? null : IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE, "No billing service."));
                    return;
                }
                try {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), TYPE_INAPP);
                    setupDone = response == RESULT_OK;
                    listener.onSetupFinished(new BillingResult(response, setupDone ? "Setup successful." : "In-app billing not supported."));
                } catch (RemoteException e) {
                    listener.onSetupFinished(new BillingResult(ERROR_REMOTE_EXCEPTION, e.getMessage()));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                setupDone = false;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Reads the owned purchases and, if asked, the products' details on a worker thread; the
     * listener is called on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final OnQueryInventoryFinishedListener listener)
            throws BillingException {
        checkSetupDone();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                int response = queryPurchases(inventory, TYPE_INAPP);
                if (response == RESULT_OK && querySkuDetails) {
                    response = querySkuDetails(inventory, TYPE_INAPP, moreItemSkus);
                }
                if (response == RESULT_OK && moreSubsSkus != null) {
                    response = queryPurchases(inventory, TYPE_SUBS);
                    if (response == RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inventory, TYPE_SUBS, moreSubsSkus);
                    }
                }
                final BillingResult result = new BillingResult(response, "Inventory query.");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }, "BillingClient-inventory").start();
    }

    /**
     * Starts the store's purchase screen; its result must be handed to
     * {@link #handleActivityResult}.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener,
                                   String payload) throws BillingException {
        checkSetupDone();
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, TYPE_INAPP, payload);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != RESULT_OK) {
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            purchaseRequestCode = requestCode;
            purchaseType = TYPE_INAPP;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onPurchaseFinished(new BillingResult(ERROR_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onPurchaseFinished(new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
        }
    }

    /**
     * @return true if the result was the purchase flow's, which the listener then hears of
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onPurchaseFinished(new BillingResult(RESULT_USER_CANCELED, "Purchase canceled."), null);
            return true;
        }
        int response = data.getIntExtra("RESPONSE_CODE", RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (response != RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
        } else if (purchaseData == null || signature == null) {
            listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "No purchase data."), null);
        } else if (!verify(purchaseData, signature)) {
            listener.onPurchaseFinished(new BillingResult(ERROR_VERIFICATION_FAILED, "Signature verification failed."), null);
        } else {
            try {
                listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Success."), new Purchase(purchaseType, purchaseData));
            } catch (JSONException e) {
                listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    private void checkSetupDone() throws BillingException {
        if (!setupDone || service == null) {
            throw new BillingException("Billing setup is not done.");
        }
    }

    private int queryPurchases(Inventory inventory, String type) {
        String continuationToken = null;
        try {
            do {
                Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), type, continuationToken);
                int response = owned.getInt("RESPONSE_CODE");
                if (response != RESULT_OK) {
                    return response;
                }
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                if (data == null || signatures == null || data.size() != signatures.size()) {
                    return ERROR_BAD_RESPONSE;
                }
                for (int i = 0; i < data.size(); i++) {
                    if (verify(data.get(i), signatures.get(i))) {
                        inventory.addPurchase(new Purchase(type, data.get(i)));
                    }
                }
                continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (continuationToken != null);
            return RESULT_OK;
        } catch (RemoteException e) {
            return ERROR_REMOTE_EXCEPTION;
        } catch (JSONException e) {
            return ERROR_BAD_RESPONSE;
        }
    }

    /**
     * The service answers at most 20 products per call.
     */
    private int querySkuDetails(Inventory inventory, String type, List<String> skus) {
        if (skus == null || skus.isEmpty()) {
            return RESULT_OK;
        }
        try {
            for (int start = 0; start < skus.size(); start += 20) {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus.subList(start, Math.min(start + 20, skus.size()))));
                Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), type, query);
                int response = details.getInt("RESPONSE_CODE");
                if (response != RESULT_OK) {
                    return response;
                }
                ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
                if (list != null) {
                    for (String json : list) {
                        inventory.addSkuDetails(new SkuDetails(json));
                    }
                }
            }
            return RESULT_OK;
        } catch (RemoteException e) {
            return ERROR_REMOTE_EXCEPTION;
        } catch (JSONException e) {
            return ERROR_BAD_RESPONSE;
        }
    }

    /**
     * SHA1withRSA signature of the purchase data, checked with the application's public key; a
     * key that can't be read verifies nothing.
     */
    private boolean verify(String data, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
