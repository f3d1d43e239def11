/*
 * Declares two Retrofit calls: one fetches the parsed pack catalog, the other downloads one pack's
 * raw bytes, with the id substituted into the path.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Path;

public interface SamplePackApi {

    @retrofit2.http.GET("/v2/store/sample_pack/list")
    Call<SamplePackList> fetchSamplePackList();

    @retrofit2.http.GET("/v2/store/sample_pack/{pack-id}/download")
    Call<ResponseBody> downloadSamplePack(@Path("pack-id") String packId);
}
