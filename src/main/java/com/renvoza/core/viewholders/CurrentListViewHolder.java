/*
 * Binds a row of the current list, holding the track and its position in both the adapter and the
 * QueueManager queue. Tapping the row starts a download request for the track when clickToPlay is
 * set. The delete button and the popup's remove item both drop the entry at position from the
 * adapter and the queue together. The caller must keep position current for the row, since removal
 * uses it directly.
 */
package com.renvoza.core.viewholders;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.adapter.CurrentListAdapter;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.share.convert.TrackHelper;
import com.sdk.android.djit.datamodels.Track;

public class CurrentListViewHolder implements PopupMenu.OnMenuItemClickListener, View.OnClickListener{

  public ImageView coverView;
  public TextView titleView;
  public TextView artistView;
  public TextView durationView;
  public ImageButton deleteButton;
  public ImageView dragButton;
  public View disableView;
  public TextView bpmView;
  public TextView likesView;
  public View likesContainer;

  public Track track;
  /**
   * When false, a row tap does nothing instead of requesting the track.
   */
  public boolean clickToPlay = true;
  /**
   * Stays -1 until the binder sets it; removal passes it unchecked to both the adapter and the
   * queue.
   */
  public int position = -1;
  private CurrentListAdapter adapter;

  public CurrentListViewHolder(View v, CurrentListAdapter adapter) {
    this.adapter = adapter;
    coverView = (ImageView)v.findViewById(
        AppResourceIds.IdRes.row_current_list_cover);
    titleView = (TextView)v.findViewById(AppResourceIds.IdRes.row_current_list_title);
    artistView = (TextView)v.findViewById(AppResourceIds.IdRes.row_current_list_artist);
    durationView = (TextView)v.findViewById(AppResourceIds.IdRes.row_current_list_duration);
    deleteButton = (ImageButton)v.findViewById(
        AppResourceIds.IdRes.row_current_list_delete_button);
    dragButton = (ImageView) v.findViewById(
        AppResourceIds.IdRes.row_current_list_drag_button);
    disableView = v.findViewById(AppResourceIds.IdRes.row_current_list_disable);
    bpmView = (TextView)v.findViewById(AppResourceIds.IdRes.row_current_list_bpm);
    likesView = (TextView)v.findViewById(AppResourceIds.IdRes.row_current_list_library_nb_likes);
    likesContainer = v.findViewById(AppResourceIds.IdRes.row_current_list_nb_likes_container);

    v.setOnClickListener(this);
    // The row and the delete button both route to onClick, which tells them apart by view id.
    deleteButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == AppResourceIds.IdRes.row_current_list_overflow_button) {
      showPopupMenu(v);
    }
    else if (id == AppResourceIds.IdRes.row_current_list_delete_button) {
        removeItem(position);
        // The delete button refreshes the whole list right away, while the popup remove item does
        // not notify the adapter here.
        adapter.notifyDataSetChanged();
    }
    else if (id == AppResourceIds.IdRes.row_current_list) {
      if (clickToPlay) {
        // The context is cast to AbstractLibraryActivity, so the row must be inflated within that
        // kind of activity.
        TrackHelper.handleDownloadRequest((AbstractLibraryActivity) v.getContext(),
            track);
      }
    }
    else {
      throw new IllegalArgumentException("Unsupported view clicked : " + v);
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // Starts true so that play-now and remove count as handled; any other item sets it to false.
    boolean result = true;

    int id = item.getItemId();
    if (id == AppResourceIds.IdRes.popup_music_current_list_play_now) {
      // consumed without further action
    }
    else if (id == AppResourceIds.IdRes.popup_music_current_list_remove) {
        removeItem(position);
    }
    else {
      result = false;
    }

    return result;
  }

  private void showPopupMenu(View caller) {
    PopupMenu popupMenu = new PopupMenu(caller.getContext(), caller);
    popupMenu.getMenuInflater()
        .inflate(AppResourceIds.LayoutRes.popup_music_current_list, popupMenu.getMenu());
    popupMenu.setOnMenuItemClickListener(this);
    popupMenu.show();
  }

  private void removeItem(int position) {
    // Adapter and queue are changed at the same index, so both must hold the tracks in the same
    // order.
    adapter.removeItem(position);
    QueueManager.getInstance().removeTrackAt(position);
  }
}
