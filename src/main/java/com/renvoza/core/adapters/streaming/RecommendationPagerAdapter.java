/*
 * Supplies the five tabs of a recommendations pager: tracks, albums, playlists, radio and flow.
 * getItem builds each page's fragment on its first request and keeps it in a SparseArray keyed by
 * position, so later requests get the same instance. Every fragment receives the same first
 * argument 2, plus two pixel sizes read from the container-height and side-padding dimensions.
 * getCount and getPageTitle must agree with the positions getItem handles, and any other position
 * throws IllegalArgumentException.
 */
package com.renvoza.core.adapters.streaming;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.fragments.streaming.deezer.DeezerRecommendationAlbumsFragment;
import com.renvoza.core.fragments.streaming.deezer.DeezerRecommendationFlowFragment;
import com.renvoza.core.fragments.streaming.deezer.DeezerRecommendationPlaylistsFragment;
import com.renvoza.core.fragments.streaming.deezer.DeezerRecommendationRadioFragment;
import com.renvoza.core.fragments.streaming.deezer.DeezerRecommendationTracksFragment;

public class RecommendationPagerAdapter extends FragmentPagerAdapter {
    /**
     * Cache of created fragments by page position; entries are never removed, so each fragment
     * stays referenced for as long as the adapter.
     */
    private SparseArray<Fragment> fragments;
    /**
     * Used both to read the pixel sizes passed to the fragments and to resolve the page titles.
     */
    private Context context;

    public RecommendationPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        fragments = new SparseArray<>();
    }

    // Fragments are created lazily and cached per position.
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                // FragmentPagerAdapter asks getItem only when its FragmentManager holds no
                // fragment for that position; any later call for the position returns the cached
                // instance rather than building a new one.
                if (fragments.get(0) == null) {
                    fragments.put(0, DeezerRecommendationTracksFragment.newInstance(2, context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_container_height), context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_side_padding)));
                }

                fragment = fragments.get(0);
                break;

            case 1:
                if (fragments.get(1) == null) {
                    fragments.put(1, DeezerRecommendationAlbumsFragment.newInstance(2, context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_container_height), context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_side_padding)));
                }

                fragment = fragments.get(1);
                break;

            case 2:
                if (fragments.get(2) == null) {
                    fragments.put(2, DeezerRecommendationPlaylistsFragment.newInstance(2, context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_container_height), context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_side_padding)));
                }

                fragment = fragments.get(2);
                break;

            case 3:
                if (fragments.get(3) == null) {
                    fragments.put(3, DeezerRecommendationRadioFragment.newInstance(2, context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_container_height), context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_side_padding)));
                }

                fragment = fragments.get(3);
                break;

            case 4:
                if (fragments.get(4) == null) {
                    fragments.put(4, DeezerRecommendationFlowFragment.newInstance(2, context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_container_height), context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_side_padding)));
                }

                fragment = fragments.get(4);
                break;

            default:
                // Positions outside 0–4 are rejected instead of returning a null fragment to the
                // pager.
                throw new IllegalArgumentException("Unsupported position : " + position);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at five, one per case in getItem and getPageTitle; raising it without adding cases
        // makes those methods throw for the new positions.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        // Titles follow the same position order as getItem, so tab labels line up with their
        // fragments.
        switch (position) {
            case 0:
                title = context.getString(AppResourceIds.StringIds.tracks);
                break;

            case 1:
                title = context.getString(AppResourceIds.StringIds.albums);
                break;

            case 2:
                title = context.getString(AppResourceIds.StringIds.playlist);
                break;

            case 3:
                title = context.getString(AppResourceIds.StringIds.radio);
                break;

            case 4:
                title = context.getString(AppResourceIds.StringIds.flow);
                break;

            default:
                throw new IllegalArgumentException("Unsupported position : " + position);
        }

        return title;
    }

}
