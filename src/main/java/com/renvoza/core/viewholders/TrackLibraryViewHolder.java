/*
 * Binds one track row of a flat library list that has a cover image, and turns its taps into
 * queue, playlist and playback actions. Tapping the cover adds the track to the queue or removes
 * it, depending on flipped. The cover container then flips through an ObjectAnimator that drives
 * setFlipValueAnimation. When a flip toward the queued side ends and the add-track popup is
 * enabled, a hint dialog is shown, guarded by isActivityUnavailable. An optional selection
 * listener gets long clicks and clicks made while selected. setFlipped restores a flip's end state
 * without animation, and track must be set before any click.
 */
package com.renvoza.core.viewholders;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.PlaylistAddingManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.selection.PlaybackListener;
import com.renvoza.core.selection.TrackActionListener;
import com.renvoza.core.share.CorePreferences;
import com.renvoza.core.share.convert.TrackHelper;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.Dialogs;
import com.renvoza.core.ui.dialog.MessageDialogs;
import com.sdk.android.djit.datamodels.Track;

public class TrackLibraryViewHolder extends MultiSelectionViewHolder implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener, Dialogs.DialogResultListener {

    /**
     * True while the cover shows its flipped side. animateFlip and setFlipped write it; onClick
     * and the end listener read it.
     */
    private boolean flipped = false;

    public View rowView;
    public ImageView coverImage;
    public TextView titleText;
    public TextView artistText;
    public TextView durationText;
    public TextView bpmText;
    private ImageView addMarkImage;
    public ImageView selectedImage;
    private FrameLayout coverContainer;

    public Track track;

    /**
     * Public handle to the overflow button; the listener is attached through a second lookup of
     * the same id.
     */
    public View overflowButton;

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

    public TrackLibraryViewHolder(View baseView) {
        // Without a listener no long-click handler is attached.
        this(baseView, null);
    }

    public TrackLibraryViewHolder(View baseView, TrackActionListener selectionListener) {
        super(selectionListener);
        this.rowView = baseView.findViewById(AppResourceIds.IdRes.row_track_library);
        this.coverImage = (ImageView) baseView.findViewById(AppResourceIds.IdRes.row_track_library_cover);
        this.titleText = (TextView) baseView.findViewById(AppResourceIds.IdRes.row_track_library_title);
        this.titleText.setSelected(true);
        this.artistText = (TextView) baseView.findViewById(AppResourceIds.IdRes.row_track_library_artist);
        this.durationText = (TextView) baseView.findViewById(AppResourceIds.IdRes.row_track_library_duration);
        this.bpmText = (TextView) baseView.findViewById(AppResourceIds.IdRes.row_track_library_bpm);
        this.addMarkImage = (ImageView) baseView.findViewById(AppResourceIds.IdRes.row_track_library_add_mark);
        this.selectedImage = (ImageView) baseView.findViewById(AppResourceIds.IdRes.row_track_selected);
        this.coverContainer = (FrameLayout) baseView.findViewById(AppResourceIds.IdRes.row_track_library_cover_container);

        //retrieve views and attach listeners
        baseView.setOnClickListener(this);


        this.overflowButton = baseView.findViewById(AppResourceIds.IdRes.row_track_library_overflow_button);

        View overflowBtn = baseView.findViewById(AppResourceIds.IdRes.row_track_library_overflow_button);
        overflowBtn.setOnClickListener(this);

        this.coverImage.setOnClickListener(this);

        //TrackLibraryViewHolder animator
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


        // onLongClick dereferences selectionListener, so long presses are wired only when a
        // listener exists.
        if (this.selectionListener != null) {
            rowView.setOnLongClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {

        // selected comes from MultiSelectionViewHolder. While it is true, every registered click
        // goes to updateSelection instead of acting.
        if (selected) {
            updateSelection();
        } else {
            int id = view.getId();
            if (id == AppResourceIds.IdRes.row_track_library) {
                openTrack();
            } else if (id == AppResourceIds.IdRes.row_track_library_overflow_button) {
                showPopupMenu(view);
            } else if (id == AppResourceIds.IdRes.row_track_library_cover) {
                // Example: with flipped false, the track is queued and the cover plays 0 to 180;
                // the next tap removes it and plays back to 0.
                if (flipped) {
                    toggleInQueue();
                } else {
                    addToQueue();
                }

                animateFlip(!flipped);
            } else {
                // The listener is registered on the base view, the overflow button and the cover;
                // any other id ends here.
                throw new IllegalArgumentException("Unsupported view clicked : " + view);
            }
        }
    }

    /**
     * The play item opens the track as a row tap does. Queue items force the side: add flips to
     * true and remove flips to false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        boolean handled = true;
        int id = item.getItemId();
        if (id == AppResourceIds.IdRes.popup_music_play_track) {
            openTrack();
        } else if (id == AppResourceIds.IdRes.popup_music_add_to_current_queue) {
            addToQueue();
            animateFlip(true);
        } else if (id == AppResourceIds.IdRes.popup_music_remove_from_current_queue) {
            animateFlip(false);
            toggleInQueue();
        } else if (id == AppResourceIds.IdRes.popup_music_add_to_playlist) {
            PlaylistAddingManager.getInstance().showPlaylistPicker(rowView.getContext(), track);
        } else {
            handled = false;
        }

        return handled;
    }

    private void showPopupMenu(View targetView) {

        PopupMenu popup = new PopupMenu(targetView.getContext(), targetView);
        popup.getMenuInflater().inflate(AppResourceIds.LayoutIds.popup_music_library, popup.getMenu());


        // The play entry is revealed only when AppConfig enables it.
        if (AppConfig.isPlayTrackEnabled()) {
            MenuItem menuItem = popup.getMenu().findItem(AppResourceIds.IdRes.popup_music_play_track);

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

        popup.setOnMenuItemClickListener(TrackLibraryViewHolder.this);
        popup.show();
    }

    /**
     * The row's context must be an AbstractLibraryActivity, or the cast throws ClassCastException.
     */
    private void openTrack() {
        AbstractLibraryActivity activity = ((AbstractLibraryActivity) rowView.getContext());

        TrackHelper.handleDownloadRequest(activity, track);
    }

    private void showAddTrackDialog() {
        Context context = rowView.getContext();
        if (!isActivityUnavailable(context)) {
            PlaybackListener skipListener = new PlaybackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onPause() {
                    // Clears both the stored preference and the AppConfig flag that the end
                    // listener checks.
                    CorePreferences.setAddToQueuePopup(coverContainer.getContext(), false);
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
            MessageDialogs.createDialog(0, -1, context.getString(AppResourceIds.StringIds.dialog_add_track),
                    android.R.string.ok, AppResourceIds.StringIds.fragment_connection_never, context, skipListener).show();
        }
    }

    /**
     * Returns true for any non-Activity context and for an activity that is finishing, so the
     * dialog is shown only on a live activity.
     */
    private boolean isActivityUnavailable(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return true;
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

    /**
     * Writes flipped before starting the animator, so the end listener sees the target side.
     */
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
     * Value runs from 0 to 180: the container rotates that many degrees while the cover fades in
     * step, reaching alpha 0.5 at 90 and 0 at 180.
     */
    @SuppressWarnings("unused")
    private void setFlipValueAnimation(int value) {
        float rotationRatio = value / 180f;
        com.nineoldandroids.view.ViewHelper.setRotationY(coverContainer, value);
        com.nineoldandroids.view.ViewHelper.setAlpha(coverImage, 1f - rotationRatio);
    }

    /**
     * Rotation 180 with alpha 0, or 0 with alpha 1, matches setFlipValueAnimation at its two ends,
     * with no animation and no dialog.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        int rotation = flipped ? 180 : 0;
        float alpha = flipped ? 0 : 1;

        com.nineoldandroids.view.ViewHelper.setRotationY(coverContainer, rotation);
        com.nineoldandroids.view.ViewHelper.setAlpha(coverImage, alpha);
    }

    @Override
    public void onDialogResult(int dialogId, String result, Bundle args) {

        // For dialog id 10 the result string becomes the playlist name on the playback state, then
        // createPlaylist runs with the cover's context.
        if (dialogId == 10) {
            MultiSourceManager.getInstance().getPlaybackState().setPlaylistName(result);
            CreatePlaylistDialog.createPlaylist(coverImage.getContext());
        }
    }

    @Override
    public void onDialogDismissed(int dialogId, Bundle args) {

    }

    /**
     * Reports the track through onTrackRemoved. Returning true consumes the press, so no click
     * follows it.
     */
    @Override
    public boolean onLongClick(View view) {

        selectionListener.onTrackRemoved(track);
        return true;
    }

    /**
     * Reports the track through onTrackAdded without changing selected.
     */
    @Override
    protected void updateSelection() {

        selectionListener.onTrackAdded(track);
    }
}
