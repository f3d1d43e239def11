/*
 * Supplies three pages of a user's library: tracks, playlists and favorited tracks. getItem
 * creates each page's fragment on its first request, with the first argument 3, the userId and
 * pixel sizes from the container-height and side-padding dimensions. It then caches the fragment
 * in a SparseArray by position. getCount returns the static pageCount, which has to stay in step
 * with the three cases in getItem and getPageTitle.
 */
package com.renvoza.core.adapters.streaming;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.fragments.streaming.FavoritedTracksForUserFragment;
import com.renvoza.core.fragments.streaming.PlaylistsForUserFragment;
import com.renvoza.core.fragments.streaming.TracksForUserFragment;

public class UserLibraryPagerAdapter extends FragmentPagerAdapter {
    /**
     * Static and not final, so one value is shared by every instance; any value above 3 makes
     * getItem and getPageTitle throw for the extra positions.
     */
    private static int pageCount = 3;
    private SparseArray<Fragment> fragments;
    private Context context;
    private String userId;

    public UserLibraryPagerAdapter(Context context, FragmentManager fm, String userId) {
        super(fm);

        this.fragments = new SparseArray<>();
        this.context = context;
        // Passed to every page fragment and fixed for the adapter's lifetime, since only the
        // constructor sets it.
        this.userId = userId;
    }

    // Fragments are created lazily and cached per position.
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                // Page order here must match the title order in getPageTitle: 0 tracks, 1
                // playlist, 2 favorites.
                if (fragments.get(0) == null) {
                    fragments.put(0, TracksForUserFragment.newInstance(3, userId, context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_container_height), context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_side_padding)));
                }
                fragment = fragments.get(0);
                break;

            case 1:
                if (fragments.get(1) == null) {
                    fragments.put(1, PlaylistsForUserFragment.newInstance(3, userId, context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_container_height), context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_side_padding)));
                }

                fragment = fragments.get(1);
                break;

            case 2:
                if (fragments.get(2) == null) {
                    fragments.put(2, FavoritedTracksForUserFragment.newInstance(3, userId, context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_container_height), context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_side_padding)));
                }

                fragment = fragments.get(2);
                break;

            default:
                // Positions outside 0–2 throw IllegalArgumentException instead of handing the
                // pager a null fragment.
                throw new IllegalArgumentException("Unsupported position : " + position);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;

        switch (position) {
            case 0:
                title = context.getString(AppResourceIds.StringIds.tracks);
                break;

            case 1:
                title = context.getString(AppResourceIds.StringIds.playlist);
                break;

            case 2:
                title = context.getString(AppResourceIds.StringIds.favorites);
                break;

            default:
                throw new IllegalArgumentException("Unsupported position : " + position);
        }

        return title;
    }
}
