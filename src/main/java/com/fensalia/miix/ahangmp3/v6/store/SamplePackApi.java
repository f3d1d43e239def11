package com.fensalia.miix.ahangmp3.v6.store;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Path;

public interface SamplePackApi {

    /**
     * Relative paths, resolved against the base URL of the Retrofit client.
     */
    @h.b.f_2(a = "/v2/store/sample_pack/list")
    Call<SamplePackList> fetchSamplePackList();

    @h.b.f_2(a = "/v2/store/sample_pack/{pack-id}/download")
    Call<ResponseBody> downloadSamplePack(@Path("pack-id") String packId);
}
