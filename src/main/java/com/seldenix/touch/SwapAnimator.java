/*
 * Animates one track's cover leaving its position in the cover list and updates the queue and
 * adapter as the animation steps end. animateTrackSwap picks a sequence based on whether the next
 * item and the item at the adapter's size position are laid out; when neither is, it changes the
 * data at once with no animation. Each sequence chains ObjectAnimators through one
 * AnimatorListenerAdapter that checks which animator ended and starts the next. The later steps
 * move the track in QueueManager into the adapter's last slot, remove the original position and
 * fire onSwapEnd. Animators and the placeholder holder live in fields and are reused, so starting
 * another swap retargets them and drops the earlier swap's listeners.
 */
package com.seldenix.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.ui.automix.SnappyRecyclerView;
import com.renvoza.core.ui.automix.covers.CoverAdapter;
import com.renvoza.core.ui.automix.covers.TrackRowViewHolder;
import com.sdk.android.djit.datamodels.Track;

/**
 * This class handles animating the swap of AutoMix track covers.
 */
public class SwapAnimator {

    private SnappyRecyclerView recyclerView;
    private CoverAdapter automixAdapter;
    /**
     * Queue singleton whose moveAutomixTrackAt result is written into the adapter's last slot.
     */
    private QueueManager trackProvider;
    private Context context;
    /**
     * Fade-out animator shared by the left and both-sides sequences.
     */
    private ObjectAnimator disappearAnimator;
    /**
     * Scale animators are cached by direction, shrinking in one and growing in the other, so a
     * sequence that both grows and shrinks gets two distinct objects.
     */
    private ObjectAnimator leftSwapAnimator;
    private ObjectAnimator rightSwapAnimator;
    /**
     * When false, animateTrackSwap does nothing and returns false.
     */
    private boolean enabled = true;
    private ObjectAnimator slideAnimator;
    /**
     * Placeholder row inflated on the first left swap and reused after that.
     */
    private TrackRowViewHolder dragViewHolder;
    /**
     * Bitmap of the last snapshot view; the right and both-sides sequences recycle it when they
     * finish.
     */
    private Bitmap snapshot;

    private AnimationCallback animationCallback;

    public SwapAnimator(Context context, SnappyRecyclerView recyclerView, CoverAdapter automixAdapter) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.automixAdapter = automixAdapter;
        // The queue comes from the QueueManager singleton rather than from the caller.
        trackProvider = QueueManager.getInstance();
    }

    /**
     * Animates and actually moves the track from the given position, triggering
     * the callbacks.
     * 
     * @param position
     *            the position of the track to move
     * @return true unless swaps are disabled
     */
    public boolean animateTrackSwap(final int position) {
        if (!enabled) {
            return false;
        }

        // The next item and the item at the adapter's size are looked up among laid-out children;
        // which of them are present decides the sequence.
        int nextPosition = position + 1;
        final int lastPosition = automixAdapter.getSize();
        View nextView = recyclerView.findChildByPosition(nextPosition);
        View lastView = recyclerView.findChildByPosition(lastPosition);

        final View dragView;

        if (nextView != null && lastView != null) {
            dragView = createSnapshotView(nextView);
            animateBothSwap(position, nextView, lastView, dragView);
        } else if (nextView != null) {
            dragView = createSnapshotView(nextView);
            animateRightSwap(position, nextView, dragView);
        } else if (lastView != null) {
            dragView = createPlaceholderView(position, lastView);
            animateLeftSwap(position, lastView, dragView);
        } else {
            // Index into the queue counted from the other end: with 10 tracks and position 3 it is
            // 10 - 2 - 3 = 5.
            int muteAutomixIndex = (automixAdapter.getTrackCount() - 2) - position;
            Track moved = trackProvider.moveAutomixTrackAt(muteAutomixIndex, 0, false);
            automixAdapter.setTrack(automixAdapter.getTrackCount() - 1, moved, !recyclerView.isEndReached());
            automixAdapter.removeTrack(position, false);
        }

        // True even when no animation ran.
        return true;
    }

    /**
     * Controls whether track swaps are performed.
     * 
     * @param enabled
     *            whether swaps are enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private ObjectAnimator getFadeAnimator(Object item) {
        if (disappearAnimator == null) {
            // Animates scale and alpha from 1 to 0; the holders are built once, and later calls
            // only change the target.
            disappearAnimator = ObjectAnimator.ofPropertyValuesHolder(item, PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 0f), PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        } else {
            // Old listeners are removed, so a reused animator does not fire a finished sequence's
            // callback.
            disappearAnimator.removeAllListeners();
            disappearAnimator.setTarget(item);
        }

        return disappearAnimator;
    }

    private ObjectAnimator getScaleAnimator(Object item, float from, float to) {
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", from, to);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", from, to);

        // Scaling up and scaling down each reuse their own animator
        boolean rightSwap = (to - from) >= 0.f;
        // Equal values count as growing; for example 1 to 1.05 reuses rightSwapAnimator and 1.05
        // to 1 reuses leftSwapAnimator.
        ObjectAnimator scaleAnimator = rightSwap ? rightSwapAnimator : leftSwapAnimator;
        if (scaleAnimator == null) {
            scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(item, holderX, holderY);
        } else {
            scaleAnimator.removeAllListeners();
            scaleAnimator.setTarget(item);
            // Both the target and the values are replaced, so the cached animator takes on this
            // call's range.
            scaleAnimator.setValues(holderX, holderY);
        }

        if (rightSwap) {
            rightSwapAnimator = scaleAnimator;
        } else {
            leftSwapAnimator = scaleAnimator;
        }

        return scaleAnimator;
    }

    private ObjectAnimator getSlideAnimator(Object item, float from, float to) {
        if (slideAnimator == null) {
            // One slide animator on translationX, reused by every sequence.
            slideAnimator = ObjectAnimator.ofFloat(item, "translationX", from, to);
        } else {
            slideAnimator.removeAllListeners();
            slideAnimator.setTarget(item);
            slideAnimator.setFloatValues(from, to);
        }

        return slideAnimator;
    }

    /**
     * Animates the removal of a cover from the AutoMix.
     * 
     * @param position
     *            the position of the track to remove
     * @param item
     *            the view of the next track
     * @param dragView
     *            the snapshot of the next track
     */
    private void animateRightSwap(final int position, final View item, final View dragView) {
        // The snapshot grows for 200 ms, then slides from the item's x to the list's width.
        final ObjectAnimator scaleAnimator = getScaleAnimator(dragView, 1f, 1.05F);
        scaleAnimator.setDuration(200L);

        final ObjectAnimator slideAnimator = getSlideAnimator(dragView, item.getX(), recyclerView.getWidth());

        AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // End of growth: hide the real item and start the slide. End of slide: move the
                // data, remove the snapshot and its bitmap, drop the track and show the item
                // again.
                if (animation.equals(scaleAnimator)) {
                    item.setVisibility(View.INVISIBLE);
                    slideAnimator.start();
                } else if (animation.equals(slideAnimator)) {
                    int muteAutomixIndex = (automixAdapter.getTrackCount() - 2) - position;
                    Track moved = trackProvider.moveAutomixTrackAt(muteAutomixIndex, 0, false);
                    automixAdapter.setTrack(automixAdapter.getTrackCount() - 1, moved, !recyclerView.isEndReached());

                    ((ViewGroup)dragView.getParent()).removeView(dragView);
                    snapshot.recycle();

                    // Remove the track
                    automixAdapter.removeTrack(position, false);
                    item.setVisibility(View.VISIBLE);

                    if (animationCallback != null) {
                        animationCallback.onSwapEnd();
                    }
                }
            }
        };

        scaleAnimator.addListener(adapter);
        slideAnimator.addListener(adapter);

        // Fired before the first animator starts.
        if (animationCallback != null) {
            animationCallback.onSwapStart();
        }

        // createSnapshotView adds the view invisible; it is shown only as the sequence begins.
        dragView.setVisibility(View.VISIBLE);
        scaleAnimator.start();
    }

    private void animateLeftSwap(final int position, final View item, final View dragView) {
        // The last view fades out, the placeholder slides in from the left to its x, then shrinks
        // back from 1.05 to 1.
        final ObjectAnimator fadeAnimator = getFadeAnimator(item);
        final ObjectAnimator scaleAnimator = getScaleAnimator(dragView, 1.05f, 1f);
        scaleAnimator.setDuration(200L);

        float endX = item.getX();
        // Unless the list is at its end, the landing point is shifted left by the adapter's stack
        // offset.
        if (!recyclerView.isEndReached()) {
            endX -= automixAdapter.getStackOffset();
        }

        // Starts one item width off the left edge.
        final ObjectAnimator slideAnimator = getSlideAnimator(dragView, -item.getWidth(), endX);

        AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {

            Track beforeLastTrack = null;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation.equals(fadeAnimator)) {
                    // The fade left the item at scale 0; scale is restored before the item is
                    // shown again later.
                    item.setScaleX(1f);
                    item.setScaleY(1f);
                    dragView.setX(-item.getWidth());
                    dragView.setY(dragView.getY());

                    dragView.setScaleX(1.05f);
                    dragView.setScaleY(1.05f);
                    dragView.setVisibility(View.VISIBLE);

                    // The placeholder is shown at 105% so the later shrink ends at normal size.
                    slideAnimator.start();
                } else if (animation.equals(slideAnimator)) {

                    // The data moves when the slide ends, before the placeholder shrinks back.
                    int muteAutomixIndex = (automixAdapter.getTrackCount() - 2) - position;
                    beforeLastTrack = trackProvider.moveAutomixTrackAt(muteAutomixIndex, 0, false);
                    automixAdapter.setTrack(automixAdapter.getTrackCount() - 1, beforeLastTrack, !recyclerView.isEndReached());

                    item.setVisibility(View.VISIBLE);
                    scaleAnimator.start();
                } else if (animation.equals(scaleAnimator)) {

                    ((ViewGroup)dragView.getParent()).removeView(dragView);

                    // Remove the track
                    automixAdapter.removeTrack(position, false);

                    // The placeholder stays in dragViewHolder for reuse, so no bitmap is recycled
                    // here.
                    if (animationCallback != null) {
                        animationCallback.onSwapEnd();
                    }
                }
            }
        };

        fadeAnimator.addListener(adapter);
        slideAnimator.addListener(adapter);
        scaleAnimator.addListener(adapter);

        if (animationCallback != null) {
            animationCallback.onSwapStart();
        }

        fadeAnimator.start();
    }

    private void animateBothSwap(final int position, final View nextView, final View item, final View dragView) {
        // Fade the last view, grow the next item's snapshot, slide it to the last view's x, shrink
        // it, then remove the track.
        final ObjectAnimator fadeAnimator = getFadeAnimator(item);
        final ObjectAnimator scaleAnimator = getScaleAnimator(dragView, 1f, 1.05f);
        scaleAnimator.setDuration(200L);

        final ObjectAnimator slideAnimator = getSlideAnimator(dragView, nextView.getX(), item.getX());
        // This call shrinks while the one above grows, so it returns a different cached animator,
        // and the listener can tell the two apart.
        final ObjectAnimator scaleBackAnimator = getScaleAnimator(dragView, 1.05f, 1f);
        scaleBackAnimator.setDuration(200L);

        AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {

            Track beforeLastTrack = null;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation.equals(fadeAnimator)) {
                    item.setScaleX(1f);
                    item.setScaleY(1f);
                    dragView.setVisibility(View.VISIBLE);
                    scaleAnimator.start();
                    // Hidden once its snapshot is visible, so only one copy shows during the move.
                    nextView.setVisibility(View.INVISIBLE);
                } else if (animation.equals(scaleAnimator)) {
                    slideAnimator.start();
                } else if (animation.equals(slideAnimator)) {
                    // Same index arithmetic as in the other sequences, applied when the slide
                    // ends.
                    int muteAutomixIndex = (automixAdapter.getTrackCount() - 2) - position;
                    beforeLastTrack = trackProvider.moveAutomixTrackAt(muteAutomixIndex, 0, false);
                    automixAdapter.setTrack(automixAdapter.getTrackCount() - 1, beforeLastTrack, !recyclerView.isEndReached());

                    item.setVisibility(View.VISIBLE);
                    scaleBackAnimator.start();
                } else if (animation.equals(scaleBackAnimator)) {
                    ((ViewGroup)dragView.getParent()).removeView(dragView);
                    // Cleanup waits for the final shrink to finish, then the next view is shown
                    // again.
                    snapshot.recycle();

                    // Remove the track at the given position
                    automixAdapter.removeTrack(position, false);
                    nextView.setVisibility(View.VISIBLE);

                    if (animationCallback != null) {
                        animationCallback.onSwapEnd();
                    }
                }
            }
        };

        fadeAnimator.addListener(adapter);
        scaleAnimator.addListener(adapter);
        slideAnimator.addListener(adapter);
        scaleBackAnimator.addListener(adapter);

        if (animationCallback != null) {
            animationCallback.onSwapStart();
        }

        fadeAnimator.start();
    }

    private View createPlaceholderView(int lastPosition, View referenceView) {
        // Inflated once, with no parent, then reused for every left swap.
        if (dragViewHolder == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(AppResourceIds.LayoutRes.row_automix_track, null);
            dragViewHolder = new TrackRowViewHolder(itemView, null);
        }

        int height = dragViewHolder.itemView.getWidth();
        // Placed one row width to the left of x 0 and kept invisible until the fade ends.
        dragViewHolder.itemView.setX(-height);
        dragViewHolder.itemView.setY(referenceView.getY());
        dragViewHolder.itemView.setVisibility(View.INVISIBLE);

        // Filled from the track at the given position, requesting a 600 x 600 cover.
        Track lastTrack = automixAdapter.getTrack(lastPosition);
        dragViewHolder.loadCover(context, lastTrack.getCover(600, 600));
        dragViewHolder.titleText.setText(lastTrack.getTrackName());
        dragViewHolder.artistText.setText(lastTrack.getTrackArtist());

        automixAdapter.translateCover(1f, dragViewHolder);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Added right after the RecyclerView in its parent, so it draws above the list.
        int recIndex = ((ViewGroup) recyclerView.getParent()).indexOfChild(recyclerView);
        ((ViewGroup) recyclerView.getParent()).addView(dragViewHolder.itemView, recIndex + 1, params);

        // Update cover image layout params to match the reference view
        TrackRowViewHolder oldHolder = (TrackRowViewHolder) recyclerView.getChildViewHolder(referenceView);
        LayoutParams lp = dragViewHolder.coverImage.getLayoutParams();
        lp.width = oldHolder.coverImage.getWidth();
        lp.height = oldHolder.coverImage.getWidth();
        dragViewHolder.coverImage.setPadding(oldHolder.coverImage.getPaddingLeft(), oldHolder.coverImage.getPaddingTop(),
                oldHolder.coverImage.getPaddingRight(), oldHolder.coverImage.getPaddingBottom());

        return dragViewHolder.itemView;
    }

    /**
     * Create a snapshot view of the given item, added above the recycler view.
     * 
     * @param item
     *            the view to snapshot
     */
    private View createSnapshotView(View item) {
        // Remove foreground from view, we do not want it to appear on the dragging view
        if (item instanceof FrameLayout) {
            // The drawable is hidden before drawing so it does not show in the snapshot.
            Drawable foreground = ((FrameLayout) item).getForeground();
            if (foreground != null) {
                foreground.setVisible(false, false);
            }
        } else if (item.getBackground() != null) {
            item.getBackground().setVisible(false, false);
        }

        // Stored in the field so the end of the right or both-sides sequence can recycle it.
        snapshot = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(snapshot);
        item.draw(canvas);

        final ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(snapshot);
        // Converted from RecyclerView space to parent space by adding the RecyclerView's own
        // offsets.
        imageView.setX(item.getX() + recyclerView.getLeft());
        imageView.setY(item.getY() + recyclerView.getTop());
        // Stays invisible until a sequence shows it.
        imageView.setVisibility(View.INVISIBLE);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int recIndex = ((ViewGroup) recyclerView.getParent()).indexOfChild(recyclerView);
        ((ViewGroup) recyclerView.getParent()).addView(imageView, recIndex + 1, params);

        return imageView;
    }

    /**
     * Supplies a callback that will be triggered when animation starts or ends.
     * 
     * @param animationCallback
     *            the callback to notify
     */
    public void setAnimationCallback(AnimationCallback animationCallback) {
        // May be null; every call site checks before notifying.
        this.animationCallback = animationCallback;
    }

    /**
     * Callback for getting the notification when animation starts or ends.
     */
    public static interface AnimationCallback {

        /**
         * Called synchronously when a sequence starts, not when a swap happens with no visible
         * views.
         */
        public void onSwapStart();

        /**
         * Called after the final step has removed the track and its temporary view.
         */
        public void onSwapEnd();
    }
}
