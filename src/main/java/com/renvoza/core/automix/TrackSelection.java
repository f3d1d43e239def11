/*
 * Keeps the user's current track selection and turns view events into selection changes, UI
 * callbacks and actions on the selected tracks. onTrackAdded toggles one track in or out, while
 * onTrackRemoved starts a fresh single-track selection guarded by the busy flag. onShow hands the
 * selection to PlaylistAddingManager, whose init must already have run, and onHide queues it;
 * onLoaded empties it and clears busy.
 */
package com.renvoza.core.automix;

import android.app.Activity;
import android.content.Context;

import com.renvoza.core.selection.DismissListener;
import com.renvoza.core.selection.PlaybackListener;
import com.renvoza.core.selection.TrackActionListener;
import com.renvoza.core.selection.TrackSelectionListener;
import com.renvoza.core.selection.ViewStateListener;
import com.renvoza.core.share.convert.TrackHelper;
import com.sdk.android.djit.datamodels.Track;

import java.util.ArrayList;
import java.util.List;

public class TrackSelection implements TrackActionListener, ViewStateListener {
    /**
     * Passed to other components by reference, so the playlist flow can insert tracks into it.
     */
    private List<Track> tracks;
    private Context context;
    private TrackSelectionListener uiListener;
    private DismissListener toolbar;
    /**
     * Set when onTrackRemoved starts a selection; cleared only by onLoaded or by the playlist
     * callbacks in onShow.
     */
    private boolean busy = false;

    public TrackSelection(Context context, TrackSelectionListener uiListener, DismissListener toolbar) {
        this.context = context;
        this.uiListener = uiListener;
        this.toolbar = toolbar;
        tracks = new ArrayList<>();
    }

    @Override
    public void onTrackAdded(Track track) {
        // Toggle: selecting A then B gives size 2, and calling again with B and then A empties the
        // list, which fires onSelectionCleared before the count 0 is reported.
        if (this.tracks.contains(track)) {
            this.tracks.remove(track);
            if (tracks.isEmpty()) {
                uiListener.onSelectionCleared();
            }
        } else {
            this.tracks.add(track);
        }
        uiListener.onTrackRemoved(tracks.size());
        toolbar.onDismiss();
    }

    @Override
    public void onTrackRemoved(Track track) {
        // While busy, further calls are ignored; onTrackAdded has no such check.
        if (!busy) {
            busy = true;
            tracks.clear();
            tracks.add(track);
            uiListener.onTrackSelected(this, 0);
            uiListener.onTrackRemoved(tracks.size());
            toolbar.onDismiss();
        }

    }

    public boolean isTrackSelected(Track track) {
        return tracks.contains(track);
    }


    @Override
    public void onShow() {
        PlaylistAddingManager.getInstance().showPlaylistPicker(context, tracks, new PlaylistAddingManager.PlaylistAddingListener() {
            @Override
            public void onPlaylistCreated(String playlistName) {
                uiListener.onSelectionCleared();
                busy = false;
            }

            @Override
            public void onTracksAdded(String playlistName) {
                uiListener.onSelectionCleared();
                busy = false;
            }
        });
    }

    @Override
    public void onHide() {
        // Each onHide registers another listener, which clears the UI when a queue track is
        // inserted or removed or the queue is emptied, but not on a move.
        QueueManager.getInstance().addViewListener(new QueueManager.QueueViewListener() {
            @Override
            public boolean onQueueTrackInserted() {
                uiListener.onSelectionCleared();
                return true;
            }

            @Override
            public boolean onQueueTrackRemoved() {
                uiListener.onSelectionCleared();
                return true;
            }

            @Override
            public boolean onQueueTrackMoved() {
                return false;
            }

            @Override
            public boolean onQueueEmptied() {
                uiListener.onSelectionCleared();
                return true;
            }
        });
        // context must be an Activity here, or the cast throws ClassCastException.
        TrackHelper.addTracksToQueue((Activity) context, tracks, new TrackHelper.QueueCallback() {
            @Override
            public void onAllowed() {

            }

            @Override
            public void onBlocked() {

            }
        }, new PlaybackListener() {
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
            public void onProgress(int position) {

            }

            @Override
            public boolean onError(String message) {
                return false;
            }
        });
    }

    @Override
    public void onEmpty() {

    }

    /**
     * Does not call onSelectionCleared; it only resets local state and the toolbar.
     */
    @Override
    public void onLoaded() {
        busy = false;
        tracks.clear();
        toolbar.onDismiss();

    }

    public boolean isBusy() {
        return busy;
    }
}
