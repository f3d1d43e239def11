/*
 * Gson target for one page of a paged response: a next-page link, left null when absent, and
 * entries that are each wrapped in an origin item.
 */
package com.belberio.android.sdk.soundcloudsource.library.model.paging;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PagedCollection<T> {

    @SerializedName("next_href")
    private String nextHref;

    @SerializedName("collection")
    private List<CollectionItem<T>> collection;

    /* public API */

    public String getNextHref() {
        return nextHref;
    }

    public List<CollectionItem<T>> getCollection() {
        return collection;
    }
}
