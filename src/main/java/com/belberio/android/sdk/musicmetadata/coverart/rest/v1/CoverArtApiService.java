/*
 * Retrofit interface for GET /{type}/{id} on the cover-art service; the blocking form returns the
 * parsed CoverArtResponse, while the Callback form returns at once and delivers it asynchronously.
 */
package com.belberio.android.sdk.musicmetadata.coverart.rest.v1;

import com.belberio.android.sdk.musicmetadata.coverart.model.CoverArtResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface CoverArtApiService {

    /* Retrofit */
    @GET("/{type}/{id}")
    CoverArtResponse getCover(@Path("type") String releaseType, @Path("id") String id);

    @GET("/{type}/{id}")
    void getCover(@Path("type") String releaseType, @Path("id") String id, Callback<CoverArtResponse> callback);
}
