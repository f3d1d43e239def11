/*
 * Binds a playlist row and opens the playlist screen, either from a tap on the row or from the
 * overflow popup's open item. On Lollipop and later the cover view is passed for a transition,
 * while earlier versions start the screen plainly. setSource decides whether the overflow button
 * works, so playlist and source must both be set before a tap.
 */
package com.renvoza.core.viewholders;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoza.core.activities.library.PlaylistActivity;
import com.renvoza.core.AppResourceIds;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.source.MusicSource;

public class PlaylistLibraryViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    public Playlist playlist;
    public ImageView cover;
    public TextView name;
    public TextView trackCount;
    public ImageButton overflowButton;
    public View row;
    /**
     * Taken from the row view at construction and used to start the playlist screen.
     */
    private final Context context;
    private MusicSource source;

    public PlaylistLibraryViewHolder(final View view) {
        context = view.getContext();
        cover = (ImageView) view.findViewById(AppResourceIds.IdRes.row_playlist_library_cover);
        name = (TextView) view.findViewById(AppResourceIds.IdRes.transition_playlist_name);
        trackCount =
                (TextView) view.findViewById(AppResourceIds.IdRes.row_playlist_library_number_of_tracks);
        row = view.findViewById(AppResourceIds.IdRes.row_playlist_library);

        view.setOnClickListener(this);
        // No listener is set here; setSource attaches one only for source id 0.
        overflowButton = (ImageButton) view.findViewById(AppResourceIds.IdRes.row_playlist_library_overflow_button);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == AppResourceIds.IdRes.row_playlist_library) {
            openPlaylist();

        } else if (viewId == AppResourceIds.IdRes.row_playlist_library_overflow_button) {
            showPopupMenu(view);
        } else {
            throw new IllegalArgumentException("Unsupported view clicked: " + view);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        final boolean handled;
        // Only the open item is handled; false tells the popup the item was not consumed.
        if (menuItem.getItemId() == AppResourceIds.IdRes.popup_playlist_library_open) {
            handled = true;
            openPlaylist();
        } else {
            handled = false;
        }
        return handled;
    }

    private void openPlaylist() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            PlaylistActivity.start(context, playlist, source);
        } else {
            PlaylistActivity.startWithTransition(context, playlist, source, cover);
        }
    }

    private void showPopupMenu(View anchor) {
        PopupMenu popup =
                new PopupMenu(anchor.getContext(),
                        anchor);
        popup.getMenuInflater().inflate(AppResourceIds.MenuIds.popup_playlist_library, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * Source id 0 keeps a working overflow button; any other id hides it with INVISIBLE, which
     * keeps its layout space so the row does not shift. Example: a source with id 2 shows no menu
     * button. The source must be non-null here.
     */
    public void setSource(MusicSource source) {
        this.source = source;
        if (this.source.getId() != 0) {
            overflowButton.setVisibility(View.INVISIBLE);
        } else {
            overflowButton.setOnClickListener(this);
        }
    }

}
