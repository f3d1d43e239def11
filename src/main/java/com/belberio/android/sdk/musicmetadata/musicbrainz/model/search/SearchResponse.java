/*
 * Common base of the search responses; it declares no fields of its own.
 */
package com.belberio.android.sdk.musicmetadata.musicbrainz.model.search;

public class SearchResponse {

    public SearchResponse() {
    }


}
