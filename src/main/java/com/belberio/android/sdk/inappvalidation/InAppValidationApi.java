/*
 * Retrofit endpoint for validation; the leading slash makes the path resolve from the host root,
 * so version 0.4 gives /0.4/in_app/validation.
 */
package com.belberio.android.sdk.inappvalidation;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Path;

interface InAppValidationApi {

    @POST("/{endVersion}/in_app/validation")
    retrofit2.Call<ResponseBody> validateInApp(@Path("endVersion") String endVersion, @retrofit2.http.Body ValidationRequest request);

}
