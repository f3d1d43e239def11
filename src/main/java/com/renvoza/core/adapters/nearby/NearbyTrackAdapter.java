/*
 * Binds nearby tracks to rows with a title, an artist, a counter and a tinted like button. Rows
 * get a view holder on first inflation and keep it as their tag. Each bind rewrites the holder
 * fields and picks the like tint from two things: the track's selected flag and the liked-track
 * map held by the NearbyClientManager singleton.
 */
package com.renvoza.core.adapters.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.renvoza.core.R;
import com.renvoza.core.nearby.NearbyClientManager;
import com.renvoza.core.nearby.tracks.NearbyTrack;
import com.renvoza.core.viewholders.nearby.NearbyTrackViewHolder;

import java.util.List;

public class NearbyTrackAdapter extends ArrayAdapter<NearbyTrack> {

    /**
     * Constructor.
     *
     * @param context the context.
     */
    public NearbyTrackAdapter(Context context, List<NearbyTrack> tracks) {
        super(context, R.layout.row_nearby_track, tracks);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_nearby_track, parent, false);
            NearbyTrackViewHolder holder = new NearbyTrackViewHolder(convertView);
            convertView.setTag(holder);
        }

        bindView((NearbyTrackViewHolder) convertView.getTag(), position);

        return convertView;
    }

    private void bindView(NearbyTrackViewHolder holder, int position) {
        NearbyTrack track = getItem(position);

        holder.track = track;
        holder.title.setText(track.getTrackName());
        holder.artist.setText(track.getTrackArtist());
        // The counter shows the track's getPosition value. Concatenating with an empty string
        // makes it text, so setText receives a CharSequence and not an int that would be read as a
        // resource id.
        holder.likesCount.setText("" + track.getPosition());

        holder.likeButton.clearColorFilter();

        // The neutral tint applies only when the track is not selected and the liked map has no
        // entry under its data id. A selected track, or one whose id has a liked entry, gets the
        // main nearby color.
        if (!track.isSelected()
                && NearbyClientManager.getInstance(getContext()).getLikedTracks().get(track.getDataId()) == null) {
            holder.likeButton.setColorFilter(getContext().getResources().getColor(R.color.nearby_track_like_neutral));
        }
        else {
            holder.likeButton.setColorFilter(getContext().getResources().getColor(R.color.nearby_main_color));
        }
    }

}
