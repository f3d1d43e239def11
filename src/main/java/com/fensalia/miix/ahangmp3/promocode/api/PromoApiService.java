package com.fensalia.miix.ahangmp3.promocode.api;

import com.fensalia.miix.ahangmp3.promocode.api.model.PromoCodeResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.TypedOutput;

public interface PromoApiService {
    /**
     * The code fills the path segment; a void method with a Callback makes Retrofit run the call
     * asynchronously. The body is empty: the HTTP client sends no POST without one.
     */
    @POST("/v1/promotional_codes/{code}/use")
    void usePromoCode(@Path("code") String code, @Body TypedOutput body, Callback<PromoCodeResponse> callback);
}
