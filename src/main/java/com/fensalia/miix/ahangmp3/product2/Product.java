/*
 * Pairs a product id string with a mutable enabled flag, and builds the fixed catalogue of known
 * ids, all starting disabled.
 */
package com.fensalia.miix.ahangmp3.product2;

import java.util.ArrayList;
import java.util.List;

public class Product {

    private final String name;
    /**
     * The initializer is always overwritten by the only constructor.
     */
    private boolean enabled = false;

    public Product(final String name, final boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Builds a fresh list of 19 products on every call, so enabling an entry on one returned list
     * has no effect on the next call's list.
     */
    public static List<Product> getProducts() {
        List<Product> products = new ArrayList<>();

        products.add(new Product("precueing.product", false));
        products.add(new Product("F", false));
        products.add(new Product("G", false));
        products.add(new Product("H", false));
        products.add(new Product("I", false));
        products.add(new Product("J", false));
        products.add(new Product("K", false));
        products.add(new Product("L", false));
        products.add(new Product("M", false));
        products.add(new Product("N", false));
        products.add(new Product("O", false));
        products.add(new Product("P", false));
        products.add(new Product("Q", false));

        products.add(new Product("skin_a", false));
        products.add(new Product("skin_b", false));
        products.add(new Product("skin_c", false));
        products.add(new Product("skin_d", false));
        products.add(new Product("skin_e", false));

        products.add(new Product("nativeAds.Library.product", false));

        return products;
    }

}
