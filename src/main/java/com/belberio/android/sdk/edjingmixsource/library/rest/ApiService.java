/*
 * Declares the JSON calls against RestClient's base URL, each scoped to a device id in the path:
 * list a device's mixes, fetch one mix, create a mix and report a share. Every method is
 * asynchronous, returning void and passing the parsed result or the error to its Callback.
 */
package com.belberio.android.sdk.edjingmixsource.library.rest;

import com.belberio.android.sdk.edjingmixsource.library.model.dist.RenvozaMixDist;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.ResultMixes;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.ResultUpload;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface ApiService {

    @GET("/devices/{deviceid}/mixes/")
    void getMixes(@Path("deviceid") String deviceId, Callback<ResultMixes> callback);

    @GET("/devices/{deviceid}/mixes/{mixid}")
    void getMix(@Path("deviceid") String deviceId, @Path("mixid") String mixId, Callback<RenvozaMixDist> callback);

    @POST("/devices/{deviceid}/mixes/")
    void createMix(@Path("deviceid") String deviceId, @Body RenvozaMixDist mix, Callback<ResultUpload> callback);

    /**
     * The raw Response type means no reply body is converted.
     */
    @POST("/devices/{deviceid}/mixes/{mixid}/share")
    void notifyMixShare(@Path("deviceid") String deviceId, @Path("mixid") String mixId, Callback<Response> rn);
}
