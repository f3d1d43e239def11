/*
 * Binds an album row in the library list. The constructor looks up the cover, title, artist and
 * track-count views, and a row click opens the album screen. The caller sets album and calls
 * setAlbumSource before a click, since openAlbum passes both on. The menu handler reports no item
 * as handled.
 */
package com.renvoza.core.viewholders;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.AlbumActivity;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.datamodels.Album;

public class AlbumLibraryViewHolder implements PopupMenu.OnMenuItemClickListener, View.OnClickListener{
  /**
   * Dependencies
   */
  public ImageView coverView;
  public TextView titleView;
  public TextView artistView;
  public TextView trackCountView;
  public View rootView;
  public Album album;
  private final Context context;
  private MusicSource albumSource;

  /**
   * Ctor
   * @param itemView
   */
  public AlbumLibraryViewHolder(View itemView) {
    context = itemView.getContext();
    coverView = (ImageView)itemView.findViewById(
        AppResourceIds.IdRes.row_album_library_cover);
    titleView = (TextView)itemView.findViewById(
        AppResourceIds.IdRes.row_album_library_title);
    artistView = (TextView)itemView.findViewById(
        AppResourceIds.IdRes.row_album_library_artist);
    trackCountView = (TextView)itemView.findViewById(
        AppResourceIds.IdRes.row_album_library_number_of_tracks);
    rootView = itemView.findViewById(AppResourceIds.IdRes.row_album_library);
    // onClick opens the album only when the clicked view carries the row id, and throws otherwise.
    itemView.setOnClickListener(this);

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == AppResourceIds.IdRes.row_album_library) {
      openAlbum();
    }
    else {
      throw new IllegalArgumentException("Unsupported view clicked: " + v);
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    boolean result = false;
    item.getItemId();
    return result;
  }

  private void openAlbum() {
    // Before Lollipop the album opens without a shared-element transition; later versions animate
    // from the cover view.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      AlbumActivity.start(coverView.getContext(), album, albumSource);
    }
    else {
      AlbumActivity.startWithTransition(coverView.getContext(),
          album, albumSource, coverView);
    }
  }

  public void setAlbumSource(MusicSource source) {
    this.albumSource = source;
  }
}
