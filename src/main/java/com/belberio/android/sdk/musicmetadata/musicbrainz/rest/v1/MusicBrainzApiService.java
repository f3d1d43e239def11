/*
 * Retrofit interface for the MusicBrainz search endpoints under /ws/2/: artist, release,
 * release-group and recording. Each endpoint has a blocking form that returns the parsed response
 * and a void form that returns at once and hands the result to a Callback. The query parameter
 * carries a Lucene string such as LuceneQueryBuilder builds; a null offset or limit is left out of
 * the URL, and MusicBrainzRestClient's interceptor adds fmt=json to every call.
 */
package com.belberio.android.sdk.musicmetadata.musicbrainz.rest.v1;

import com.belberio.android.sdk.musicmetadata.musicbrainz.model.search.ArtistSearchResponse;
import com.belberio.android.sdk.musicmetadata.musicbrainz.model.search.RecordingSearchResponse;
import com.belberio.android.sdk.musicmetadata.musicbrainz.model.search.ReleaseGroupSearchResponse;
import com.belberio.android.sdk.musicmetadata.musicbrainz.model.search.ReleaseSearchResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface MusicBrainzApiService {

    /* Retrofit */
    @GET("/ws/2/artist/")
    ArtistSearchResponse searchArtist(@Query("query") String luceneQuery, @Query("offset") Long offset, @Query("limit") Long limit);

    @GET("/ws/2/artist/")
    void searchArtist(@Query("query") String luceneQuery, @Query("offset") Long offset, @Query("limit") Long limit, Callback<ArtistSearchResponse> callback);

    @GET("/ws/2/release/")
    ReleaseSearchResponse searchRelease(@Query("query") String luceneQuery, @Query("offset") Long offset, @Query("limit") Long limit);

    @GET("/ws/2/release/")
    void searchRelease(@Query("query") String luceneQuery, @Query("offset") Long offset, @Query("limit") Long limit, Callback<ReleaseSearchResponse> callback);

    @GET("/ws/2/release-group/")
    ReleaseGroupSearchResponse searchReleaseGroup(@Query("query") String luceneQuery, @Query("offset") Long offset, @Query("limit") Long limit);

    @GET("/ws/2/release-group/")
    void searchReleaseGroup(@Query("query") String luceneQuery, @Query("offset") Long offset, @Query("limit") Long limit, Callback<ReleaseGroupSearchResponse> callback);

    /**
     * The recording endpoint is exposed as searchTrack, and its response lists Recording hits
     * under "recordings".
     */
    @GET("/ws/2/recording/")
    RecordingSearchResponse searchTrack(@Query("query") String luceneQuery, @Query("offset") Long offset, @Query("limit") Long limit);

    @GET("/ws/2/recording/")
    void searchTrack(@Query("query") String luceneQuery, @Query("offset") Long offset, @Query("limit") Long limit, Callback<RecordingSearchResponse> callback);
}
