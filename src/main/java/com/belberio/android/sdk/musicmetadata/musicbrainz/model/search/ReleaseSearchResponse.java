/*
 * Release search response that declares no fields, so Gson fills in nothing from the JSON.
 */
package com.belberio.android.sdk.musicmetadata.musicbrainz.model.search;

public class ReleaseSearchResponse extends SearchResponse {

}
