/*
 * Shows artist search results from several music sources in one list, grouped under a header row
 * per source. The base presenter calls createAdapter from its constructor, and the adapter here
 * builds and fills only the artist rows; headers, counts and the per-source limit come from the
 * base adapter.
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
import com.renvoza.core.viewholders.ArtistLibraryViewHolder;
import com.sdk.android.djit.datamodels.Artist;

public class MultiSourceArtistResultPresenter extends MultiSourceResultPresenter<Artist> {

    public MultiSourceArtistResultPresenter(Context context) {
        super(context);
    }

    public MultiSourceArtistResultPresenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs during the base constructor; the adapter shares the presenter's SparseArray, so later
     * sections reach the list without a new adapter.
     */
    @Override
    protected void createAdapter(SparseArray<SourceResults<Artist>> sourceResults) {
        adapter = new ArtistAdapter(sourceResults, getContext());
    }

    private static class ArtistAdapter extends MultiSourceAdapter<Artist> {

        public ArtistAdapter(SparseArray<SourceResults<Artist>> groups,
                Context context) {
            super(groups, context);
        }

        /**
         * Only reached when no view can be recycled; the tag holder set here is what bindItemView
         * casts back.
         */
        @Override
        protected View createItemView(int position, Artist item, ViewGroup parent) {
            View view;

            // Not a group header so it should be an artist
            view = LayoutInflater.from(parent.getContext()).inflate(
                    AppResourceIds.LayoutRes.row_artist_library, parent, false);
            view.setTag(new ArtistLibraryViewHolder(view));
            view.setBackgroundResource(AppResourceIds.DrawableRes
                    .bg_row_multi_source_search_result);
            return view;
        }

        @Override
        protected void bindItemView(int position, View view, Artist item) {
            ArtistLibraryViewHolder holder = (ArtistLibraryViewHolder) view.getTag();

            holder.artist = item;

            // The owning section is found by scanning each section's list; an artist in no section
            // makes this throw IllegalArgumentException.
            SourceResults<Artist> group = findGroup(item);
            holder.setArtistSource(group.getSource());

            holder.nameView.setText(item.getArtistName());

            // Display cover
            Glide.with(view.getContext().getApplicationContext())
                    .load(CoverArtManager.getInstance(view.getContext())
                            .getCover(item, holder.coverView.getMeasuredWidth(),
                                    holder.coverView.getMeasuredHeight()))
                    .placeholder(AppResourceIds.DrawableRes.ic_cover_artist)
                    .into(holder.coverView);

            // Change bottom view appearance
            if (position >= getCount() - 1) {
                // Applies only to the final row of the entire list, so the earlier sections' last
                // rows keep their normal background.
                holder.rootView
                        .setBackgroundResource(AppResourceIds.DrawableRes
                                .row_item_list_background_rounded_bottom);
            }

        }
    }

}
