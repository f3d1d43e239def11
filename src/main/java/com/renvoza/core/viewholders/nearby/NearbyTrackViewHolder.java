/*
 * Binds one nearby-track row and toggles a like when its like button is tapped. A tap flips the
 * track's selected flag, adjusts the count kept in its position field and recolors the button. It
 * then shows the new count and sends the track to NearbyClientManager.updateLike.
 */
package com.renvoza.core.viewholders.nearby;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.nearby.NearbyClientManager;
import com.renvoza.core.nearby.tracks.NearbyTrack;

/**
 * View holder for Nearby track list.
 */
public class NearbyTrackViewHolder implements View.OnClickListener {

    public NearbyTrack track;

    public TextView title;
    public TextView artist;
    public TextView likesCount;
    public ImageView likeButton;

    /**
     * Default constructor.
     * @param itemView Item view
     */
    public NearbyTrackViewHolder(View itemView) {
        title = (TextView) itemView.findViewById(AppResourceIds.IdRes.row_nearby_track_title);
        artist = (TextView) itemView.findViewById(AppResourceIds.IdRes.row_nearby_track_artist);
        likesCount = (TextView) itemView.findViewById(AppResourceIds.IdRes.row_nearby_track_nb_likes);
        likeButton = (ImageView) itemView.findViewById(AppResourceIds.IdRes.row_nearby_track_like_button);

        likeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == AppResourceIds.IdRes.row_nearby_track_like_button) {
            // A like is added only when the track is unselected and the manager's liked-tracks map
            // has no entry for its id. An unselected track already in that map falls through to
            // the unlike branch.
            if (!track.isSelected()
                    && NearbyClientManager.getInstance(view.getContext())
                    .getLikedTracks().get(track.getDataId()) == null) {
                track.setSelected(true);
                // position serves as the like count here: a count of 4 becomes 5 and is shown in
                // likesCount below.
                track.setPosition(track.getPosition() + 1);
                likeButton.setColorFilter(view.getContext().getResources().getColor(
                        AppResourceIds.ColorIds.nearby_main_color));
            } else {
                track.setSelected(false);
                track.setPosition(track.getPosition() - 1);
                likeButton.setColorFilter(view.getContext().getResources().getColor(
                        AppResourceIds.ColorIds.nearby_track_like_neutral));
            }
            likesCount.setText("" + track.getPosition());

            // Sent after the local state changes, so the manager receives the updated selected
            // flag and count.
            NearbyClientManager.getInstance(view.getContext()).updateLike(track);
        }
    }
}
