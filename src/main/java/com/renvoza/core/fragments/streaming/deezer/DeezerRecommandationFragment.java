/*
 * Fills a grid with recommendations from a Deezer source in four streams: tracks, albums,
 * playlists and flow tracks, each with its own count and has-more flag. onCreate resolves the
 * source and registers a listener whose callbacks post results through a Handler. It then builds
 * the adapter and requests the first page of every stream, all of this only for a DeezerSource.
 * Results are handled both when a fetch returns and when the listener is called. Scrolling near
 * the end requests the next page of each stream whose flag is still set.
 */
package com.renvoza.core.fragments.streaming.deezer;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.R;
import com.renvoza.core.adapters.streaming.RecommendationAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

import java.util.ArrayList;

public class DeezerRecommandationFragment extends ScrollingFragment {

    protected static final String ARG_MUSIC_SOURCE = "DeezerRecommandationFragment.Args.ARG_MUSIC_SOURCE";

    /**
     * Created in onCreate, so posted results run on the thread that created the fragment.
     */
    protected Handler handler;
    protected MusicSource musicSource;
    protected MusicSourceListener musicSourceListener;

    protected RecommendationAdapter recommendationAdapter;

    /**
     * offset counts tracks, while the next three fields count albums, playlists and flow tracks.
     * Each holds the size of that stream's latest result and is the start index of its next
     * request.
     */
    protected int offset;
    protected int albumCount;
    protected int playlistCount;
    protected int mixTrackCount;

    /**
     * These start true and turn false only once a result's total equals the number of items it
     * holds.
     */
    protected boolean hasMoreTracks = true;
    protected boolean hasMoreAlbums = true;
    protected boolean hasMorePlaylists = true;
    protected boolean hasMoreMixTracks = true;

    public static DeezerRecommandationFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        DeezerRecommandationFragment fragment = new DeezerRecommandationFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_MUSIC_SOURCE, musicSource);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);

        fragment.setArguments(args);

        return fragment;
    }

    public DeezerRecommandationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onCreate only for DeezerSource sources, and the matching
        // unregister is here.
        musicSource.unregister(musicSourceListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();

        Bundle args = getArguments();
        // A fragment created without newInstance fails here, before any source lookup.
        if(!args.containsKey(ARG_MUSIC_SOURCE))
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");

        int musicSourceId = args.getInt(ARG_MUSIC_SOURCE);

        musicSource = MultiSourceManager.getInstance().getSource(musicSourceId);
        // Every callback posts to the handler instead of updating the adapter directly, so adapter
        // changes run on the handler's thread, not the thread that delivers the callback.
        musicSourceListener = new MusicSourceListener() {
            @Override
            public void onRecommendedTracksUpdated(final MusicSource.Result<Track> result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleTracks(result);
                    }
                });
            }

            @Override
            public void onRecommendedAlbumsUpdated(final MusicSource.Result<Album> result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleAlbums(result);
                    }
                });
            }

            @Override
            public void onRecommendedPlaylistsUpdated(final MusicSource.Result<Playlist> result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handlePlaylists(result);
                    }
                });
            }

            @Override
            public void onFlowUpdated(final MusicSource.Result<Track> result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleMixTracks(result);
                    }
                });
            }
        };

        // Registration, the adapter and the first four fetches happen only for a DeezerSource; for
        // any other source recommendationAdapter stays null, and the grid gets a null adapter.
        if (musicSource instanceof DeezerSource) {
            musicSource.register(musicSourceListener);

            recommendationAdapter = new RecommendationAdapter(getActivity(),
                    musicSource, new ArrayList<>());
            handleTracks(fetchTracks());
            handleAlbums(fetchAlbums());
            handlePlaylists(fetchPlaylists());
            handleMixTracks(fetchMixTracks());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_recommendations, null, false);
        setupEmptyView(v, getString(R.string.fragment_recommendations_empty_view));

        gridView = (GridView) v.findViewById(R.id.fragment_recommendations_grid);

        View emptyView = v.findViewById(R.id.layout_empty_view);

        gridView.setEmptyView(emptyView);
        gridView.setAdapter(recommendationAdapter);

        gridView.setPadding(paddingSide, paddingTop, paddingSide, 0);

        gridView.setOnScrollListener(this);

        return v;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);

        // Unlike TracksForUserFragment, this fragment null-checks scrollListener before
        // forwarding.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged2(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Each stream is tested on its own with the same near-end condition, so one scroll event
        // can request up to four pages. The test uses >=, so it also fires when every item fits on
        // screen. Example: with 12 items all visible, the last visible position 11 is at least 0,
        // so a fetch is made.
        if (hasMoreTracks && (totalItemCount >= visibleItemCount)
                && (view.getLastVisiblePosition() >= totalItemCount - visibleItemCount)) {
            handleTracks(fetchTracks());
        }
        if (hasMoreAlbums && (totalItemCount >= visibleItemCount)
                && (view.getLastVisiblePosition() >= totalItemCount - visibleItemCount)) {
            handleAlbums(fetchAlbums());
        }
        if (hasMorePlaylists && (totalItemCount >= visibleItemCount)
                && (view.getLastVisiblePosition() >= totalItemCount - visibleItemCount)) {
            handlePlaylists(fetchPlaylists());
        }
        if (hasMoreMixTracks && (totalItemCount >= visibleItemCount)
                && (view.getLastVisiblePosition() >= totalItemCount - visibleItemCount)) {
            handleMixTracks(fetchMixTracks());
        }

    }

    /**
     * Replaces the adapter's tracks with the whole result list instead of appending, so offset
     * becomes the list size. hasMoreTracks turns false once the total equals that size; for
     * example, 30 items with a total of 30. A result with code 42 or an empty list leaves all of
     * this unchanged, but the empty state is still updated from the code.
     */
    private void handleTracks(MusicSource.Result<Track> result) {
        if (result != null && result.getResultCode() != 42
                && result.getResultList().size() > 0) {
            recommendationAdapter.setTracks(result.getResultList());
            offset = result.getResultList().size();
            hasMoreTracks = result.getTotal() != result.getResultList().size();
        }
        updateEmptyState(result.getResultCode());
    }

    /**
     * Same pattern as handleTracks, for albums and albumCount.
     */
    private void handleAlbums(MusicSource.Result<Album> result) {
        if (result != null && result.getResultCode() != 42
                && result.getResultList().size() > 0) {
            recommendationAdapter.setAlbums(result.getResultList());
            albumCount = result.getResultList().size();
            hasMoreAlbums = result.getTotal() != result.getResultList().size();
        }
        updateEmptyState(result.getResultCode());
    }

    /**
     * Same pattern as handleTracks, for playlists and playlistCount.
     */
    private void handlePlaylists(MusicSource.Result<Playlist> result) {
        if (result != null && result.getResultCode() != 42
                && result.getResultList().size() > 0) {
            recommendationAdapter.setPlaylists(result.getResultList());
            playlistCount = result.getResultList().size();
            hasMorePlaylists = result.getTotal() != result.getResultList().size();
        }
        updateEmptyState(result.getResultCode());
    }

    /**
     * Same pattern as handleTracks, for the flow tracks, which the adapter sets as featured
     * tracks, and mixTrackCount.
     */
    private void handleMixTracks(MusicSource.Result<Track> result) {
        if (result != null && result.getResultCode() != 42
                && result.getResultList().size() > 0) {
            recommendationAdapter.setFeaturedTracks(result.getResultList());
            mixTrackCount = result.getResultList().size();
            hasMoreMixTracks = result.getTotal() != result.getResultList().size();
        }
        updateEmptyState(result.getResultCode());
    }

    /**
     * Each fetcher returns null for a source that is not a DeezerSource, and the handler's null
     * guard then skips the adapter update.
     */
    private MusicSource.Result<Track> fetchTracks() {
        if (musicSource instanceof DeezerSource) {
            return ((DeezerSource) musicSource).getTracksRecommendationForMe(offset);
        }

        return null;
    }

    private MusicSource.Result<Album> fetchAlbums() {
        if (musicSource instanceof DeezerSource) {
            return ((DeezerSource) musicSource).getAlbumsRecommendationForMe(albumCount);
        }

        return null;
    }

    private MusicSource.Result<Playlist> fetchPlaylists() {
        if (musicSource instanceof DeezerSource) {
            return ((DeezerSource) musicSource).getPlaylistsRecommendationForMe(playlistCount);
        }

        return null;
    }

    private MusicSource.Result<Track> fetchMixTracks() {
        if (musicSource instanceof DeezerSource) {
            return ((DeezerSource) musicSource).getFlowForMe(mixTrackCount);
        }

        return null;
    }
}
