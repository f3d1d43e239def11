package com.belberio.android.sdk.deezersource.library.rest;

import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerAlbum;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerArtist;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerGenre;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerPlaylist;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerRadio;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerTrack;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerUser;
import com.belberio.android.sdk.deezersource.library.model.deezer.collection.DeezerCharts;
import com.belberio.android.sdk.deezersource.library.model.deezer.collection.DeezerCollection;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The Deezer web API: pages of lists start at index and hold at most limit items (the server's
 * page size when limit is null).
 */
public interface DeezerService {

    @GET("/artist/{id}/top")
    void getTopTracksForArtist(@Path("id") String id, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerTrack>> callback);

    @GET("/album/{id}/tracks")
    void getTracksForAlbum(@Path("id") String id, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerTrack>> callback);

    @GET("/playlist/{id}/tracks")
    void getTracksForPlaylist(@Path("id") String id, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerTrack>> callback);

    @GET("/artist/{id}/albums")
    void getAlbumsForArtist(@Path("id") String id, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerAlbum>> callback);

    @GET("/search/track")
    void getTracksForSearch(@Query("q") String query, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerTrack>> callback);

    @GET("/search/artist")
    void getArtistsForSearch(@Query("q") String query, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerArtist>> callback);

    @GET("/search/album")
    void getAlbumsForSearch(@Query("q") String query, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerAlbum>> callback);

    @GET("/search/playlist")
    void getPlaylistsForSearch(@Query("q") String query, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerPlaylist>> callback);

    @GET("/track/{id}")
    void getTrackForId(@Path("id") String id, Callback<DeezerTrack> callback);

    @GET("/artist/{id}")
    void getArtistForId(@Path("id") String id, Callback<DeezerArtist> callback);

    @GET("/album/{id}")
    void getAlbumForId(@Path("id") String id, Callback<DeezerAlbum> callback);

    @GET("/playlist/{id}")
    void getPlaylistForId(@Path("id") String id, Callback<DeezerPlaylist> callback);

    @GET("/genre")
    void getGenres(@Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerGenre>> callback);

    @GET("/chart/{id}")
    void getChartsForGenre(@Path("id") String id, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCharts> callback);

    @GET("/genre/{id}/radios")
    void getRadiosForGenre(@Path("id") String id, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerRadio>> callback);

    @GET("/radio/{id}/tracks")
    void getTracksForRadio(@Path("id") String id, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerTrack>> callback);

    @GET("/user/me")
    void getMe(@Query("access_token") String accessToken, Callback<DeezerUser> callback);

    @GET("/user/me/tracks")
    void getFavoritedTracksForMe(@Query("access_token") String accessToken, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerTrack>> callback);

    @GET("/user/me/artists")
    void getArtistsForMe(@Query("access_token") String accessToken, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerArtist>> callback);

    @GET("/user/me/albums")
    void getAlbumsForMe(@Query("access_token") String accessToken, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerAlbum>> callback);

    @GET("/user/me/playlists")
    void getPlaylistsForMe(@Query("access_token") String accessToken, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerPlaylist>> callback);

    @GET("/user/me/radios")
    void getRadiosForMe(@Query("access_token") String accessToken, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerRadio>> callback);

    @GET("/user/me/history")
    void getHistoryForMe(@Query("access_token") String accessToken, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerTrack>> callback);

    @GET("/user/me/recommendations/tracks")
    void getTracksRecommendationForMe(@Query("access_token") String accessToken, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerTrack>> callback);

    @GET("/user/me/recommendations/albums")
    void getAlbumsRecommendationForMe(@Query("access_token") String accessToken, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerAlbum>> callback);

    @GET("/user/me/recommendations/playlists")
    void getPlaylistsRecommendationForMe(@Query("access_token") String accessToken, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerPlaylist>> callback);

    @GET("/user/me/recommendations/radios")
    void getRadiosRecommendationForMe(@Query("access_token") String accessToken, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerRadio>> callback);

    @GET("/user/me/flow")
    void getFlowForMe(@Query("access_token") String accessToken, @Query("index") int index, @Query("limit") Integer limit, Callback<DeezerCollection<DeezerTrack>> callback);
}
