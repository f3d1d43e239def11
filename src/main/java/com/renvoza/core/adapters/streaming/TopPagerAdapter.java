/*
 * Supplies four pages of top content for one user: tracks, artists, albums and playlists. Each
 * page's fragment is created on its first getItem request with the first argument 2, the userId
 * and pixel sizes from the top-padding and side-padding dimensions. It is then cached in a
 * SparseArray by position, so the same instance comes back later. getCount reports four pages and
 * getPageTitle names them in the same order; positions outside 0–3 throw IllegalArgumentException.
 */
package com.renvoza.core.adapters.streaming;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.fragments.streaming.deezer.TopAlbumsFragment;
import com.renvoza.core.fragments.streaming.deezer.TopArtistsFragment;
import com.renvoza.core.fragments.streaming.deezer.TopPlaylistsFragment;
import com.renvoza.core.fragments.streaming.deezer.TopTracksFragment;

public class TopPagerAdapter extends FragmentPagerAdapter {
    /**
     * Created fragments by position; the constructor starts it empty and nothing removes entries.
     */
    private SparseArray<Fragment> fragments;
    private Context context;
    /**
     * Passed unchanged to every page fragment, and set only in the constructor, so one adapter
     * always serves the same user.
     */
    private String userId;
    private String userName;

    public TopPagerAdapter(Context context, FragmentManager fm, String userId, String userName) {
        super(fm);
        this.context = context;
        this.userId = userId;
        this.userName = userName;
        fragments = new SparseArray<>();
    }

    // Fragments are created lazily and cached per position.
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                // The cache is keyed only on position, so the first fragment built for a page is
                // reused for the adapter's whole life.
                if (fragments.get(0) == null) {
                    fragments.put(0, TopTracksFragment.newInstance(2, userId, context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_top_padding), context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_side_padding)));
                }
                fragment = fragments.get(0);
                break;

            case 1:
                if (fragments.get(1) == null) {
                    fragments.put(1, TopArtistsFragment.newInstance(2, userId, context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_top_padding), context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_side_padding)));
                }

                fragment = fragments.get(1);
                break;

            case 2:
                if (fragments.get(2) == null) {
                    fragments.put(2, TopAlbumsFragment.newInstance(2, userId, context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_top_padding), context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_side_padding)));
                }

                fragment = fragments.get(2);
                break;

            case 3:
                if (fragments.get(3) == null) {
                    fragments.put(3, TopPlaylistsFragment.newInstance(2, userId, context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_top_padding), context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_side_padding)));
                }

                fragment = fragments.get(3);
                break;

            default:
                // Rejecting unknown positions keeps getItem from ever returning null to the pager.
                throw new IllegalArgumentException("Unsupported position : " + position);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the four cases in getItem and getPageTitle; a larger count would make the
        // pager request a position that throws.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        // Order here must stay in step with getItem: 0 tracks, 1 artists, 2 albums, 3 playlists.
        switch (position) {
            case 0:
                title = context.getString(AppResourceIds.StringIds.tracks);
                break;

            case 1:
                title = context.getString(AppResourceIds.StringIds.artists);
                break;

            case 2:
                title = context.getString(AppResourceIds.StringIds.albums);
                break;

            case 3:
                title = context.getString(AppResourceIds.StringIds.playlist);
                break;

            default:
                throw new IllegalArgumentException("Unsupported position : " + position);
        }

        return title;
    }


}
