/*
 * Keeps the catalog of in-app products, runs purchases and restores through the billing client,
 * and records what the user owns in default shared preferences. Products start from the static
 * tables below, which buildProducts turns into ProductInfo with store-prefixed SKUs. Once
 * inventory arrives, updateProductStates writes each group back as JSON under its KEY_IN_APP_*
 * key, and from then on getProducts reads that JSON instead of the table. connect must run first:
 * it starts price refresh and creates the billing client, whose setup callback queries inventory
 * and sets storeReady, which purchase requires. Fresh and restored purchases both go to
 * InAppValidator, and onValidated then saves the product, adds it to ownedSkus, folds single
 * effects and skins into packs, and notifies ProductManager and the StoreListeners.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belberio.android.sdk.ads.core.AdManager;
import com.belberio.android.sdk.end.storeprices.StorePrice;
import com.belberio.android.sdk.end.storeprices.StorePricesManager;
import com.belberio.android.sdk.inappvalidation.InAppValidator;
import com.belberio.android.sdk.inappvalidation.billing.BillingClient;
import com.belberio.android.sdk.inappvalidation.billing.BillingResult;
import com.belberio.android.sdk.inappvalidation.billing.Inventory;
import com.belberio.android.sdk.inappvalidation.billing.Purchase;
import com.belberio.android.sdk.inappvalidation.model.InAppPurchase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.purchase.PurchaseManager;
import com.fensalia.miix.ahangmp3.tracking.TrackingHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StoreManager implements BillingClient.OnSetupFinishedListener,
        BillingClient.OnQueryInventoryFinishedListener, BillingClient.OnPurchaseFinishedListener,
        InAppValidator.Listener, StorePricesManager.StorePricesListener {

    /**
     * Preference key for the JSON list of StorePrice received from StorePricesManager, read back
     * by getDiscountPrice.
     */
    private static final String STORE_PRICE_KEY = "key_store_prices";
    /**
     * Preference key where the owned full-pack ProductInfo is stored as JSON; hasFullPackOwned
     * treats any stored value as ownership. This key and the next three also serve as the last
     * column of the pack rows in the static tables.
     */
    private static final String KEY_FULL_PACK_OWNED = "Store.Keys.FULL_PACK_OWNED";
    private static final String KEY_FX_PACK_OWNED = "Store.Keys.FX_PACK_OWNED";
    private static final String KEY_SKIN_PACK_OWNED = "Store.Keys.SKIN_PACK_OWNED";
    private static final String KEY_PRECUEING_OWNED = "Store.Keys.PRECUEING_OWNED";
    /**
     * Each row is {SKU suffix, String, String, int, String}; buildProducts casts the entries at
     * exactly these positions, so a row of another shape throws ClassCastException when the
     * products are built.
     */
    private static final Object[][] fullPackProducts;
    private static final Object[][] fxPackProducts;
    private static final Object[][] skinPackProducts;
    private static final Object[][] precueingProducts;
    private static final Object[][] samplePackProducts;

    /**
     * Passed to launchPurchaseFlow so the billing client can recognise its own result when
     * handleActivityResult forwards it.
     */
    private static final int PURCHASE_FLOW_REQUEST_CODE = 11111;
    /**
     * One key per product group; getProducts maps each to its static table and updateProductStates
     * stores the priced JSON list under it. Any other key makes getProducts throw while nothing is
     * stored under it.
     */
    private static final String KEY_IN_APP_FULL_PACK = "Store.Keys.IN_APP_FULL_PACK";
    private static final String KEY_IN_APP_FX = "Store.Keys.IN_APP_FX";
    private static final String KEY_IN_APP_SKIN = "Store.Keys.IN_APP_SKIN";
    private static final String KEY_IN_APP_PRECUEING = "Store.Keys.IN_APP_PRECUEING";
    private static final String KEY_IN_APP_SAMPLE_PACK = "Store.Keys.IN_APP_SAMPLE_PACK";
    /**
     * Bare SKU suffixes; grantOwnedPacks compares owned store SKUs against the fx and skin ones
     * with endsWith.
     */
    private static final String FULL_PACK_SKU_RENVOZA = "fullversion";
    private static final String FX_PACK_SKU_RENVOZA = "fx.all";
    private static final String SKIN_PACK_SKU_RENVOZA = "skin.all";
    private static final String PRECUEING_PACK_SKU_RENVOZA = "precueing";
    private static final String ANDROID_STORE_NAME = "googleplay";
    /**
     * Splits a developer payload in onPurchaseFinished, for example "a:b" into "a" and "b".
     */
    private static final String IN_APP_PAYLOAD_SEPARATOR = ":";
    /**
     * Category and action passed to InAppValidator when a restored purchase is validated rather
     * than a fresh one.
     */
    private static final String VALIDATION_FAILED_EVENT_CATEGORY = "restoration";
    private static final String VALIDATION_FAILED_EVENT_ACTION = "restorationId";
    private final List<StoreListener> listeners;
    private final Context context;
    private final AdManager adManager;
    /**
     * SKUs granted during this run; the shown code appends to it without checking for duplicates,
     * and getOwnedSkus hands out this same list.
     */
    private final List<String> ownedSkus = new ArrayList<>();
    /**
     * Told about ownership changes: updateOwnership after full-pack changes, setOwned with the
     * unlocked function for any other product.
     */
    private final ProductManager ownershipNotifier;
    private final Gson gson;
    /**
     * Gson type for List<ProductInfo>, used for every product group, not only the full pack.
     */
    private final Type fullPackType;
    private final Type priceListType;
    /**
     * Products of all five groups, built in the constructor and rebuilt after billing setup;
     * getProduct searches only this list.
     */
    private List<ProductInfo> products;
    private List<String> skus;
    private SharedPreferences preferences;
    private boolean storeReady;
    private BillingClient billingClient;
    private String pendingSku;

    /**
     * Works without a StoreManager instance: true when the owned-full-pack key holds any value or
     * PurchaseManager's own flag is set.
     */
    public static boolean hasFullPackOwned(Context activityContext) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                activityContext);
        return preferences.getString(KEY_FULL_PACK_OWNED, null) != null
                || PurchaseManager.readFullPackFlag(activityContext);
    }

    /**
     * Builds the product list right away from preferences or the static tables, so getProduct
     * works before connect; no billing call happens here.
     */
    public StoreManager(Context context, ProductManager ownershipNotifier, AdManager adManager) {
        this.ownershipNotifier = ownershipNotifier;
        this.adManager = adManager;
        this.context = context;
        this.gson = new Gson();
        this.listeners = new ArrayList<>();
        this.fullPackType = new TypeToken<List<ProductInfo>>() {
        }.getType();
        this.priceListType = new TypeToken<List<StorePrice>>() {
        }.getType();
        this.storeReady = false;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.products = loadAllProducts();
        this.skus = extractSkus(products);
    }

    /**
     * Price refresh starts and addListener is called on every call, but the billing client is
     * created and set up only while none exists.
     */
    public void connect() {
        StorePricesManager storePricesManager = StorePricesManager.getInstance();
        storePricesManager.start();
        storePricesManager.addListener(this);
        storePricesManager.refresh();
        if (this.billingClient == null) {
            String publicKey = getPublicKey();
            this.billingClient = new BillingClient(context, publicKey);
            billingClient.startSetup(this);
        }
    }

    /**
     * Does nothing while sku or activity is null or until onSetupFinished has set storeReady.
     * Launch failures reach every listener as onPurchaseFailed; a successful launch ends later in
     * handleActivityResult and onPurchaseFinished.
     */
    void purchase(Activity activity, String sku, String payload) {
        if (sku == null || !storeReady || activity == null) {
            return;
        }
        TrackingHelper.trackEvent(activity, sku);
        try {
            if (billingClient != null) {
                billingClient.launchPurchaseFlow(activity, sku, PURCHASE_FLOW_REQUEST_CODE, this,
                        payload);
            }
        } catch (IllegalStateException | BillingClient.BillingException e) {
            for (StoreListener listener : listeners) {
                listener.onPurchaseFailed();
            }
        }
    }

    @Override
    public void onSetupFinished(BillingResult billingResult) {
        // Products are reloaded so that prices saved by an earlier run are used, then inventory is
        // queried for all SKUs; storeReady turns true only if the query starts without a
        // BillingException.
        if (billingResult.isSuccess() && billingClient != null) {
            this.products = loadAllProducts();
            this.skus = extractSkus(products);
            try {
                billingClient.queryInventoryAsync(true, skus, null, this);
                storeReady = true;
            } catch (BillingClient.BillingException e) {
                Log.e("StoreManager", e.getMessage());
            }
        }
    }

    @Override
    public void onQueryInventoryFinished(BillingResult billingResult, Inventory inv) {
        // On success, refreshes the stored prices of each group, checks the full pack and tells
        // ProductManager; ownership of other products is granted only later, in onValidated.
        if (!billingResult.isFailure()) {
            updateProductStates(inv, KEY_IN_APP_FULL_PACK);
            updateProductStates(inv, KEY_IN_APP_FX);
            updateProductStates(inv, KEY_IN_APP_SKIN);
            updateProductStates(inv, KEY_IN_APP_PRECUEING);
            updateProductStates(inv, KEY_IN_APP_SAMPLE_PACK);

            restoreFullPack(inv);
            ownershipNotifier.updateOwnership(false);

            // Each known SKU the inventory shows as purchased goes to the validator as a
            // non-transaction, so onValidated runs for it without the tracking call.
            for (String sku : skus) {
                if (inv.hasPurchase(sku)) {
                    InAppValidator.getInstance()
                            .validate(inv.getPurchase(sku), VALIDATION_FAILED_EVENT_CATEGORY,
                                    VALIDATION_FAILED_EVENT_ACTION, false);
                }
            }
        }
    }

    @Override
    public void onPurchaseFinished(BillingResult billingResult, Purchase purchase) {
        // The payload supplies the two strings the validator gets in place of category and action.
        // "a:b" gives "a" and "b"; "a" gives "a" and ""; "a:b:c" has three parts and so gives "a"
        // and "".
        if (billingClient != null && !billingResult.isFailure()) {
            String payload = purchase.getDeveloperPayload();
            String[] payloadData = payload.split(IN_APP_PAYLOAD_SEPARATOR);

            String payloadPrefix = payloadData.length >= 1 ? payloadData[0] : "";
            String payloadSuffix = payloadData.length == 2 ? payloadData[1] : "";

            InAppValidator inAppValidator = InAppValidator.getInstance();
            inAppValidator.validate(purchase, payloadPrefix, payloadSuffix, true);
        }
    }

    /**
     * Linear search of the group stored under key, matching on the unlocked function; throws
     * instead of returning null when nothing matches.
     */
    public String getProductSku(String key, String functionUnlocked) {
        for (ProductInfo product : getProducts(key)) {
            if (product.getFunctionUnlocked().equals(functionUnlocked)) {
                return product.getSku();
            }
        }
        throw new IllegalStateException(
                "The function : " + functionUnlocked + " is unknown for this in-app type.");
    }

    public String getProductPrice(String key, String functionUnlocked) {

        // Only for sample packs is the function name lowercased, so mixed-case input still matches
        // their lowercase function entries.
        if (key.equals(KEY_IN_APP_SAMPLE_PACK)) {
            functionUnlocked = functionUnlocked.toLowerCase();
        }
        // The price comes from the stored JSON once inventory has been saved, otherwise from the
        // static table.
        for (ProductInfo product : getProducts(key)) {
            if (product.getFunctionUnlocked().equals(functionUnlocked)) {
                return product.getPrice();
            }
        }
        throw new IllegalStateException(
                "The function : " + functionUnlocked + " is unknown for this in-app type.");
    }

    /**
     * Falls back to the base full-pack entry; that row must stay in the table, because
     * getDefaultFullPack finds it by calling back into this method.
     */
    ProductInfo findFullPackProduct(String sku) {
        for (ProductInfo product : getProducts(KEY_IN_APP_FULL_PACK)) {
            if (product.getSku().equals(sku)) {
                return product;
            }
        }
        return getDefaultFullPack();
    }

    /**
     * Stored JSON wins over the static table. Each call returns a new list, so callers such as
     * loadAllProducts can append to it without touching the tables or the preferences.
     */
    List<ProductInfo> getProducts(String key) {
        String data = preferences.getString(key, null);
        List<ProductInfo> products;
        if (data == null) {
            Object[][] packProducts;
            if (key.equals(KEY_IN_APP_FULL_PACK)) {
                packProducts = fullPackProducts;
            } else if (key.equals(KEY_IN_APP_FX)) {
                packProducts = fxPackProducts;
            } else if (key.equals(KEY_IN_APP_SKIN)) {
                packProducts = skinPackProducts;
            } else if (key.equals(KEY_IN_APP_PRECUEING)) {
                packProducts = precueingProducts;
            } else if (key.equals(KEY_IN_APP_SAMPLE_PACK)) {
                packProducts = samplePackProducts;
            } else {
                throw new IllegalStateException("Key in apps unknown : " + key);
            }

            products = buildProducts(packProducts);
        } else {
            products = gson.fromJson(data, fullPackType);
        }

        return products;
    }

    /**
     * Example: "fx.gate" becomes "googleplay.com.renvoza.edjingforandroid.fx.gate".
     */
    public String toStoreSku(String sku) {
        return ANDROID_STORE_NAME + ".com.renvoza.edjingforandroid." + sku;
    }

    public List<String> getOwnedSkus() {
        return ownedSkus;
    }

    /**
     * One ProductInfo per row, in table order, with the first column turned into a store SKU by
     * toStoreSku.
     */
    private List<ProductInfo> buildProducts(Object[][] packProducts) {
        List<ProductInfo> products = new ArrayList<>(packProducts.length);
        for (Object[] packProduct : packProducts) {
            String sku = toStoreSku((String) packProduct[0]);
            products.add(new ProductInfo(sku, (String) packProduct[1], (String) packProduct[2],
                    (int) packProduct[3], (String) packProduct[4]));
        }

        return products;
    }

    /**
     * Concatenates the five groups in a fixed order: full pack, effects, skins, precueing, sample
     * packs.
     */
    private List<ProductInfo> loadAllProducts() {
        List<ProductInfo> products = getProducts(KEY_IN_APP_FULL_PACK);
        products.addAll(getProducts(KEY_IN_APP_FX));
        products.addAll(getProducts(KEY_IN_APP_SKIN));
        products.addAll(getProducts(KEY_IN_APP_PRECUEING));
        products.addAll(getProducts(KEY_IN_APP_SAMPLE_PACK));

        return products;
    }

    private List<String> extractSkus(List<ProductInfo> products) {
        List<String> skus = new ArrayList<>();
        for (ProductInfo product : products) {
            skus.add(product.getSku());
        }

        return skus;
    }

    private String getPublicKey() {
        return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    }

    /**
     * Overwrites each price the inventory has details for and writes the whole group back as JSON;
     * from then on this replaces the static table for that key. commit writes synchronously.
     */
    private void updateProductStates(Inventory inventory, String key) {
        List<ProductInfo> inAppProducts = getProducts(key);
        for (ProductInfo product : inAppProducts) {
            if (inventory.hasDetails(product.getSku())) {
                product.setPrice(inventory.getSkuDetails(product.getSku()).getPrice());
            }
        }

        SharedPreferences.Editor editor = preferences.edit();
        String productsListJson = gson.toJson(inAppProducts);
        editor.putString(key, productsListJson);
        editor.commit();
    }

    /**
     * Compares the recorded full pack with the first full-pack SKU found in the inventory. With
     * neither present nothing changes; with only a record, the record is cleared and saveProduct's
     * result returned; with a purchase that is unrecorded or differs from the record, the purchase
     * goes to the validator, whose onValidated records it. Every path except the clearing one
     * returns false.
     */
    private boolean restoreFullPack(Inventory inventory) {
        ProductInfo owned = loadProduct(KEY_FULL_PACK_OWNED);
        ProductInfo purchased = null;
        for (ProductInfo product : getProducts(KEY_IN_APP_FULL_PACK)) {
            if (inventory.hasPurchase(product.getSku())) {
                purchased = product;
                break;
            }
        }

        if (owned == null && purchased == null) {
            return false;
        }

        if (purchased == null) {
            return saveProduct(KEY_FULL_PACK_OWNED, null);
        }

        if (owned == null || !purchased.getSku().equals(owned.getSku())) {
            Purchase purchase = inventory.getPurchase(purchased.getSku());
            InAppValidator.getInstance()
                    .validate(purchase, VALIDATION_FAILED_EVENT_CATEGORY,
                            VALIDATION_FAILED_EVENT_ACTION, false);
        }

        return false;
    }

    /**
     * Works out pack ownership from ownedSkus. A SKU containing "precueing" sets that flag. A SKU
     * containing "fx" grants all effects if it ends with the pack suffix, and otherwise counts
     * once when it ends with a DjToolsCatalog effect name. Skins follow the same steps.
     */
    private void grantOwnedPacks() {
        boolean allEffectsOwned = false;
        boolean allSkinsOwned = false;

        boolean precueingOwned = false;
        int skinOwnedCount = 0;
        int effectsOwnedCount = 0;
        for (String sku : ownedSkus) {
            if (sku.contains("precueing")) {
                precueingOwned = true;
            } else if (sku.contains("fx")) {
                if (sku.endsWith(FX_PACK_SKU_RENVOZA)) {
                    allEffectsOwned = true;
                } else {
                    for (String effectName : DjToolsCatalog.effectNames) {
                        if (sku.endsWith(effectName)) {
                            effectsOwnedCount++;
                            break;
                        }
                    }
                }
            } else if (sku.contains("skin")) {
                if (sku.endsWith(SKIN_PACK_SKU_RENVOZA)) {
                    allSkinsOwned = true;
                } else {
                    for (String skinName : DjToolsCatalog.skinNames) {
                        if (sku.endsWith(skinName)) {
                            skinOwnedCount++;
                            break;
                        }
                    }
                }
            }

        }

        // Checks if all effects are purchased separately.
        if (effectsOwnedCount == DjToolsCatalog.effectNames.size()) {
            allEffectsOwned = true;
        }

        // Checks if all skins are purchased separately.
        if (skinOwnedCount == DjToolsCatalog.skinNames.size()) {
            allSkinsOwned = true;
        }

        // With everything owned, only the full pack is granted and added to ownedSkus; otherwise
        // the effects and skin packs are each saved under their own SKU as the key.
        if (allEffectsOwned && allSkinsOwned && precueingOwned) {
            // We regroup the different packs in the full pack.
            String sku = toStoreSku(FULL_PACK_SKU_RENVOZA);
            grantFullPack(sku);
            ownershipNotifier.updateOwnership(false);
            ownedSkus.add(sku);
        } else {
            if (allEffectsOwned) {
                // Save owned effects pack.
                String sku = toStoreSku(FX_PACK_SKU_RENVOZA);
                // getProduct throws if the pack SKU is missing from products.
                ProductInfo fxPack = getProduct(sku);
                saveProduct(sku, fxPack);
                ownedSkus.add(sku);
            }

            if (allSkinsOwned) {
                // Save owned skin pack.
                String sku = toStoreSku(SKIN_PACK_SKU_RENVOZA);
                ProductInfo skinPack = getProduct(sku);
                saveProduct(sku, skinPack);
                ownedSkus.add(sku);
            }
        }
    }

    /**
     * Writes under KEY_FULL_PACK_OWNED only when nothing is recorded yet or when sku is not a
     * full-pack SKU, and in that second case it saves null, which clears the record. An existing
     * record is left as it is when sku is a different full-pack SKU.
     */
    private void grantFullPack(String sku) {
        ProductInfo owned = loadProduct(KEY_FULL_PACK_OWNED);
        ProductInfo purchased = null;
        for (ProductInfo product : getProducts(KEY_IN_APP_FULL_PACK)) {
            if (sku.equals(product.getSku())) {
                purchased = product;
                break;
            }
        }

        if (purchased == null || owned == null) {
            saveProduct(KEY_FULL_PACK_OWNED, purchased);
        }
    }

    /**
     * Null when nothing is stored under key.
     */
    private ProductInfo loadProduct(String key) {
        String data = preferences.getString(key, null);
        return data != null ? gson.fromJson(data, ProductInfo.class) : null;
    }

    /**
     * A non-null save under the full-pack key also clears the ad placements. Saving null removes
     * the key, because putString with null acts as a remove; commit blocks and returns whether the
     * write succeeded.
     */
    private boolean saveProduct(String key, ProductInfo product) {
        if (product != null && key.equals(KEY_FULL_PACK_OWNED)) {
            adManager.clearPlacements();
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, product == null ? null : gson.toJson(product));

        return editor.commit();
    }

    private ProductInfo getDefaultFullPack() {
        return findFullPackProduct(toStoreSku("fullversion"));
    }

    String getPendingSku() {
        return pendingSku;
    }

    void setPendingSku(String pendingSku) {
        this.pendingSku = pendingSku;
    }

    public Context getContext() {
        return context;
    }

    /**
     * True means the billing client did not consume this result, which includes the case where no
     * client exists yet.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingClient == null || !billingClient.handleActivityResult(requestCode, resultCode,
                data);
    }

    @Override
    public void onValidated(InAppPurchase purchase, boolean isTransaction) {
        // InAppValidator calls this for fresh and restored purchases alike; only a fresh one,
        // where isTransaction is true, is tracked. Listeners are notified on both branches.
        String sku = purchase.getSku();
        if (isTransaction) {
            TrackingHelper.trackScreen(context, sku);
        }
        boolean isFullPack = false;
        // Scans the whole group without breaking; the flag ends true if any full-pack SKU matches.
        for (ProductInfo product : getProducts(KEY_IN_APP_FULL_PACK)) {
            isFullPack = sku.equals(product.getSku()) || isFullPack;
        }

        if (isFullPack) {
            grantFullPack(purchase.getSku());
            ownershipNotifier.updateOwnership(false);
        } else {
            // getProduct throws for a SKU outside the product list, before anything below runs.
            saveProduct(sku, getProduct(sku));
            ownedSkus.add(sku);
            grantOwnedPacks();
            ownershipNotifier.setOwned(getProduct(sku).getFunctionUnlocked());
        }

        for (StoreListener listener : listeners) {
            listener.onPurchaseFinished((Purchase) purchase);
        }
    }

    /**
     * Searches the list built in the constructor or after setup, not the preferences, so any SKU
     * outside the five groups throws.
     */
    ProductInfo getProduct(String sku) {
        for (ProductInfo product : products) {
            if (product.getSku().equals(sku)) {
                return product;
            }
        }
        throw new IllegalStateException("This sku : " + sku + " doesn't exist in the app.");
    }

    /**
     * Grants the product of this sku without a purchase, as a redeemed promo code does. An unknown
     * sku throws.
     */
    void unlock(String sku) {
        // Same branching as onValidated, without the tracking call or listener notification.
        boolean isFullPack = false;
        for (ProductInfo product : getProducts(KEY_IN_APP_FULL_PACK)) {
            isFullPack = sku.equals(product.getSku()) || isFullPack;
        }
        if (isFullPack) {
            grantFullPack(sku);
            ownershipNotifier.updateOwnership(false);
        } else {
            saveProduct(sku, getProduct(sku));
            ownedSkus.add(sku);
            grantOwnedPacks();
            ownershipNotifier.setOwned(getProduct(sku).getFunctionUnlocked());
        }
    }

    @Override
    public void onRejected(InAppPurchase purchase, boolean isTransaction) {
        // Clears whatever is stored under the SKU; ownedSkus is not changed.
        saveProduct(purchase.getSku(), null);
    }

    @Override
    public void onPricesLoaded(List<StorePrice> storePrices) {
        saveStorePrices(storePrices);
    }

    @Override
    public void onError(int errorCode) {
        Log.e("StoreManager", "Get store prices failed. ErrorCode : " + errorCode);
    }

    /**
     * Replaces any previously saved list as a whole.
     */
    private boolean saveStorePrices(List<StorePrice> storePrices) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putString(STORE_PRICE_KEY, gson.toJson(storePrices));

        return editor.commit();
    }

    private List<StorePrice> loadStorePrices() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String data = preferences.getString(STORE_PRICE_KEY, null);

        return data != null ? gson.fromJson(data, priceListType) : null;
    }

    /**
     * Returns the promo key of the first price entry whose base key equals sku, when the two
     * differ: base "x" with promo "x20off" gives "x20off". Equal keys, no matching entry or no
     * saved prices give null.
     */
    String getDiscountPrice(String sku) {
        List<StorePrice> storePrices = loadStorePrices();
        if (storePrices != null) {
            for (StorePrice storePrice : storePrices) {
                if (sku.equals(storePrice.getBaseInAppKey())) {
                    return !sku.equals(storePrice.getPromoInAppKey()) ? storePrice.getPromoInAppKey()
                            : null;
                }
            }
        }

        return null;
    }

    boolean addListener(StoreListener listener) {
        // Skips a listener that is already registered and returns false for it.
        return !listeners.contains(listener) && listeners.add(listener);
    }

    boolean removeListener(StoreListener listener) {
        return listeners.remove(listener);
    }

    /**
     * onPurchaseFinished follows an accepted validation; onPurchaseFailed follows a purchase flow
     * that could not be launched.
     */
    public interface StoreListener {
        void onPurchaseFinished(Purchase purchase);

        void onPurchaseFailed();
    }

    static {
        // Each discounted variant's SKU is FULL_PACK_SKU_RENVOZA plus its percent, for example
        // "fullversion20off" at 20 percent.
        fullPackProducts = new Object[][]{
                {FULL_PACK_SKU_RENVOZA, "Full Pack", "8,99$", 0, KEY_FULL_PACK_OWNED},
                {FULL_PACK_SKU_RENVOZA + "10off", "Full Pack", "7,99$", 10, KEY_FULL_PACK_OWNED},
                {FULL_PACK_SKU_RENVOZA + "20off", "Full Pack", "6,99$", 20, KEY_FULL_PACK_OWNED},
                {FULL_PACK_SKU_RENVOZA + "30off", "Full Pack", "5,99$", 30, KEY_FULL_PACK_OWNED},
                {FULL_PACK_SKU_RENVOZA + "40off", "Full Pack", "4,99$", 40, KEY_FULL_PACK_OWNED},
                {FULL_PACK_SKU_RENVOZA + "50off", "Full Pack", "3,99$", 50, KEY_FULL_PACK_OWNED},
                {FULL_PACK_SKU_RENVOZA + "60off", "Full Pack", "2,99$", 60, KEY_FULL_PACK_OWNED},
                {FULL_PACK_SKU_RENVOZA + "70off", "Full Pack", "1,99$", 70, KEY_FULL_PACK_OWNED},
                {FULL_PACK_SKU_RENVOZA + "80off", "Full Pack", "0,99$", 80, KEY_FULL_PACK_OWNED},
                {FULL_PACK_SKU_RENVOZA + "90off", "Full Pack", "1,99$", 90, KEY_FULL_PACK_OWNED}, };

        // The first row is the whole-effects pack, with KEY_FX_PACK_OWNED as its last column; the
        // rest are single effects.
        fxPackProducts = new Object[][]{
                {FX_PACK_SKU_RENVOZA, "All effects", "6.99$", 0, KEY_FX_PACK_OWNED},
                {"fx.gate", "Gate", "1.99$", 0, "I"},
                {"fx.bandpass", "Band pass", "1.99$", 0, "O"},
                {"fx.bandstop", "Band stop", "0.99$", 0, "P"},
                {"fx.beatgrid", "Beatgrid", "1.99$", 0, "M"},
                {"fx.doublebeat", "Double beat", "1.99$", 0, "K"},
                {"fx.filter", "Filter", "0.99$", 0, "F"},
                {"fx.phaser", "Phaser", "0.99$", 0, "L"},
                {"fx.reverb", "Reverb", "1.99$", 0, "Q"},
                {"fx.roll", "Roll", "1.99$", 0, "G"},
                {"fx.rollfilter", "Roll filter", "1.99$", 0, "J"},
                {"fx.steel", "Steel", "0.99$", 0, "H"},
                {"fx.colornoise", "Color noise", "0.99$", 0, "N"},};

        skinPackProducts = new Object[][]{
                {SKIN_PACK_SKU_RENVOZA, "All Skins", "2.99$", 0, KEY_SKIN_PACK_OWNED},
                {"skin.diamond", "Diamond", "1$", 0, "skin_b"},
                {"skin.gold", "Gold", "1$", 0, "skin_c"},
                {"skin.metal", "Metal", "1$", 0, "skin_d"},
                {"skin.neon", "Neon", "1$", 0, "skin_e"},};

        precueingProducts = new Object[][]{
                {PRECUEING_PACK_SKU_RENVOZA, "Precueing", "2.99$", 0, KEY_PRECUEING_OWNED},};

        // Sample-pack rows repeat the SKU suffix as the function column, so the lowercased lookup
        // in getProductPrice finds them by that name.
        samplePackProducts = new Object[][]{
                {"edjingfreeuniversalsamplepack4", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack4"},
                {"edjingfreeuniversalsamplepack5", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack5"},
                {"edjingfreeuniversalsamplepack6", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack6"},
                {"edjingfreeuniversalsamplepack21", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack21"},
                {"edjingfreeuniversalsamplepack7", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack7"},
                {"edjingfreeuniversalsamplepack3", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack3"},
                {"edjingfreeuniversalsamplepack8", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack8"},
                {"edjingfreeuniversalsamplepack1", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack1"},
                {"edjingfreeuniversalsamplepack2", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack2"},
                {"edjingfreeuniversalsamplepack9", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack9"},
                {"edjingfreeuniversalsamplepack10", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack10"},
                {"edjingfreeuniversalsamplepack11", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack11"},
                {"edjingfreeuniversalsamplepack22", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack22"},
                {"edjingfreeuniversalsamplepack12", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack12"},
                {"edjingfreeuniversalsamplepack23", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack23"},
                {"edjingfreeuniversalsamplepack24", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack24"},
                {"edjingfreeuniversalsamplepack13", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack13"},
                {"edjingfreeuniversalsamplepack14", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack14"},
                {"edjingfreeuniversalsamplepack15", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack15"},
                {"edjingfreeuniversalsamplepack16", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack16"},
                {"edjingfreeuniversalsamplepack17", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack17"},
                {"edjingfreeuniversalsamplepack18", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack18"},
                {"edjingfreeuniversalsamplepack19", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack19"},
                {"edjingfreeuniversalsamplepack20", "", "1.99$", 0,
                        "edjingfreeuniversalsamplepack20"}, };
    }
}
