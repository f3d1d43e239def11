package com.belberio.android.sdk.playlistmultisource.library.contract;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belberio.android.sdk.playlistmultisource.library.R;

public class DjitPlaylistContract {

    /**
     * Return provider name for current app (or library)
     *
     * @param context application context
     * @return the playlist provider authority read from the string resources
     */
    public static String getLocalProviderName(Context context) {
        // The authority is a string resource, so it resolves against whatever resources the given
        // context carries.
        return context.getString(R.string.djit_playlist_authority);
    }

    public static class Playlists {
        public static final int STATE_DELETE = 1;

        public static final String ID = "playlist_id";
        public static final String NAME = "playlist_name";
        public static final String NUMBER_OF_TRACK = "playlist_number_of_track";
        public static final String DATE_ADDED = "playlist_date_added";
        public static final String DATE_MODIFIED = "playlist_date_modified";
        public static final String STATE = "playlist_state";

        /**
         * Builds a new array on every call, so a caller may change it freely; STATE is not among
         * the listed columns.
         */
        public static String[] getProjections() {
            return new String[]{ID, NAME, NUMBER_OF_TRACK, DATE_ADDED, DATE_MODIFIED};
        }

        /**
         * Only the authority string reaches the builder, with no Context, so a null or empty
         * authority makes build() throw IllegalArgumentException rather than fall back to the
         * resource value.
         */
        public static Cursor getPlaylists(ContentResolver contentResolver, String authority) {
            if (contentResolver == null)
                throw new IllegalArgumentException("contentResolver can't be null");

            Uri playlistUri = new UriBuilder()
                    .with(authority)
                    .build();

            return contentResolver.query(playlistUri, null, null, null, null);
        }

        /**
         * Builder state is kept between calls, so one instance built twice reuses the provider
         * name resolved the first time.
         */
        public static class UriBuilder {
            private Context mContext;
            private String mProviderName;
            /**
             * Boxed so that null means no id; in that case the URI addresses the whole playlist
             * collection.
             */
            private Long mPlaylistId;

            public UriBuilder() {
                // nothing to do
            }

            public UriBuilder with(Context context) {
                mContext = context;
                return this;
            }

            public UriBuilder with(String providerName) {
                mProviderName = providerName;
                return this;
            }

            public UriBuilder setPlaylistId(long playlistId) {
                mPlaylistId = playlistId;
                return this;
            }

            public Uri build() {
                // At least one source of authority is required; an empty string counts as missing,
                // just like null.
                if (mContext == null && (mProviderName == null || mProviderName.isEmpty()))
                    throw new IllegalArgumentException("use with(Context) or with(String) methods before build()");

                // An explicit provider name takes priority over the Context, which is only
                // consulted when the name is absent.
                if (mProviderName == null || mProviderName.isEmpty())
                    mProviderName = getLocalProviderName(mContext);

                final Uri.Builder builder = new Uri.Builder()
                        .scheme(ContentResolver.SCHEME_CONTENT)
                        .path("//" + mProviderName)
                        .appendPath("playlist");

                if (mPlaylistId != null)
                    builder.appendPath(mPlaylistId.toString());

                // Re-parsing the string lets "p" be read as the URI authority rather than as part
                // of the path, which is what ContentResolver routes on.
                return Uri.parse(builder.build().toString());
            }
        }
    }

    public static class PlaylistItems {

        public static final String ID = "playlist_item_id";
        public static final String PLAYLIST_ID = "playlist_id";
        public static final String RANK = "playlist_item_rank";
        public static final String TITLE = "playlist_item_title";
        public static final String ARTIST = "playlist_item_artist";
        public static final String ALBUM = "playlist_item_album";
        public static final String DURATION = "playlist_item_duration";
        public static final String COVER = "playlist_item_cover";
        public static final String DATA_TYPE = "playlist_item_data_type";
        public static final String SOURCE_ID = "playlist_item_source_id";
        public static final String ORIGIN_TRACK_ID = "playlist_item_origin_track_id";
        public static final String INFO = "playlist_item_info";
        public static final String DATE_ADDED = "playlist_item_date_added";
        public static final String DATE_MODIFIED = "playlist_item_date_modified";

        public static String[] getProjections() {
            return new String[]{ID, PLAYLIST_ID, RANK, TITLE, ARTIST, ALBUM, DURATION, COVER, DATA_TYPE, SOURCE_ID, ORIGIN_TRACK_ID,
                    INFO, DATE_ADDED, DATE_MODIFIED};
        }

        public static Cursor getPlaylistItemsForPlaylist(ContentResolver contentResolver, String authority, long playlistId) {
            if (contentResolver == null)
                throw new IllegalArgumentException("contentResolver can't be null");

            Uri playlistItemsUri = new UriBuilder()
                    .with(authority)
                    .setPlaylistId(playlistId)
                    .build();

            return contentResolver.query(playlistItemsUri, null, null, null, null);
        }

        public static class UriBuilder {
            /**
             * Names of the query parameters that carry the source and destination ranks on a move
             * URI.
             */
            public static final String QUERY_PARAMETER_FROM = "from";
            public static final String QUERY_PARAMETER_TO = "to";

            private Context mContext;
            private String mProviderName;
            private Long mPlaylistId;
            private Long mPlaylistItemId;
            /**
             * Null means no move was requested; mFrom and mTo are only used when both are set.
             */
            private Integer mFrom;
            private Integer mTo;

            public UriBuilder() {
                // nothing to do
            }

            public UriBuilder with(Context context) {
                mContext = context;
                return this;
            }

            public UriBuilder with(String providerName) {
                mProviderName = providerName;
                return this;
            }

            public UriBuilder setPlaylistId(long playlistId) {
                mPlaylistId = playlistId;
                return this;
            }

            /**
             * An item id of 0 is treated the same as no id, so no item segment is appended for it.
             */
            public UriBuilder setPlaylistItemId(long mPlaylistItemId) {
                this.mPlaylistItemId = mPlaylistItemId;
                return this;
            }

            /**
             * If either rank is negative, build() silently drops the move segment and returns the
             * plain item-list URI.
             */
            public UriBuilder moveItems(int from, int to) {
                mFrom = from;
                mTo = to;
                return this;
            }

            public Uri build() {
                if (mContext == null && (mProviderName == null || mProviderName.isEmpty()))
                    throw new IllegalArgumentException("use with(Context) or with(String) methods");

                if (mProviderName == null || mProviderName.isEmpty())
                    mProviderName = getLocalProviderName(mContext);

                // Every item URI is scoped to one playlist, so a missing id or an id of 0 is
                // rejected here.
                if (mPlaylistId == null || mPlaylistId == 0)
                    throw new IllegalArgumentException("use setPlaylistId(long) method");

                final Uri.Builder builder = new Uri.Builder()
                        .scheme(ContentResolver.SCHEME_CONTENT)
                        .path("//" + mProviderName)
                        .appendPath("playlist")
                        .appendPath(mPlaylistId.toString())
                        .appendPath("playlistItem");

                // This conflict is only raised when both the item id and the move ranks would
                // otherwise produce a segment; an unusable value on one side does not count.
                if (mPlaylistItemId != null && mPlaylistItemId != 0 && mFrom != null && mTo != null && mFrom >= 0 && mTo >= 0)
                    throw new IllegalArgumentException("can't use both method : setPlaylistItemId(long) and moveItems(int, int)");

                if (mPlaylistItemId != null && mPlaylistItemId != 0)
                    builder.appendPath(mPlaylistItemId.toString());
                else if (mFrom != null && mTo != null && mFrom >= 0 && mTo >= 0)
                    builder.appendPath("move")
                            .appendQueryParameter(QUERY_PARAMETER_FROM, String.valueOf(mFrom))
                            .appendQueryParameter(QUERY_PARAMETER_TO, String.valueOf(mTo));

                return Uri.parse(builder.build().toString());
            }
        }
    }
}
