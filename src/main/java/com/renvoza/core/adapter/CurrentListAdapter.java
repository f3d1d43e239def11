package com.renvoza.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belberio.android.sdk.coverart.CoverArtManager;
import com.bumptech.glide.Glide;
import com.renvoza.core.R;
import com.renvoza.core.viewholders.CurrentListViewHolder;
import com.sdk.android.djit.datamodels.Track;

import java.util.List;

/**
 * Rows of the play queue, in queue order: drag handle, cover, title, artist, duration, BPM and a
 * delete button. Row positions are the queue positions.
 */
public class CurrentListAdapter extends ArrayAdapter<Track> {

    private final View.OnTouchListener dragListener;

    /**
     * @param dragListener gets the touches of each row's drag handle
     */
    public CurrentListAdapter(Context context, List<Track> tracks, View.OnTouchListener dragListener) {
        super(context, R.layout.row_current_list, tracks);
        this.dragListener = dragListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_current_list, parent, false);
            convertView.setTag(new CurrentListViewHolder(convertView, this));
        }
        CurrentListViewHolder holder = (CurrentListViewHolder) convertView.getTag();
        Track track = getItem(position);
        holder.track = track;
        holder.position = position;
        holder.titleView.setText(track.getTrackName());
        holder.artistView.setText(track.getTrackArtist());
        holder.durationView.setText(track.getTrackReadableDuration());
        if (track.getBPM() > 0) {
            holder.bpmView.setText(String.valueOf(track.getBPM()));
            holder.bpmView.setVisibility(View.VISIBLE);
        } else {
            holder.bpmView.setVisibility(View.GONE);
        }
        holder.likesContainer.setVisibility(View.GONE);
        holder.dragButton.setOnTouchListener(dragListener);
        holder.disableView.setVisibility(View.GONE);
        Glide.with(getContext().getApplicationContext())
                .load(CoverArtManager.getInstance(getContext()).getCover(track, 0, 0))
                .placeholder(R.drawable.ic_cover_track)
                .into(holder.coverView);
        return convertView;
    }

    /**
     * Removes the row at that position.
     */
    public void removeItem(int position) {
        remove(getItem(position));
    }
}
