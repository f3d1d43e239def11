/*
 * Switches the store UI between its screens by numeric id through a StoreScreenNavigator and
 * remembers the current id, so a repeated request for the shown screen does nothing. Activity
 * results are passed straight to StoreManager.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.content.Intent;
import android.os.Bundle;

import com.renvoza.core.share.Preconditions;
import com.fensalia.miix.ahangmp3.v6.analytics.AnalyticsTracker;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackListManager;

public class StoreScreenController {

    private StoreScreenNavigator navigator;
    private SamplerPackListManager sampler;
    private StoreManager storeManager;
    private int currentScreenId;

    /**
     * Each dependency is checked with Preconditions.checkNotNull before it is stored.
     */
    StoreScreenController(StoreScreenNavigator storeScreen,
                          StoreManager StoreManager,
                          SamplerPackListManager SamplerPack) {

        Preconditions.checkNotNull(storeScreen);
        Preconditions.checkNotNull(StoreManager);
        Preconditions.checkNotNull(SamplerPack);

        this.navigator = storeScreen;
        this.storeManager = StoreManager;
        this.sampler = SamplerPack;
    }

    void showScreen(int screenId, Bundle savedInstanceState) {

        // currentScreenId starts at 0, which is not a valid id, so the first call always switches;
        // only ids 1, 2 and 4 are handled, and any other throws.
        if (screenId != currentScreenId) {
            switch (screenId) {
                case 1:
                    navigator.showStoreScreen(savedInstanceState);
                    break;
                case 2:
                    // Before the sample-pack screen is shown, the store opening is logged and
                    // sampler.dismissNewPastille is called.
                    AnalyticsTracker.getInstance().openStore("sample-pack");
                    sampler.dismissNewPastille();
                    navigator.showSamplePackScreen();
                    break;
                case 4:
                    navigator.showOffersScreen();
                    break;
                default:
                    throw new IllegalStateException(
                            "This screen id is not managed : " + screenId);
            }
            // Set only after the navigator call returns, so an unknown id keeps the previous
            // value.
            currentScreenId = screenId;
        }
    }

    boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // True means the billing client did not consume the result.
        return storeManager.handleActivityResult(requestCode, resultCode, data);
    }

    int getCurrentScreenId() {
        return currentScreenId;
    }

}
