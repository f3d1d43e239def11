/*
 * Same page shape as PagedCollection, except the collection entries are the items themselves, with
 * no origin wrapper; missing fields stay null.
 */
package com.belberio.android.sdk.soundcloudsource.library.model.paging;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PagedList<T> {

    @SerializedName("next_href")
    private String nextHref;

    @SerializedName("collection")
    private List<T> items;

    /* public API */

    public String getNextHref() {
        return nextHref;
    }

    public List<T> getItems() {
        return items;
    }
}
