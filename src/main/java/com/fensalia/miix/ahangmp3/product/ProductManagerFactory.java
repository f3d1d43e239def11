package com.fensalia.miix.ahangmp3.product;

import android.app.Application;

/**
 * Module that builds the ProductManager for the object graph.
 */
public class ProductManagerFactory {

    ProductManager provideProductManager(Application application) {
        return new ProductManager(application);
    }
}
