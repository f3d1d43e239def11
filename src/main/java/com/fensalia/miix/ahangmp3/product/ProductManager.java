package com.fensalia.miix.ahangmp3.product;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvoza.core.AppConfig;
import com.fensalia.miix.ahangmp3.product2.Product;
import com.fensalia.miix.ahangmp3.v6.store.StoreManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells which paid functions (precueing, effects F to Q, skins) the user owns. A function that is
 * not in {@link Product#getProducts()} is free. Everything is owned once the full pack is owned;
 * single functions are owned after {@link #setOwned(String)}, which the store calls for a
 * validated purchase.
 */
public class ProductManager {

    private static final String PREFERENCES = "ProductManager";
    private static final String KEY_OWNED = "ProductManager.Keys.OWNED";

    private final Context context;
    private final SharedPreferences preferences;
    private List<Product> products;

    public ProductManager(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        updateOwnership(false);
    }

    /**
     * True when the user paid for the app as a whole (full pack), so no ad is due.
     */
    public static boolean hasAccess(Context context) {
        return StoreManager.hasFullPackOwned(context);
    }

    public boolean isOwned(String name) {
        for (Product product : products) {
            if (product.getName().equals(name)) {
                return product.isEnabled();
            }
        }
        return true;
    }

    public boolean isSkinOwned(String skinId) {
        return isOwned(skinId);
    }

    /**
     * Unlocks the function a purchase grants: a single effect or skin, or one of the store's
     * packs ("Store.Keys.FX_PACK_OWNED", "Store.Keys.SKIN_PACK_OWNED",
     * "Store.Keys.PRECUEING_OWNED").
     */
    public void setOwned(String functionUnlocked) {
        Set<String> owned = new HashSet<>(preferences.getStringSet(KEY_OWNED, new HashSet<String>()));
        for (Product product : products) {
            String name = product.getName();
            if (name.equals(functionUnlocked)
                    || ("Store.Keys.FX_PACK_OWNED".equals(functionUnlocked) && name.length() == 1)
                    || ("Store.Keys.SKIN_PACK_OWNED".equals(functionUnlocked) && name.startsWith("skin_"))
                    || ("Store.Keys.PRECUEING_OWNED".equals(functionUnlocked) && name.equals("precueing.product"))) {
                owned.add(name);
            }
        }
        preferences.edit().putStringSet(KEY_OWNED, owned).apply();
        updateOwnership(false);
    }

    /**
     * Re-reads what is owned from the stored purchases.
     *
     * @param keepCache true to keep the states already read when there are some
     */
    public void updateOwnership(boolean keepCache) {
        if (keepCache && products != null) {
            return;
        }
        boolean fullPack = hasAccess(context);
        Set<String> owned = preferences.getStringSet(KEY_OWNED, new HashSet<String>());
        List<Product> states = Product.getProducts();
        for (Product product : states) {
            // The default skin is always available.
            product.setEnabled(fullPack || owned.contains(product.getName())
                    || product.getName().equals("skin_a"));
        }
        products = states;
        // The library screens show the full version once it is bought.
        AppConfig.setFullPackVersion(fullPack);
    }
}
