/*
 * Shows playlist search results from several music sources in one list, grouped under a header row
 * per source. The base presenter calls createAdapter from its constructor, and the adapter here
 * inflates and fills only the playlist rows. Unlike the album and artist variants, each row finds
 * its source through MultiSourceManager using the playlist's own source id, not through the
 * section that holds it.
 */
package com.renvoza.core.search.multisource;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.viewholders.PlaylistLibraryViewHolder;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.source.MusicSource;

public class MultiSourcePlaylistResultPresenter extends MultiSourceResultPresenter<Playlist> {

    public MultiSourcePlaylistResultPresenter(Context context) {
        super(context);
    }

    public MultiSourcePlaylistResultPresenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs during the base constructor; sections added to sourceResults later become visible
     * through this adapter once it is notified.
     */
    @Override
    protected void createAdapter(SparseArray<SourceResults<Playlist>> sourceResults) {
        adapter = new PlaylistAdapter(sourceResults, getContext());
    }

    private static class PlaylistAdapter extends MultiSourceAdapter<Playlist> {

        public PlaylistAdapter(SparseArray<SourceResults<Playlist>> groups, Context context) {
            super(groups, context);
        }

        /**
         * Only used when the list has no recycled view; the holder stored in the tag is read back
         * in bindItemView.
         */
        @Override
        protected View createItemView(int position, Playlist item, ViewGroup parent) {
            View view;

            // Not a group header so it should be a playlist
            view = LayoutInflater.from(parent.getContext()).inflate(
                    AppResourceIds.LayoutRes.row_playlist_library, parent, false);
            view.setTag(new PlaylistLibraryViewHolder(view));
            view.setBackgroundResource(AppResourceIds.DrawableRes
                    .bg_row_multi_source_search_result);
            return view;
        }

        @Override
        protected void bindItemView(int position, View view, Playlist item) {
            PlaylistLibraryViewHolder holder = (PlaylistLibraryViewHolder) view.getTag();

            // The track count picks the plural form and is also the value formatted into it.
            String tracksLabel = view.getResources().getQuantityString(
                    AppResourceIds.PluralsRes.row_playlist_library_number_of_tracks,
                    item.getPlaylistNbTrack(), item.getPlaylistNbTrack());

            // Looking the source up by id means a playlist missing from every section does not
            // throw, unlike findGroup in the other variants.
            MusicSource source = MultiSourceManager.getInstance().getSource(item.getSourceId());
            holder.setSource(source);

            holder.playlist = item;
            holder.name.setText(item.getPlaylistName());
            holder.trackCount.setText(tracksLabel);

            // Display cover
            Glide.with(holder.cover.getContext().getApplicationContext())
                    .load(CoverArtManager.getInstance(holder.cover.getContext())
                            .getCover(item, holder.cover.getMeasuredWidth(),
                                    holder.cover.getMeasuredHeight()))
                    .placeholder(AppResourceIds.DrawableRes.ic_cover_playlist)
                    .into(holder.cover);

            // Change bottom view appearance
            if (position >= getCount() - 1) {
                // Only the last row of the whole list, across all sources, gets the rounded bottom
                // background.
                holder.row
                        .setBackgroundResource(AppResourceIds.DrawableRes
                                .row_item_list_background_rounded_bottom);
            }
        }

    }

}
