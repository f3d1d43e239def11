/*
 * Holds one store product with the Gson names below: SKU, title, price as text, an integer
 * discount and the name of what it unlocks. Apart from the constructor, only the price can change.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import com.google.gson.annotations.SerializedName;

class ProductInfo {

    @SerializedName("title")
    private String title;
    @SerializedName("mSku")
    private String sku = null;
    @SerializedName("mPrice")
    private String price = null;
    @SerializedName("mDiscount")
    private int discount = 0;

    @SerializedName("functionUnlocked")
    private String functionUnlocked;

    ProductInfo(String sku, String title, String price, int discount, String functionUnlocked) {
        this.title = title;
        this.sku = sku;
        this.price = price;
        this.discount = discount;
        this.functionUnlocked = functionUnlocked;
    }

    public String getTitle() {
        return title;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        // Commas become dots, so "1,99" is stored as "1.99". A null argument throws
        // NullPointerException at the replace call.
        this.price = price.replace(',', '.');
    }

    public int getDiscount() {
        return discount;
    }

    public String getFunctionUnlocked() {
        return functionUnlocked;
    }
}
