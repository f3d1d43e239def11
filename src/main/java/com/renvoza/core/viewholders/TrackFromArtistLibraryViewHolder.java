/*
 * Binds one track row of an artist listing and turns its taps into queue, playlist and playback
 * actions, with no selection mode: every click goes straight to its action. Tapping the number
 * container adds the track to the queue or removes it, depending on flipped. The container then
 * flips through an ObjectAnimator that drives setFlipValueAnimation. When a flip toward the queued
 * side ends and the add-track popup is enabled, a hint dialog is shown. The overflow menu offers
 * add-to-playlist only for TrackItem tracks, and track must be set before any click.
 */
package com.renvoza.core.viewholders;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.model.TrackItem;
import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.PlaylistAddingManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.selection.PlaybackListener;
import com.renvoza.core.share.CorePreferences;
import com.renvoza.core.share.convert.TrackHelper;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.Dialogs;
import com.renvoza.core.ui.dialog.MessageDialogs;
import com.sdk.android.djit.datamodels.Track;

public class TrackFromArtistLibraryViewHolder implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, Dialogs.DialogResultListener {

    /**
     * Package-private with no initializer, so it starts false. animateFlip writes it, and onClick
     * and the end listener read it.
     */
    boolean flipped;

    public View rowView;
    public TextView titleText;
    public TextView subtitleText;
    private RelativeLayout numberContainer;
    private RelativeLayout numberBackground;

    public Track track;

    private ObjectAnimator flipAnimator;

    /**
     * Both callbacks do nothing; the instance is passed so addTrackToQueue always receives a
     * non-null callback from this row.
     */
    private TrackHelper.QueueCallback playbackListener = new TrackHelper.QueueCallback() {
        @Override
        public void onAllowed() {

        }

        @Override
        public void onBlocked() {

        }
    };

    public TrackFromArtistLibraryViewHolder(View baseView) {

        titleText = (TextView) baseView.findViewById(AppResourceIds.IdRes.row_track_number_title);
        subtitleText = (TextView) baseView.findViewById(AppResourceIds.IdRes.row_track_number_subtitle);
        numberContainer = (RelativeLayout) baseView.findViewById(AppResourceIds.IdRes.row_track_number_number_container);
        numberBackground = (RelativeLayout) baseView.findViewById(AppResourceIds.IdRes.row_track_number_number_background);


        //retrieve views and attach listeners
        View trackNumberContainer = baseView.findViewById(AppResourceIds.IdRes.row_track_number_number_container);
        trackNumberContainer.setOnClickListener(this);

        View trackView = baseView.findViewById(AppResourceIds.IdRes.row_track_number);
        trackView.setOnClickListener(this);

        View overflowButton = baseView.findViewById(AppResourceIds.IdRes.row_track_number_overflow_button);
        overflowButton.setOnClickListener(this);

        rowView = baseView.findViewById(AppResourceIds.IdRes.row_track_number);

        titleText.setSelected(true);
        // drives setFlipValueAnimation through its property name
        flipAnimator = ObjectAnimator.ofInt(this, "flipValueAnimation", 0, 180);
        flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Fires after both start() and reverse(); the flipped check limits the dialog to flips
        // ending on the queued side.
        flipAnimator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (flipped && AppConfig.isAddTrackPopupEnabled()) {
                    showAddTrackDialog();
                }
            }
        });
        // animateFlip sets the duration to 400 ms before every run it starts.
        flipAnimator.setDuration(1000);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == AppResourceIds.IdRes.row_track_number) {
            openTrack();
        } else if (id == AppResourceIds.IdRes.row_track_number_overflow_button) {
            showPopupMenu(view);
        } else if (id == AppResourceIds.IdRes.row_track_number_number_container) {
            // Example: with flipped false, the track is queued and animateFlip(true) plays 0 to
            // 180; the next tap removes it and plays back to 0.
            if (flipped) {
                toggleInQueue();
            } else {
                addToQueue();
            }

            animateFlip(!flipped);
        } else {
            throw new IllegalArgumentException("View clicked not supported. Found : " + view);
        }
    }

    /**
     * Unlike onClick, the menu forces the side: add always flips to true and remove always flips
     * to false. start() restarts from 0 even if the badge is already flipped.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        boolean handled = true;
        int id = item.getItemId();
        if (id == AppResourceIds.IdRes.popup_music_add_to_current_queue) {
            addToQueue();
            animateFlip(true);
        } else if (id == AppResourceIds.IdRes.popup_music_remove_from_current_queue) {
            animateFlip(false);
            toggleInQueue();
        } else if (id == AppResourceIds.IdRes.popup_music_add_to_playlist) {
            // The single-track picker overload is used here.
            PlaylistAddingManager.getInstance().showPlaylistPicker(rowView.getContext(), track);
        } else {
            handled = false;
        }

        return handled;
    }

    private void showPopupMenu(View targetView) {

        PopupMenu popup = new PopupMenu(targetView.getContext(), targetView);
        popup.getMenuInflater().inflate(AppResourceIds.LayoutIds.popup_music_library, popup.getMenu());

        // The add-to-playlist entry is revealed only when the track is a TrackItem.
        if (track instanceof TrackItem) {
            MenuItem menuItem = popup.getMenu().findItem(AppResourceIds.IdRes.popup_music_add_to_playlist);

            if (menuItem != null) {
                menuItem.setVisible(true);
            }
        }

        // Exactly one of the two queue entries is made visible, chosen by whether QueueManager
        // already holds the track.
        if (QueueManager.getInstance().containsTrack(track)) {
            MenuItem menuItem = popup.getMenu().findItem(AppResourceIds.IdRes.popup_music_remove_from_current_queue);

            if (menuItem != null) {
                menuItem.setVisible(true);
            }
        } else {
            MenuItem menuItem = popup.getMenu().findItem(AppResourceIds.IdRes.popup_music_add_to_current_queue);

            if (menuItem != null) {
                menuItem.setVisible(true);
            }
        }

        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * The row's context must be an AbstractLibraryActivity, or the cast throws ClassCastException.
     */
    protected void openTrack() {
        TrackHelper.handleDownloadRequest((AbstractLibraryActivity) rowView.getContext(), track);
    }

    /**
     * Builds the dialog on the row's context without checking the activity state first.
     */
    final void showAddTrackDialog() {

        PlaybackListener skipListener = new PlaybackListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {
                // Clears both the stored preference and the AppConfig flag that the end listener
                // checks.
                CorePreferences.setAddToQueuePopup(rowView.getContext(), false);
                AppConfig.setAddTrackPopupEnabled(false);
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public boolean onError(String description) {
                return false;
            }
        };
        MessageDialogs.createDialog(0, -1, subtitleText.getContext().getString(AppResourceIds.StringIds.dialog_add_track),
                android.R.string.ok, AppResourceIds.StringIds.fragment_connection_never, rowView.getContext(), skipListener).show();
    }

    private void addToQueue() {
        TrackHelper.addTrackToQueue((Activity) rowView.getContext(), track, playbackListener);
    }

    /**
     * While automix is running the track leaves through the automix path; otherwise it is removed
     * from the plain queue.
     */
    private void toggleInQueue() {
        if (AutomixManager.getInstance(rowView.getContext()).isRunning()) {
            QueueManager.getInstance().removeAutomixTrack(track);
        } else {
            QueueManager.getInstance().removeTrack(track);
        }
    }

    private void animateFlip(boolean flip) {
        flipped = flip;
        flipAnimator.setDuration(400);
        if (flipped) {
            flipAnimator.start();
        } else {
            flipAnimator.reverse();
        }
    }

    /**
     * Value runs from 0 to 180 and each frame is logged. Here the title text, not a number, fades
     * with the background: at 90 both alphas are 0.5.
     */
    @SuppressWarnings("unused")
    private void setFlipValueAnimation(int value) {
        float rotationRatio = value / 180f;
        Log.d(getClass().getName(), "rotation value is " + value);
        com.nineoldandroids.view.ViewHelper.setRotationY(numberContainer, value);
        com.nineoldandroids.view.ViewHelper.setAlpha(titleText, 1f - rotationRatio);
        com.nineoldandroids.view.ViewHelper.setAlpha(numberBackground, 1f - rotationRatio);
    }

    /**
     * For dialog id 10 the result string becomes the playlist name on the playback state, then
     * createPlaylist runs with the row's context.
     */
    @Override
    public void onDialogResult(int dialogId, String result, Bundle args) {

        if (dialogId == 10) {
            MultiSourceManager.getInstance().getPlaybackState().setPlaylistName(result);
            CreatePlaylistDialog.createPlaylist(rowView.getContext());
        }
    }

    @Override
    public void onDialogDismissed(int dialogId, Bundle args) {

    }
}
