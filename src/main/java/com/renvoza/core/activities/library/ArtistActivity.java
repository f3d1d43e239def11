/*
 * Shows one artist's albums, each with its tracks, in an expandable list, and offers queue,
 * playlist and automix actions on all of those tracks. The static start methods put the artist's
 * id, type, name, cover and music source id into the intent. setupContent checks those extras,
 * looks up the source, binds the views, then loads the first albums and each album's first tracks.
 * A listener is built once, registered with the source in onResume and removed in onPause, and it
 * feeds album refreshes and further track pages back into the adapter. On Lollipop and later the
 * enter transition is postponed, and the artist name view's first pre-draw resumes it when the
 * screen was not launched from a list.
 */
package com.renvoza.core.activities.library;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.utils.LibListActivity;
import com.renvoza.core.adapter.library.ExpandableAlbumAdapter;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.PlaylistAddingManager;
import com.renvoza.core.selection.PlaybackListener;
import com.renvoza.core.share.AutomixLauncher;
import com.renvoza.core.share.BlurTransformation;
import com.renvoza.core.share.convert.TrackHelper;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.Dialogs;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

public class ArtistActivity extends LibListActivity
        implements View.OnClickListener, AbsListView.OnScrollListener
        , Dialogs.DialogResultListener {

    /**
     * Intent extra keys written by both start methods and read by setupContent and bindArtist;
     * validateExtras requires all five.
     */
    private static class Extra {
        private static final String EXTRA_ARTIST_NAME = "ArtistActivity.Extra.EXTRA_ARTIST_NAME";
        private static final String EXTRA_ARTIST_ID = "ArtistActivity.Extra.EXTRA_ARTIST_ID";
        private static final String EXTRA_ARTIST_TYPE = "ArtistActivity.Extra.EXTRA_ARTIST_TYPE";
        private static final String EXTRA_ARTIST_COVER = "ArtistActivity.Extra.EXTRA_ARTIST_COVER";
        private static final String EXTRA_MUSIC_SOURCE_ID = "ArtistActivity.Extra.EXTRA_MUSIC_SOURCE_ID";
    }

    /**
     * Found in showSelectionToolbar, either in the clipping header or in the inflated list header,
     * depending on layout.
     */
    protected ImageView coverImage;
    /**
     * Assigned only in tablet landscape; otherwise it stays null.
     */
    protected ImageView backgroundCover;

    /**
     * The clipping header that onScroll moves and scales; it is only looked up outside tablet
     * landscape.
     */
    protected View header;
    protected View headerBottomBorder;

    protected TextView artistNameView;

    /**
     * List top padding in pixels; onScroll subtracts the first child's top from it to get the
     * scroll offset.
     */
    protected float paddingTop;
    /**
     * Furthest distance, in pixels, the header moves up; set together with paddingTop, and only
     * outside tablet landscape.
     */
    protected float maxScroll;

    protected ExpandableAlbumAdapter adapter;
    protected Toast toast;
    /**
     * Set in bindArtist so that the first onScroll updates the header even when the first visible
     * position is not 0.
     */
    protected boolean scrollPending;

    protected MusicSource musicSource;
    /**
     * Created by updateDeleteMenuItem during setupContent; onResume registers it, so it must exist
     * by then.
     */
    protected MusicSourceListener musicSourceListener;

    /**
     * Created at the end of bindArtist; the list is redrawn when a queue add is allowed.
     */
    private TrackHelper.QueueCallback trackAddListener;

    /**
     * From an Activity this starts for a result with request code 200; from any other context it
     * starts a new task, because such a context has no task to start the activity in.
     */
    public static void start(Context context, Artist artist, MusicSource musicSource) {
        Intent startIntent = new Intent(context, ArtistActivity.class);
        startIntent.putExtra(Extra.EXTRA_ARTIST_ID, artist.getDataId());
        startIntent.putExtra(Extra.EXTRA_ARTIST_TYPE, artist.getDataType());
        startIntent.putExtra(Extra.EXTRA_ARTIST_NAME, artist.getArtistName());
        // The cover is resolved at the cover_big size for both width and height, and is later
        // loaded by Glide in bindArtist.
        startIntent.putExtra(Extra.EXTRA_ARTIST_COVER, CoverArtManager.getInstance(context).getCover(
                artist,
                context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.cover_big),
                context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.cover_big)));
        startIntent.putExtra(Extra.EXTRA_MUSIC_SOURCE_ID, musicSource.getId());
        if (!(context instanceof Activity)) {
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(startIntent, 200);
        } else {
            context.startActivity(startIntent);
        }
    }

    /**
     * Same extras as start, plus a scene transition that pairs sharedCoverView with the picture
     * transition name, so the cover animates into this screen.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startWithTransition(Context context, Artist artist, MusicSource musicSource, View sharedCoverView) {
        Intent startIntent = new Intent(context, ArtistActivity.class);

        Bundle bundle = new Bundle();

        // Before Lollipop, or from a context that is not an Activity, the bundle stays empty and
        // the activity starts with no shared cover transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context instanceof Activity) {
            final String TRANSITION_NAME_COVER = context.getString(AppResourceIds.StringIds.picture_transition_name);
            Pair<View, String> pairCover = Pair.create(sharedCoverView, TRANSITION_NAME_COVER);
            // Only this single pair is shared; the name and toolbar are faded in separately by
            // onLibraryReady and onSharedElementTransitionEnd.
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, pairCover);
            bundle = optionsCompat.toBundle();
        }

        startIntent.putExtra(Extra.EXTRA_ARTIST_ID, artist.getDataId());
        startIntent.putExtra(Extra.EXTRA_ARTIST_TYPE, artist.getDataType());
        startIntent.putExtra(Extra.EXTRA_ARTIST_NAME, artist.getArtistName());
        startIntent.putExtra(Extra.EXTRA_ARTIST_COVER, CoverArtManager.getInstance(context).getCover(
                artist,
                context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.cover_big),
                context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.cover_big)));
        startIntent.putExtra(Extra.EXTRA_MUSIC_SOURCE_ID, musicSource.getId());
        if (!(context instanceof Activity)) {
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(startIntent, 200, bundle);
        } else {
            context.startActivity(startIntent);
        }
    }

    /**
     * The order matters here: the transition is postponed before anything draws; the extras are
     * checked before they are read; and musicSource is set before bindArtist builds the adapter
     * and before loadAlbums runs.
     */
    @Override
    protected void setupContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            postponeEnterTransition();

        setContentView(AppResourceIds.LayoutRes.activity_artist);
        Intent intent = getIntent();
        validateExtras(intent);
        int musicSourceId = intent.getIntExtra(Extra.EXTRA_MUSIC_SOURCE_ID, -1);
        musicSource = MultiSourceManager.getInstance().getSource(musicSourceId);

        initToolbars();
        bindArtist(intent);
        updateDeleteMenuItem();

        String artistId = intent.getStringExtra(Extra.EXTRA_ARTIST_ID);
        // The first album request starts at 0; later album results arrive through the listener's
        // onAlbumsForArtistUpdated.
        MusicSource.Result<Album> albumResult = musicSource.getAlbumForArtist(artistId, 0);
        loadAlbums(albumResult);
    }

    /**
     * Nothing is released here; the source listener is removed in onPause instead.
     */
    @Override
    protected void releaseResources() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppResourceIds.MenuRes.menu_library_artist, menu);

        // The automix item is made visible only when automix is idle and the config does not hide
        // it; otherwise it keeps whatever visibility the menu resource gives it.
        if (!AutomixManager.getInstance(this).isRunning() && !AppConfig.isAutomixHidden()) {
            MenuItem launchAutomixItem = menu.findItem(AppResourceIds.IdRes.menu_action_launch_automix);
            if (launchAutomixItem != null)
                launchAutomixItem.setVisible(true);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because of this pairing with onPause, album and track updates reach the adapter only
        // while the screen is in the foreground.
        musicSource.register(musicSourceListener);

    }

    @Override
    protected void onPause() {
        // Cancels any pending toast before the screen leaves the foreground.
        hideSelectionToolbar();

        musicSource.unregister(musicSourceListener);

        super.onPause();
    }

    @Override
    public void onClick(View v) {
        v.getId();
        // All click handling is passed on to the base class.
        super.onClick(v);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This defaults to true, so the three items handled here report as consumed, and any other
        // item gets the base class's answer.
        boolean itemConsumed = true;
        int id = item.getItemId();
        if (id == AppResourceIds.IdRes.menu_action_add_all) {
            // Queues every track the adapter holds. The playback listener ignores all events and
            // returns false from onError, while trackAddListener redraws the list when the add is
            // allowed.
            TrackHelper.addTracksToQueue(
                    this, adapter.getAllTracks(), trackAddListener, new PlaybackListener() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onPause() {
                        }

                        @Override
                        public void onStop() {
                        }

                        @Override
                        public boolean onError(String message) {
                            return false;
                        }
                    });
        } else if (id == AppResourceIds.IdRes.menu_action_add_to_playlist) {
            // Shows a playlist picker for every track currently in the adapter.
            PlaylistAddingManager.getInstance()
                                 .showPlaylistPicker(this, adapter.getAllTracks());

        } else if (id == AppResourceIds.IdRes.menu_action_launch_automix) {
            // Starts automix over every track currently in the adapter.
            AutomixLauncher.launch(this, adapter.getAllTracks());
        } else {
            itemConsumed = super.onOptionsItemSelected(item);
        }

        return itemConsumed;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // nothing
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        // The offset only makes sense while row 0 is the first child, or once right after binding.
        // Example with paddingTop 100: a first child top of 40 gives scrollY 60. With maxScroll
        // 200 that makes the translation -60; a scrollY of 300 caps the ratio at 1 and gives -200.
        if ((scrollPending || listView.getFirstVisiblePosition() == 0)
                && listView.getChildAt(0) != null) {
            scrollPending = false;
            float scrollY = paddingTop - listView.getChildAt(0).getTop();

            float headerTranslationY = Math.min(scrollY / maxScroll, 1) * (-maxScroll);
            com.nineoldandroids.view.ViewHelper.setTranslationY(header, headerTranslationY);

            // Past maxScroll the header stays pinned, shows its bottom border and grows to 1.01.
            // At or below maxScroll the border is hidden and the scale goes back to 1.
            float scale = 1.01f;
            if (scrollY > maxScroll) {
                headerBottomBorder.setVisibility(View.VISIBLE);
                com.nineoldandroids.view.ViewHelper.setScaleX(header, scale);
                com.nineoldandroids.view.ViewHelper.setScaleY(header, scale);
            } else {
                headerBottomBorder.setVisibility(View.INVISIBLE);
                scale = 1.0f;
                com.nineoldandroids.view.ViewHelper.setScaleX(header, scale);
                com.nineoldandroids.view.ViewHelper.setScaleY(header, scale);
            }
        }

        // Always forwards the first visible position to the base class, whether or not the header
        // moved.
        onListScrolled(firstVisibleItem);
    }


    /**
     * If any of the five keys is missing it throws IllegalArgumentException, so an intent built
     * without the start methods fails at launch rather than later with null values.
     */
    protected void validateExtras(Intent intent) {
        boolean hasExtras = intent.hasExtra(Extra.EXTRA_ARTIST_TYPE)
                && intent.hasExtra(Extra.EXTRA_ARTIST_ID) && intent.hasExtra(Extra.EXTRA_ARTIST_NAME)
                && intent.hasExtra(Extra.EXTRA_ARTIST_COVER) && intent.hasExtra(
                Extra.EXTRA_MUSIC_SOURCE_ID);

        if (!hasExtras) {
            throw new IllegalArgumentException(
                    "Missing extras. Please use ArtistActivity#startForArtist().");
        }
    }

    /**
     * Only assigns the listener field, and registration happens in onResume. An album update
     * rebuilds the whole list through loadAlbums.
     */
    protected void updateDeleteMenuItem() {
        musicSourceListener = new MusicSourceListener() {

            @Override
            public void onAlbumsForArtistUpdated(MusicSource.Result<Album> albumResult) {
                loadAlbums(albumResult);
            }

            @Override
            public void onTracksForAlbumUpdated(MusicSource.Result<Track> trackResult) {

                // Each result is appended to the adapter's existing tracks, and the list is
                // redrawn after each page.
                adapter.addTracks(trackResult);
                adapter.notifyDataSetChanged();
                // load the next page of tracks until the album is complete
                if (trackResult.getTotal() > trackResult.getResultList()
                                                  .size()) {
                    // Example: with a total of 120 and 50 results in this list, it asks for more
                    // tracks from offset 50, keyed by the result's request id.
                    musicSource.getTracksForAlbum(trackResult.getRequestId(), trackResult.getResultList()
                                                                              .size());
                }
            }

        };
    }

    /**
     * Clears the adapter and rebuilds it from this album result. For each album it synchronously
     * requests the first tracks at offset 0, and an album whose track result has code 42 is left
     * out of the list. Further track pages come in through onTracksForAlbumUpdated.
     */
    protected void loadAlbums(MusicSource.Result<Album> albumResult) {
        // results with status 42 are skipped
        if (albumResult.getResultCode() != 42) {
            adapter.clear();
            for (Album album : albumResult.getResultList()) {
                MusicSource.Result<Track> trackResult = musicSource.getTracksForAlbum(album.getDataId(), 0);

                if (trackResult.getResultCode() != 42) {
                    ExpandableAlbumAdapter.AlbumWithTracks albumWithTracks = new ExpandableAlbumAdapter.AlbumWithTracks(
                            album, trackResult.getResultList());
                    adapter.addAlbum(albumWithTracks);
                }
            }

            // The list is refreshed once, after all albums have been added.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Up navigation is on, and the toolbar title is empty because the artist name is shown in the
     * header view.
     */
    @Override
    protected void initToolbars() {
        super.initToolbars();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    /**
     * This needs musicSource to be set already. It calls showSelectionToolbar first because that
     * is where listView, coverImage and artistNameView are looked up.
     */
    protected void bindArtist(Intent intent) {
        showSelectionToolbar();

        String artistName = intent.getStringExtra(Extra.EXTRA_ARTIST_NAME);
        String artistCover = intent.getStringExtra(Extra.EXTRA_ARTIST_COVER);

        adapter = new ExpandableAlbumAdapter(this, musicSource, this);
        listView.setAdapter(adapter);

        artistNameView.setText(artistName);

        // Outside tablet landscape the header dimensions are read and scrolling drives the header.
        // In tablet landscape the cover is instead loaded, blurred, into the background.
        if (!isTabletLandscape) {
            maxScroll = getResources().getDimensionPixelSize(
                    AppResourceIds.DimenRes.activity_artist_clipping_header_max_scroll);
            paddingTop = getResources().getDimensionPixelSize(
                    AppResourceIds.DimenRes.activity_artist_list_view_padding_top);
            listView.setOnScrollListener(this);
            scrollPending = true;
        } else {
            Glide.with(getApplicationContext()).load(artistCover)
                           .placeholder(AppResourceIds.DrawableRes.ic_cover_bg)
                           .transform(new BitmapTransformation[]{new BlurTransformation(this, artistName, 3, 5)})
                           .into(backgroundCover);
        }

        // In both layouts the cover is loaded center-cropped into coverImage, with the placeholder
        // shown until it loads.
        Glide.with(getApplicationContext()).load(artistCover)
                       .centerCrop()
                       .placeholder(AppResourceIds.DrawableRes.ic_cover_bg)
                       .into(coverImage);

        // A one-shot listener that removes itself first so it runs on a single frame, and returns
        // true so that frame still draws.
        artistNameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ArtistActivity.this.artistNameView.getViewTreeObserver()
                                                .removeOnPreDrawListener(this);

                // Outside this branch the postponed transition is not resumed here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !launchedFromList) {
                    onLibraryReady();
                    startPostponedEnterTransition();
                }

                return true;
            }
        });

        trackAddListener = new TrackHelper.QueueCallback() {
            @Override
            public void onAllowed() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onBlocked() {
            }
        };
    }

    /**
     * Finds the list and header views for the current layout, and has to run before any code
     * touches them. Outside tablet landscape the views are in the activity layout, and the cover
     * is darkened with a black_50 filter.
     */
    protected void showSelectionToolbar() {
        listView = (ListView) findViewById(AppResourceIds.IdRes.activity_artist_list_view);

        if (!isTabletLandscape) {
            coverImage = (ImageView) findViewById(AppResourceIds.IdRes.activity_artist_clipping_header_cover);
            coverImage.setColorFilter(ContextCompat.getColor(coverImage.getContext(), AppResourceIds.ColorIds.black_50));
            header = findViewById(AppResourceIds.IdRes.activity_artist_clipping_header);
            headerBottomBorder = findViewById(AppResourceIds.IdRes.activity_artist_clipping_header_bottom_border);

            artistNameView = (TextView) findViewById(AppResourceIds.IdRes.activity_artist_clipping_header_artist_name);
        } else {
            // Inflated with the list as its parent but not attached, then added as a header row so
            // that it scrolls with the list. This local variable shadows the field, so the header
            // field stays null in tablet landscape.
            View header = LayoutInflater.from(this)
                                        .inflate(AppResourceIds.LayoutRes.activity_artist_header, listView, false);
            listView.addHeaderView(header);

            coverImage = (ImageView) header.findViewById(AppResourceIds.IdRes.activity_artist_header_cover);
            artistNameView = (TextView) header.findViewById(AppResourceIds.IdRes.activity_artist_header_artist_name);
            backgroundCover = (ImageView) findViewById(AppResourceIds.IdRes.activity_artist_content_background_cover);
            backgroundCover.setColorFilter(ContextCompat.getColor(coverImage.getContext(), AppResourceIds.ColorIds.black_40));
        }
    }

    /**
     * Cancels the current toast, if there is one, and drops the reference.
     */
    protected void hideSelectionToolbar() {
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
    }


    /**
     * Acts only for request code 10: it stores the dialog tag as the playlist name in the playback
     * state, then calls createPlaylist.
     */
    @Override
    public void onDialogResult(int requestCode, String tag, Bundle dialogResultsBundle) {
        if (requestCode == 10) {
            MultiSourceManager.getInstance()
                              .getPlaybackState()
                              .setPlaylistName(tag);
            CreatePlaylistDialog.createPlaylist(this);
        }
    }

    @Override
    public void onDialogDismissed(int requestCode, Bundle dialogResultBundle) {

    }

    /**
     * Adds the artist name and the library toolbar to the shared views and hides every shared
     * view, so they can fade in once the transition ends.
     */
    @Override
    public void onLibraryReady() {
        super.onLibraryReady();

        sharedElementViews.add(artistNameView);
        sharedElementViews.add(libraryToolbar);

        for (View view : sharedElementViews)
            view.setAlpha(0);
    }

    @Override
    public void onSharedElementTransitionEnd() {
        super.onSharedElementTransitionEnd();
        Log.d(getClass().getName(),"launchLollipopEnterAnimation()");

        // Each shared view fades to full opacity over 300 ms, starting after a 300 ms delay.
        for (View view : sharedElementViews)
            view.animate().alpha(1).setDuration(300)
                    .setStartDelay(300);
    }

    @Override
    public void onBackTransitionEnd() {
        super.onBackTransitionEnd();
        // Hides the library toolbar once the return transition has finished.
        libraryToolbar.setAlpha(0);
    }

}
