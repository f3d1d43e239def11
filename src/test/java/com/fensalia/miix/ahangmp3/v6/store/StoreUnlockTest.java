package com.fensalia.miix.ahangmp3.v6.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fensalia.miix.ahangmp3.config.AppComponent;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.product.ProductManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreUnlockTest {

    private Application app;
    private StoreManager store;
    private ProductManager products;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppComponent component = RenvozaApp.get(app).getComponent();
        store = component.getStoreManager();
        products = component.getProductManager();
    }

    @Test
    public void paidFunctionsStayLockedUntilTheStoreGrantsThem() {
        assertTrue(products.isOwned("A"));
        assertFalse(products.isOwned("I"));
        assertFalse(products.isOwned("precueing.product"));
        assertFalse(products.isSkinOwned("skin_b"));
        assertFalse(ProductManager.hasAccess(app));

        store.unlock(store.toStoreSku("fx.gate"));
        assertTrue(products.isOwned("I"));
        assertFalse(products.isOwned("O"));
        assertFalse(StoreManager.hasFullPackOwned(app));
        // The grant outlives the session.
        assertTrue(new ProductManager(app).isOwned("I"));

        store.unlock(store.toStoreSku("fullversion"));
        assertTrue(StoreManager.hasFullPackOwned(app));
        assertTrue(ProductManager.hasAccess(app));
        assertTrue(products.isOwned("O"));
        assertTrue(products.isOwned("precueing.product"));
        assertTrue(products.isSkinOwned("skin_e"));
    }

    @Test
    public void packsAreGrantedOnlyOnceEveryItemOfThemIsOwned() {
        for (String effect : DjToolsCatalog.effectNames) {
            assertFalse(store.getOwnedSkus().contains(store.toStoreSku("fx.all")));
            store.unlock(store.toStoreSku(effect));
        }
        assertTrue(store.getOwnedSkus().contains(store.toStoreSku("fx.all")));
        assertTrue(products.isOwned("N"));
        assertFalse(products.isSkinOwned("skin_c"));

        store.unlock(store.toStoreSku("skin.all"));
        assertTrue(products.isSkinOwned("skin_c"));
        assertFalse(StoreManager.hasFullPackOwned(app));

        store.unlock(store.toStoreSku("precueing"));
        assertTrue(products.isOwned("precueing.product"));
        assertTrue(StoreManager.hasFullPackOwned(app));
    }
}
