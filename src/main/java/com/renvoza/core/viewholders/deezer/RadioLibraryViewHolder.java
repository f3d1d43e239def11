/*
 * Binds one radio row of a library list. The holder keeps the row's cover and name views plus the
 * radio and Deezer source that the caller assigns. A tap on the row opens the radio through
 * RadioActivity, and the overflow button shows a popup menu. radio and deezerSource must be set
 * before any tap, because openRadio passes them on unchanged.
 */
package com.renvoza.core.viewholders.deezer;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.RadioActivity;
import com.sdk.android.djit.datamodels.Radio;

/**
 * ViewHolder for RadioLibrary use  list.
 */
public class RadioLibraryViewHolder implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {

    public DeezerSource deezerSource;
    public Radio radio;

    public ImageView cover;
    public TextView name;

    private final Context context;

    public RadioLibraryViewHolder(View itemView) {
        context = itemView.getContext();

        cover = (ImageView) itemView.findViewById(AppResourceIds.IdRes.row_radio_library_cover);
        name = (TextView) itemView.findViewById(AppResourceIds.IdRes.row_radio_library_name);

        // Both the whole row and its overflow button route to onClick, which tells them apart by
        // view id.
        itemView.setOnClickListener(this);
        itemView.findViewById(AppResourceIds.IdRes.row_radio_library_overflow_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == AppResourceIds.IdRes.row_radio_library) {
            openRadio();
        } else if (viewId == AppResourceIds.IdRes.row_radio_library_overflow_button) {
            showOverflowMenu(view);
        } else {
            // Any other id is a view this holder does not handle, so it fails loudly instead of
            // ignoring the click.
            throw new IllegalArgumentException("Unsupported view clicked : " + view);
        }
    }

    /**
     * Open the selected radio.
     */
    private void openRadio() {

        // Below API 21 the cover view is not passed to RadioActivity. From API 21 on it is passed
        // as an extra argument.
        if (Build.VERSION.SDK_INT < 21) {
            RadioActivity.start(context, radio, deezerSource);
        } else {
            RadioActivity.start(context, radio, deezerSource, cover);
        }
    }

    /**
     * Show the overflow menu.
     */
    private void showOverflowMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        popupMenu.getMenuInflater().inflate(AppResourceIds.LayoutIds.popup_radio_library, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false for every item, so no entry of this menu is handled here.
        return false;
    }
}
