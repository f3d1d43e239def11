/*
 * Binds one mix row in the library list and handles every tap on it. The row body expands or
 * collapses the adapter's options panel, or opens the mix. The overflow button opens a popup menu,
 * and the share controls encode and upload the mix through a MixUploadHandler while a progress
 * panel is shown. Tapping the cover flips it with a rotation animation. When that animation ends,
 * the mix is added to or removed from the play queue, depending on the flipped state. The adapter
 * supplies the context, the UI handler and which row is expanded, so position and mix must be set
 * before the first tap.
 */
package com.renvoza.core.viewholders;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.adapter.library.LibraryAdapter;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.activities.library.share.MixActivity;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.MixShareManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.share.AppUtils;
import com.renvoza.core.share.CorePreferences;
import com.renvoza.core.share.convert.MixUploadHandler;
import com.renvoza.core.share.convert.TrackHelper;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.local.UploadError;

public class MixLibraryViewHolder
        implements PopupMenu.OnMenuItemClickListener,
        View.OnClickListener {

    public TextView title;
    public TextView duration;
    public View optionsContainer;
    public View progressContainer;
    public TextView percentText;
    public SeekBar progressBar;
    public View row;
    public ImageView cover;
    private FrameLayout coverContainer;
    /**
     * Adapter position of this row, passed to toggleOptions so the adapter knows which row to
     * expand or collapse.
     */
    public int position;
    /**
     * Mix shown in the row, set through setMix; every click branch dereferences it, so it must be
     * set before the first tap.
     */
    private RenvozaMix mix;
    /**
     * Latest encode or upload handler started from this row; the cancel button cancels it and
     * clearConversionTask detaches it from this holder.
     */
    private MixUploadHandler conversionTask;
    /**
     * True while the cover is turned to its back side; the flip animation's end listener reads it
     * to choose between adding and removing the mix from the queue.
     */
    private boolean flipped = false;
    private boolean showShareButton = true;

    /**
     * Reused for both directions: start runs it forward and reverse runs it back.
     */
    private ObjectAnimator flipAnimator;
    private LibraryAdapter adapter;
    /**
     * Passed to TrackHelper.addTrackToQueue; both callbacks are empty, so the row reacts to
     * neither outcome.
     */
    private TrackHelper.QueueCallback flipListener;

    /**
     * Looks up the row's child views, sends all their clicks to onClick and builds the flip
     * animator; the listeners are set on findViewById results without null checks, so the view
     * must contain every id used here.
     */
    public MixLibraryViewHolder(View view, LibraryAdapter adapter) {

        this.adapter = adapter;

        this.flipListener = new TrackHelper.QueueCallback() {
            @Override
            public void onAllowed() {
            }

            @Override
            public void onBlocked() {
            }
        };

        title = (TextView) view.findViewById(AppResourceIds.IdRes.row_mix_library_title);
        duration = (TextView) view.findViewById(AppResourceIds.IdRes.row_mix_library_duration);
        optionsContainer =
                view.findViewById(AppResourceIds.IdRes.row_mix_library_options_container);
        progressContainer =
                view.findViewById(AppResourceIds.IdRes.row_mix_library_progress_container);
        percentText = (TextView) view.findViewById(AppResourceIds.IdRes.row_mix_library_percent_text);
        progressBar = (SeekBar) view.findViewById(AppResourceIds.IdRes.row_mix_library_progress_bar);
        row = view.findViewById(AppResourceIds.IdRes.row_mix_library);
        cover = (ImageView) view.findViewById(AppResourceIds.IdRes.row_mix_library_cover);
        coverContainer =
                (FrameLayout) view.findViewById(AppResourceIds.IdRes.row_mix_library_cover_container);

        cover.setOnClickListener(this);
        view.setOnClickListener(this);

        view.findViewById(AppResourceIds.IdRes.row_mix_library_overflow_button)
                .setOnClickListener(this);
        view.findViewById(AppResourceIds.IdRes.row_mix_library_share_button)
                .setOnClickListener(this);
        view.findViewById(AppResourceIds.IdRes.row_mix_library_open_with).setOnClickListener(this);
        view.findViewById(AppResourceIds.IdRes.row_mix_library_cancel).setOnClickListener(this);
        view.findViewById(AppResourceIds.IdRes.row_mix_library_share_mix).setOnClickListener(this);

        if (!showShareButton) {
            view.findViewById(AppResourceIds.IdRes.row_mix_library_share_mix).setVisibility(View.GONE);
        }

        // The property name flipValueAnimation makes the animator call setFlipValueAnimation with
        // each int from 0 to 180.
        flipAnimator = ObjectAnimator.ofInt(this, "flipValueAnimation", 0, 180);
        flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Queue changes happen only when a run ends: a forward run leaves flipped true and adds
        // the mix, while a reversed run leaves it false and removes it.
        flipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (flipped) {
                    addMixToQueue();
                } else {
                    removeMixFromQueue();
                }
            }
        });
        // animateFlip sets the duration to 400 ms before every run, so this value is replaced on
        // the first flip.
        flipAnimator.setDuration(1000L);
    }

    /**
     * Dispatches on the clicked view's id; any id without its own branch throws, so a new
     * clickable child needs a branch here.
     */
    @Override
    public void onClick(View v) {

        final int viewId = v.getId();

        // A tap on the row body first collapses an open panel, whether it belongs to this row or
        // another one; only a tap when no row is expanded opens the mix. Example: with row 3
        // expanded, tapping row 5 collapses row 3 and opens nothing.
        if (viewId == AppResourceIds.IdRes.row_mix_library) {

            if (optionsContainer.getVisibility() == View.VISIBLE) {
                adapter.toggleOptions(position);
            } else {
                if (adapter.getExpandedPosition() != -1) {
                    adapter.toggleOptions(adapter.getExpandedPosition());
                } else {
                    // The cast requires the mix to be a Track at run time.
                    openTrack((Track) mix);
                }
            }
        } else if (viewId == AppResourceIds.IdRes.row_mix_library_overflow_button) {

            showPopupMenu(v);

        } else if (viewId == AppResourceIds.IdRes.row_mix_library_share_button) {

            adapter.toggleOptions(position);

        } else if (viewId == AppResourceIds.IdRes.row_mix_library_open_with) {

            AppUtils.openMixWithChooser(adapter.getContext(), mix);
        } else if (viewId == AppResourceIds.IdRes.row_mix_library_cancel) {

            // Cancels the running handler, drops its MixShareManager registration by the mix's
            // data id and hides the panel; with no handler, only the last two steps run.
            if (conversionTask != null) {
                conversionTask.cancel();
            }
            MixShareManager.getInstance().unregisterExport(mix.getDataId());
            hideProgress();
        } else if (viewId == AppResourceIds.IdRes.row_mix_library_share_mix) {

            // A mix with no server URL, whether null or empty, must be uploaded first; one that
            // has a URL goes straight to the share toast.
            if (mix.getServerMixUrl() == null || mix.getServerMixUrl().isEmpty()) {
                // Each override calls super first and then adds row feedback: a toast with the
                // encoded file path, a notification on success, or a short failure toast.
                conversionTask = new MixUploadHandler(adapter, 1, mix) {
                    @Override
                    public void onEncodingCompleted(String path) {
                        super.onEncodingCompleted(path);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(adapter.getContext(),
                                        adapter.getContext()
                                                .getString(
                                                        AppResourceIds.StringIds
                                                                .mix_source_toast_convert_complete) +
                                                " " + path, Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onUploadCompleted() {
                        super.onUploadCompleted();
                        // Posted to the adapter's UI handler so the view and notification work
                        // runs there.
                        adapter.getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();

                                Context context = row.getContext();
                                NotificationManager notificationManager =
                                        (NotificationManager) context.getSystemService(
                                                Context.NOTIFICATION_SERVICE);

                                NotificationCompat.Builder builder =
                                        new NotificationCompat.Builder(
                                                context);
                                builder
                                        .setContentTitle(
                                                context.getString(
                                                        AppResourceIds.StringIds
                                                                .mix_source_notif_upload_over_title))
                                        .setContentText(
                                                context.getString(
                                                        AppResourceIds.StringIds
                                                                .mix_source_notif_upload_over_content))
                                        .setSmallIcon(AppResourceIds.DrawableRes.login_eding)
                                        .setColor(context.getResources().getColor(
                                                AppResourceIds.ColorIds.renvoza_orange))
                                        .setOngoing(false);

                                // The notification id is always 0, so each finished upload
                                // replaces the previous notice instead of adding another.
                                notificationManager.notify(0, builder.build());
                                showShareStub();
                            }
                        });
                    }

                    @Override
                    public void onUploadFailed(UploadError error) {
                        super.onUploadFailed(error);
                        hideProgress();
                        Toast.makeText(context, "Upload fail", Toast.LENGTH_SHORT).show();
                    }
                };

                // Links the handler back to this holder; clearConversionTask undoes this.
                conversionTask.setViewHolder(this);

                // MP3 mixes skip encoding and upload at once, without the progress panel or a
                // MixShareManager registration; other formats are registered under their data id,
                // show progress and start encoding.
                if (mix.mAudioFormat == RenvozaMix.AUDIO_FORMAT.MP3) {
                    conversionTask.upload();
                } else {
                    MixShareManager.getInstance().registerExport(conversionTask, mix.getDataId());
                    showProgress();
                    conversionTask.start();
                }
            } else {
                showShareStub();
            }

        } else if (viewId == AppResourceIds.IdRes.row_mix_library_cover) {

            // The queue change waits for the end of the animation, but when the cover is turned to
            // its back side the confirmation dialog is requested right away.
            animateFlip(!flipped);

            if (flipped) {
                showQueueDialog();
            }
        } else {
            throw new IllegalArgumentException("Unsupported view clicked : " + v);
        }
    }

    /**
     * Handles the overflow popup's items and returns false only for ids it does not know.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled = true;
        final int i = menuItem.getItemId();
        if (i == AppResourceIds.IdRes.popup_mix_convert) {

            // Captured as a final local so the callback updates the mix that was converted, even
            // if setMix later binds another mix to this holder.
            final RenvozaMix convertedMix = mix;
            conversionTask = new MixUploadHandler(true, adapter, 1, mix) {
                @Override
                public void onEncodingCompleted(String path) {
                    super.onEncodingCompleted(path);
                    // After encoding, the mix points at the new file and is marked MP3, so a later
                    // share tap uploads it directly without encoding again.
                    convertedMix.setDataUri(path);
                    convertedMix.setAudioFormat(RenvozaMix.AUDIO_FORMAT.MP3);
                    adapter.getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(adapter.getContext(),
                                    adapter.getContext()
                                            .getString(
                                                    AppResourceIds.StringIds
                                                            .mix_source_toast_convert_complete) +
                                            " " + path, Toast.LENGTH_LONG).show();

                            hideProgress();
                        }
                    });
                }
            };

            // Same registration and progress flow as sharing a non-MP3 mix, but these callbacks
            // only update the mix, show the path toast and hide progress.
            conversionTask.setViewHolder(this);
            MixShareManager.getInstance()
                    .registerExport(conversionTask, mix.getDataId());

            showProgress();
            conversionTask.start();
        } else if (i == AppResourceIds.IdRes.popup_mix_add_to_current_queue) {
            // Same toggle as a cover tap.
            animateFlip(!flipped);
            if (flipped) {
                showQueueDialog();
            }
        } else if (i == AppResourceIds.IdRes.popup_mix_remove_from_current_queue) {
            animateFlip(!flipped);
            // Removes the mix from the queue at once instead of waiting for the flip animation to
            // end.
            QueueManager.getInstance().removeTrack(mix);
        } else if (i == AppResourceIds.IdRes.popup_mix_edit) {
            // Started from the list's fragment, which reloads the mixes once the mix is saved; the
            // share actions cast the row context to Activity or FragmentActivity.
            MixActivity
                    .startActivityForModifying(adapter.getFragment(),
                            mix);
        } else if (i == AppResourceIds.IdRes.popup_mix_share_file) {
            MixActivity
                    .startActivityForSharingFile((Activity) row.getContext(),
                            mix);
        } else if (i == AppResourceIds.IdRes.popup_mix_share_link) {
            MixActivity
                    .startActivityForSharingLink((FragmentActivity) row.getContext(),
                            mix);
        } else {
            handled = false;
        }
        return handled;

    }

    /**
     * Inflates the mix menu and hides the items that do not apply. Without a data URI, convert,
     * edit and both share items are hidden. With a duration below 5,000 or above 2,700,000 (45 ×
     * 60 × 1000), only the two share items are hidden. Example: a duration of 3,000 hides file and
     * link sharing but keeps convert and edit.
     */
    private void showPopupMenu(View anchor) {
        PopupMenu popup =
                new PopupMenu(anchor.getContext(), anchor);

        popup.getMenuInflater().inflate(AppResourceIds.MenuIds.popup_mix_library, popup.getMenu());

        long length = mix.getDuration();
        if (mix.getDataUri() == null) {
            MenuItem item = popup.getMenu().findItem(AppResourceIds.IdRes.popup_mix_convert);
            // Each lookup is null-checked, so a menu resource that lacks one of these items still
            // works.
            if (item != null) {
                item.setVisible(false);
            }

            item = popup.getMenu().findItem(AppResourceIds.IdRes.popup_mix_edit);
            if (item != null) {
                item.setVisible(false);
            }

            item = popup.getMenu().findItem(AppResourceIds.IdRes.popup_mix_share_file);
            if (item != null) {
                item.setVisible(false);
            }

            item = popup.getMenu().findItem(AppResourceIds.IdRes.popup_mix_share_link);
            if (item != null) {
                item.setVisible(false);
            }
        } else if (length < 5000 || length > 45 * 60 * 1000) {
            MenuItem item = popup.getMenu().findItem(AppResourceIds.IdRes.popup_mix_share_file);
            if (item != null) {
                item.setVisible(false);
            }

            item = popup.getMenu().findItem(AppResourceIds.IdRes.popup_mix_share_link);
            if (item != null) {
                item.setVisible(false);
            }
        }

        // Only the queue item that fits the current queue state is made visible; the other keeps
        // the visibility given by the menu resource.
        if (QueueManager.getInstance().containsTrack(mix)) {
            MenuItem item;
            item = popup.getMenu().findItem(AppResourceIds.IdRes.popup_mix_remove_from_current_queue);
            if (item != null) {
                item.setVisible(true);
            }
        } else {
            MenuItem item;
            item = popup.getMenu().findItem(AppResourceIds.IdRes.popup_mix_add_to_current_queue);
            if (item != null) {
                item.setVisible(true);
            }
        }

        popup.setOnMenuItemClickListener(this);

        popup.show();
    }

    public void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Replaces the handler that the cancel button stops; unlike the click paths, it does not call
     * setViewHolder on it.
     */
    public void setConversionTask(MixUploadHandler conversionTask) {
        this.conversionTask = conversionTask;
    }

    /**
     * The row context must be an Activity for this cast.
     */
    private void addMixToQueue() {
        TrackHelper.addTrackToQueue((Activity) row.getContext(), mix, flipListener);
    }

    /**
     * Uses the automix removal while automix is running and the plain queue removal otherwise.
     */
    private void removeMixFromQueue() {
        if (AutomixManager.getInstance(row.getContext()).isRunning()) {
            QueueManager.getInstance().removeAutomixTrack(mix);
        } else {
            QueueManager.getInstance().removeTrack(mix);
        }
    }

    /**
     * Stores the target state before the animator runs, so the end listener reads the new value;
     * start goes from 0 to 180 and reverse plays back toward 0.
     */
    private void animateFlip(boolean flip) {
        flipped = flip;
        flipAnimator.setDuration(400L);

        if (flipped) {
            flipAnimator.start();
        } else {
            flipAnimator.reverse();
        }
    }

    // Invoked by reflection from the "flipValueAnimation" animator.
    @SuppressWarnings("unused")
    private void setFlipValueAnimation(int animationValue) {
        // Example: at 90 the container is edge-on and the cover's alpha is 1 - 90/180 = 0.5; at
        // 180 it is fully turned and the cover is transparent.
        com.nineoldandroids.view.ViewHelper.setRotationY(coverContainer, animationValue);
        com.nineoldandroids.view.ViewHelper.setAlpha(cover, 1.0f - (float) animationValue / 180.0f);
    }

    /**
     * Sets the flip state and jumps the cover straight to its end pose with no animation and no
     * queue change, matching what setFlipValueAnimation shows at 0 or 180.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;

        float scale = 1.0f;
        int rotationY = 0;

        if (this.flipped) {
            scale = 0.0f;
            rotationY = 180;
        }

        com.nineoldandroids.view.ViewHelper.setRotationY(coverContainer, rotationY);
        com.nineoldandroids.view.ViewHelper.setAlpha(cover, scale);
    }

    /**
     * Detaches this holder from the handler; the handler is neither cancelled nor cleared from
     * this holder.
     */
    public void clearConversionTask() {
        if (conversionTask != null) {
            conversionTask.setViewHolder(null);
        }
    }

    /**
     * The row context must be an AbstractLibraryActivity, or the cast throws ClassCastException.
     */
    protected void openTrack(Track track) {
        TrackHelper.handleDownloadRequest((AbstractLibraryActivity) row.getContext(), track);
    }

    public void setMix(RenvozaMix mix) {
        this.mix = mix;
    }

    /**
     * Shows a short toast with fixed text after an upload finishes or when the mix already has a
     * server URL.
     */
    private void showShareStub() {
        Toast.makeText(row.getContext(), "LAUNCH SHARE LOLMDR", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the add-to-queue confirmation every time but shows it only while AppConfig enables
     * the popup. The row context must be a FragmentActivity.
     */
    private void showQueueDialog() {
        ConfirmationDialogFragment confirmationDialog =
                ConfirmationDialogFragment.create(0,
                        AppResourceIds.StringIds.queue_dialog_title, 
                        android.R.string.ok, 
                        AppResourceIds.StringIds.cancel, 
                        null);
        confirmationDialog
                .setCallback(new ConfirmationDialogFragment.ConfirmationCallback() {
                    @Override
                    public void onPositive(int i, Bundle bundle) {

                    }

                    @Override
                    public void onNegative(int i, Bundle bundle) {
                        // The negative button turns the popup off both in stored preferences and
                        // in AppConfig, so later flips no longer show it; the positive and neutral
                        // buttons do nothing.
                        CorePreferences.setAddToQueuePopup(coverContainer.getContext(), false);
                        AppConfig.setAddTrackPopupEnabled(false);
                    }

                    @Override
                    public void onNeutral(int i, Bundle bundle) {

                    }
                });
        if (AppConfig.isAddTrackPopupEnabled()) {
            confirmationDialog.show(((FragmentActivity) row.getContext()).getSupportFragmentManager(), "");
        }
    }
}
