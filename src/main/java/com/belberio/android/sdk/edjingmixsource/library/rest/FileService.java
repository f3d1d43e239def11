/*
 * Raw file calls whose whole path is a token, resolved against a switchable endpoint; downloads
 * are streamed so DownloadCallback reads the body without buffering it.
 */
package com.belberio.android.sdk.edjingmixsource.library.rest;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Streaming;
import retrofit.mime.TypedFile;

public interface FileService {

    @POST("/{id}")
    @Multipart
    void uploadFile(@Path("id") String token, @Part("file") TypedFile mixFile, Callback<Response> rn);

    @GET("/{id}")
    @Streaming
    void downloadFile(@Path("id") String token, Callback<Response> rc);

}
