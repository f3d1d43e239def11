package com.fensalia.miix.ahangmp3.v6.store;

import static com.fensalia.miix.ahangmp3.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belberio.android.sdk.end.EndTestEnvironment;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.v6.skin.ChangeSkinActivity;
import com.renvoza.core.activities.library.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The DJ tools page of the store, as the mixer's locked pre-listening opens it for an unpaid user.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private StoreActivity open() {
        StoreActivity.start(app, "storeOpenPrecueingPlatines");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return store;
    }

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    public void thePageSellsTheFullPackTheEffectsAndPreviewsTheSkins() {
        StoreActivity store = open();

        assertTrue(texts(store.findViewById(R.id.store_dj_tools_header)).contains("8,99$"));
        String effects = texts(store.findViewById(R.id.store_dj_tools_fx));
        assertTrue(effects.contains("Gate|1.99$"));
        // without the billing of a store, a tap on a price buys nothing
        withText(store.findViewById(R.id.store_dj_tools_fx), "1.99$").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!RenvozaApp.get(app).getComponent().getProductManager().isOwned("I"));

        store.findViewById(R.id.store_precueing_information).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        View skins = store.findViewById(R.id.store_dj_tools_skins);
        skins.findViewById(R.id.store_dj_tools_preview).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeSkinActivity.class.getName(), chooser.getComponent().getClassName());
    }

    @Test
    public void theMenuOfTheStoreOpensThePromoCodePage() {
        StoreActivity store = open();
        assertEquals(null, store.findViewById(R.id.promo_edit_text));

        assertTrue(shadowOf(store).clickMenuItem(R.id.menu_store_promocode));
        ShadowLooper.idleMainLooper();

        assertTrue(store.findViewById(R.id.promo_edit_text).isShown());
    }

    @Test
    public void aDiscountOfTheStorePricesServerIsOfferedOnTheFullPack() throws Exception {
        EndTestEnvironment end = new EndTestEnvironment();
        try {
            StoreManager manager = RenvozaApp.get(app).getComponent().getStoreManager();
            end.endServer.addStorePrice(manager.toStoreSku("fullversion"), manager.toStoreSku("fullversion50off"));
            end.initEnd();
            // the prices asked for when the app starts
            manager.connect();
            EndTestEnvironment.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).contains("key_store_prices"));

            String header = texts(open().findViewById(R.id.store_dj_tools_header));
            assertTrue(header, header.contains("3,99$"));
            assertTrue(header, header.contains("8,99$"));
            assertTrue(header, header.contains("50"));
        } finally {
            end.stop();
        }
    }
}
