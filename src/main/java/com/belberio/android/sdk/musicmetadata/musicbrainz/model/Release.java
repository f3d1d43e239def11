/*
 * Release result holding only the id and score inherited from SearchResult.
 */
package com.belberio.android.sdk.musicmetadata.musicbrainz.model;

public class Release extends SearchResult {
}
