/*
 * Binds a section header row whose info button opens a message dialog with a fixed title, content
 * text and an OK button.
 */
package com.renvoza.core.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.selection.PlaybackListener;
import com.renvoza.core.ui.dialog.MessageDialogs;

public class PlaylistSectionHeaderViewHolder implements View.OnClickListener {

    public ImageView infoButton;
    public View separator;
    public TextView title;

    public PlaylistSectionHeaderViewHolder(View view) {

        separator = view.findViewById(AppResourceIds.IdRes.row_section_header_separator);
        title = (TextView) view.findViewById(AppResourceIds.IdRes.row_section_header_title);

        infoButton =
                (ImageView) view.findViewById(AppResourceIds.IdRes.row_section_header_popup_info);
        // Only the info button gets this listener, so its id is the only one onClick is expected
        // to receive.
        infoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Clicks from any other view are ignored rather than treated as errors.
        if (v.getId() == AppResourceIds.IdRes.row_section_header_popup_info) {

            // The dialog gets id 0 and resource ids for its title and OK button, while the content
            // is passed as a string already resolved through the clicked view's context.
            MessageDialogs.createDialog(0,
                    AppResourceIds.StringIds.multisource_dialog_info_title,
                    v.getContext()
                            .getString(AppResourceIds.StringIds.multisource_dialog_info_content),
                    android.R.string.ok, v.getContext(), new PlaybackListener() {
                        // All the playback callbacks of this listener are empty, and onError
                        // returns true for every message.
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
                        public void onProgress(int i) {

                        }

                        @Override
                        public boolean onError(String s) {
                            return true;
                        }
                    }).show();
        }
    }

}
