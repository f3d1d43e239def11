package com.belberio.android.sdk.end.storeprices;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belberio.android.sdk.end.EndTestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorePricesTest {

    private EndTestEnvironment environment;
    private final List<List<StorePrice>> loaded = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private final StorePricesManager.StorePricesListener listener = new StorePricesManager.StorePricesListener() {
        @Override
        public void onPricesLoaded(List<StorePrice> prices) {
            loaded.add(prices);
        }

        @Override
        public void onError(int errorCode) {
            errors.add(errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        environment = new EndTestEnvironment();
    }

    @After
    public void tearDown() {
        environment.stop();
    }

    @Test
    public void thePricesOfTheServerReachTheStoreAfterARefresh() throws Exception {
        environment.endServer.addStorePrice("sku.fullpack", "sku.fullpack.promo");
        environment.endServer.addStorePrice(null, "sku.orphan.promo");
        environment.initEnd();

        StorePricesManager manager = StorePricesManager.getInstance();
        manager.start();
        manager.addListener(listener);
        manager.refresh();

        EndTestEnvironment.waitFor(() -> !loaded.isEmpty());
        // A price without its base product is dropped.
        assertEquals(1, loaded.get(0).size());
        assertEquals("sku.fullpack", loaded.get(0).get(0).getBaseInAppKey());
        assertEquals("sku.fullpack.promo", loaded.get(0).get(0).getPromoInAppKey());
    }

    @Test
    public void aServerErrorIsReportedAsANetworkError() throws Exception {
        environment.initEnd();
        environment.endServer.stop();

        StorePricesManager manager = StorePricesManager.getInstance();
        manager.start();
        manager.addListener(listener);
        manager.refresh();

        EndTestEnvironment.waitFor(() -> !errors.isEmpty());
        assertEquals(Integer.valueOf(-1), errors.get(0));
    }
}
