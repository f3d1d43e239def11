/*
 * Binds one nearby-playlist row, holding its name, DJ, track count and join button views. When the
 * join button is tapped, it opens NearbyPlaylistActivity for the row's playlist.
 */
package com.renvoza.core.viewholders.nearby;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.nearby.NearbyPlaylistActivity;
import com.renvoza.core.models.nearby.NearbyPlaylist;

/**
 * View holder for Nearby playlist list.
 */
public class NearbyPlaylistViewHolder implements View.OnClickListener {

    public NearbyPlaylist playlist;

    public TextView name;
    public TextView dj;
    public TextView trackCount;
    public Button joinButton;

    /**
     * Constructor.
     *
     * @param itemView Item view
     */
    public NearbyPlaylistViewHolder(View itemView) {
        name = (TextView) itemView.findViewById(AppResourceIds.IdRes.row_nearby_playlist_name);
        dj = (TextView) itemView.findViewById(AppResourceIds.IdRes.row_nearby_playlist_dj);
        trackCount = (TextView) itemView.findViewById(AppResourceIds.IdRes.row_nearby_playlist_nb_track);
        joinButton = (Button) itemView.findViewById(AppResourceIds.IdRes.row_nearby_playlist_join);

        // Only the join button is wired to onClick; the row itself gets no listener here.
        joinButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == AppResourceIds.IdRes.row_nearby_playlist_join) {
            // playlist must be set, and the button's context must be an Activity. On API 21 and
            // above, the name view is passed as well.
            if (Build.VERSION.SDK_INT < 21) {
                NearbyPlaylistActivity.start((Activity) view.getContext(), playlist.getDataId());
            } else {
                NearbyPlaylistActivity.start((Activity) view.getContext(), playlist.getDataId(), name);
            }
        }
    }
}
