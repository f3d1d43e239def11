package com.belberio.android.sdk.rewardedactions.library.instagram;

import com.belberio.android.sdk.rewardedactions.library.instagram.model.RelationshipResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit interface; calls are asynchronous and report through the Callback.
 */
public interface InstagramService {

    /**
     * Get the authenticated user's relationship to the user specified by the given id.
     */
    @GET("/users/{id}/relationship")
    void userMeFollowingApp(@Path("id") String id, @Query("access_token") String accessToken, Callback<RelationshipResponse> callback);
}
