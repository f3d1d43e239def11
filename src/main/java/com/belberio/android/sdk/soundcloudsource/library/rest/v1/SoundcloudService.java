package com.belberio.android.sdk.soundcloudsource.library.rest.v1;

import com.belberio.android.sdk.soundcloudsource.library.model2.OAuthToken;
import com.belberio.android.sdk.soundcloudsource.library.model2.SoundCloudPlaylist;
import com.belberio.android.sdk.soundcloudsource.library.model2.SoundCloudTrack;
import com.belberio.android.sdk.soundcloudsource.library.model2.SoundCloudUser;
import com.belberio.android.sdk.soundcloudsource.library.model.paging.PagedCollection;
import com.belberio.android.sdk.soundcloudsource.library.model.paging.PagedList;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.Streaming;

/**
 * Defines an interface to the SoundCloud Web service.
 */
public interface SoundcloudService {

    /**
     * Gets a list of playlists from a given user of SoundCloud
     *
     * @param id, Soundcloud userId
     * @param callback, method to be called when method is over
     */
    @GET("/users/{id}/playlists.json")
    public void getPlaylistsForUser(
            @Path("id") String id,
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            @Query("offset") int offset,
            @Query("limit") int limit,
            Callback<List<SoundCloudPlaylist>> callback);

    /**
     * Gets a list of playlists for the current user of the SoundCloud account
     * given by the oauthToken.
     *
     * @param oauthToken
     *            accounts associated with this token.
     */
    @GET("/me/playlists.json")
    public void getPlaylistsForMe(
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            @Query("offset") int offset,
            @Query("limit") int limit,
            Callback<List<SoundCloudPlaylist>> callback);

    /**
     * Executes the query and get the result from a given query search of
     * SoundCloud
     *
     * @param query, search query
     * @param callback, method to be called when method is over
     */
    @GET("/playlists.json")
    public void getPlaylistsForSearch(
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            @Query("q") String query,
            @Query("offset") int offset,
            @Query("limit") int limit,
            Callback<List<SoundCloudPlaylist>> callback);

    /**
     * Gets the given playlist of SoundCloud.
     *
     * @param id,          id of the playlist
     * @param callback,    method to be called when method is over
     */
    @GET("/playlists/{id}.json")
    public void getPlaylistForId(
            @Path("id") String id,
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            Callback<SoundCloudPlaylist> callback);


    /**
     * Gets a list of tracks from a given user of SoundCloud
     *
     * @param id, Soundcloud userId
     * @param callback, method to be called when method is over
     */
    @GET("/users/{id}/tracks.json")
    public void getTracksForUser(
            @Path("id") String id,
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            @Query("offset") int offset,
            @Query("limit") int limit,
            Callback<List<SoundCloudTrack>> callback);

    /**
     * Gets a list of tracks from a given playlist of SoundCloud
     *
     * @param id,          id of the playlist
     * @param callback,    method to be called when method is over
     */
    @GET("/playlists/{id}.json")
    public void getTracksForPlaylist(
            @Path("id") String id,
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            Callback<SoundCloudPlaylist> callback);

    /**
     * Gets a list of tracks from your SoundCloud account.
     *
     * @param oauthToken,  accounts associated with this token.
     * @param callback,    method to call when method is over
     */
    @GET("/me/tracks.json")
    public void getTracksForMe(
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            @Query("offset") int offset,
            @Query("limit") int limit,
            Callback<List<SoundCloudTrack>> callback);

    /**
     * Gets the tracks of your activities
     *
     * @param oauthToken,
     *            accounts associated with this token.
     */
    @GET("/me/activities/tracks.json")
    public void getActivityTracksForMe(
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("cursor") String cursor,
            Callback<PagedCollection<SoundCloudTrack>> callback);

    /**
     * Gets the favorite tracks of a given user
     *
     * @param id, Soundcloud userId
     */
    @GET("/users/{id}/favorites.json")
    public void getFavoritedTracksForUser(
            @Path("id") String id,
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            @Query("offset") int offset,
            @Query("limit") int limit,
            Callback<List<SoundCloudTrack>> callback);

    /**
     * Gets the likes from your SoundCloud account.
     *
     * @param oauthToken,
     *            accounts associated with this token.
     */
    @GET("/me/favorites.json")
    public void getFavoritedTracksForMe(
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            @Query("offset") int offset,
            @Query("limit") int limit,
            Callback<List<SoundCloudTrack>> callback);

    /**
     * Gets the given track of SoundCloud.
     *
     * @param id, id of the track
     * @param oauthToken,
     *            accounts associated with this token.
     * @param callback, method to call when method is over
     */
    @GET("/tracks/{id}.json")
    public void getTrackForId(
            @Path("id") String id,
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            Callback<SoundCloudTrack> callback);

    /**
     * Executes the query and get the result from a given query search of
     * SoundCloud.
     *
     * @param oauthToken,
     *            accounts associated with this token.
     * @param query,
     *            search query
     */
    @GET("/tracks.json")
    public void getTracksForSearch(
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            @Query("q") String query,
            @Query("offset") int offset,
            @Query("limit") int limit,
            Callback<List<SoundCloudTrack>> callback);

    /**
     * Downloads the file of the given track.
     *
     * @param oauthToken,
     *            accounts associated with this token.
     */
    @GET("/tracks/{id}/download")
    @Streaming
    public void downloadDownloadableMusic(
            @Path("id") String trackId,
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            Callback<Response> callback);

    /**
     * Downloads the stream of the given track.
     *
     * @param oauthToken,
     *            accounts associated with this token.
     */
    @GET("/tracks/{id}/stream")
    @Streaming
    public void downloadStreamableMusic(
            @Path("id") String trackId,
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            Callback<Response> callback);

    /**
     * Execute the query and get the result of a given user on SoundCloud
     *
     * @param callback, method to be called when method is over
     */
    @GET("/me.json")
    public void getMe(
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            Callback<SoundCloudUser> callback);

    /**
     * Gets the followers of your SoundCloud account.
     *
     * @param oauthToken,
     *            accounts associated with this token.
     */
    @GET("/me/followers.json")
    public void getFollowersForMe(
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            @Query("offset") int offset,
            @Query("limit") int limit,
            Callback<PagedList<SoundCloudUser>> callback);

    /**
     * Gets the users followed by your SoundCloud account.
     *
     * @param oauthToken,
     *            accounts associated with this token.
     */
    @GET("/me/followings.json")
    public void getFollowingsForMe(
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            @Query("offset") int offset,
            @Query("limit") int limit,
            Callback<PagedList<SoundCloudUser>> callback);

    /**
     * Gets the given user of SoundCloud
     *
     * @param id, id of the user
     * @param callback, method to be called when method is over
     */
    @GET("/users/{id}.json")
    public void getUserForId(
            @Path("id") String id,
            @Query("client_id") String clientId,
            @Query("oauth_token") String oauthToken,
            Callback<SoundCloudUser> callback);

    /**
     * Authentification of an user.
     */
    @FormUrlEncoded
    @POST("/oauth2/token")
    public void authenticateUser(
            @Field("client_id") String clientId,
            @Field("redirect_uri") String redirect_uri,
            @Field("client_secret") String clientSecret,
            @Field("grant_type") String grantType,
            @Field("code") String code,
            Callback<OAuthToken> callback);

    /**
     * Refreshes an OAuth access token using the refresh token returned by
     * a previous token request.
     *
     * @param clientSecret,
     *            client secret of the app requiring the access token.
     * @param refresh_token,
     *            refresh token returned by the first request post for an access
     *            token.
     * @param callback,    method to be called when method is over
     */
    @FormUrlEncoded
    @POST("/oauth2/token")
    public void refreshToken(
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("grant_type") String grantTypes,
            @Field("refresh_token") String refresh_token,
            Callback<OAuthToken> callback);
}
