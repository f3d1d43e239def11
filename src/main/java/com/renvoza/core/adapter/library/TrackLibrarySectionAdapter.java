/*
 * Shows a mixed list in which section headers, sample tracks and footer rows follow each other.
 * addSection appends a header titled by sample type, then the tracks, then a FooterItem.
 * getItemViewType sorts each item by its class into three row types, and getView inflates and
 * binds the layout that matches. The track rows reuse TrackLibraryViewHolder with no selection
 * support. Their cover comes from a resource id held by each SampleAdapterTrack, not from loaded
 * art.
 */
package com.renvoza.core.adapter.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.adapters.BaseSectionAdapter;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.models.SampleAdapterTrack;
import com.renvoza.core.models.SectionHeader;
import com.renvoza.core.selection.DismissListener;
import com.renvoza.core.share.StringUtils;
import com.renvoza.core.viewholders.TrackLibraryViewHolder;
import com.sdk.android.djit.datamodels.Track;

import java.util.List;

public class TrackLibrarySectionAdapter
        extends BaseSectionAdapter<Object>
        implements DismissListener
{
    private boolean roundedTop = false;

    public TrackLibrarySectionAdapter(Context context, List<Object> items)
    {
        super(context, AppResourceIds.LayoutRes.row_track_library, items);

        this.context = context;
        showCovers = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Because getViewTypeCount declares three types, the list only passes back a recycled view
        // of the same type, so each case can cast the tag to the holder it expects.
        int rowType = getItemViewType(position);

        switch (rowType)
        {
            case 0:
                if (convertView == null)
                {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    convertView = inflater.inflate(AppResourceIds.LayoutRes.row_scratch_sample_section_header, parent, false);
                    convertView.setTag(new SectionHeaderHolder(convertView));
                }
                SectionHeaderHolder holder = (SectionHeaderHolder) convertView.getTag();
                bindSectionHeader(holder, position);
                break;
            case 1:
                if (convertView == null)
                {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    convertView = inflater.inflate(AppResourceIds.LayoutRes.row_track_library, parent, false);
                    convertView.setTag(new TrackLibraryViewHolder(convertView));
                }
                TrackLibraryViewHolder tagHolder = (TrackLibraryViewHolder) convertView.getTag();
                bindTrack(tagHolder, position);
                break;
            // Footer and unknown items get a plain empty row. No tag is set and nothing is bound.
            case 2:
                if (convertView == null)
                {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    convertView = inflater.inflate(AppResourceIds.LayoutRes.row_scratch_sample_section_empty, parent, false);
                }
                break;
            // getItemViewType returns only 0, 1 or 2, so this branch is reached only if the two
            // methods stop agreeing.
            default:
                throw new IllegalArgumentException("Viewtype not supported : " + getItemViewType(position));
        }

        return convertView;
    }

    public void bindSectionHeader(SectionHeaderHolder holder, int position)
    {
        // The cast depends on getView calling this only for type 0, which means a SectionHeader.
        SectionHeader sectionHeader = (SectionHeader) getItem(position);
        holder.title.setText(sectionHeader.title);
    }

    public void bindTrack(TrackLibraryViewHolder holder, int position)
    {
        // The cast depends on type 1, which getItemViewType gives only to SampleAdapterTrack
        // items.
        SampleAdapterTrack sampleAdapterTrack = (SampleAdapterTrack) getItem(position);
        Track track = sampleAdapterTrack.getTrack();
        holder.track = track;

        holder.artistText.setText(track.getTrackArtist());
        holder.titleText.setText(track.getTrackName());
        holder.durationText.setText(track.getTrackReadableDuration());

        // A BPM of 0 hides the label; setting visibility in both branches resets recycled rows.
        if (track.getBPM() != 0)
        {
            holder.bpmText.setText(String.valueOf(track.getBPM()));
            holder.bpmText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.bpmText.setVisibility(View.GONE);
        }

        // A cover id of 0 means the sample has no cover. The row then shows the default image and
        // is never flipped, even if the track is queued.
        if (sampleAdapterTrack.getCoverResId() != 0)
        {
            holder.coverImage.setImageResource(sampleAdapterTrack.getCoverResId());
            boolean isFlipped = QueueManager.getInstance().containsTrack(track);
            holder.setFlipped(isFlipped);
        }
        else
        {
            holder.coverImage.setImageResource(AppResourceIds.DrawableRes.ic_cover_track);
            holder.setFlipped(false);
        }

        // Rounded row backgrounds on tablets in landscape
        boolean isTabletMode = holder.rowView.getResources().getBoolean(AppResourceIds.BoolResources.isTablet)
                && holder.rowView.getResources().getBoolean(AppResourceIds.BoolResources.isLandscape);
        // Positions here count header and footer rows too. When the list is built only through
        // addSection, the last position holds a FooterItem, so a track row reaches the
        // rounded-bottom branch only if the items passed to the constructor end with a track.
        if (isTabletMode)
        {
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
    }


    @Override
    public int getItemViewType(int position)
    {
        // The order of the checks fixes the mapping: a track is 1, a header is 0, and anything
        // else, including a null item or a FooterItem, is 2.
        Object item = getItem(position);
        if (item instanceof SampleAdapterTrack)
        {
            return 1;
        }
        else if (item instanceof SectionHeader)
        {
            return 0;
        }
        return 2;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must match the range getItemViewType returns, which is 0 to 2, or recycled views could
        // be handed to the wrong case.
        return 3;
    }

    /**
     * Add a section with its given type
     *
     * @param tracks  to fill the section with.
     * @param section to add.
     */
    public void addSection(List<SampleAdapterTrack> tracks, SampleAdapterTrack.SampleType section)
    {
        // A null section skips the header, but the tracks and the footer are still added. For
        // example, three loops become header, three rows and footer, which is five items.
        if (section != null)
        {
            String sectionTitle;
            switch (section)
            {
                case SAMPLE:
                    sectionTitle = context.getString(AppResourceIds.StringIds.samples);
                    break;
                case INSTRUMENTAL:
                    sectionTitle = context.getString(AppResourceIds.StringIds.instrumentals);
                    break;
                case LOOPS:
                    sectionTitle = context.getString(AppResourceIds.StringIds.loops);
                    break;
                default:
                    // The switch runs before any add, so an unexpected type throws without leaving
                    // a header behind.
                    throw new IllegalStateException("The sample type : " + section + "is invalid.");
            }
            add(new SectionHeader(sectionTitle));
        }
        addTracks(tracks);
        // Every call ends with a footer, which shows up as the empty type 2 row after the section.
        add(new FooterItem());
    }

    private void addTracks(List<? extends SampleAdapterTrack> tracks)
    {
        // Appends in the given order, so rows appear as the list orders them.
        addAll(tracks);
    }

    @Override
    public String getSectionLabel(int position, int section)
    {
        String sectionLabel;
        Object item = getItem(position);
        if (item instanceof SampleAdapterTrack)
        {
            SampleAdapterTrack track = (SampleAdapterTrack) item;
            String name = track.getTrack().getTrackName().toUpperCase();
            // With sectionType 0 every track is labelled " # ". Otherwise a title such as "bass
            // loop" gives " B ". Headers and footers always get " # ".
            sectionLabel = sectionType == 0 ? " # " : " " + StringUtils.firstNonEmpty(name.substring(0, Math.min(1, name.length())), "") + " ";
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
        // Section indexes are used as positions, including header and footer rows.
        return section;
    }

    /**
     * The title view is looked up once per inflated header, and later binds reuse it. As a
     * non-static inner class, each holder keeps a reference to its adapter.
     */
    public class SectionHeaderHolder
    {
        public TextView title;

        public SectionHeaderHolder(View rowView)
        {
            title = (TextView) rowView.findViewById(AppResourceIds.IdRes.row_section_header_title);
        }
    }

    /**
     * An empty marker; having no class of its own among the checks in getItemViewType, it maps to
     * the empty row type 2.
     */
    public class FooterItem
    {
    }

    @Override
    public void onDismiss()
    {
        // No selection is created in this adapter, so this only redraws the list when some other
        // caller invokes it.
        notifyDataSetChanged();
    }
}
