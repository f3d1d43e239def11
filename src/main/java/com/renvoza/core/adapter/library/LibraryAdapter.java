package com.renvoza.core.adapter.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.bumptech.glide.Glide;
import com.renvoza.core.R;
import com.renvoza.core.adapters.BaseSectionAdapter;
import com.renvoza.core.automix.MixShareManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.share.StringUtils;
import com.renvoza.core.share.convert.MixUploadHandler;
import com.renvoza.core.viewholders.MixLibraryViewHolder;
import com.sdk.android.djit.datamodels.Track;

import java.util.List;

/**
 * Rows of the recorded mixes: one mix a row, at most one row with its options panel open, and the
 * conversion or upload running for a mix shown on its row.
 */
public class LibraryAdapter extends BaseSectionAdapter<Track> {

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Fragment fragment;
    private int expandedPosition = -1;

    public LibraryAdapter(Fragment fragment) {
        super(fragment.getActivity(), R.layout.row_mix_library);
        this.fragment = fragment;
        showCovers = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mix_library, parent, false);
            convertView.setTag(new MixLibraryViewHolder(convertView, this));
        }
        MixLibraryViewHolder holder = (MixLibraryViewHolder) convertView.getTag();
        RenvozaMix mix = (RenvozaMix) getItem(position);
        holder.position = position;
        holder.setMix(mix);
        holder.title.setText(mix.getTrackName());
        holder.duration.setText(mix.getTrackReadableDuration());
        holder.optionsContainer.setVisibility(position == expandedPosition ? View.VISIBLE : View.GONE);
        holder.setFlipped(QueueManager.getInstance().containsTrack(mix));

        if (showCovers) {
            Glide.with(getContext().getApplicationContext())
                    .load(CoverArtManager.getInstance(getContext()).getCover(mix, 0, 0))
                    .placeholder(R.drawable.ic_cover_track)
                    .into(holder.cover);
        } else {
            holder.cover.setImageResource(R.drawable.ic_cover_track);
        }

        // A conversion or upload of this mix still running is followed by the row showing it.
        holder.clearConversionTask();
        MixUploadHandler task = MixShareManager.getInstance().getExportedMixes().get(mix.getDataId());
        holder.setConversionTask(task);
        if (task != null) {
            holder.showProgress();
            task.setViewHolder(holder);
        } else {
            holder.hideProgress();
        }
        return convertView;
    }

    public void addTracks(List<? extends Track> tracks) {
        addAll(tracks);
    }

    /**
     * Opens the options panel of the row, or closes it when it is the open one; any other open
     * panel closes.
     */
    public void toggleOptions(int position) {
        expandedPosition = expandedPosition == position ? -1 : position;
        notifyDataSetChanged();
    }

    /**
     * @return the row whose options panel is open, -1 for none.
     */
    public int getExpandedPosition() {
        return expandedPosition;
    }

    /**
     * The list's fragment, which gets the results of the screens its rows open.
     */
    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Handler of the main thread, for updates coming from the conversion and upload tasks.
     */
    public Handler getUiHandler() {
        return uiHandler;
    }

    @Override
    public String getSectionLabel(int position, int lastSectionIndex) {
        if (position < getCount()) {
            String name = getItem(position).getTrackName().toUpperCase();
            return " " + StringUtils.firstNonEmpty(name.substring(0, Math.min(1, name.length())), "") + " ";
        }
        return " # ";
    }

    @Override
    public int getPositionForSection(int section, int lastSectionIndex) {
        return section;
    }
}
