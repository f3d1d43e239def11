/*
 * Shows library tracks as rows with artist, title, duration, BPM and a cover image, with optional
 * multi-selection. getView reuses or inflates a row with a TrackLibraryViewHolder. bindTrack loads
 * the cover through CoverArtManager and Glide, sets the queue flip state, picks a rounded tablet
 * background from the row's place in the list, and then applies the selection state. A
 * TrackSelection is built only when a listener is given; it reports back through onDismiss, which
 * rebinds the rows. setRoundedTop changes how the first row is drawn on the next bind.
 */
package com.renvoza.core.adapter.library;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.belberio.android.sdk.coverart.CoverArtManager;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.adapters.BaseSectionAdapter;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.automix.TrackSelection;
import com.renvoza.core.selection.DismissListener;
import com.renvoza.core.selection.TrackSelectionListener;
import com.renvoza.core.share.StringUtils;
import com.renvoza.core.viewholders.TrackLibraryViewHolder;
import com.sdk.android.djit.datamodels.Track;

import java.util.ArrayList;
import java.util.List;

public class TrackLibraryAdapter
        extends BaseSectionAdapter<Track>
        implements DismissListener
{
    /**
     * Null when no listener was given, which turns off every selection step in bindTrack.
     */
    private TrackSelection selector;
    /**
     * When true, the first row does not get the rounded-top drawable unless it is also the last
     * row.
     */
    private boolean roundedTop = false;

    public TrackLibraryAdapter(Context context, List<Track> tracks)
    {
        // Without a listener, the rows carry no selection behaviour.
        this(context, tracks, null);
    }

    public TrackLibraryAdapter(Context context, List<Track> tracks, TrackSelectionListener selectionListener)
    {
        super(context, AppResourceIds.LayoutRes.row_track_library, tracks);

        this.context = context;
        // context and showCovers are inherited fields. Covers start on, so bindTrack loads art
        // unless a caller switches them off.
        showCovers = true;

        if (selectionListener != null)
        {
            selector = new TrackSelection(context, selectionListener, this);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Inflates with the parent's context, so the row uses the theme of the list it sits
            // in.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(AppResourceIds.LayoutRes.row_track_library, parent, false);
            convertView.setTag(new TrackLibraryViewHolder(convertView, selector));
        }
        TrackLibraryViewHolder holder = (TrackLibraryViewHolder) convertView.getTag();
        bindTrack(holder, position);
        return convertView;
    }

    public void bindTrack(TrackLibraryViewHolder holder, int position)
    {
        Track track = getItem(position);
        if (track == null)
        {
            Throwable throwable = new Throwable(position + " listSize = " + getCount());
        }
        // The holder keeps the bound track so its click handling can tell which track the row
        // shows.
        holder.track = track;

        holder.artistText.setText(track.getTrackArtist());
        holder.titleText.setText(track.getTrackName());
        holder.durationText.setText(track.getTrackReadableDuration());

        if (track.getBPM() != 0)
        {
            holder.bpmText.setText("" + track.getBPM());
            holder.bpmText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.bpmText.setVisibility(View.GONE);
        }

        if (showCovers)
        {
            CoverArtManager manager = CoverArtManager.getInstance(getContext());
            // A missing cover gives a null path. The Uri then stays null and Glide falls back to
            // the placeholder drawable, since no error or fallback drawable is set.
            String coverFile = manager.getCover(track, 0, 0);
            Uri coverUri = null;
            if (coverFile != null)
            {
                coverUri = Uri.parse(coverFile);
            }

            // Using the application context ties the image request to the app's lifetime rather
            // than to a screen.
            Glide.with(getContext().getApplicationContext())
                    .load(coverUri)
                    .placeholder(AppResourceIds.DrawableRes.ic_cover_track)
                    .into(holder.coverImage);

            // The flip state is read only when covers are shown; with covers off, rows are never
            // flipped.
            boolean isFlipped = QueueManager.getInstance().containsTrack(track);
            holder.setFlipped(isFlipped);
        }
        else
        {
            // Setting the default image directly keeps a recycled row from showing the last
            // track's cover.
            holder.coverImage.setImageResource(AppResourceIds.DrawableRes.ic_cover_track);
            holder.setFlipped(false);
        }

        // Rounded row backgrounds on tablets in landscape
        boolean isTabletMode = holder.rowView.getResources().getBoolean(AppResourceIds.BoolResources.isTablet)
                && holder.rowView.getResources().getBoolean(AppResourceIds.BoolResources.isLandscape);
        if (isTabletMode)
        {
            // With 5 rows and roundedTop false, row 0 is rounded at the top, row 4 at the bottom,
            // and rows 1 to 3 use the plain selector. With roundedTop true, row 0 falls through to
            // the selector. A single row is rounded on both ends whatever roundedTop is.
            if (position == 0 && position == getCount() - 1)
            {
                holder.rowView.setBackgroundResource(AppResourceIds.DrawableRes.row_item_list_background_rounded_up_bottom);
            }
            else if (position == 0 && !roundedTop)
            {
                holder.rowView.setBackgroundResource(AppResourceIds.DrawableRes.row_item_list_background_rounded_up);
            }
            else if (position == getCount() - 1)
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
            // A running selection turns off the flip state so the selection marks can be seen.
            if (selector.isBusy())
            {
                holder.setFlipped(false);
            }
            boolean isSelected = selector.isTrackSelected(track);
            holder.setSelectionState(selector.isBusy(), isSelected);
            // Both branches reset the activated state and the check image, because rows are
            // reused.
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

    public void addTracks(List<? extends Track> tracks)
    {
        addAll(tracks);
    }

    /**
     * Returns a new list holding the current items in order. It is empty when the adapter is
     * empty.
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

    @Override
    public String getSectionLabel(int position, int lastSectionIndex)
    {
        String sectionLabel;
        // A position past the end returns " # " instead of reading an item that does not exist.
        if (position < getCount())
        {
            Track track = getItem(position);
            if (sectionType == 0)
            {
                // sectionType 0 labels by BPM, for example " 95 ", with " # " for a BPM of 0. Any
                // other type uses the upper-cased first character of the title.
                sectionLabel = track.getBPM() != 0 ? " " + track.getBPM() + " " : " # ";
            }
            else
            {
                String name = track.getTrackName().toUpperCase();
                sectionLabel = " " + StringUtils.firstNonEmpty(name.substring(0, Math.min(1, name.length())), "") + " ";
            }
        }
        else
        {
            sectionLabel = " # ";
        }
        return sectionLabel;
    }

    @Override
    public int getPositionForSection(int section, int lastSectionIndex)
    {
        // Each section index is used directly as the row position.
        return section;
    }

    public void setRoundedTop(boolean roundedTop)
    {
        // Nothing is redrawn here; the new value shows only after the next bind, for example after
        // notifyDataSetChanged.
        this.roundedTop = roundedTop;
    }

    @Override
    public void onDismiss()
    {
        // Rebinds every row once the selection ends, so the selection marks and flip states are
        // current again.
        notifyDataSetChanged();
    }
}
