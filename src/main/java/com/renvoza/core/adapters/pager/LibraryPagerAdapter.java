/*
 * Builds the library pager from track, sample, artist, album, playlist and mix pages, chosen by
 * app configuration and library type. Pager positions go through mapPosition to a fixed page
 * index. That way getItem and getPageTitle agree on which page sits in each slot, and the
 * sparse-array cache is keyed by that index. getCount decides how many slots exist. setPrimaryItem
 * tells a content fragment when its page becomes the current one.
 */
package com.renvoza.core.adapters.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.renvoza.core.AppConfig;
import com.renvoza.core.R;
import com.renvoza.core.fragments.AbstractContentFragment;
import com.renvoza.core.fragments.commons.AlbumListFragment;
import com.renvoza.core.fragments.commons.ArtistListFragment;
import com.renvoza.core.fragments.commons.PlaylistListFragment;
import com.renvoza.core.fragments.commons.TrackListFragment;
import com.renvoza.core.fragments.local.SampleListFragment;
import com.renvoza.core.fragments.streaming.edjingmix.MixLibraryFragment;

public class LibraryPagerAdapter extends FragmentPagerAdapter {
    protected final Context context;
    /**
     * Library type passed to the list fragments.
     */
    protected final int libraryType;

    /**
     * Fragments are keyed by the mapped page index 0 to 5, not by pager position. Each one is
     * created on first request and reused afterwards.
     */
    private SparseArray<Fragment> fragments;

    public LibraryPagerAdapter(Context context, int libraryType, FragmentManager fm) {
        super(fm);

        this.context = context.getApplicationContext();
        this.libraryType = libraryType;
        fragments = new SparseArray<Fragment>(5);
    }

    @Override
    public Fragment getItem(int position) {
        // Example outside the limited version: pager position 1 maps to index 2, so the second tab
        // is artists and the samples page is skipped.
        switch (mapPosition(position)) {
            case 0: {
                if (fragments.get(0) == null) {
                    // The list fragments receive the library type, null as the second argument,
                    // and the top and side paddings in pixels.
                    fragments.put(
                            0,
                            TrackListFragment
                                    .newInstance(
                                            libraryType,
                                            null,
                                            context.getResources().getDimensionPixelSize(
                                                    R.dimen.lib_padding_top),
                                            context.getResources().getDimensionPixelSize(
                                                    R.dimen.lib_padding_side)));
                }

                return fragments.get(0);
            }

            case 1: {
                if (fragments.get(1) == null) {
                    // The samples page takes only the two paddings, with no library type.
                    fragments.put(1,
                            SampleListFragment.newInstance(
                                    context.getResources().getDimensionPixelSize(R.dimen.lib_padding_top),
                                    context.getResources().getDimensionPixelSize(R.dimen.lib_padding_side))
                    );
                }

                return fragments.get(1);
            }

            case 2: {
                if (fragments.get(2) == null) {
                    fragments.put(2,
                            ArtistListFragment.newInstance(
                                    libraryType,
                                    null,
                                    context.getResources().getDimensionPixelSize(R.dimen.lib_padding_top),
                                    context.getResources().getDimensionPixelSize(R.dimen.lib_padding_side))
                    );
                }

                return fragments.get(2);
            }

            case 3: {
                if (fragments.get(3) == null) {
                    fragments.put(3,
                            AlbumListFragment.newInstance(
                                    libraryType,
                                    null,
                                    context.getResources().getDimensionPixelSize(R.dimen.lib_padding_top),
                                    context.getResources().getDimensionPixelSize(R.dimen.lib_padding_side))
                    );
                }

                return fragments.get(3);
            }

            case 4: {
                if (fragments.get(4) == null) {
                    fragments.put(4,
                            PlaylistListFragment.newInstance(
                                    libraryType,
                                    null,
                                    context.getResources().getDimensionPixelSize(R.dimen.lib_padding_top),
                                    context.getResources().getDimensionPixelSize(R.dimen.lib_padding_side))
                    );
                }

                return fragments.get(4);
            }

            case 5: {
                if (fragments.get(5) == null) {
                    // The mix page ignores libraryType and always passes 1 as its first argument.
                    fragments.put(5, MixLibraryFragment
                            .newInstance(1, context.getResources().getDimensionPixelSize(R.dimen.lib_padding_top),
                                    context.getResources().getDimensionPixelSize(R.dimen.lib_padding_side))
                    );
                }

                return fragments.get(5);
            }

            default: {
                throw new IllegalArgumentException("Unsupported position : " + position);
            }
        }
    }

    /**
     * The count and mapPosition together decide which pages appear. Full-pack is tested before
     * limited and gives 4 slots; outside the limited version these map to tracks, artists, albums
     * and playlists. The limited version gives 6 slots mapped one to one, including samples and
     * mix. Any other configuration gives library type 0 a fifth slot, whose position 4 maps to
     * index 5, the mix page; other types stop at playlists.
     */
    @Override
    public int getCount() {
        if (AppConfig.isFullPackVersion()) {
            return 4;
        } else if (AppConfig.isLimitedVersion()) {
            return 6;
        } else {
            if (libraryType == 0) {
                return 5;
            } else {
                return 4;
            }

        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (mapPosition(position)) {
            case 0: {
                return context.getString(R.string.tracks);
            }

            case 1: {
                return context.getString(R.string.scratch);
            }

            case 2: {
                return context.getString(R.string.artists);
            }

            case 3: {
                return context.getString(R.string.albums);
            }

            case 4: {
                return context.getString(R.string.playlist);
            }

            case 5: {
                return context.getString(R.string.music_source_name_edjingmix);
            }

            default: {
                throw new IllegalArgumentException("Unsupported position : " + position);
            }
        }
    }

    /**
     * Runs each time the pager sets its primary page. After the base class updates the fragment's
     * menu visibility and user-visible hint, a content fragment also receives onContentShown.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        if (object instanceof AbstractContentFragment) {
            ((AbstractContentFragment) object).onContentShown();
        }
    }

    // The samples page (index 1) is only shown when the app is limited.
    private int mapPosition(int position) {
        if (AppConfig.isLimitedVersion()) {
            return position;
        } else {
            // Outside the limited version, positions from 1 upward shift by one: 0 stays 0, 1
            // becomes 2, and 4 becomes 5.
            if (position >= 1) {
                return position + 1;
            } else {
                return position;
            }
        }
    }
}
