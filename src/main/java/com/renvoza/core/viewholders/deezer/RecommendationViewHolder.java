/*
 * Binds one recommendation card for a Deezer track, album or playlist and turns its taps into
 * library actions. A card tap starts a track's download request or opens the album or playlist
 * screen. The type label and the overflow popup add a track to the play queue or remove it. Each
 * queue change toggles the flipped flag and runs a flip animation; its value setter rotates the
 * type container and fades the label. When a forward flip ends, an add-track dialog may follow.
 * data and dataSource are set by the caller before any tap, and several actions cast the view's
 * context to an Activity type.
 */
package com.renvoza.core.viewholders.deezer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerAlbum;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerPlaylist;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerTrack;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.activities.library.AlbumActivity;
import com.renvoza.core.activities.library.PlaylistActivity;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.PlaylistAddingManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.selection.PlaybackListener;
import com.renvoza.core.share.CorePreferences;
import com.renvoza.core.share.convert.TrackHelper;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.Dialogs;
import com.renvoza.core.ui.dialog.MessageDialogs;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Data;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;

/**
 * ViewHolder for Recommendation use within recommendation card.
 */
public class RecommendationViewHolder implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, Dialogs.DialogResultListener {

    public Data data;

    public TextView title;
    public TextView artist;
    public RelativeLayout typeContainer;
    public TextView type;
    public ImageView cover;

    public ImageButton overflowButton;

    public MusicSource dataSource;
    public ArrayAdapter adapter;

    private ImageView addMark;
    /**
     * True while the card shows the track as queued. It decides whether the next label tap adds or
     * removes the track, and whether a finished animation opens the add-track dialog.
     */
    private boolean flipped = false;
    private ObjectAnimator flipAnimator;
    private TrackHelper.QueueCallback flipListener;

    /**
     * Constructor.
     */
    public RecommendationViewHolder(View itemView, ArrayAdapter adapter) {
        this.adapter = adapter;
        // The queue callback handed to TrackHelper.addTrackToQueue does nothing on either outcome.
        flipListener = new TrackHelper.QueueCallback() {
            @Override
            public void onAllowed() {
            }

            @Override
            public void onBlocked() {
            }
        };

        title = (TextView) itemView.findViewById(AppResourceIds.IdRes.card_recommendation_title);
        artist = (TextView) itemView.findViewById(AppResourceIds.IdRes.card_recommendation_artist);
        type = (TextView) itemView.findViewById(AppResourceIds.IdRes.card_recommendation_type);
        cover = (ImageView) itemView.findViewById(AppResourceIds.IdRes.card_recommendation_cover);
        overflowButton = (ImageButton) itemView.findViewById(AppResourceIds.IdRes.card_recommendation_overflow_button);
        addMark = (ImageView) itemView.findViewById(AppResourceIds.IdRes.card_recommendation_add_mark);
        typeContainer = (RelativeLayout) itemView.findViewById(AppResourceIds.IdRes.card_recommendation_type_container);

        overflowButton.setOnClickListener(this);
        type.setOnClickListener(this);
        itemView.setOnClickListener(this);

        //inits the flip animator
        flipAnimator = ObjectAnimator.ofInt(this, "flipValueAnimation", new int[]{0, 180});
        flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        flipAnimator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                // The end listener also fires after a reverse. Checking flipped limits the dialog
                // to forward flips, and it only appears while the add-track popup is enabled in
                // AppConfig.
                if (flipped && AppConfig.isAddTrackPopupEnabled()) {
                    showAddTrackDialog();
                }
            }
        });
        // animateFlip sets the duration to 400 ms before every run, so this value is replaced.
        flipAnimator.setDuration(1000);
    }

    /**
     * Set data.
     *
     * @param data Data to set
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Set data source.
     *
     * @param dataSource Data source to set
     */
    public void setDataSource(MusicSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == AppResourceIds.IdRes.card_recommendation) {
            // Only the three Deezer types react to a card tap; any other data is ignored.
            if (data instanceof DeezerTrack) {
                openTrack();
            } else if (data instanceof DeezerAlbum) {
                openAlbum();
            } else if (data instanceof DeezerPlaylist) {
                openPlaylist();
            }
        } else if (viewId == AppResourceIds.IdRes.card_recommendation_overflow_button) {
            showOverflowMenu(view);
        } else if (viewId == AppResourceIds.IdRes.card_recommendation_type) {
            // The label only acts for Deezer tracks. When not flipped, the track is added to the
            // queue. When flipped, it is removed from the automix queue if automix is running, and
            // from the plain queue otherwise. Either way the flip is toggled after the queue call.
            if (data instanceof DeezerTrack) {
                if (!flipped) {
                    // typeContainer's context must be an Activity, or this cast throws
                    // ClassCastException.
                    TrackHelper.addTrackToQueue((Activity) typeContainer.getContext(), (Track) data, flipListener);
                } else if (AutomixManager.getInstance(typeContainer.getContext()).isRunning()) {
                    QueueManager.getInstance().removeAutomixTrack((Track) data);
                } else {
                    QueueManager.getInstance().removeTrack((Track) data);
                }
                animateFlip(!flipped);
            }
        } else {
            throw new IllegalArgumentException("Unsupported view clicked : " + view);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // True marks the click as consumed; only the two queue entries set it.
        boolean done = true;

        final int itemId = item.getItemId();
        // The add-track popup is shown by the flip's end listener.
        if (itemId == AppResourceIds.IdRes.popup_music_add_to_current_queue) {
            TrackHelper.addTrackToQueue((Activity) typeContainer.getContext(), (Track) data, flipListener);
            animateFlip(!flipped);
        } else if (itemId == AppResourceIds.IdRes.popup_music_remove_from_current_queue) {
            // Here the flip is toggled before the removal, unlike the add branch. The queue used
            // follows the same automix check as the label tap.
            animateFlip(!flipped);
            if (AutomixManager.getInstance(typeContainer.getContext()).isRunning()) {
                QueueManager.getInstance().removeAutomixTrack((Track) data);
            } else {
                QueueManager.getInstance().removeTrack((Track) data);
            }
        } else if (itemId == AppResourceIds.IdRes.popup_music_add_to_playlist) {
            PlaylistAddingManager.getInstance().showPlaylistPicker(typeContainer.getContext(), (Track) data);
            // The picker is shown, but false is still returned, so the click is not reported as
            // consumed.
            done = false;
        } else {
            done = false;
        }

        return done;
    }

    /**
     * Show the overflow menu.
     */
    private void showOverflowMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        popupMenu.getMenuInflater().inflate(AppResourceIds.LayoutIds.popup_music_library, popupMenu.getMenu());

        // For a Deezer track, exactly one of the two queue entries is made visible, depending on
        // whether QueueManager already holds the track. The null checks skip items missing from
        // the inflated menu.
        if (data instanceof DeezerTrack) {

            if (QueueManager.getInstance().containsTrack((Track) data)) {
                MenuItem menuItem = popupMenu.getMenu().findItem(AppResourceIds.IdRes.popup_music_remove_from_current_queue);
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
            } else {
                MenuItem menuItem = popupMenu.getMenu().findItem(AppResourceIds.IdRes.popup_music_add_to_current_queue);
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
            }
        }

        // Add-to-playlist is hidden for any data that is not a Track, since its branch casts data
        // to Track.
        if (!(data instanceof Track)) {
            MenuItem menuItem = popupMenu.getMenu().findItem(AppResourceIds.IdRes.popup_music_add_to_playlist);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }

        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    /**
     * Open track.
     */
    private void openTrack() {
        // Requires the context to be an AbstractLibraryActivity. A tap on a track card goes
        // through the download request rather than opening a screen.
        TrackHelper.handleDownloadRequest((AbstractLibraryActivity) typeContainer.getContext(), (Track) data);
    }

    /**
     * Open album.
     */
    private void openAlbum() {
        // dataSource is passed along, so it must be set before the card is tapped.
        AlbumActivity.start(cover.getContext(), (Album) data, dataSource);
    }

    /**
     * Open playlist.
     */
    private void openPlaylist() {
        PlaylistActivity.start(cover.getContext(), (Playlist) data, dataSource);
    }

    private void showAddTrackDialog() {
        // Only onPause does anything. It turns the add-track popup off in both CorePreferences and
        // AppConfig, so later forward flips skip the dialog.
        PlaybackListener listener = new PlaybackListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onPause() {
                CorePreferences.setAddToQueuePopup(typeContainer.getContext(), false);
                AppConfig.setAddTrackPopupEnabled(false);
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onProgress(int percentage) {

            }

            @Override
            public boolean onError(String message) {
                return false;
            }
        };

        String message = title.getContext().getString(AppResourceIds.StringIds.dialog_add_track);

        // The buttons use the platform OK string and fragment_connection_never, and the listener
        // receives the dialog's callbacks.
        Dialog dialog = MessageDialogs.createDialog(
                0,
                -1,
                message,
                android.R.string.ok,
                AppResourceIds.StringIds.fragment_connection_never,
                typeContainer.getContext(),
                listener);

        dialog.show();
    }

    /**
     * Animate the add mark flipping.
     *
     * @param buttonToFlip New flipped state
     */
    private void animateFlip(boolean buttonToFlip) {
        // The flag changes before the animation starts, so the end listener sees the new state.
        flipped = buttonToFlip;

        flipAnimator.setDuration(400);

        // start animates from 0 to 180, and reverse plays the same animator back toward 0.
        if (flipped) {
            flipAnimator.start();
        } else {
            flipAnimator.reverse();
        }
    }

    /**
     * Set the type container rotation value.
     *
     * @param rotationValue Y rotation angle
     */
    @SuppressWarnings("UnusedDeclaration")
    private void setFlipValueAnimation(int rotationValue) {
        // Called by flipAnimator on each frame with a value from 0 to 180.
        Log.d(getClass().getName(), "rotation value is " + rotationValue);

        com.nineoldandroids.view.ViewHelper.setRotationY(typeContainer, rotationValue);
        // Label alpha falls linearly as the angle grows: 0 gives 1, 90 gives 0.5 and 180 gives 0.
        float alpha = 1f - ((float) rotationValue / 180f);
        com.nineoldandroids.view.ViewHelper.setAlpha(type, alpha);
    }

    /**
     * Set flipped state.
     *
     * @param value Flipped state
     */
    public void setFlipped(boolean value) {
        // Jumps straight to the end state without animating and without touching the queue.
        // Flipped gives 180 degrees and alpha 0; otherwise it gives 0 degrees and alpha 1.
        flipped = value;

        float alpha = 1f;
        int rotation = 0;

        if (flipped) {
            alpha = 0f;
            rotation = 180;
        }

        com.nineoldandroids.view.ViewHelper.setRotationY(typeContainer, rotation);
        com.nineoldandroids.view.ViewHelper.setAlpha(type, alpha);
    }

    //region Dialogs callbacks implementation

    @Override
    public void onDialogDismissed(int dialogType, Bundle arguments) {

    }

    @Override
    public void onDialogResult(int dialogType, String text, Bundle arguments) {
        // For dialog type 10, the entered text is stored as the playback state's playlist name
        // before createPlaylist is called.
        if (dialogType == 10) {
            MultiSourceManager.getInstance().getPlaybackState().setPlaylistName(text);
            CreatePlaylistDialog.createPlaylist(cover.getContext());
        }
    }

    //endregion
}
