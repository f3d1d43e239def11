package com.fensalia.miix.ahangmp3.v6.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;

import com.android.vending.billing.InAppBillingService;
import com.belberio.android.sdk.ads.core.AdManager;
import com.belberio.android.sdk.ads.core.AdPlacementComparator;
import com.belberio.android.sdk.end.EndTestEnvironment;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.product.ProductManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store on a device with the Play Store (its billing stand-in answers unpaid): the prices of
 * the Play Store replace the app's own when the app starts, and a purchase ends without anything
 * bought.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBillingTest {

    @Test
    public void thePlayStorePricesAreShownAndAPurchaseEndsUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                new InAppBillingService().onBind(null));
        ProductManager products = RenvozaApp.get(app).getComponent().getProductManager();
        // the store as the app's graph builds and starts it, now that the Play Store answers
        final StoreManager store = new StoreManager(app, products, new AdManager.Builder()
                .setComparator(new AdPlacementComparator() {
                    @Override
                    public void initPriorities() {
                    }
                }).build());
        final String gate = store.toStoreSku("fx.gate");
        InAppBillingService.addProduct(gate, "inapp", "0,89 €");
        assertEquals("1.99$", store.getProductPrice("Store.Keys.IN_APP_FX", "I"));

        store.connect();
        // shown with a decimal point, as the app's own prices
        EndTestEnvironment.waitFor(() -> "0.89 €".equals(store.getProductPrice("Store.Keys.IN_APP_FX", "I")));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        store.purchase(activity, gate, "fx:store");
        assertFalse(products.isOwned("I"));
        assertFalse(store.getOwnedSkus().contains(gate));
    }
}
