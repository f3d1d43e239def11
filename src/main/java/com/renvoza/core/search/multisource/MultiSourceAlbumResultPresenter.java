/*
 * Shows album search results from several music sources in one list, with a header row per source
 * followed by at most three of its albums. The base presenter calls createAdapter from its
 * constructor and throws if no adapter is set. The base adapter decides whether each row is a
 * header or an album, and the adapter here only inflates and fills the album rows.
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
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.viewholders.AlbumLibraryViewHolder;
import com.sdk.android.djit.datamodels.Album;

public class MultiSourceAlbumResultPresenter extends MultiSourceResultPresenter<Album> {

    public MultiSourceAlbumResultPresenter(Context context) {
        super(context);
    }

    public MultiSourceAlbumResultPresenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs inside the base constructor, before the layout is inflated; sourceResults is the
     * presenter's own SparseArray, so sections added later appear through this same adapter.
     */
    @Override
    protected void createAdapter(SparseArray<SourceResults<Album>> sourceResults) {
        adapter = new AlbumAdapter(sourceResults, getContext());
    }

    private static class AlbumAdapter extends MultiSourceAdapter<Album> {

        public AlbumAdapter(SparseArray<SourceResults<Album>> groups, Context context) {
            super(groups, context);
        }

        /**
         * Called only when the list has no view to recycle; bindItemView reads the holder back
         * from the tag, so both methods must agree on layout and holder type.
         */
        @Override
        protected View createItemView(int position, Album item, ViewGroup parent) {
            View view;

            // Not a group header so it should be an album
            view = LayoutInflater.from(parent.getContext()).inflate(
                    AppResourceIds.LayoutRes.row_album_library, parent, false);
            view.setTag(new AlbumLibraryViewHolder(view));
            view.setBackgroundResource(AppResourceIds.DrawableRes
                    .bg_row_multi_source_search_result);
            return view;
        }

        @Override
        protected void bindItemView(int position, View view, Album item) {
            AlbumLibraryViewHolder holder = (AlbumLibraryViewHolder) view.getTag();

            // The track count both selects the plural form and fills the format argument, so 1
            // track and 12 tracks can use different wording.
            String tracksLabel = view.getResources().getQuantityString(
                    AppResourceIds.PluralsRes.row_album_library_number_of_tracks, item
                            .getAlbumNbTrack(), item.getAlbumNbTrack());

            holder.album = item;

            // findGroup scans every section for a result list containing this album and throws
            // IllegalArgumentException if none has it.
            SourceResults<Album> group = findGroup(item);
            holder.setAlbumSource(group.getSource());

            holder.artistView.setText(item.getAlbumArtist());
            holder.titleView.setText(item.getAlbumName());
            holder.trackCountView.setText(tracksLabel);

            // Display cover
            Glide.with(view.getContext().getApplicationContext())
                    .load(CoverArtManager.getInstance(view.getContext())
                            .getCover(item, holder.coverView.getMeasuredWidth(),
                                    holder.coverView.getMeasuredHeight()))
                    .placeholder(AppResourceIds.DrawableRes.ic_cover_album)
                    .into(holder.coverView);

            // Change bottom view appearance
            if (position >= getCount() - 1) {
                // Only the last row of the whole list gets the rounded bottom, not the last row of
                // each source; two sources showing 3 and 1 albums give getCount 6, so only
                // position 5 matches.
                holder.rootView
                        .setBackgroundResource(AppResourceIds.DrawableRes
                                .row_item_list_background_rounded_bottom);
            }
        }

    }

}
