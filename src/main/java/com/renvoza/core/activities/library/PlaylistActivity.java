package com.renvoza.core.activities.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.bumptech.glide.Glide;
import com.renvoza.core.AppConfig;
import com.renvoza.core.R;
import com.renvoza.core.activities.library.utils.LibListActivity;
import com.renvoza.core.adapter.library.TrackAlbumAdapter;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.PlaylistAddingManager;
import com.renvoza.core.selection.PlaybackListener;
import com.renvoza.core.share.AutomixLauncher;
import com.renvoza.core.share.convert.TrackHelper;
import com.renvoza.core.ui.dialog.DeletePlaylistDialog;
import com.renvoza.core.ui.dialog.EditPlaylistNameDialog;
import com.renvoza.core.ui.dialog.EditTextDialog;
import com.renvoza.core.ui.dialog.MessageDialogs;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;
import com.sdk.android.djit.source.playlist.PlaylistEditor;

import java.util.ArrayList;

/**
 * Tracks of a playlist, loaded page by page, with the actions on all of them: add to the queue, to
 * a playlist, launch an automix. A playlist of the device or of the app is renamed or deleted from
 * the menu, and a track taken out of it from the track's popup.
 */
public class PlaylistActivity extends LibListActivity implements AbsListView.OnScrollListener {

    private static final int REQUEST_CODE_LAUNCH_FOR_RESULT = 400;
    private static final String EXTRA_PLAYLIST_ID = "PlaylistActivity.Extra.EXTRA_PLAYLIST_ID";
    private static final String EXTRA_PLAYLIST_NAME = "PlaylistActivity.Extra.EXTRA_PLAYLIST_NAME";
    private static final String EXTRA_PLAYLIST_NB_TRACKS = "PlaylistActivity.Extra.EXTRA_PLAYLIST_NB_TRACKS";
    private static final String EXTRA_PLAYLIST_COVER = "PlaylistActivity.Extra.EXTRA_PLAYLIST_COVER";
    private static final String EXTRA_MUSIC_SOURCE_ID = "PlaylistActivity.Extra.EXTRA_MUSIC_SOURCE_ID";

    protected TrackAlbumAdapter adapter;
    protected String playlistId;
    protected MusicSource musicSource;
    protected MusicSourceListener musicSourceListener;
    protected int trackOffset;
    protected boolean hasMoreTracks;
    protected TextView nameView;
    protected TextView countView;

    public static void start(Context context, Playlist playlist, MusicSource musicSource) {
        ((Activity) context).startActivityForResult(createIntent(context, playlist, musicSource), REQUEST_CODE_LAUNCH_FOR_RESULT);
    }

    public static void startWithTransition(Context context, Playlist playlist, MusicSource musicSource, View coverView) {
        Bundle options = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                    Pair.create(coverView, context.getString(R.string.picture_transition_name))).toBundle();
        }
        ((Activity) context).startActivityForResult(createIntent(context, playlist, musicSource), REQUEST_CODE_LAUNCH_FOR_RESULT, options);
    }

    private static Intent createIntent(Context context, Playlist playlist, MusicSource musicSource) {
        int coverSize = context.getResources().getDimensionPixelSize(R.dimen.cover_big);
        Intent intent = new Intent(context, PlaylistActivity.class);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.getDataId());
        intent.putExtra(EXTRA_PLAYLIST_NAME, playlist.getPlaylistName());
        intent.putExtra(EXTRA_PLAYLIST_NB_TRACKS, playlist.getPlaylistNbTrack());
        intent.putExtra(EXTRA_PLAYLIST_COVER, CoverArtManager.getInstance(context).getCover(playlist, coverSize, coverSize));
        intent.putExtra(EXTRA_MUSIC_SOURCE_ID, musicSource.getId());
        return intent;
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_album);
        Intent intent = getIntent();
        playlistId = intent.getStringExtra(EXTRA_PLAYLIST_ID);
        musicSource = MultiSourceManager.getInstance().getSource(intent.getIntExtra(EXTRA_MUSIC_SOURCE_ID, -1));

        initToolbars();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        listView = findViewById(R.id.activity_album_list_view);
        nameView = findViewById(R.id.activity_album_clipping_header_album_name);
        countView = findViewById(R.id.activity_album_clipping_header_artist_name);
        ImageView coverView = findViewById(R.id.activity_album_clipping_header_cover);
        if (nameView == null) {
            // Tablets in landscape show the header inside the list.
            View header = LayoutInflater.from(this).inflate(R.layout.activity_album_header, listView, false);
            listView.addHeaderView(header);
            nameView = header.findViewById(R.id.activity_album_header_album_name);
            countView = header.findViewById(R.id.activity_album_header_artist_name);
            coverView = header.findViewById(R.id.activity_album_header_cover);
        }
        nameView.setText(intent.getStringExtra(EXTRA_PLAYLIST_NAME));
        showTrackCount(intent.getIntExtra(EXTRA_PLAYLIST_NB_TRACKS, 0));
        Glide.with(getApplicationContext())
                .load(intent.getStringExtra(EXTRA_PLAYLIST_COVER))
                .placeholder(R.drawable.ic_cover_bg)
                .into(coverView);

        adapter = new TrackAlbumAdapter(this, new ArrayList<Track>(), this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        musicSourceListener = new MusicSourceListener() {
            @Override
            public void onTracksForPlaylistUpdated(MusicSource.Result<Track> result) {
                PlaylistActivity.this.onTracksLoaded(result);
            }

            @Override
            public void onTracksForPlaylist(MusicSource.Result<Track> result) {
                PlaylistActivity.this.onTracksLoaded(result);
            }
        };
        trackOffset = 0;
        hasMoreTracks = false;
        onTracksLoaded(musicSource.getTracksForPlaylist(playlistId, trackOffset));
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        musicSource.register(musicSourceListener);
    }

    @Override
    protected void onPause() {
        musicSource.unregister(musicSourceListener);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_library_playlist, menu);
        menu.findItem(R.id.menu_action_launch_automix)
                .setVisible(!AutomixManager.getInstance(this).isRunning() && !AppConfig.isAutomixHidden());
        menu.findItem(R.id.menu_action_rename_playlist).setVisible(isEditable());
        menu.findItem(R.id.menu_action_delete_playlist).setVisible(isEditable());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_action_add_all) {
            TrackHelper.addTracksToQueue(this, adapter.getTracks(), new TrackHelper.QueueCallback() {
                @Override
                public void onAllowed() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onBlocked() {
                }
            }, new IgnoringPlaybackListener());
        } else if (itemId == R.id.menu_action_add_to_playlist) {
            PlaylistAddingManager.getInstance().showPlaylistPicker(this, adapter.getTracks());
        } else if (itemId == R.id.menu_action_launch_automix) {
            AutomixLauncher.launch(this, adapter.getTracks());
        } else if (itemId == R.id.menu_action_rename_playlist) {
            EditTextDialog.createEditTextDialog(this, R.string.dialog_rename_playlist_title,
                    nameView.getText().toString(), new IgnoringPlaybackListener() {
                        @Override
                        public boolean onError(String name) {
                            selectPlaylist().setPlaylistName(name);
                            EditPlaylistNameDialog.editPlaylistName(PlaylistActivity.this);
                            nameView.setText(name);
                            return true;
                        }
                    }).show();
        } else if (itemId == R.id.menu_action_delete_playlist) {
            MessageDialogs.createDialog(0, R.string.dialog_delete_playlist_title,
                    getString(R.string.dialog_delete_playlist_content, nameView.getText()),
                    android.R.string.ok, android.R.string.cancel, this, new IgnoringPlaybackListener() {
                        @Override
                        public void onStart() {
                            selectPlaylist();
                            DeletePlaylistDialog.deletePlaylist(PlaylistActivity.this);
                            finish();
                        }
                    }).show();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * @return whether the playlist's source lets the user rename and delete it and take tracks out
     */
    public boolean isEditable() {
        return musicSource instanceof PlaylistEditor;
    }

    /**
     * Takes the track out of the playlist and of the list.
     */
    public void removeTrack(Track track) {
        if (((PlaylistEditor) musicSource).removeFromPlaylist(playlistId, track, adapter.getPosition(track))) {
            adapter.remove(track);
            showTrackCount(adapter.getCount());
        }
    }

    private void showTrackCount(int nbTracks) {
        countView.setText(getResources().getQuantityString(R.plurals.row_playlist_library_number_of_tracks, nbTracks, nbTracks));
    }

    /**
     * Points the playlist dialogs at this playlist.
     */
    private MultiSourceManager.PlaybackState selectPlaylist() {
        MultiSourceManager.PlaybackState state = MultiSourceManager.getInstance().getPlaybackState();
        state.setSourceId(musicSource.getId());
        state.setPlaylistId(playlistId);
        return state;
    }

    /**
     * Ignores every answer: the rename and delete dialogs each override the one they give.
     */
    private static class IgnoringPlaybackListener implements PlaybackListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int second) {
        }

        @Override
        public boolean onError(String title) {
            return false;
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }
    }

    /**
     * Appends the tracks of the result that the list does not show yet.
     */
    protected void onTracksLoaded(MusicSource.Result<Track> result) {
        if (result.getResultCode() != 42 && result.getResultList().size() > adapter.getCount()) {
            adapter.addTracks(result.getResultList().subList(adapter.getCount(), result.getResultList().size()));
            adapter.notifyDataSetChanged();
            trackOffset = result.getResultList().size();
            hasMoreTracks = result.getTotal() != result.getResultList().size();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (hasMoreTracks && totalItemCount >= visibleItemCount
                && view.getLastVisiblePosition() >= totalItemCount - visibleItemCount) {
            onTracksLoaded(musicSource.getTracksForPlaylist(playlistId, trackOffset));
        }
        onListScrolled(firstVisibleItem);
    }
}
