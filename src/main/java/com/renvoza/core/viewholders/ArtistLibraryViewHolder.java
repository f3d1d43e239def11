/*
 * Binds an artist row. Clicking the row, or the popup's open item, opens the artist screen for the
 * artist and source set on the holder. The overflow button gets a click listener only when
 * setArtistSource receives a source whose id is 0. For any other id the button is hidden, so the
 * popup can be reached only for that source.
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

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.ArtistActivity;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.datamodels.Artist;

public class ArtistLibraryViewHolder implements PopupMenu.OnMenuItemClickListener,
    View.OnClickListener {

  protected final Context context;
  public ImageView coverView;
  public TextView nameView;
  public ImageButton overflowButton;
  public View rootView;
  public Artist artist;
  private MusicSource artistSource;

  public ArtistLibraryViewHolder(View itemView) {
    context = itemView.getContext();
    coverView = (ImageView)itemView.findViewById(
        AppResourceIds.IdRes.row_artist_library_cover);
    nameView = (TextView)itemView.findViewById(
        AppResourceIds.IdRes.row_artist_library_name);
    rootView = itemView.findViewById(AppResourceIds.IdRes.row_artist_library);
    // The overflow button is not wired here; setArtistSource decides whether it becomes clickable.
    itemView.setOnClickListener(this);
    overflowButton = (ImageButton)itemView.findViewById(
        AppResourceIds.IdRes.row_artist_library_overflow_button);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == AppResourceIds.IdRes.row_artist_library) {
      openArtist();
    }
    else if (id == AppResourceIds.IdRes.row_artist_library_overflow_button) {
        showPopupMenu(v);
    }
    else {
      throw new IllegalArgumentException("Unsupported view clicked: " + v);
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    boolean result = false;

    int id = item.getItemId();
    if (id == AppResourceIds.IdRes.popup_artist_library_open) {
      // Only the open item is handled; any other item returns false and stays unconsumed.
      result = true;
      openArtist();
    }

    return result;
  }

  private void openArtist() {
    // Before Lollipop a plain start with the stored context is used; later versions pass the cover
    // view for a shared-element transition.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      ArtistActivity.start(context, artist, artistSource);
    }
    else {
      ArtistActivity.startWithTransition(coverView.getContext(),
          artist, artistSource, coverView);
    }
  }

  /**
   * Shows popup menu to get access to sub nav
   */
  private void showPopupMenu(View v) {
    PopupMenu popupMenu =
        new PopupMenu(v.getContext(), v);
    popupMenu.getMenuInflater()
        .inflate(AppResourceIds.LayoutRes.popup_artist_library ,
            popupMenu.getMenu());
    popupMenu.setOnMenuItemClickListener(this);
    popupMenu.show();
  }

  public void setArtistSource(MusicSource artistSource) {
    this.artistSource = artistSource;
    // INVISIBLE rather than GONE keeps the button's layout space, so rows keep the same width
    // whichever source is bound.
    if (this.artistSource.getId() != 0) {
      overflowButton.setVisibility(View.INVISIBLE);
    }
    else {
      overflowButton.setOnClickListener(this);
    }
  }
}
