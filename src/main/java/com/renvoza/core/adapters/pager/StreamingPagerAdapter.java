/*
 * Supplies the pages of a streaming pager, titled for top charts, top radios, recommendation,
 * favorites, artists, albums, playlists, history and radios. Each page fragment is created on its
 * first getItem request and cached by position in a sparse array. getPageTitle maps the same
 * positions to titles. getCount looks up source 2 in MultiSourceManager and chooses among three
 * cases. No source gives an empty pager, a connectable source with permissions gives all nine
 * pages, and one without permissions gives only the first two. Because of that, the pages
 * reachable without permissions are exactly the two at the front of the order.
 */
package com.renvoza.core.adapters.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.belberio.android.sdk.deezersource.library.DeezerLibrary;
import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.R;
import com.renvoza.core.fragments.streaming.AlbumForMeFragment;
import com.renvoza.core.fragments.streaming.ArtistForMeFragment;
import com.renvoza.core.fragments.streaming.FavoritedTrackForMeFragment;
import com.renvoza.core.fragments.streaming.PlaylistForMeFragment;
import com.renvoza.core.fragments.streaming.deezer.DeezerRecommandationFragment;
import com.renvoza.core.fragments.streaming.deezer.HistoryForMeFragment;
import com.renvoza.core.fragments.streaming.deezer.RadioForMeFragment;
import com.renvoza.core.fragments.streaming.deezer.TopChartsFragment;
import com.renvoza.core.fragments.streaming.deezer.TopRadiosFragment;

public class StreamingPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds the application context, set in the constructor, so the adapter retains no activity.
     */
    private Context context;

    /**
     * Created fragments, keyed by position 0 to 8. They are filled lazily and never cleared, so a
     * cached instance stays here even when getCount later drops.
     */
    private SparseArray<Fragment> fragments;

    /**
     * Full page count, used when the connectable source has permissions. It must equal the number
     * of cases in getItem and getPageTitle, positions 0 to 8.
     */
    private int pageCount = 9;

    public StreamingPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        this.context = context.getApplicationContext();

        this.fragments = new SparseArray<Fragment>();
    }

    /**
     * FragmentPagerAdapter calls this only for positions it has no fragment for. The cache returns
     * the same instance on any later call.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                // Every case passes 2 as the first argument, the same number getCount looks up,
                // plus paddings in pixels.
                if (fragments.get(0) == null) {
                    fragments
                            .put(0,
                                    TopChartsFragment
                                            .newInstance(
                                                    2,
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
                                    TopRadiosFragment
                                            .newInstance(
                                                    2,
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_top),
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_side)));
                }

                return fragments.get(1);
            }

            case 2: {
                if (fragments.get(2) == null) {
                    // Unlike the other pages, the recommendation page receives 0 as its third
                    // argument instead of the side padding.
                    fragments
                            .put(2,
                                    DeezerRecommandationFragment
                                            .newInstance(
                                                    2,
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_top), 0));
                }

                return fragments.get(2);
            }

            case 3: {
                if (fragments.get(3) == null) {
                    fragments
                            .put(3,
                                    FavoritedTrackForMeFragment
                                            .newInstance(
                                                    2,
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
                                    ArtistForMeFragment
                                            .newInstance(
                                                    2,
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
                                    AlbumForMeFragment
                                            .newInstance(
                                                    2,
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_top),
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_side)));
                }

                return fragments.get(5);
            }

            case 6: {
                if (fragments.get(6) == null) {
                    fragments
                            .put(6,
                                    PlaylistForMeFragment
                                            .newInstance(
                                                    2,
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_top),
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_side)));
                }

                return fragments.get(6);
            }

            case 7: {
                if (fragments.get(7) == null) {
                    fragments
                            .put(7,
                                    HistoryForMeFragment
                                            .newInstance(
                                                    2,
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_top),
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_side)));
                }

                return fragments.get(7);
            }

            case 8: {
                if (fragments.get(8) == null) {
                    fragments
                            .put(8,
                                    RadioForMeFragment
                                            .newInstance(
                                                    2,
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_top),
                                                    context.getResources().getDimensionPixelSize(
                                                            R.dimen.lib_padding_side)));
                }

                return fragments.get(8);
            }

            // Positions past 8 throw. getCount never reports more than pageCount, which stays 9.
            default: {
                throw new IllegalArgumentException("Unsupported position : " + position);
            }
        }
    }

    /**
     * Evaluated on each call, so gaining or losing permissions changes the result the next time it
     * is called.
     */
    @Override
    public int getCount() {
        // The registered source is cast to DeezerSource, and its connectable source to
        // DeezerLibrary. A missing source yields zero pages.
        DeezerSource library = (DeezerSource) MultiSourceManager.getInstance().getSource(2);
        if (library == null) {
            return 0;
        } else {
            DeezerLibrary deezerSource = (DeezerLibrary) library.getConnectableSource();
            // With permissions, all nine positions are exposed. Without them, fallbackPageCount
            // keeps only positions 0 and 1, the top charts and top radios pages.
            if (deezerSource.hasPermissions()) {
                return pageCount;
            } else {
                return fallbackPageCount;
            }
        }
    }

    /**
     * Declared after getCount, but as a field initializer it is set to 2 during construction,
     * before getCount can run.
     */
    private int fallbackPageCount = 2;

    /**
     * Titles follow the same index order as getItem(); a page added in one switch needs its case in the
     * other.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: {
                return context.getString(R.string.fragment_top_charts);
            }

            case 1: {
                return context.getString(R.string.fragment_top_radios);
            }

            case 2: {
                return context.getString(R.string.fragment_recommendation);
            }

            case 3: {
                return context.getString(R.string.fragment_favorites);
            }

            case 4: {
                return context.getString(R.string.fragment_artists);
            }

            case 5: {
                return context.getString(R.string.fragment_albums);
            }

            case 6: {
                return context.getString(R.string.fragment_playlists);
            }

            case 7: {
                return context.getString(R.string.fragment_history);
            }

            case 8: {
                return context.getString(R.string.fragment_radios);
            }

            // Out-of-range positions throw, matching the bounds in getItem.
            default: {
                throw new IllegalArgumentException("Unsupported position : " + position);
            }
        }
    }

}
