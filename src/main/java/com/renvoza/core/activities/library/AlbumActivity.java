/*
 * Shows one album's tracks in a list, with a header that slides and scales as the list scrolls,
 * and options to queue, sort, add to a playlist or start automix. The static start methods pack
 * the album's id, type, names, cover path and music source id into the Intent. setupContent checks
 * and reads those extras, binds the header views, fills the adapter with a first page from the
 * music source and creates the source listener. onResume and onPause register and unregister that
 * listener. Later pages arrive through onTracksLoaded, either from the listener or from onScroll
 * near the end of the list, and are appended.
 */
package com.renvoza.core.activities.library;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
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
import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.renvoza.core.AppConfig;
import com.renvoza.core.R;
import com.renvoza.core.adapter.library.TrackAlbumAdapter;
import com.renvoza.core.activities.library.utils.LibListActivity;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.PlaylistAddingManager;
import com.renvoza.core.selection.PlaybackListener;
import com.renvoza.core.share.AutomixLauncher;
import com.renvoza.core.share.BlurTransformation;
import com.renvoza.core.share.convert.TrackHelper;
import com.renvoza.core.ui.dialog.ChoiceDialog;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.Dialogs;
import com.renvoza.core.ui.dialog.SortDialog;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity displaying the tracks of an album.
 */
public class AlbumActivity extends LibListActivity
        implements View.OnClickListener, AbsListView.OnScrollListener, Dialogs.DialogResultListener, ChoiceDialog.ChoiceListener {
    /**
     * Request code passed to startActivityForResult whenever the caller is an Activity.
     */
    private static final int REQUEST_CODE_LAUNCH_FOR_RESULT = 300;
    private static final String EXTRA_ALBUM_ID = "AlbumActivity.Extra.EXTRA_ALBUM_ID";
    private static final String EXTRA_ALBUM_TYPE = "AlbumActivity.Extra.EXTRA_ALBUM_TYPE";
    private static final String EXTRA_ALBUM_NAME = "AlbumActivity.Extra.EXTRA_ALBUM_NAME";
    private static final String EXTRA_ALBUM_COVER = "AlbumActivity.Extra.EXTRA_ALBUM_COVER";
    private static final String EXTRA_ARTIST_NAME = "AlbumActivity.Extra.EXTRA_ARTIST_NAME";
    private static final String EXTRA_MUSIC_SOURCE_ID = "AlbumActivity.Extra.EXTRA_MUSIC_SOURCE_ID";

    protected TextView albumNameView;
    protected TextView artistNameView;
    protected Toast toast;
    protected TrackAlbumAdapter adapter;
    protected String albumId;
    protected MusicSource musicSource;
    protected MusicSourceListener musicSourceListener;
    /**
     * Number of tracks already received, used as the offset for the next getTracksForAlbum call;
     * onTracksLoaded sets it to the size of the latest result.
     */
    protected int trackOffset;
    /**
     * True while the source reports a total different from the number of tracks received so far;
     * onScroll only asks for more pages while it is set.
     */
    protected boolean hasMoreTracks;
    /**
     * Holds the latest result list from the source and is what onPageSelected(2) restores, so that
     * choice shows the tracks in the order the source returned them.
     */
    protected List<Track> tracks;
    protected View headerView;
    protected View headerBottomBorder;
    /**
     * Forces the next onScroll call to reposition the header even when the first visible row is
     * not row 0; set once in setupFromIntent.
     */
    protected boolean needsHeaderUpdate;
    protected ImageView coverView;
    /**
     * List top padding in pixels, read in setupFromIntent; row 0's top equals this value when the
     * list is not scrolled.
     */
    protected float headerPaddingTop;
    /**
     * Largest distance in pixels the header moves up; scroll past it pins the header and shows its
     * bottom border.
     */
    protected float maxScroll;

    /**
     * Passed to TrackHelper.addTracksToQueue; it is created at the end of setupFromIntent, after
     * the first page is loaded, and refreshes the list when queueing is allowed.
     */
    private TrackHelper.QueueCallback adapterChangeListener;
    protected ImageView backgroundCoverView;
    /**
     * Launches this screen for one album without a transition, packing every extra that
     * validateExtras needs.
     */
    public static void start(Context context, Album album, MusicSource musicSource) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, album.getDataId());
        intent.putExtra(EXTRA_ALBUM_TYPE, album.getDataType());
        intent.putExtra(EXTRA_ALBUM_NAME, album.getAlbumName());
        intent.putExtra(EXTRA_ARTIST_NAME, album.getAlbumArtist());

        // The cover path is looked up now at the big cover size and sent as a string, so the
        // opened screen does not query CoverArtManager again.
        String cover = CoverArtManager.getInstance(context).getCover(album,
                context.getResources().getDimensionPixelSize(R.dimen.cover_big),
                context.getResources().getDimensionPixelSize(R.dimen.cover_big));
        intent.putExtra(EXTRA_ALBUM_COVER, cover);

        intent.putExtra(EXTRA_MUSIC_SOURCE_ID, musicSource.getId());

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Only an Activity can receive a result, so other contexts fall back to a plain
        // startActivity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_LAUNCH_FOR_RESULT);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same as start, but on Lollipop and later, when called from an Activity, the given cover view
     * is shared with the new screen under the picture transition name.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startWithTransition(Context context, Album album, MusicSource musicSource, View coverView) {
        Intent intent = new Intent(context, AlbumActivity.class);

        // Stays an empty Bundle before Lollipop or for a non-Activity context, so those cases open
        // with no shared element.
        Bundle activityOptionBundle = new Bundle();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context instanceof Activity) {
            Pair<View, String> coverParing = Pair.create(
                    coverView,
                    context.getString(R.string.picture_transition_name));
            activityOptionBundle = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, coverParing).toBundle();
        }

        intent.putExtra(EXTRA_ALBUM_ID, album.getDataId());
        intent.putExtra(EXTRA_ALBUM_TYPE, album.getDataType());
        intent.putExtra(EXTRA_ALBUM_NAME, album.getAlbumName());
        intent.putExtra(EXTRA_ARTIST_NAME, album.getAlbumArtist());

        String cover = CoverArtManager.getInstance(context).getCover(album,
                context.getResources().getDimensionPixelSize(R.dimen.cover_big),
                context.getResources().getDimensionPixelSize(R.dimen.cover_big));
        intent.putExtra(EXTRA_ALBUM_COVER, cover);

        intent.putExtra(EXTRA_MUSIC_SOURCE_ID, musicSource.getId());

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_LAUNCH_FOR_RESULT,
                    activityOptionBundle);
        } else {
            context.startActivity(intent);
        }
    }


    /**
     * Setup order matters: extras are checked first, musicSource and albumId must be set before
     * setupFromIntent loads tracks, and showSelectionToolbar must create musicSourceListener
     * before onResume registers it.
     */
    @Override
    protected void setupContent() {
        // Holds the enter transition until the first draw; the pre-draw listener added in
        // setupFromIntent starts it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
        }

        setContentView(R.layout.activity_album);
        Intent intent = getIntent();
        validateExtras(intent);

        // A missing id gives -1; validateExtras has already thrown if the extra is absent.
        int musicSourceId = intent.getIntExtra(EXTRA_MUSIC_SOURCE_ID, -1);
        musicSource = MultiSourceManager.getInstance().getSource(musicSourceId);
        albumId = intent.getStringExtra(EXTRA_ALBUM_ID);

        initToolbars();
        setupFromIntent(intent);
        showSelectionToolbar();
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * Sort and automix items are made visible here only when they apply; every other item keeps
     * the state set by the menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_library_album, menu);

        // The sort item, held in a variable named deleteMenuItem, is shown only when the tracks
        // come from a MediaStoreLibrary source.
        if (musicSource instanceof MediaStoreLibrary) {
            MenuItem deleteMenuItem = menu.findItem(R.id.menu_sort_by);
            if (deleteMenuItem != null) {
                deleteMenuItem.setVisible(true);
            }
        }

        // Automix is offered only when it is not already running and the app config does not hide
        // it.
        boolean isNotLaunched = !AutomixManager.getInstance(this).isRunning();
        if (isNotLaunched && !AppConfig.isAutomixHidden()) {
            MenuItem automixMenuItem = menu.findItem(R.id.menu_action_launch_automix);
            if (automixMenuItem != null) {
                automixMenuItem.setVisible(true);
            }
        }

        return true;
    }


    /**
     * Every branch sets isConsumed, so handled items return true and unknown ones go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed;

        int itemId = item.getItemId();

        if (itemId == R.id.menu_action_add_all) {
            // All tracks currently in the adapter are queued, in their displayed order; the
            // playback listener ignores every event and reports errors as not handled.
            TrackHelper.addTracksToQueue(this, adapter.getTracks(), adapterChangeListener, new PlaybackListener() {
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
                public void onProgress(int i) {

                }

                @Override
                public boolean onError(String s) {
                    return false;
                }
            });
            isConsumed = true;
        } else if (itemId == R.id.menu_sort_by) {

            // Maps the stored orderType to a dialog row: 0 to row 0, 2 to row 1, 3 to row 2, and
            // any other value to row 0; onChoiceSelected maps rows back the same way.
            int choice;
            switch (orderType) {
                case 0:
                    choice = 0;
                    break;
                case 2:
                    choice = 1;
                    break;
                case 3:
                    choice = 2;
                    break;
                default:
                    choice = 0;
                    break;
            }
            SortDialog.createSortDialog(0, getResources().getStringArray(R.array.album_sort_choices), choice, this, this).show();
            isConsumed = true;
        } else if (itemId == R.id.menu_action_add_to_playlist) {
            PlaylistAddingManager.getInstance().showPlaylistPicker(this, adapter.getTracks());
            isConsumed = true;
        } else if (itemId == R.id.menu_action_launch_automix) {
            AutomixLauncher.launch(this, adapter.getTracks());
            isConsumed = true;
        } else {
            isConsumed = super.onOptionsItemSelected(item);
        }

        return isConsumed;
    }

    /**
     * musicSourceListener is created in setupContent, so it exists here; it receives updates only
     * while the screen is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        musicSource.register(musicSourceListener);
    }

    @Override
    protected void onPause() {
        // Cancels any toast still showing before the screen is paused.
        hideSelectionToolbar();
        musicSource.unregister(musicSourceListener);

        super.onPause();
    }

    @Override
    public void onClick(View v) {
        v.getId();
        super.onClick(v);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    /**
     * In this class the scroll listener is set only when not in tablet landscape, so both the
     * header animation and paging below run only in that layout.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only if a scroll take place or list is on top
        if ((needsHeaderUpdate || listView.getFirstVisiblePosition() == 0) &&
                listView.getChildAt(0) != null) {
            needsHeaderUpdate = false;

            // How far row 0 has moved up from its unscrolled spot. Example: padding 300, maxScroll
            // 200, row top 150 gives offset 150, percent 0.75 and a header shift of -150.
            final float offset = headerPaddingTop - listView.getChildAt(0).getTop();
            final float percent = Math.min((offset / maxScroll), 1.f);

            com.nineoldandroids.view.ViewHelper.setTranslationY(headerView, percent * -maxScroll);

            // With the same numbers, a row top of -50 gives offset 350, above maxScroll: percent
            // is capped at 1, the header stops at -200, the border appears and the header scales
            // to 1.01.
            if (offset > maxScroll) {
                headerBottomBorder.setVisibility(View.VISIBLE);
                com.nineoldandroids.view.ViewHelper.setScaleX(headerView, 1.01f);
                com.nineoldandroids.view.ViewHelper.setScaleY(headerView, 1.01f);
            } else {
                headerBottomBorder.setVisibility(View.INVISIBLE);
                com.nineoldandroids.view.ViewHelper.setScaleX(headerView, 1.f);
                com.nineoldandroids.view.ViewHelper.setScaleY(headerView, 1.f);
            }
        }

        // Asks for the next page when the last visible row is within one screen of the end.
        // Example: 20 rows with 8 visible fires once the last visible position reaches 12.
        if (hasMoreTracks && totalItemCount >= visibleItemCount && absListView.getLastVisiblePosition() >= (totalItemCount - visibleItemCount)) {
            // The result goes through onTracksLoaded, which drops it unless it holds more tracks
            // than the adapter.
            onTracksLoaded(musicSource.getTracksForAlbum(albumId, trackOffset));
        }

        onListScrolled(firstVisibleItem);
    }


    /**
     * Throws IllegalArgumentException when any of the six extras written by start or
     * startWithTransition is absent.
     */
    protected void validateExtras(Intent intent) {
        boolean isValid = intent.hasExtra(EXTRA_ALBUM_ID) &&
                intent.hasExtra(EXTRA_ALBUM_TYPE) &&
                intent.hasExtra(EXTRA_ARTIST_NAME) &&
                intent.hasExtra(EXTRA_ALBUM_NAME) &&
                intent.hasExtra(EXTRA_ALBUM_COVER) &&
                intent.hasExtra(EXTRA_MUSIC_SOURCE_ID);
        if (!isValid) {
            throw new IllegalArgumentException("");
        }
    }

    @Override
    protected void initToolbars() {
        super.initToolbars();

        // The title is blanked because the album and artist names are shown in the header views
        // instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }


    /**
     * Expects updateDeleteMenuItem to bind listView and the header views first, since everything
     * below writes to them.
     */
    protected void setupFromIntent(Intent intent) {
        updateDeleteMenuItem();

        String albumName = intent.getStringExtra(EXTRA_ALBUM_NAME);
        String artistName = intent.getStringExtra(EXTRA_ARTIST_NAME);
        String coverPath = intent.getStringExtra(EXTRA_ALBUM_COVER);

        adapter = new TrackAlbumAdapter(this, new ArrayList<Track>(), this);

        listView.setAdapter(adapter);

        albumNameView.setText(albumName);
        artistNameView.setText(artistName);

        // The header floats above the list only outside tablet landscape, so only there does
        // scrolling move it; in tablet landscape a blurred copy of the cover fills the background
        // instead.
        if (!isTabletLandscape) {
            listView.setOnScrollListener(this);
            maxScroll = getResources().getDimensionPixelSize(R.dimen.activity_album_clipping_header_max_scroll);
            headerPaddingTop = getResources().getDimensionPixelSize(R.dimen.activity_album_list_view_padding_top);
            needsHeaderUpdate = true;
        } else {
            // On tablet landscape
            // -> add the transformed cover image to the background
            Glide.with(getApplicationContext())
                    .load(coverPath)
                    .placeholder(R.drawable.ic_cover_bg)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BlurTransformation(this, albumName, 3, 5)})
                    .into(backgroundCoverView);
        }

        // Load album cover asynchronously
        Glide.with(getApplicationContext())
                .load(coverPath)
                .centerCrop()
                .placeholder(R.drawable.ic_cover_bg)
                .into(coverView);

        // Resets paging state before requesting the first page at offset 0.
        hasMoreTracks = false;
        trackOffset = 0;
        onTracksLoaded(musicSource.getTracksForAlbum(albumId, trackOffset));
        // Re-applies the current orderType to the first page. Any value other than 0, 2 or 3
        // leaves the list as loaded.
        onPageSelected(orderType);

        /**
         *  Setup transition when app starts on Lollipop devices
         */
        albumNameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first so the body runs only on the first draw.
                albumNameView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Only when launchedFromList is false does this listener hide the shared views
                    // and resume the transition postponed in setupContent.
                    if (!launchedFromList) {
                        onLibraryReady();
                        startPostponedEnterTransition();
                    }
                }

                return true;
            }
        });

        adapterChangeListener = new TrackHelper.QueueCallback() {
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
     * Binds listView and the album header views for the current layout; in tablet landscape the
     * header is inflated and added as a list header row.
     */
    protected void updateDeleteMenuItem() {
        listView = (ListView) findViewById(R.id.activity_album_list_view);

        if (!isTabletLandscape) {
            // The album header is in absolute layout, outside the list view
            albumNameView = (TextView) findViewById(R.id.activity_album_clipping_header_album_name);
            artistNameView = (TextView) findViewById(R.id.activity_album_clipping_header_artist_name);
            coverView = (ImageView) findViewById(R.id.activity_album_clipping_header_cover);
            coverView.setColorFilter(ContextCompat.getColor(coverView.getContext(), R.color.black_50));
            headerView = findViewById(R.id.activity_album_clipping_header);
            headerBottomBorder = findViewById(R.id.activity_album_clipping_header_bottom_border);
        } else {
            // On tablet landscape
            // -> the album header is inside the list view
            View header = LayoutInflater.from(this).inflate(R.layout.activity_album_header, listView, false);
            listView.addHeaderView(header);

            albumNameView = (TextView) header.findViewById(R.id.activity_album_header_album_name);
            artistNameView = (TextView) header.findViewById(R.id.activity_album_header_artist_name);
            coverView = (ImageView) header.findViewById(R.id.activity_album_header_cover);

            backgroundCoverView = (ImageView) findViewById(R.id.activity_album_content_background_cover);
            backgroundCoverView.setColorFilter(ContextCompat.getColor(coverView.getContext(), R.color.black_40));
        }
    }

    /**
     * Creates the listener that hands album track updates from the source to onTracksLoaded; it is
     * registered in onResume.
     */
    protected void showSelectionToolbar() {
        musicSourceListener = new MusicSourceListener() {
            @Override
            public void onTracksForAlbumUpdated(MusicSource.Result<Track> trackResultsWrapper) {
                AlbumActivity.this.onTracksLoaded(trackResultsWrapper);
            }
        };
    }

    @SuppressLint("NewApi")
    protected void onTracksLoaded(MusicSource.Result<Track> trackResultsWrapper) {
        // tracks is overwritten by every result, including ones dropped by the checks below.
        tracks = trackResultsWrapper.getResultList();

        // Results with code 42 are ignored, as are results whose request id is not this album's
        // id.
        if(trackResultsWrapper.getResultCode() != 42) {
            if (trackResultsWrapper.getRequestId().equals(albumId)) {
                // Only a result larger than what is shown is used, and only its tail from index
                // adapter.getCount() is appended. Example: 20 shown, 35 received and a total of 50
                // adds 15 tracks, sets trackOffset to 35 and keeps hasMoreTracks true.
                if (trackResultsWrapper.getResultList().size() > adapter.getCount()) {
                    // For a MediaStoreLibrary source, tracks becomes a separate list holding the
                    // same tracks.
                    if (musicSource instanceof MediaStoreLibrary) {
                        tracks = new ArrayList<>();
                        tracks.addAll(trackResultsWrapper.getResultList());
                    }

                    adapter.addTracks(trackResultsWrapper.getResultList().subList(adapter.getCount(), trackResultsWrapper.getResultList().size()));

                    adapter.notifyDataSetChanged();

                    trackOffset = trackResultsWrapper.getResultList().size();
                    hasMoreTracks = trackResultsWrapper.getTotal() != trackResultsWrapper.getResultList().size();
                }
            }
        }
    }

    protected void hideSelectionToolbar() {
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
    }

    /**
     * Only dialog id 10 is handled: its request id becomes the playlist name before the playlist
     * is created.
     */
    @Override
    public void onDialogResult(int dialogId, String requestId, Bundle result) {
        if (dialogId == 10) {
            MultiSourceManager.getInstance().getPlaybackState().setPlaylistName(requestId);
            CreatePlaylistDialog.createPlaylist(this);
        }
    }

    @Override
    public void onDialogDismissed(int dialogId, Bundle result) {
        //do nothing
    }

    /**
     * Values 0 and 3 re-sort the tracks already in the adapter with the BPM or duration helper; 2
     * restores the last result list. Each updates orderType and refreshes the list, and other
     * values change nothing.
     */
    @Override
    public void onPageSelected(int item) {
        if (item == 0) {
            List<Track> trackList = adapter.getTracks();
            TrackHelper.sortByBpm(trackList);
            adapter.clear();
            adapter.addTracks(trackList);
            orderType = 0;
            adapter.notifyDataSetChanged();
        }
        if (item == 2) {
            adapter.clear();
            adapter.addTracks(tracks);
            orderType = 2;
            adapter.notifyDataSetChanged();
        }
        if (item == 3) {
            List<Track> trackList = adapter.getTracks();
            TrackHelper.sortByDuration(trackList);
            adapter.clear();
            adapter.addTracks(trackList);
            orderType = 3;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns a sort dialog row back into an orderType value: row 1 means 2, and any row other than
     * 0 or 1 means 3.
     */
    @Override
    public void onChoiceSelected(int choiceId, int chosenIndex) {
        if (chosenIndex == 0) {
            onPageSelected(0);
        } else if (chosenIndex == 1) {
            onPageSelected(2);
        } else {
            onPageSelected(3);
        }
    }

    /**
     * Hides the album name, artist name and toolbar so they can fade in after the shared element
     * transition.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onLibraryReady() {
        super.onLibraryReady();

        sharedElementViews.clear();
        sharedElementViews.add(albumNameView);
        sharedElementViews.add(artistNameView);
        sharedElementViews.add(libraryToolbar);
        for (View v : sharedElementViews) {
            v.setAlpha(0);
        }
    }

    /**
     * Fades the hidden views back in over 300 ms, after a 300 ms delay.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onSharedElementTransitionEnd() {
        super.onSharedElementTransitionEnd();
        for (View v : sharedElementViews) {
            v.animate().alpha(1.f).setDuration(300).setStartDelay(300);
        }
    }

    /**
     * Hides the toolbar again once the return transition ends.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBackTransitionEnd() {
        super.onBackTransitionEnd();
        libraryToolbar.setAlpha(0);
    }
}
