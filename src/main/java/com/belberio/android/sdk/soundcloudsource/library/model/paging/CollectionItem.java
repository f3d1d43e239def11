/*
 * Wraps one JSON collection entry whose payload sits under an "origin" key, read by Gson.
 */
package com.belberio.android.sdk.soundcloudsource.library.model.paging;

import com.google.gson.annotations.SerializedName;

public class CollectionItem<T> {

    @SerializedName("origin")
    private T origin;

    /* public API */

    public T getOrigin() {
        return origin;
    }
}
