/*
 * Builds a single-choice list of playlist names and reports the user's decision through a
 * PlaybackListener. The cancel button calls onPause and the create-new-playlist button calls
 * onStop. The add button calls onProgress with the checked index and is present only when the list
 * is not empty.
 */
package com.renvoza.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.selection.PlaybackListener;

import java.util.List;

/**
 * Displays a dialog to add a track to the playlist chosen by the user.
 */
public class AddToPlaylistDialog {

    /* Create the dialog listing the playlists the user can choose from. */
    public static Dialog create(Context context, final List<String> playlists, final PlaybackListener listener) {

        // Item 0 starts checked, so pressing the add button without touching the list reports
        // position 0; the item listener does nothing because the list view tracks the checked row
        // itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AppResourceIds.StyleRes.AlertDialogCustom).setTitle(AppResourceIds.StringIds.popup_music_add_to_playlist).setSingleChoiceItems(playlists.toArray(new CharSequence[playlists.size()]), 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DO NOTHING
            }

        });

        builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPause();
            }

        });

        // only if we have already playlists, we can choose on of them.
        if(!playlists.isEmpty()) {

            builder.setPositiveButton(AppResourceIds.StringIds.dialog_add_to_playlist_positive_button, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Reads the list view's checked row at click time; with three playlists and
                    // the second one tapped this is 1, the index into the playlists list given to
                    // create.
                    int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();

                    listener.onProgress(selectedPosition);
                }

            });

        }

        builder.setNegativeButton(AppResourceIds.StringIds.dialog_create_new_playlist_positive_button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onStop();
            }

        });

        return builder.create();

    }
}
