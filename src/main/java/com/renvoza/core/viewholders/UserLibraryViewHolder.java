/*
 * Binds one user row: a click anywhere on the row layout opens that user's library, built from the
 * adapter's context, the held user and the music source given at construction. setUser lets a
 * reused row point at another user. The menu handler declines every item.
 */
package com.renvoza.core.viewholders;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.soundcloud.SoundcloudUserActivity;
import com.renvoza.core.adapters.UserLibraryAdapter;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.datamodels.User;

public class UserLibraryViewHolder implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {

    public TextView nameText;

    /**
     * Passed unchanged to SoundcloudUserActivity.startForUser on each click.
     */
    private MusicSource soundcloudSource;
    private UserLibraryAdapter host;
    private User user;


    public UserLibraryViewHolder(View baseView, UserLibraryAdapter libraryAdapter, MusicSource soundcloudSource, User user) {

        this.host = libraryAdapter;
        this.soundcloudSource = soundcloudSource;
        this.user = user;
        this.nameText = (TextView) baseView.findViewById(AppResourceIds.IdRes.row_user_name);

        View userLayout = baseView.findViewById(AppResourceIds.IdRes.row_user_library);
        userLayout.setOnClickListener(this);
    }

    /**
     * The click reads user at click time, so a later setUser changes which library opens.
     */
    @Override
    public void onClick(View view) {

        //Open the user library
        SoundcloudUserActivity.startForUser(host.getContext(), user, soundcloudSource);
    }

    /**
     * Returns false for every item, leaving it unhandled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        return false;
    }

    public void setUser(User user) {

        this.user = user;
    }
}
