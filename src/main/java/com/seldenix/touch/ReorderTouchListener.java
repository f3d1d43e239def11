/*
 * Turns a single tap on a RecyclerView item into an automatic drag that carries the item through
 * the list until it settles. onInterceptTouchEvent records the down point and feeds events to a
 * GestureDetector, whose single-tap callback runs startDrag. startDrag draws the tapped view into
 * an ImageView proxy, places the proxy above the RecyclerView in its parent and hides the real
 * view. The AutoScroller runnable then reposts itself each frame, scrolling, calling
 * swapWithNeighbor and finally endDrag, which animates the proxy onto the drop target, removes it
 * and notifies the listeners. The dragging flag, the positions and the proxy fields are shared by
 * these steps and are reset in endDrag.
 */
package com.seldenix.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvoza.core.ui.automix.SnappyRecyclerView;
import com.renvoza.core.ui.automix.covers.CoverController;

/**
 * OnItemTouchListener implementing drag reordering of the items.
 */
class ReorderTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * The RecyclerView we are managing.
     */
    private SnappyRecyclerView recyclerView;

    /**
     * The RecyclerViewAdapter we use as a data model
     */
    private RecyclerView.Adapter adapter;
    /**
     * Told of every single-step move through onItemMoved and, once per drag, of the overall move
     * through onItemDropped.
     */
    private SwapController.OnItemMoveListener moveListener;
    /**
     * Decides which positions may start a drag (canSwapFrom) and which positions computeBounds
     * treats as open (canSwapTo).
     */
    private DefaultSwapPolicy dragFilter;
    /**
     * Receives onDragStarted when a tap is accepted and onDragEnded when the proxy is gone.
     */
    private SwapController.OnDragListener dropListener;

    /**
     * Used to detect tap events.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener;
    /**
     * Fed both intercepted and claimed events, so it sees the whole tap gesture.
     */
    private GestureDetector gestureDetector;

    /**
     * The coordinates of a down event.
     */
    private int downY = -1;
    /**
     * Stays -1 until the first ACTION_DOWN is seen.
     */
    private int downX = -1;
    /**
     * Current layout position of the dragged item, moved by one after each swap; reset to
     * NO_POSITION in endDrag.
     */
    private int dragPosition = -1;
    /**
     * Position where the drag began; paired with dragPosition in onItemDropped.
     */
    private int hitPosition = -1;

    /**
     * Whether a drag is in progress.
     */
    private boolean dragging;
    /**
     * Token of the slide that moves the proxy onto the first fully visible item, so that only the
     * end of that animation starts swapping.
     */
    private long animationToken;
    /**
     * Decides whether the proxy may pass a neighbour, builds the swap and drop animations, and
     * performs the scrolling.
     */
    private SwapStrategy swapPolicy;
    /**
     * Every ViewPropertyAnimator here goes through this queue, except the drop animation in
     * endDrag, which is started directly.
     */
    private AnimationQueue animatorHelper;

    /**
     * Set true in the constructor; while false, onInterceptTouchEvent claims nothing.
     */
    private boolean enabled;
    /**
     * Filled by computeBounds; -1 means no closed position was found on that side.
     */
    private int minPosition;
    private int maxPosition;
    /**
     * Pixels scrolled per AutoScroller frame: 300 divided by the display density, so a density of
     * 2 gives 150.
     */
    private final int scrollThreshold;
    private AutoScroller autoScroller;

    // The view we drag and its snapshot.
    private View dragView;
    /**
     * Bitmap backing the proxy; recycled once the proxy is removed.
     */
    private Bitmap dragBitmap;
    /**
     * Stable id of the dragged item, which AutoScroller uses to spot the item after the adapter
     * has moved it; reset to 0 after a drag.
     */
    private long dragItemId;

    /**
     * Created on the first drag that starts from the first child and registered only once, so
     * later drags reuse it instead of adding duplicates.
     */
    private AnimationQueue.AnimationListener animatorListener;

    public ReorderTouchListener(SnappyRecyclerView snappyRecyclerView, RecyclerView.Adapter recyclerViewAdapter,
            SwapController.OnItemMoveListener moveListener, SwapStrategy swapPolicy, DefaultSwapPolicy dragFilter,
            SwapController.OnDragListener drop) {
        enabled = true;

        this.swapPolicy = swapPolicy;
        this.recyclerView = snappyRecyclerView;
        this.dragFilter = dragFilter;
        this.adapter = recyclerViewAdapter;
        this.moveListener = moveListener;
        dropListener = drop;

        this.dragging = false;

        // With density 3 this is 100 px, so the scroll step shrinks on denser screens.
        scrollThreshold = (int) (300 / snappyRecyclerView.getResources().getDisplayMetrics().density);

        // Must follow the recyclerView assignment, because the detector is built from its context.
        initGestureDetector();

        autoScroller = new AutoScroller();
        animatorHelper = new AnimationQueue(snappyRecyclerView, true);

        // -1 on both sides until computeBounds runs for a drag.
        minPosition = -1;
        maxPosition = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        // While a drag runs, nothing is claimed, so a second tap cannot start another drag.
        if (!enabled || dragging) {
            return false;
        }

        // The down point is kept because startDrag runs later on the tap's up event and looks up
        // the child under where the finger went down.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) motionEvent.getX();
            downY = (int) motionEvent.getY();
        }

        // On the tap's up event the detector's result comes from onSingleTapUp, so a started drag
        // makes the RecyclerView send the rest of the gesture to onTouchEvent.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Do  nothing
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        // The result is ignored; claimed events only keep the detector's view of the gesture
        // complete.
        gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Starts a new drag operation on the item under the last down event.
     * 
     * @return whether the drag started.
     */
    private boolean startDrag() {
        // Null when the down point falls between or outside children.
        View view = recyclerView.findChildViewUnder(downX, downY);
        hitPosition = recyclerView.getChildLayoutPosition(view);
        dragPosition = hitPosition;

        // Refused when there is no child, the filter rejects the position, or the list is
        // overscrolling; the detector then reports the tap as unhandled.
        if (view == null || !dragFilter.canSwapFrom(dragPosition) || recyclerView.isOverscrolling()) {
            return false;
        }

        // The item at itemCount - 2 is never dragged: with 6 items, a tap at position 4 fires
        // onDragStarted and onDragEnded at once and still reports the tap as handled.
        if (dragPosition == (adapter.getItemCount() - 2)) {
            dropListener.onDragStarted(hitPosition);
            dropListener.onDragEnded();
            return true;
        }

        // Set before the proxy is built, so onInterceptTouchEvent ignores events from this point
        // on.
        dragging = true;
        // Disabled for the whole drag and turned back on at the end of endDrag.
        recyclerView.setDisableStartAndEndAnimation(true);
        dropListener.onDragStarted(hitPosition);

        // Depends on dragPosition having been set above.
        computeBounds();
        dragView = createDragProxy(view);
        // Read at hitPosition before any move, so it names the tapped item's data.
        dragItemId = adapter.getItemId(hitPosition);

        // Shift drag view to match view translation
        dragView.setX(view.getLeft() + recyclerView.getLeft());
        // The proxy lives in the RecyclerView's parent, so the child's offsets get the
        // RecyclerView's own left and top added to reach the same spot on screen.
        dragView.setY(view.getTop() + recyclerView.getTop());

        // Move the drag view onto the first completely visible item.
        if (view.equals(recyclerView.getChildAt(0))) {
            // The first child may be clipped, so the proxy first slides to the x of the first
            // completely visible item; swapping and scrolling start only when that slide ends. Any
            // other child starts scrolling at once.
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

            View firstView = findViewAt(lm.findFirstCompletelyVisibleItemPosition());
            if (firstView == null) {
                // findViewAt returns null when no holder is laid out at that position, including
                // the -1 the layout manager reports when no item is fully visible.
                throw new IllegalStateException("The first item is null!");
            }

            ViewPropertyAnimator anim = dragView.animate().x(firstView.getX());

            // Stored so the listener can tell this slide apart from the scale and swap animations
            // that go through the same queue.
            animationToken = animatorHelper.enqueue(anim);
            if (animatorListener == null) {
                animatorListener = new AnimationQueue.AnimationListener() {

                    @Override
                    public void onStart(long token) {
                        // Nothing to do
                    }

                    @Override
                    public void onEnd(long token) {
                        // The listener stays registered across drags, so the ends of other queued
                        // animations pass through here and are ignored.
                        if (animationToken == token) {
                            swapWithNeighbor();
                            autoScroller.startScrolling(AutoScroller.RIGHT);
                        }
                    }

                    @Override
                    public void onCancel(long token) {
                        // Nothing to do
                    }
                };

                animatorHelper.addListener(animatorListener);
            }
        } else {
            autoScroller.startScrolling(AutoScroller.RIGHT);
        }

        // The proxy is inserted right after the RecyclerView in the parent, so it draws on top of
        // it; the parent must be a ViewGroup.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int recIndex = ((ViewGroup) recyclerView.getParent()).indexOfChild(recyclerView);
        ((ViewGroup) recyclerView.getParent()).addView(dragView, recIndex + 1, params);

        // Hide real view for user.
        view.setVisibility(View.INVISIBLE);

        // Reports the tap as handled, so the detector's caller claims the gesture.
        return true;
    }

    /**
     * Computes the range of item postions where a drag is allowed.
     */
    private void computeBounds() {
        // Reset first, so a drag that finds no closed positions leaves both values at -1.
        minPosition = -1;
        maxPosition = -1;

        // Open positions are skipped. Among the closed ones, minPosition ends up as the largest
        // below dragPosition and maxPosition as the smallest above it; with dragPosition 3 and
        // closed positions 0, 1, 6 and 7, they become 1 and 6.
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {

            if (dragFilter.canSwapTo(i)) {
                continue;
            }

            if (i < dragPosition) {
                if (minPosition == -1) {
                    minPosition = i;
                } else if (i > minPosition) {
                    minPosition = i;
                }
            } else if (i > dragPosition) {
                if (maxPosition == -1) {
                    maxPosition = i;
                } else if (i < maxPosition) {
                    maxPosition = i;
                }
            }
        }
    }

    /**
     * Swaps the dragged item with one of its visible neighbors.
     */
    private boolean swapWithNeighbor() {
        // The position before the item is tried first, then the one after; either view is null if
        // it is not laid out.
        final int neighborPosition = dragPosition - 1;
        final int heldPosition = dragPosition;
        final int newPosition = dragPosition + 1;

        View up = findViewAt(neighborPosition);
        View down = findViewAt(newPosition);

        if (swapPolicy.canMoveBefore(dragView, up)) {
            animateSwap(up, heldPosition, heldPosition - 1);
        } else if (swapPolicy.canMoveAfter(dragView, down)) {
            animateSwap(down, heldPosition, heldPosition + 1);
        } else {
            // Reported as no swap, which AutoScroller counts as an idle frame.
            return false;
        }

        return true;
    }

    private void animateSwap(View v, final int heldPosition, final int newPosition) {
        // The held view is the real item view currently at the dragged position; if it is not laid
        // out, nothing moves.
        final View heldView = findViewAt(heldPosition);
        if (heldView == null) {
            return;
        }

        // The data model moves first, so the adapter already holds the new order when the views
        // animate.
        onItemMoved(heldPosition, newPosition);

        v.setVisibility(View.INVISIBLE);
        heldView.setVisibility(View.VISIBLE);

        ViewPropertyAnimator anim = swapPolicy.animateSwap(heldView, v).setDuration(200);
        animatorHelper.enqueue(anim);

        // Keeps dragPosition on the item, for example 3 becomes 4 after a move to the next
        // position.
        dragPosition = newPosition;
    }

    /**
     * Terminates a drag operation and triggers the necessary notifications on data
     * and view model.
     */
    private void endDrag() {
        // Values are captured in finals because the cleanup runs later, when the fields may
        // already belong to a new drag.
        final View dropTarget = findViewAt(dragPosition);
        final View proxy = dragView;
        final Bitmap proxyBitmap = dragBitmap;
        // With both a target and a proxy, the proxy is animated onto the target for 50 ms, and 200
        // ms after that the target is shown and the proxy removed. Without a target, the proxy is
        // removed at once.
        if (dropTarget != null && dragView != null) {
            swapPolicy.animateToTarget(dragView, dropTarget).setDuration(50).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Add a delay to show target view when the dragView animation has ended
                    recyclerView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dropTarget.setVisibility(View.VISIBLE);
                            // Checked because endDrag can run twice from AutoScroller, and the
                            // first cleanup removes the proxy from its parent.
                            if (proxy.getParent() != null) {
                                ViewPropertyAnimator anim = proxy.animate().scaleX(1f).scaleY(1f).setDuration(200);
                                animatorHelper.enqueue(anim);
                                ((ViewGroup) proxy.getParent()).removeView(proxy);
                                proxyBitmap.recycle();
                                // Fields are cleared only if they still refer to this proxy; a
                                // drag started during the delay keeps its own.
                                if (dragView == proxy) {
                                    dragBitmap = null;
                                    dragView = null;
                                    dragItemId = 0;
                                    // Stops any AutoScroller frame still posted.
                                    recyclerView.removeCallbacks(autoScroller);
                                }

                                dropListener.onDragEnded();
                            }
                        }
                    }, 200);
                }
            }).start();
        } else if (dragView != null && dragging) {
            ((ViewGroup) dragView.getParent()).removeView(dragView);
            dragBitmap.recycle();
            dragBitmap = null;
            dragView = null;
            dragItemId = 0;
            recyclerView.removeCallbacks(autoScroller);

            dropListener.onDragEnded();
        }

        // Runs at once in both branches, so onItemDropped arrives before the delayed onDragEnded.
        moveListener.onItemDropped(hitPosition, dragPosition);

        // Rebinds the final slot, whose view was hidden for the drag.
        adapter.notifyItemChanged(dragPosition);

        // Cleared here rather than after the cleanup animation, so a new tap can start a drag
        // while the old proxy is still fading out.
        dragging = false;
        dragPosition = RecyclerView.NO_POSITION;
        hitPosition = RecyclerView.NO_POSITION;

        recyclerView.setDisableStartAndEndAnimation(false);

    }

    /**
     * Reorders the items to reflect a view swap at the given position change.
     */
    private void onItemMoved(int from, int to) {
        // Listener first, then rebind the destination slot so it shows the item now stored there.
        moveListener.onItemMoved(from, to);
        adapter.notifyItemChanged(to);
    }

    /**
     * Find view for specified position in currently visible child views.
     */
    private View findViewAt(int pos) {
        // Looks up by layout position, so positions that are not laid out, or that are out of
        // range such as -1, yield null.
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForLayoutPosition(pos);
        return vh == null ? null : vh.itemView;
    }

    /**
     * Create the view that will be moved with the user finger
     */
    private View createDragProxy(View view) {

        // Remove foreground from view, we do not want it to appear on the dragging view
        if (view instanceof FrameLayout) {
            // The drawable is hidden before drawing so it does not show up in the snapshot.
            Drawable foreground = ((FrameLayout) view).getForeground();
            if (foreground != null) {
                foreground.setVisible(false, false);
            }
        } else if (view.getBackground() != null) {
            view.getBackground().setVisible(false, false);
        }

        // The bitmap has the view's exact size; it is kept in dragBitmap so endDrag can recycle
        // it.
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dragBitmap);
        view.draw(canvas);

        // create new image view to handle the bitmap
        ImageView dragView = new ImageView(recyclerView.getContext());
        // The 5% scale-up is queued before the proxy is attached to any parent.
        ViewPropertyAnimator anim = dragView.animate().scaleY(1.05F).scaleX(1.05F).setDuration(200);
        animatorHelper.enqueue(anim);
        dragView.setImageBitmap(dragBitmap);

        return dragView;
    }

    /**
     * Initializes the {@link GestureDetector} used to detect tap events.
     */
    private void initGestureDetector() {
        // Only the single-tap callback is overridden; all other gestures keep the default
        // behaviour.
        gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return startDrag();
            }
        };

        gestureDetector = new GestureDetector(recyclerView.getContext(), gestureListener);
    }

    /**
     * This class handles automatic list scrolling while an item is being dragged.
     */
    private final class AutoScroller implements Runnable {

        /**
         * Multiplied by scrollThreshold, so LEFT scrolls by minus that amount.
         */
        public static final int LEFT = -1;
        public static final int RIGHT = 1;

        /**
         * Frames since the last swap; once it reaches 15, the drag ends.
         */
        private int idleFrames = 0;
        private int scrollDirection;

        public void startScrolling(int direction) {
            // Any value other than LEFT or RIGHT is rejected before anything is posted.
            if (direction != LEFT && direction != RIGHT) {
                throw new IllegalArgumentException("Direction unknown");
            }

            idleFrames = 0;
            this.scrollDirection = direction;

            // The first frame runs on a later pass of the UI thread's message loop, not inside
            // this call.
            recyclerView.post(this);
        }

        @Override
        public void run() {
            // Each frame scrolls first, then checks for swaps against the newly scrolled layout.
            swapPolicy.scrollBy(recyclerView, scrollDirection * scrollThreshold);

            // The adapter must also be a CoverController. If the item at its size position already
            // has the dragged id, the proxy snaps to that view's x, and the frame counts as a swap
            // without any move.
            int virtualItemPosition = ((CoverController) adapter).getSize();
            boolean swap = false;
            if (adapter.getItemId(virtualItemPosition) == dragItemId) {

                View neighbor = findViewAt(virtualItemPosition);
                dragView.setX(neighbor.getX());
                swap = true;
            } else {
                swap = swapWithNeighbor();
            }

            // Ends early at an edge: position 1 scrolling left at the left edge, or the last
            // draggable position scrolling right at the right edge, once the proxy lies wholly in
            // the left half. With a width of 1000, a proxy at x 300 that is 200 wide ends the
            // drag, since 500 <= 500.
            int direction = computeDirection();
            if ((direction == 1 && scrollDirection == LEFT && recyclerView.isAtLeftEdge())
                    || (direction == 0 && scrollDirection == RIGHT && recyclerView.isAtRightEdge())) {

                if (dragView.getX() + dragView.getWidth() <= (recyclerView.getWidth() / 2)) {
                    endDrag();

                    return;
                }
            }

            if (swap) {
                idleFrames = 0;
            }

            // A swap frame leaves the count at 1, so 14 more frames without a swap end the drag;
            // from the start, 15 such frames are needed.
            idleFrames++;

            // Only trigger drag end action if swapping is not currently in progress
            if (idleFrames >= 15) {
                endDrag();
            } else {
                // Reposts itself, giving one scroll step per message-loop pass until endDrag runs.
                recyclerView.post(this);
            }
        }
    }

    /**
     * Returns 1 at position 1, 0 at the last draggable position and 2 otherwise.
     */
    private int computeDirection() {
        if (dragPosition == 1) {
            return 1;
        } else if (dragPosition == adapter.getItemCount() - 2) {
            // With 6 items this is position 4, the same index startDrag refuses to drag.
            return 0;
        } else {
            return 2;
        }
    }
}
