/*
 * Retrofit interface that fetches one page of SoundCloud tracks for a category; the page arrives
 * asynchronously through the callback.
 */
package com.belberio.android.sdk.soundcloudsource.library.rest.v1;

import com.belberio.android.sdk.soundcloudsource.library.model2.SoundCloudTrack;
import com.belberio.android.sdk.soundcloudsource.library.model.paging.PagedCollection;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SoundcloudExploreService {

    /**
     * The category fills the whole path, so the request resolves directly under the adapter's
     * endpoint root.
     */
    @GET("/{id}")
    void getTracksForCategorie(
            @Path("id") String categorie,
            @Query("offset") int offset,
            @Query("limit") int limit,
            Callback<PagedCollection<SoundCloudTrack>> callback);

}
