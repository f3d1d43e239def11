/*
 * Binds nearby playlists to rows showing the playlist name, its DJ and a track count. getView
 * inflates a row and attaches a view holder as its tag only on first use. Recycled rows reuse that
 * holder, and bindView overwrites every field for the current position.
 */
package com.renvoza.core.adapters.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.renvoza.core.R;
import com.renvoza.core.models.nearby.NearbyPlaylist;
import com.renvoza.core.viewholders.nearby.NearbyPlaylistViewHolder;

import java.util.List;

public class NearbyPlaylistAdapter extends ArrayAdapter<NearbyPlaylist> {

    /**
     * Constructor.
     *
     * @param context the context.
     */
    public NearbyPlaylistAdapter(Context context, List<NearbyPlaylist> playlists) {
        super(context, R.layout.row_nearby_playlist, playlists);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_nearby_playlist, parent, false);
            NearbyPlaylistViewHolder holder = new NearbyPlaylistViewHolder(convertView);
            convertView.setTag(holder);
        }

        bindView((NearbyPlaylistViewHolder) convertView.getTag(), position);

        return convertView;
    }

    private void bindView(NearbyPlaylistViewHolder holder, int position) {
        NearbyPlaylist playlist = getItem(position);

        // The holder keeps a reference to the bound playlist as well as to its views.
        holder.playlist = playlist;
        holder.name.setText(playlist.getPlaylistName());
        // The DJ line joins the localized prefix and the DJ name with a single space.
        holder.dj.setText(
                getContext().getString(R.string.nearby_by)
                + " "
                + playlist.getDjName());

        String tracksNumberTxt;

        // Only counts above 1 take the plural string; 1, and also 0, take the singular one. For
        // example, 3 formats number_of_tracks_other with 3, while 0 formats number_of_tracks_one
        // with 0.
        if (playlist.getPlaylistNbTrack() > 1) {
            tracksNumberTxt = String.format(getContext().getString(R.string.number_of_tracks_other), playlist.getPlaylistNbTrack());
        }
        else {
            tracksNumberTxt = String.format(getContext().getString(R.string.number_of_tracks_one), playlist.getPlaylistNbTrack());
        }

        holder.trackCount.setText(tracksNumberTxt);
    }

}
