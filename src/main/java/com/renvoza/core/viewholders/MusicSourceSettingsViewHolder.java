/*
 * Holds the cover, title and connection-status views of a music source settings row, looked up
 * once from the row view; sourceId is a public field that the binding code fills.
 */
package com.renvoza.core.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;

public class MusicSourceSettingsViewHolder {

    public TextView title;
    public TextView connectedText;
    public ImageView cover;

    public int sourceId;

    public MusicSourceSettingsViewHolder(View view) {

        cover = (ImageView) view.findViewById(AppResourceIds.IdRes.row_search_settings_cover);
        title = (TextView) view.findViewById(AppResourceIds.IdRes.row_search_settings_title);
        connectedText =
                (TextView) view.findViewById(AppResourceIds.IdRes.row_search_settings_connected);
    }

}
