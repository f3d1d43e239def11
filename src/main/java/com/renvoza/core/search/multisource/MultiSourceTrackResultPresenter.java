/*
 * Shows track search results, grouped by source, as list rows. createAdapter passes the
 * per-source-type result map to a private TrackRowAdapter. That adapter inflates a row in
 * createItemView and stores a TrackLibraryViewHolder as the view's tag. bindItemView later reads
 * the tag back to fill in the title, duration, artist, cover art and BPM, so it works only on
 * views built by createItemView.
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
import com.renvoza.core.viewholders.TrackLibraryViewHolder;
import com.sdk.android.djit.datamodels.Track;

public class MultiSourceTrackResultPresenter extends MultiSourceResultPresenter<Track> {

    public MultiSourceTrackResultPresenter(Context context) {
        super(context);
    }

    public MultiSourceTrackResultPresenter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the new adapter in the inherited adapter field; resultsBySourceType maps each source
     * type to that source's results.
     */
    @Override
    protected void createAdapter(SparseArray<SourceResults<Track>> resultsBySourceType) {
        adapter = new TrackRowAdapter(resultsBySourceType, getContext());
    }

    private static class TrackRowAdapter extends MultiSourceAdapter<Track> {

        public TrackRowAdapter(SparseArray<SourceResults<Track>> resultsBySourceType, Context context) {
            super(resultsBySourceType, context);
        }

        @Override
        protected void bindItemView(int position, View view, Track result) {
            // The cast relies on the tag set in createItemView; the bound Track is also kept on
            // the holder so anything holding the row can reach it.
            TrackLibraryViewHolder trackLibraryViewHolder = (TrackLibraryViewHolder) view.getTag();
            trackLibraryViewHolder.titleText.setText(result.getTrackName());
            trackLibraryViewHolder.durationText.setText(result.getTrackReadableDuration());
            trackLibraryViewHolder.artistText.setText(result.getTrackArtist());
            trackLibraryViewHolder.track = result;

            // The cover is requested at the image view's current measured size, and the
            // placeholder shows until Glide delivers it; loading through the application context
            // ties the request to the app rather than to this row.
            Glide.with(view.getContext().getApplicationContext())
                    .load(CoverArtManager
                            .getInstance(view.getContext())
                            .getCover(result, trackLibraryViewHolder.coverImage.getMeasuredWidth(), trackLibraryViewHolder.coverImage.getMeasuredHeight()))
                    .placeholder(AppResourceIds.DrawableRes.ic_cover_track)
                    .into(trackLibraryViewHolder.coverImage);

            // A BPM of zero or less counts as unknown and hides the label; a BPM of 128 is shown
            // as the text "128".
            if (result.getBPM() > 0) {
                trackLibraryViewHolder.bpmText.setText(result.getBPM() + "");
                trackLibraryViewHolder.bpmText.setVisibility(View.VISIBLE);
            } else {
                trackLibraryViewHolder.bpmText.setVisibility(View.GONE);
            }

            // Only the last row gets the rounded-bottom background; a recycled row moved away from
            // the end keeps whatever background it last had, since that is not reset here.
            if (position >= getCount() - 1) {
                trackLibraryViewHolder.rowView.setBackgroundResource(AppResourceIds.DrawableRes.row_item_list_background_rounded_bottom);
            }
        }

        @Override
        protected View createItemView(int position, Track result, ViewGroup parent) {
            // The parent supplies layout params, but attachToRoot false leaves attaching to the
            // list; the background set below is the default that the last row's rounded background
            // replaces.
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResourceIds.LayoutRes.row_track_library, parent, false);
            TrackLibraryViewHolder trackLibraryViewHolder = new TrackLibraryViewHolder(view);
            view.setTag(trackLibraryViewHolder);
            view.setBackgroundResource(AppResourceIds.DrawableRes.bg_row_multi_source_search_result);
            return view;
        }
    }
}
