/*
 * Declares the single Retrofit call, which POSTs a SubscriptionRequest to /v1/users and reads no
 * response body.
 */
package com.belberio.android.sdk.mailing;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface MailingService {

    @POST("/v1/users")
    Call<Void> subscribe(@Body SubscriptionRequest request);
}
