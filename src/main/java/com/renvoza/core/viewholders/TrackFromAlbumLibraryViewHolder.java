/*
 * Binds one track row of an album listing and turns its taps into queue, playlist and playback
 * actions. Tapping the number badge adds the track to the queue or takes it out. The badge then
 * flips, driven by an ObjectAnimator that calls setFlipValueAnimation. The flipped field is the
 * shared state: it records which side the badge shows, and on the next tap it decides between
 * adding and removing. When a flip toward the queued side ends and the add-track popup is enabled,
 * a hint dialog is shown. With a selection listener, long clicks and clicks made while selected go
 * to that listener instead of the row actions, and track must be set before any click is handled.
 */
package com.renvoza.core.viewholders;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.activities.library.PlaylistActivity;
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

import java.util.ArrayList;
import java.util.List;

public class TrackFromAlbumLibraryViewHolder extends MultiSelectionViewHolder implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener, Dialogs.DialogResultListener {

    /**
     * True while the badge shows its flipped side. animateFlip and setFlipped write it; onClick
     * and the animator's end listener read it.
     */
    private boolean flipped = false;

    public View rowView;
    public TextView numberText;
    public TextView titleText;
    public TextView durationText;
    public TextView bpmText;
    private ImageView addMarkImage;
    public ImageView selectedImage;
    private RelativeLayout numberContainer;
    private RelativeLayout numberBackground;

    public Track track;

    /**
     * One animator serves both directions: start() plays it forward and reverse() plays it back.
     */
    private ObjectAnimator flipAnimator;

    public TrackFromAlbumLibraryViewHolder(View baseView, TrackActionListener selectionListener) {
        super(selectionListener);
        numberText = (TextView) baseView.findViewById(AppResourceIds.IdRes.row_track_number_number);
        titleText = (TextView) baseView.findViewById(AppResourceIds.IdRes.row_track_number_title);
        durationText = (TextView) baseView.findViewById(AppResourceIds.IdRes.row_track_number_duration);
        bpmText = (TextView) baseView.findViewById(AppResourceIds.IdRes.row_track_number_bpm);
        addMarkImage = (ImageView) baseView.findViewById(AppResourceIds.IdRes.row_track_number_add_mark);
        selectedImage = (ImageView) baseView.findViewById(AppResourceIds.IdRes.row_track_number_selected);
        numberContainer = (RelativeLayout) baseView.findViewById(AppResourceIds.IdRes.row_track_number_number_container);
        numberBackground = (RelativeLayout) baseView.findViewById(AppResourceIds.IdRes.row_track_number_number_background);

        rowView = baseView.findViewById(AppResourceIds.IdRes.row_track_number);

        //retrieve views and attach listeners
        View trackNumberContainer = baseView.findViewById(AppResourceIds.IdRes.row_track_number_number_container);
        trackNumberContainer.setOnClickListener(this);

        View trackView = baseView.findViewById(AppResourceIds.IdRes.row_track_number);
        trackView.setOnClickListener(this);

        View overflowButton = baseView.findViewById(AppResourceIds.IdRes.row_track_number_overflow_button);
        overflowButton.setOnClickListener(this);

        titleText.setSelected(true);
        // drives setFlipValueAnimation through its property name
        flipAnimator = ObjectAnimator.ofInt(this, "flipValueAnimation", 0, 180);
        flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // onAnimationEnd fires after both start() and reverse(). The flipped check limits the
        // dialog to flips that end on the queued side, and the AppConfig flag lets the dialog's
        // skip path turn it off.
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

        // selected comes from MultiSelectionViewHolder. While it is true, a click on any of the
        // three registered views toggles selection instead of acting.
        if (selected) {
            updateSelection();
        } else {
            int id = view.getId();
            if (id == AppResourceIds.IdRes.row_track_number) {
                openTrack();
            } else if (id == AppResourceIds.IdRes.row_track_number_overflow_button) {
                showPopupMenu(view);
            } else if (id == AppResourceIds.IdRes.row_track_number_number_container) {
                // Example: with flipped false, the track is queued and animateFlip(true) plays 0
                // to 180. A second tap finds flipped true, removes the track and plays back to 0.
                if (flipped) {
                    toggleInQueue();
                } else {
                    addToQueue();
                }
                animateFlip(!flipped);
            } else {
                // Only the number container, the row and the overflow button register this
                // listener, so other ids reach here only if they are wired elsewhere.
                throw new IllegalArgumentException("View clicked not supported. Found : " + view);
            }
        }
    }

    /**
     * Queue actions flip relative to the current side (!flipped), so the badge turns whichever way
     * it last faced.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        boolean handled = true;

        int id = item.getItemId();
        if (id == AppResourceIds.IdRes.popup_music_add_to_current_queue) {
            addToQueue();
            animateFlip(!flipped);
        } else if (id == AppResourceIds.IdRes.popup_music_remove_from_current_queue) {
            // The flip starts before the track is removed; the dialog cannot follow because
            // flipped becomes false first.
            animateFlip(!flipped);
            toggleInQueue();
        } else if (id == AppResourceIds.IdRes.popup_music_add_to_playlist) {
            // The picker takes a list, so the single track is wrapped. The third argument is
            // passed as null.
            List<Track> tracks = new ArrayList<>();
            tracks.add(track);
            PlaylistAddingManager.getInstance().showPlaylistPicker(rowView.getContext(), tracks, null);
        } else if (id == AppResourceIds.IdRes.popup_music_remove_from_playlist) {
            ((PlaylistActivity) rowView.getContext()).removeTrack(track);
        } else {
            // Returning false leaves unknown items to the menu's other handlers.
            handled = false;
        }

        return handled;
    }

    /**
     * Inflates the shared library menu and reveals exactly one of add-to-queue or
     * remove-from-queue, chosen by whether QueueManager already contains the track. The null
     * checks skip items the inflated menu lacks.
     */
    private void showPopupMenu(View targetView) {

        PopupMenu popup = new PopupMenu(targetView.getContext(), targetView);
        popup.getMenuInflater().inflate(AppResourceIds.LayoutIds.popup_music_library, popup.getMenu());
        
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

        // A playlist that its source lets the user edit offers to take the track out of it.
        popup.getMenu().findItem(AppResourceIds.IdRes.popup_music_remove_from_playlist).setVisible(
                rowView.getContext() instanceof PlaylistActivity && ((PlaylistActivity) rowView.getContext()).isEditable());

        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * The row's context is cast to AbstractLibraryActivity, so a row hosted anywhere else throws
     * ClassCastException here.
     */
    protected void openTrack() {
        TrackHelper.handleDownloadRequest((AbstractLibraryActivity) rowView.getContext(), track);
    }

    /**
     * Shows nothing when the row's context is not an Activity or the activity is finishing, so no
     * dialog is attached to a closing window.
     */
    private void showAddTrackDialog() {
        Context context = rowView.getContext();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            final Activity activity = (Activity) context;
            PlaybackListener skipListener = new PlaybackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onPause() {
                    // Clears both the stored preference and the in-memory AppConfig flag that the
                    // flip end listener checks.
                    CorePreferences.setAddToQueuePopup(activity, false);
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
            MessageDialogs.createDialog(0, -1, activity.getString(AppResourceIds.StringIds.dialog_add_track),
                    android.R.string.ok, AppResourceIds.StringIds.fragment_connection_never, activity, skipListener).show();
        }
    }

    /**
     * The context is cast to Activity; no queue callback is passed here.
     */
    private void addToQueue() {
        TrackHelper.addTrackToQueue((Activity) rowView.getContext(), track, null);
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
        // start() plays 0 to 180 and reverse() plays back to 0; the state is written first so the end
        // listener sees the target side.
        flipAnimator.setDuration(400);
        if (flipped) {
            flipAnimator.start();
        } else {
            flipAnimator.reverse();
        }
    }

    /**
     * Called by flipAnimator with values from 0 to 180. It rotates the container by that many
     * degrees and fades the number and its background in step: at 90 the ratio is 0.5 and both
     * alphas are 0.5, at 180 both are 0.
     */
    @SuppressWarnings("unused")
    private void setFlipValueAnimation(int value) {
        float rotationRatio = value / 180f;
        com.nineoldandroids.view.ViewHelper.setRotationY(numberContainer, value);
        com.nineoldandroids.view.ViewHelper.setAlpha(numberText, 1f - rotationRatio);
        com.nineoldandroids.view.ViewHelper.setAlpha(numberBackground, 1f - rotationRatio);
    }

    /**
     * Jumps straight to a flip's end state, with no animation and so no end-listener dialog.
     * Rotation 180 with alpha 0, or 0 with alpha 1, matches setFlipValueAnimation at its two ends.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        int rotation = flipped ? 180 : 0;
        float alpha = flipped ? 0 : 1;

        com.nineoldandroids.view.ViewHelper.setRotationY(numberContainer, rotation);
        com.nineoldandroids.view.ViewHelper.setAlpha(numberText, alpha);
        com.nineoldandroids.view.ViewHelper.setAlpha(numberBackground, alpha);
    }

    /**
     * For dialog id 10 the result string is stored as the playlist name on the playback state
     * before createPlaylist runs with the row's context.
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
     * Toggles selected first, then reports the track through onTrackAdded, whichever way selected
     * went.
     */
    @Override
    protected void updateSelection() {
        selected = !selected;
        selectionListener.onTrackAdded(track);
    }
}
