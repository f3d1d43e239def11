/*
 * Supplies the six pages of a view pager: tracks, playlists, favorites, followings, followers and
 * activities. Each page fragment is created lazily on first request and kept in a sparse array, so
 * later getItem calls for that index return the same instance. getCount asks MultiSourceManager
 * for source 3 and reports zero pages unless that source exists and its connectable source reports
 * connected. The pager therefore stays empty until the account is connected. getPageTitle maps the
 * same indices to string resources.
 */
package com.renvoza.core.adapters.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.belberio.android.sdk.soundcloudsource.library.SoundcloudSource;
import com.renvoza.core.R;
import com.renvoza.core.fragments.streaming.FavoritedTrackForMeFragment;
import com.renvoza.core.fragments.streaming.PlaylistForMeFragment;
import com.renvoza.core.fragments.streaming.TracksForMeFragment;
import com.renvoza.core.fragments.streaming.soundcloud.FollowerUserForMeFragment;
import com.renvoza.core.fragments.streaming.soundcloud.FollowingUserForMeFragment;
import com.renvoza.core.fragments.streaming.soundcloud.TrackActivitiesFragment;

public class ForMePagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds the application context, taken in the constructor, so the adapter keeps no reference
     * to the calling activity. It is used for dimension lookups and page titles.
     */
    private Context context;

    /**
     * Created page fragments, keyed by pager position 0 to 5. An entry is filled the first time
     * its position is requested and is never removed.
     */
    private SparseArray<Fragment> fragments;

    public ForMePagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        this.context = context.getApplicationContext();

        this.fragments = new SparseArray<Fragment>();
    }

    /**
     * FragmentPagerAdapter calls this when its fragment manager has no fragment for the position
     * yet. The cache makes any repeated call for a position return the same instance.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                // Every case passes 3 as the first argument, the same number getCount uses to look
                // up the source. It follows that with the top and side paddings, read in pixels
                // from dimension resources.
                if (fragments.get(0) == null) {
                    fragments
                            .put(0,
                                    TracksForMeFragment
                                            .newInstance(
                                                    3,
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_top),
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_side)));
                }

                return fragments.get(0);
            }

            case 1: {
                if (fragments.get(1) == null) {
                    fragments
                            .put(1,
                                    PlaylistForMeFragment
                                            .newInstance(
                                                    3,
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_top),
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_side)));
                }

                return fragments.get(1);
            }

            case 2: {
                if (fragments.get(2) == null) {
                    fragments
                            .put(2,
                                    FavoritedTrackForMeFragment
                                            .newInstance(
                                                    3,
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_top),
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_side)));
                }

                return fragments.get(2);
            }

            case 3: {
                if (fragments.get(3) == null) {
                    fragments
                            .put(3,
                                    FollowingUserForMeFragment
                                            .newInstance(
                                                    3,
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_top),
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_side)));
                }

                return fragments.get(3);
            }

            case 4: {
                if (fragments.get(4) == null) {
                    fragments
                            .put(4,
                                    FollowerUserForMeFragment
                                            .newInstance(
                                                    3,
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_top),
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_side)));
                }

                return fragments.get(4);
            }

            case 5: {
                if (fragments.get(5) == null) {
                    fragments
                            .put(5,
                                    TrackActivitiesFragment
                                            .newInstance(
                                                    3,
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_top),
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_side)));
                }

                return fragments.get(5);
            }

            // Positions outside 0 to 5 throw. The pager does not request them while getCount
            // reports at most six pages.
            default: {
                throw new IllegalArgumentException("Unsupported position : " + position);
            }
        }
    }

    /**
     * The count is recomputed on every call, so it follows the connection state at the moment the
     * pager asks.
     */
    @Override
    public int getCount() {
        SoundCloudLibrary library = (SoundCloudLibrary) MultiSourceManager.getInstance().getSource(3);
        // When no source is registered under 3, there are no pages at all.
        if (library == null) {
            return 0;
        } else {
            // The connectable source is cast to SoundcloudSource. All six pages are exposed only
            // when it reports connected; otherwise the count drops to zero.
            SoundcloudSource soundcloudSource = (SoundcloudSource) library.getConnectableSource();
            if (soundcloudSource.isConnected()) {
                return 6;
            } else {
                return 0;
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Title order must stay in step with the fragment order in getItem().
        switch (position) {
            case 0: {
                return context.getString(R.string.fragment_tracks);
            }

            case 1: {
                return context.getString(R.string.fragment_playlists);
            }

            case 2: {
                return context.getString(R.string.fragment_favorites);
            }

            case 3: {
                return context.getString(R.string.fragment_followings);
            }

            case 4: {
                return context.getString(R.string.fragment_followers);
            }

            case 5: {
                return context.getString(R.string.fragment_activities);
            }

            // Bounds are the same as in getItem: any index beyond 5, or below 0, throws.
            default: {
                throw new IllegalArgumentException("Unsupported position : " + position);
            }
        }
    }

}
