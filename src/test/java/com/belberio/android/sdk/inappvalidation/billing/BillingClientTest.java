package com.belberio.android.sdk.inappvalidation.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.belberio.android.sdk.end.EndTestEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingClientTest {

    private final List<BillingResult> results = new ArrayList<>();
    private final List<Inventory> inventories = new ArrayList<>();

    @Test
    public void theStoreListsItsProductsAndAPurchaseFlowEndsUnpaid() throws Exception {
        InAppBillingService.addProduct("sku.test.fullpack", "inapp", "4,99 €");
        BillingClient client = setUp(publicKey(newKeys()));

        client.queryInventoryAsync(true, Collections.singletonList("sku.test.fullpack"), null, (result, inventory) -> inventories.add(inventory));
        EndTestEnvironment.waitFor(() -> !inventories.isEmpty());
        assertEquals("4,99 €", inventories.get(0).getSkuDetails("sku.test.fullpack").getPrice());
        assertFalse(inventories.get(0).hasPurchase("sku.test.fullpack"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        client.launchPurchaseFlow(activity, "sku.test.fullpack", 11111, (result, purchase) -> results.add(result), "fx:store");
        assertTrue(results.get(1).isFailure());
    }

    @Test
    public void onlyPurchasesSignedWithTheApplicationKeyAreOwned() throws Exception {
        KeyPair keys = newKeys();
        String data = "{\"productId\":\"sku.test.skin\",\"purchaseToken\":\"token-9\",\"developerPayload\":\"skin:store\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        InAppBillingService.recordPurchase("inapp", data, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));

        setUp(publicKey(keys)).queryInventoryAsync(false, null, null, (result, inventory) -> inventories.add(inventory));
        // one query at a time, so the inventories come in the order asked
        EndTestEnvironment.waitFor(() -> inventories.size() == 1);
        setUp(publicKey(newKeys())).queryInventoryAsync(false, null, null, (result, inventory) -> inventories.add(inventory));
        EndTestEnvironment.waitFor(() -> inventories.size() == 2);

        Purchase purchase = inventories.get(0).getPurchase("sku.test.skin");
        assertEquals("token-9", purchase.getToken());
        assertEquals("skin:store", purchase.getDeveloperPayload());
        assertFalse(inventories.get(1).hasPurchase("sku.test.skin"));
    }

    @Test
    public void withoutABillingServiceTheStoreIsNotSetUp() throws Exception {
        new BillingClient(RuntimeEnvironment.getApplication(), "key").startSetup(results::add);
        ShadowLooper.idleMainLooper();

        assertTrue(results.get(0).isFailure());
    }

    private BillingClient setUp(String publicKey) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), new InAppBillingService().onBind(null));
        BillingClient client = new BillingClient(RuntimeEnvironment.getApplication(), publicKey);
        int before = results.size();
        client.startSetup(results::add);
        EndTestEnvironment.waitFor(() -> results.size() > before);
        assertTrue(results.get(before).isSuccess());
        return client;
    }

    private static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String publicKey(KeyPair keys) {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }
}
