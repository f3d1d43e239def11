/*
 * Turns a list of tracks into numbered album rows. getView reuses a recycled row or inflates a new
 * one, gives each new row a TrackFromAlbumLibraryViewHolder, and then bindTrack fills that holder
 * with the track's title, number, duration, BPM, queue flip state, tablet background and selection
 * marks. Selection is optional: a TrackSelection exists only when a listener is passed, and it
 * calls back onDismiss so the rows are bound again. Fast-scroll labels come from either the BPM or
 * the first letter of the title, depending on the inherited sectionType.
 */
package com.renvoza.core.adapter.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.adapters.BaseSectionAdapter;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.automix.TrackSelection;
import com.renvoza.core.selection.DismissListener;
import com.renvoza.core.selection.TrackSelectionListener;
import com.renvoza.core.share.StringUtils;
import com.renvoza.core.viewholders.TrackFromAlbumLibraryViewHolder;
import com.sdk.android.djit.datamodels.Track;

import java.util.ArrayList;
import java.util.List;

public class TrackAlbumAdapter
        extends BaseSectionAdapter<Track>
        implements DismissListener
{

    /**
     * Stays null when the constructor gets no listener; bindTrack then skips the whole selection
     * step, and new holders receive null.
     */
    private TrackSelection selector;

    public TrackAlbumAdapter(Context context, List<Track> tracks, TrackSelectionListener selectionListener)
    {
        super(context, AppResourceIds.LayoutRes.row_track_number, tracks);
        if (selectionListener != null)
        {
            // Passing this as the DismissListener lets the selection call onDismiss on this
            // adapter, which redraws the list.
            selector = new TrackSelection(context, selectionListener, this);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row gets its holder only once, so later binds of a recycled row reuse the views
        // the holder already found.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(AppResourceIds.LayoutRes.row_track_number, parent, false);
            attachHolder(convertView);
        }
        // The tag was set in attachHolder, so a subclass that overrides attachHolder must still
        // store a TrackFromAlbumLibraryViewHolder there.
        TrackFromAlbumLibraryViewHolder holder = (TrackFromAlbumLibraryViewHolder) convertView.getTag();
        bindTrack(holder, position);
        return convertView;
    }

    protected void attachHolder(View convertView)
    {
        convertView.setTag(new TrackFromAlbumLibraryViewHolder(convertView, selector));
    }

    protected void bindTrack(TrackFromAlbumLibraryViewHolder holder, int position)
    {
        Track track = getItem(position);
        holder.track = track;

        holder.titleText.setText(track.getTrackName());
        // The list position starts at zero but the displayed number starts at one, so position 0
        // shows "1" and position 11 shows "12".
        int numTrackIndex = position + 1;
        holder.numberText.setText(String.valueOf(numTrackIndex));
        holder.durationText.setText(track.getTrackReadableDuration());
        holder.track = track;

        // A BPM of 0 hides the label with GONE, which also frees its space. Both branches set
        // visibility because a recycled row may still carry the last track's state.
        if (track.getBPM() != 0)
        {
            holder.bpmText.setText("" + track.getBPM());
            holder.bpmText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.bpmText.setVisibility(View.GONE);
        }

        // The row is shown flipped when the queue already holds this track; the selection block
        // below may override this.
        boolean isFlipped = QueueManager.getInstance().containsTrack(track);
        holder.setFlipped(isFlipped);

        // Rounded row backgrounds on tablets in landscape
        boolean isTabletMode = holder.rowView.getResources().getBoolean(AppResourceIds.BoolResources.isTablet)
                && holder.rowView.getResources().getBoolean(AppResourceIds.BoolResources.isLandscape);
        if (isTabletMode)
        {
            // Only the last row gets the rounded-bottom drawable. Outside tablet landscape the
            // background is not touched, so it keeps whatever the layout or the recycled row had.
            if (position == getCount() - 1)
            {
                holder.rowView.setBackgroundResource(AppResourceIds.DrawableRes.row_item_list_background_rounded_bottom);
            }
            else
            {
                holder.rowView.setBackgroundResource(AppResourceIds.DrawableRes.library_item_selector);
            }
        }

        if (selector != null)
        {
            // While a selection is running, the queue flip state set above is overridden, so every
            // row shows its face side.
            if (selector.isBusy())
            {
                holder.setFlipped(false);
            }
            boolean isSelected = selector.isTrackSelected(track);
            holder.setSelectionState(selector.isBusy(), isSelected);
            // Both branches set the activated state and the check image, so a recycled row never
            // keeps an earlier selection mark.
            if (isSelected)
            {
                holder.rowView.setActivated(true);
                holder.selectedImage.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.rowView.setActivated(false);
                holder.selectedImage.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds a new list of the current items in adapter order, sized to the count. An empty
     * adapter returns an empty list.
     */
    public List<Track> getTracks()
    {
        int size = getCount();
        List<Track> tracks = new ArrayList<Track>(size);
        for (int k = 0; k < size; k++)
        {
            tracks.add(getItem(k));
        }
        return tracks;
    }

    public void addTracks(List<? extends Track> tracks)
    {
        addAll(tracks);
    }

    @Override
    public int getPositionForSection(int section, int lastSectionIndex)
    {
        // Sections map one to one onto positions, so section n jumps to row n.
        return section;
    }

    @Override
    public String getSectionLabel(int position, int lastSectionIndex)
    {
        Track track = getItem(position);
        String sectionLabel;
        if (sectionType == 0)
        {
            // With sectionType 0 a BPM of 128 gives " 128 " and a BPM of 0 gives " # ". Otherwise
            // the title's first character is upper-cased, so "intro" gives " I ". Math.min keeps
            // substring within bounds for an empty title.
            sectionLabel = track.getBPM() != 0 ? " " + track.getBPM() + " " : " # ";
        }
        else
        {
            String name = track.getTrackName().toUpperCase();
            sectionLabel = " " + StringUtils.firstNonEmpty(name.substring(0, Math.min(1, name.length())), "") + " ";
        }
        return sectionLabel;
    }

    @Override
    public void onDismiss()
    {
        // Rebinds every visible row, so selection marks and flip states are read again after the
        // selection ends.
        notifyDataSetChanged();
    }
}
