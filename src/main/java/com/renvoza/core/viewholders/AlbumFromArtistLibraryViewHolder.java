/*
 * Binds an album row in an artist's library view. A row click opens the album screen, and the
 * overflow button opens a popup whose items either queue the album's tracks or add them to a
 * playlist. The tracks are looked up in the adapter's map keyed by album, so the caller must set
 * album before any click. A dialog result with request code 10 stores the given name in the
 * playback state and then creates a playlist.
 */
package com.renvoza.core.viewholders;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.AlbumActivity;
import com.renvoza.core.adapter.library.ExpandableAlbumAdapter;
import com.renvoza.core.automix.PlaylistAddingManager;
import com.renvoza.core.selection.PlaybackListener;
import com.renvoza.core.share.convert.TrackHelper;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.Dialogs;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.datamodels.Album;

import java.util.List;

public class AlbumFromArtistLibraryViewHolder
		implements PopupMenu.OnMenuItemClickListener, View.OnClickListener,
		Dialogs.DialogResultListener {
	/**
	 * Dependencies
	 */
	public ImageView coverView;
	public TextView nameView;
	public Album album;
	public ExpandableAlbumAdapter dataSource;
	private MusicSource albumSource;
	/**
	 * Callbacks
	 */
	private TrackHelper.QueueCallback queueCallback =
			new TrackHelper.QueueCallback() {
				@Override
				public void onAllowed() {
				}

				@Override
				public void onBlocked() {
				}
			};

	/**
	 * Ctor
	 * @param itemView
	 */
	public AlbumFromArtistLibraryViewHolder(View itemView,
			MusicSource source, ExpandableAlbumAdapter adapter) {
		albumSource = source;
		coverView = (ImageView) itemView.findViewById(
				AppResourceIds.IdRes.row_album_simple_library_cover);
		nameView = (TextView) itemView.findViewById(
				AppResourceIds.IdRes.row_album_simple_library_name);
		dataSource = adapter;

		// The row and the overflow button both route to onClick, which tells them apart by view id
		// and throws for any other view.
		itemView.findViewById(
				AppResourceIds.IdRes.row_album_simple).setOnClickListener(this);
		itemView.findViewById(AppResourceIds.IdRes.row_album_overflow_button)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppResourceIds.IdRes.row_album_overflow_button) {
			showPopupMenu(v);
		}
		else if (id == AppResourceIds.IdRes.row_album_simple) {
			openAlbum();
		}
		else {
			throw new IllegalArgumentException("View clicked unsupported. Found : " + v);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean result = false;

		int id = item.getItemId();
		if (id == AppResourceIds.IdRes.popup_album_add_all_to_queue) {
			// The context is cast to Activity, so the row must be inflated with an Activity
			// context; the track list is the map entry for the current album.
			TrackHelper.addTracksToQueue((Activity) coverView.getContext(),
					dataSource.getAlbumTrackMap().get(album), queueCallback, new PlaybackListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onPause() {

						}

						@Override
						public void onStop() {

						}

						@Override
						public void onProgress(int ms) {

						}

						@Override
						public boolean onError(String error) {
							return false;
						}
					});
			result = true;
		}
		else if (id == AppResourceIds.IdRes.popup_album_add_all_to_playlist) {
			// The raw List cast hands the same album track list to the playlist picker.
			PlaylistAddingManager.getInstance().showPlaylistPicker(
					coverView.getContext(),
					(List) dataSource.getAlbumTrackMap().get(album)
			);
			result = true;
		}

		// True only for the two handled items; any other item returns false and stays unconsumed
		// by this listener.
		return result;
	}

	private void openAlbum() {
		// Before Lollipop there are no shared-element transitions, so a plain start is used; later
		// versions pass the cover view to animate from.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			AlbumActivity.start(coverView.getContext(), album, albumSource);
		}
		else {
			AlbumActivity.startWithTransition(coverView.getContext(),
					album, albumSource, coverView);
		}
	}

	/**
	 * Shows popup menu to get access to sub nav
	 */
	private void showPopupMenu(View v) {
		PopupMenu popupMenu =
				new PopupMenu(v.getContext(), v);
		popupMenu.getMenuInflater()
				.inflate(AppResourceIds.LayoutRes.popup_album_library,
						popupMenu.getMenu());
		// Item clicks from this popup come back to onMenuItemClick on this same holder.
		popupMenu.setOnMenuItemClickListener(this);
		popupMenu.show();
	}

	@Override
	public void onDialogResult(int requestCode, String newPlaylistName,
			Bundle args) {
		// request code of the new-playlist dialog
		if (requestCode == 10) {
			// createPlaylist receives only a context, so the chosen name is placed in the shared
			// playback state before the call.
			MultiSourceManager.getInstance().getPlaybackState().setPlaylistName(newPlaylistName);
			CreatePlaylistDialog.createPlaylist(coverView.getContext());
		}
	}

	@Override
	public void onDialogDismissed(int requestCode, Bundle args) {

	}
}
