/*
 * Drives the store screen, sitting between its fragment and the StoreManager. Construction either
 * closes the activity when a promo code has been applied, or fills the header with the
 * full-version price state, which also sets currentItem. readIntentExtras records where the store
 * was opened from and a pending sku; handleDeepLink and startFullVersionPurchase then act on those
 * fields, so the extras must be read first. While attached as a listener, a finished purchase
 * either closes the activity or refreshes the precueing, skin and effect lists.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belberio.android.sdk.inappvalidation.billing.Purchase;
import com.renvoza.core.activities.library.WebViewActivity;
import com.renvoza.core.share.Preconditions;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.promocode.PromoCodeRepository;
import com.fensalia.miix.ahangmp3.v6.analytics.AnalyticsTracker;
import com.fensalia.miix.ahangmp3.v6.skin.ChangeSkinActivity;

import java.util.List;

class StorePresenter implements StoreManager.StoreListener {

    private Context context;
    private StoreDjToolsFragment host;
    private Activity activity;
    private StoreManager storeManager;
    /**
     * Set from the launch extras; handleDeepLink uses it to scroll to, or buy, a specific product.
     */
    private String purchaseItemId;
    /**
     * The full-pack product whose price the header shows; purchaseCurrentItem buys it, so
     * startPurchaseFlow must have run first.
     */
    private ProductInfo currentItem;
    private String source;
    private String splashId;
    private String pushId;

    StorePresenter(Context context, StoreManager manager, StoreDjToolsFragment host) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(manager);
        Preconditions.checkNotNull(host);

        this.context = context;
        this.storeManager = manager;
        this.host = host;
        activity = this.host.getActivity();

        if (PromoCodeRepository.isPromoCodeApplied(manager.getContext())) {
            activity.finish();
        } else {
            restorePurchaseState();
        }
    }

    @Override
    public void onPurchaseFinished(Purchase purchaseResult) {
        final List<String> ownedSkus = storeManager.getOwnedSkus();
        if (!ownedSkus.contains(storeManager.toStoreSku("fullversion"))) {
            final List<ProductInfo> items = storeManager.getProducts("Store.Keys.IN_APP_FULL_PACK");
            for (ProductInfo item : items) {
                if (item.getSku().equals(purchaseResult.getSku())) {
                    activity.finish();
                    return;
                }
            }
            host.getPrecueingList().onSkuUnlocked(purchaseResult.getSku());
            host.getSkinsList().refreshItems(purchaseResult.getSku());
            host.getFxList().refreshItems(purchaseResult.getSku());
        } else {
            activity.finish();
        }
    }

    @Override
    public void onPurchaseFailed() {

    }

    void onStop() {

    }

    /**
     * Registers this presenter for purchase callbacks; pair each call with detachListener.
     */
    void attachListener() {
        storeManager.addListener(this);
    }

    void detachListener() {
        storeManager.removeListener(this);
    }

    List<ProductInfo> getFxItems() {
        return storeManager.getProducts("Store.Keys.IN_APP_FX");
    }

    List<ProductInfo> getSkinItems() {
        return storeManager.getProducts("Store.Keys.IN_APP_SKIN");
    }

    List<ProductInfo> getPrecueingItems() {
        return storeManager.getProducts("Store.Keys.IN_APP_PRECUEING");
    }

    void openFaq() {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("Build_Key.URL", activity.getString(R.string.store_precueing_faq_url));
        activity.startActivity(intent);
    }

    /**
     * Logs a full-pack buy click whatever the source, and relies on currentItem having been set by
     * startPurchaseFlow.
     */
    void purchaseCurrentItem(String source) {
        storeManager.purchase(activity, currentItem.getSku(), source);
        AnalyticsTracker.getInstance().clickBuyFullPack();
    }

    void purchaseFx(String sku, String fxTitle, String source) {
        storeManager.purchase(activity, sku, source);
        AnalyticsTracker.getInstance().clickBuyFx(fxTitle);
    }

    void purchaseSkin(String sku, String skinTitle, String source) {
        storeManager.purchase(activity, sku, source);
        AnalyticsTracker.getInstance().clickBuySkin(skinTitle);
    }

    void purchasePrecueing(String source) {
        storeManager.purchase(activity, storeManager.toStoreSku("precueing"), source);
        AnalyticsTracker.getInstance().clickBuyPrecueing();
    }

    List<String> getOwnedKeys() {
        return storeManager.getOwnedSkus();
    }

    void readIntentExtras(Bundle extras) {
        // Acts only while no real pending sku is set, so a second call keeps the sku chosen by the
        // first. It first marks the pending sku invalid, so extras without an item id leave
        // nothing to buy.
        if (storeManager.getPendingSku() == null || storeManager.getPendingSku().equals("invalidItemId")) {

            storeManager.setPendingSku("invalidItemId");

            if (extras != null) {
                purchaseItemId = extras.getString("StorePresenter.extra.PURCHASE_ITEM");
                if (extras.containsKey("splashId")) {
                    splashId = extras.getString("splashId");
                    source = "splash";

                    if (extras.containsKey("splashItemId")) {
                        storeManager.setPendingSku(extras.getString("splashItemId"));
                    }
                }
                // Checked after the splash keys, so when both splash and push extras are present,
                // the push source and push item id win.
                if (extras.containsKey("pushId")) {
                    pushId = extras.getString("pushId");
                    source = "pushDist";

                    if (extras.containsKey("pushItemId")) {
                        storeManager.setPendingSku(extras.getString("pushItemId"));
                    }
                }
                // Maps the in-app origin detail to a source label. Both precueing details give the
                // same label, and an unknown detail leaves source unchanged.
                if (extras.containsKey("source") && "app".equalsIgnoreCase(extras.getString("source"))) {
                    String details = extras.getString("source.app.details");

                    if (" storeOpenFxLocked".equalsIgnoreCase(details)) {
                        source = " buttonFxLocked";

                    } else if ("storeOpenSettingsSkins".equalsIgnoreCase(details)) {
                        source = "buttonSkinsLocked";
                    } else if ("storeOpenPrecueingPlatines".equalsIgnoreCase(details)) {
                        source = "precueingPlatines";
                    } else if ("storeOpenPrecueingSettings".equalsIgnoreCase(details)){
                        source = "precueingPlatines";
                    } else if ("storeOpenPushLoc".equalsIgnoreCase(details)) {
                        source = "pushLoc";
                    } else if ("storeOpenSettingsButton".equalsIgnoreCase(details)) {
                        source = "buttonSettings";
                    } else if ("storeOpenOpeningProcess".equalsIgnoreCase(details)) {
                        source = "storeOpenApp";
                    } else if ("storeOpenLibraryBanner".equalsIgnoreCase(details)) {
                        source = "libraryBanner";
                    } else if ("storeOpenPlatineMenuSmartphone".equalsIgnoreCase(details)) {
                        source = "platineMenuSmartphone";
                    } else if ("storeOpenPlatineNoAds".equalsIgnoreCase(details)) {
                        source = "platineNoAds";
                    }
                }
            }
        }
    }

    /**
     * Does nothing while the pending sku is still the invalid marker. Otherwise a bare id such as
     * "promo" first gets the store prefix, so both the stored pending sku and the one passed on
     * are in prefixed form and are priced against the full version.
     */
    void startFullVersionPurchase() {
        if (StoreManager.hasFullPackOwned(context)) {
            host.getHeader().showUnlocked();
            host.hideFreeLabel();
        } else {
            String sku = storeManager.getPendingSku();
            if (!"invalidItemId".equalsIgnoreCase(sku)) {
                if (!sku.contains("googleplay.com.renvoza.edjingforandroid.")) {
                    storeManager.setPendingSku("googleplay.com.renvoza.edjingforandroid." + sku);
                }
                startPurchaseFlow("googleplay.com.renvoza.edjingforandroid.fullversion", storeManager.getPendingSku());
            }
        }
    }

    void handleDeepLink() {
        // A precueing target only scrolls the fragment; every other case is handled after a delay.
        if (purchaseItemId != null && purchaseItemId.equals(storeManager.toStoreSku("precueing"))) {
            host.scrollToPrecueing();
        } else {
            Runnable deepLinkTask = new Runnable() {
                @Override
                public void run() {
                    // Splash and push sources buy the current full-pack item with their ids in the
                    // source string, and library-banner and no-ads sources buy it as a plain store
                    // purchase. Only when none of these apply does purchaseItemId choose an
                    // effect, skin or precueing purchase.
                    if ("splash".equalsIgnoreCase(source)) {
                        purchaseCurrentItem("splash:" + splashId);
                    } else if ("pushDist".equalsIgnoreCase(source)) {
                        purchaseCurrentItem("push:" + pushId);
                    } else if ("libraryBanner".equalsIgnoreCase(source)) {
                        purchaseCurrentItem("store");
                    } else if("platineNoAds".equalsIgnoreCase(source)) {
                        purchaseCurrentItem("store");
                    } else {
                        if (purchaseItemId != null) {
                            // "fx" is tested before "skin", so an id containing both is bought as
                            // an effect.
                            if (purchaseItemId.contains("fx")) {
                                ProductInfo item = storeManager.getProduct(purchaseItemId);
                                purchaseFx(item.getSku(), item.getTitle(), "store");
                            } else if (purchaseItemId.contains("skin")) {
                                ProductInfo item = storeManager.getProduct(purchaseItemId);
                                purchaseSkin(item.getSku(), item.getTitle(), "store");
                            } else if (purchaseItemId.contains("precueing")) {
                                purchasePrecueing("store");
                            }
                        }
                    }
                }
            };

            // A Handler built without a Looper argument uses the calling thread's Looper, so this
            // must run on a thread that has one; the task fires 500 ms later.
            Handler handler = new Handler();
            handler.postDelayed(deepLinkTask, 500);
        }
    }

    /**
     * The items can also be had with a promo code.
     */
    void onGetForFreeClicked() {
        ((StoreActivity) activity).showPromoCodeScreen();
    }

    void openSkinChooser(String origin) {
        ChangeSkinActivity.start(activity, origin);
    }

    /**
     * With a discounted sku, currentItem is the discounted product, and the header gets the
     * regular full-version price, the discounted price and that product's discount. Without one,
     * the regular product is current and the current price passed is null. Example: a regular 9.99
     * and a discounted 4.99 are both shown.
     */
    private void startPurchaseFlow(String currentSku, String originalSku) {
        String currentPrice = null;
        String defaultPrice;
        int discount;

        if (originalSku != null) {
            currentItem = storeManager.findFullPackProduct(originalSku);
            currentPrice = currentItem.getPrice();
            defaultPrice = storeManager.findFullPackProduct(currentSku).getPrice();
        } else {
            currentItem = storeManager.findFullPackProduct(currentSku);
            defaultPrice = currentItem.getPrice();
        }
        discount = currentItem.getDiscount();
        host.getHeader().showPrice(defaultPrice, currentPrice, discount);
    }

    /**
     * Shows the unlocked header when the full pack is owned. Otherwise the value getDiscountPrice
     * returns for the full-version sku decides whether startPurchaseFlow takes its discounted path
     * (non-null) or its regular one.
     */
    private void restorePurchaseState() {
        if (StoreManager.hasFullPackOwned(context)) {
            host.getHeader().showUnlocked();
        } else {
            String currentSku = storeManager.toStoreSku("fullversion");
            String originalSku = storeManager.getDiscountPrice(currentSku);
            startPurchaseFlow(currentSku, originalSku);
        }
    }
}
