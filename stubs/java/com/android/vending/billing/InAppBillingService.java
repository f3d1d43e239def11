// Stand-in for the Play Store's in-app billing service (served by no registry). It answers unpaid:
// billing is supported, but nothing can be paid on this machine, so a purchase flow ends as
// canceled and the user owns only what a test's own call records. Products are known only when a
// test adds them. A client reaches it through a binder that the test hands to the bindService of the
// action "com.android.vending.billing.InAppBillingService.BIND".
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends Service {

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_UNAVAILABLE = 4;

    /**
     * The products by SKU (their details as JSON), and the purchases as [type, data, signature].
     */
    private static final Map<String, JSONObject> products = new LinkedHashMap<>();
    private static final ArrayList<String[]> purchases = new ArrayList<>();

    /**
     * For tests: makes a product known, with its price.
     */
    public static synchronized void addProduct(String sku, String type, String price) {
        try {
            products.put(sku, new JSONObject().put("productId", sku).put("type", type).put("price", price));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * For tests: records a purchase the user owns, its data signed by the test.
     */
    public static synchronized void recordPurchase(String type, String purchaseData, String signature) {
        purchases.add(new String[]{type, purchaseData, signature});
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            synchronized (InAppBillingService.class) {
                for (String sku : skus != null ? skus : new ArrayList<String>()) {
                    JSONObject product = products.get(sku);
                    if (product != null && type.equals(product.optString("type"))) {
                        details.add(product.toString());
                    }
                }
            }
            Bundle result = response(RESULT_OK);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            synchronized (InAppBillingService.class) {
                return response(products.containsKey(sku) ? RESULT_USER_CANCELED : RESULT_ITEM_UNAVAILABLE);
            }
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            synchronized (InAppBillingService.class) {
                for (String[] purchase : purchases) {
                    if (purchase[0].equals(type)) {
                        data.add(purchase[1]);
                        signatures.add(purchase[2]);
                    }
                }
            }
            Bundle result = response(RESULT_OK);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return result;
        }
    };

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
