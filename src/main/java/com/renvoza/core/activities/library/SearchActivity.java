package com.renvoza.core.activities.library;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.R;
import com.renvoza.core.search.SearchResultPresenter;
import com.renvoza.core.search.multisource.MultiSourceAlbumResultPresenter;
import com.renvoza.core.search.multisource.MultiSourceArtistResultPresenter;
import com.renvoza.core.search.multisource.MultiSourcePlaylistResultPresenter;
import com.renvoza.core.search.multisource.MultiSourceTrackResultPresenter;
import com.renvoza.core.share.CorePreferences;
import com.renvoza.core.share.KeyboardUtils;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Search in every music source: the typed text is searched as tracks, artists, albums and
 * playlists in each source, in the search order of the settings; each tab groups the results by
 * source.
 */
public class SearchActivity extends AbstractLibraryActivity {

    private static final String TAG = "SearchActivity";

    private MultiSourceTrackResultPresenter trackPresenter;
    private MultiSourceArtistResultPresenter artistPresenter;
    private MultiSourceAlbumResultPresenter albumPresenter;
    private MultiSourcePlaylistResultPresenter playlistPresenter;
    private final List<MusicSource> searchedSources = new ArrayList<>();
    private final List<MusicSourceListener> sourceListeners = new ArrayList<>();
    private String query;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SearchActivity.class), 0);
    }

    @Override
    protected void setupContent() {
        trackPresenter = new MultiSourceTrackResultPresenter(this);
        artistPresenter = new MultiSourceArtistResultPresenter(this);
        albumPresenter = new MultiSourceAlbumResultPresenter(this);
        playlistPresenter = new MultiSourcePlaylistResultPresenter(this);
        final SearchResultPresenter<?>[] presenters = {trackPresenter, artistPresenter, albumPresenter, playlistPresenter};
        final String[] titles = {getString(R.string.tracks), getString(R.string.artists),
                getString(R.string.albums), getString(R.string.playlist)};

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        final EditText searchField = new EditText(this);
        searchField.setSingleLine(true);
        searchField.setHint(android.R.string.search_go);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        toolbar.addView(searchField, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        PagerSlidingTabStrip tabStrip = new PagerSlidingTabStrip(this);
        root.addView(tabStrip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(48 * getResources().getDisplayMetrics().density)));

        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return presenters.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = presenters[position].getView();
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        tabStrip.setViewPager(pager);

        setContentView(root);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = v.getText().toString().trim();
                if (!text.isEmpty()) {
                    KeyboardUtils.hideKeyboard(searchField);
                    search(text);
                }
                return true;
            }
        });
    }

    @Override
    protected void releaseResources() {
        unregisterListeners();
    }

    /**
     * Searches the query in every source, in the search order.
     */
    protected void search(String query) {
        this.query = query;
        unregisterListeners();
        trackPresenter.showLoading();
        artistPresenter.showLoading();
        albumPresenter.showLoading();
        playlistPresenter.showLoading();

        for (MusicSource source : getSourcesInSearchOrder()) {
            MusicSourceListener listener = createListener(source.getId());
            source.register(listener);
            searchedSources.add(source);
            sourceListeners.add(listener);

            // A source throws UnsupportedOperationException for a kind it cannot search (SoundCloud
            // has no artists or albums): that tab shows nothing of it.
            try {
                trackPresenter.showResult(source.getId(), source.searchTracks(query, 0));
            } catch (UnsupportedOperationException e) {
                Log.d(TAG, "No track search in source " + source.getId());
            }
            try {
                artistPresenter.showResult(source.getId(), source.searchArtists(query, 0));
            } catch (UnsupportedOperationException e) {
                Log.d(TAG, "No artist search in source " + source.getId());
            }
            try {
                albumPresenter.showResult(source.getId(), source.searchAlbums(query, 0));
            } catch (UnsupportedOperationException e) {
                Log.d(TAG, "No album search in source " + source.getId());
            }
            try {
                playlistPresenter.showResult(source.getId(), source.searchPlaylists(query, 0));
            } catch (UnsupportedOperationException e) {
                Log.d(TAG, "No playlist search in source " + source.getId());
            }
        }
    }

    /**
     * Results the sources deliver later, for the current query only.
     */
    private MusicSourceListener createListener(final int sourceId) {
        return new MusicSourceListener() {
            @Override
            public void onSearchTracksUpdated(MusicSource.Result<Track> result) {
                showTracks(sourceId, result);
            }

            @Override
            public void onSearchTracks(MusicSource.Result<Track> result) {
                showTracks(sourceId, result);
            }

            @Override
            public void onSearchArtistsUpdated(MusicSource.Result<Artist> result) {
                if (query.equals(result.getQuery())) {
                    artistPresenter.showResult(sourceId, result);
                }
            }

            @Override
            public void onSearchAlbumsUpdated(MusicSource.Result<Album> result) {
                if (query.equals(result.getQuery())) {
                    albumPresenter.showResult(sourceId, result);
                }
            }

            @Override
            public void onSearchPlaylistsUpdated(MusicSource.Result<Playlist> result) {
                showPlaylists(sourceId, result);
            }

            @Override
            public void onSearchPlaylists(MusicSource.Result<Playlist> result) {
                showPlaylists(sourceId, result);
            }
        };
    }

    private void showTracks(int sourceId, MusicSource.Result<Track> result) {
        if (query.equals(result.getQuery())) {
            trackPresenter.showResult(sourceId, result);
        }
    }

    private void showPlaylists(int sourceId, MusicSource.Result<Playlist> result) {
        if (query.equals(result.getQuery())) {
            playlistPresenter.showResult(sourceId, result);
        }
    }

    private void unregisterListeners() {
        for (int i = 0; i < searchedSources.size(); i++) {
            searchedSources.get(i).unregister(sourceListeners.get(i));
        }
        searchedSources.clear();
        sourceListeners.clear();
    }

    /**
     * The enabled sources in the order saved in the settings, then those the order does not name.
     * The recorded mixes (1) and the app playlists (10) are not searched.
     */
    private List<MusicSource> getSourcesInSearchOrder() {
        List<MusicSource> sources = new ArrayList<>();
        List<Integer> order = CorePreferences.getSearchOrder(this);
        MultiSourceManager manager = MultiSourceManager.getInstance();
        if (order != null) {
            for (Integer sourceId : order) {
                MusicSource source = manager.getSource(sourceId);
                if (source != null && manager.isSourceEnabled(sourceId) && !sources.contains(source)) {
                    sources.add(source);
                }
            }
        }
        for (MusicSource source : manager.getEnabledSources()) {
            if (!sources.contains(source)) {
                sources.add(source);
            }
        }
        sources.remove(manager.getSource(1));
        sources.remove(manager.getSource(10));
        return sources;
    }
}
