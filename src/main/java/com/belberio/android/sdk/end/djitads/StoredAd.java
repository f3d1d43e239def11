/*
 * Holds an ad's name and the absolute file path where it is stored; only the path can be read.
 */
package com.belberio.android.sdk.end.djitads;

class StoredAd {

    private String name;
    private String path;


    StoredAd(String name, String path) {
        this.name = name;
        this.path = path;
    }

    String getPath() {
        return path;
    }

}
