/*
 * Horizontal cover list that requires a CoverController adapter and a SnappyLinearLayoutManager
 * and snaps each fling or release to an item position. onTouchEvent takes a gesture only when
 * ACTION_DOWN lands inside a cover and sorts each drag once into a swipe up or a horizontal drag.
 * Otherwise it drives two edge effects: the cover at the adapter's start position is rotated and
 * shifted toward its stack offset, and pulling past the item at getSize() shifts every child.
 * Property animators undo both effects through setStartChildAnimation and
 * setPositionItemEndListAnimation, and progress is reported to an optional
 * CoverListAnimationListener. The gesture detector, scroll listener and end animator are created
 * in onAttachedToWindow, so touch handling depends on the view being attached.
 */
package com.renvoza.core.ui.automix;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;

import com.renvoza.core.ui.automix.covers.CoverAdapter;
import com.renvoza.core.ui.automix.covers.CoverController;
import com.renvoza.core.ui.automix.covers.TrackRowViewHolder;

public class SnappyRecyclerView extends RecyclerView {
    /**
     * The internal listener is installed in onAttachedToWindow and forwards each callback to the
     * external one, which is kept separately because setOnScrollListener holds a single listener.
     */
    protected OnScrollListener internalScrollListener;
    protected OnScrollListener externalScrollListener;
    private ViewConfiguration viewConfiguration;
    private CoverController snappyAdapter;
    private SnappyLinearLayoutManager snappyLayoutManager;
    private GestureDetector gestureDetector;
    /**
     * Becomes true only after overscrollDistance passes the touch slop; both are reset on
     * ACTION_UP and ACTION_CANCEL.
     */
    private boolean overscrolling;
    private float overscrollDistance;
    private ObjectAnimator endAnimator;
    /**
     * Position of the last handled move, used for per-event deltas; downX and downY hold the press
     * point for total drag distance.
     */
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    /**
     * swipedUp and horizontalDrag are decided once per gesture and cleared on release.
     */
    private boolean swipedUp;
    private boolean horizontalDrag;
    /**
     * View animated by setStartChildAnimation; leadingAnimation decides whether the listener hears
     * that progress.
     */
    private View startChild;
    private boolean leadingAnimation;
    private boolean disableEdgeAnimation;
    private CoverListAnimationListener coverListAnimationListener;

    private boolean actionEventEnabled = true;

    /**
     * Pixels a drag must travel before it counts as a swipe up or a horizontal drag.
     */
    private float dragThreshold = 50;

    public SnappyRecyclerView(Context context) {
        super(context);
    }

    public SnappyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnappyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The check runs before super.setAdapter, so a rejected adapter is never attached.
        if (!(adapter instanceof CoverController)) {
            throw new IllegalStateException("The adapter must implement SnappyAdapter");
        }
        snappyAdapter = (CoverController) adapter;
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (!(layout instanceof SnappyLinearLayoutManager)) {
            throw new IllegalStateException("The layout must implement SnappyLinearLayoutManager");
        }
        snappyLayoutManager = (SnappyLinearLayoutManager) layout;
        super.setLayoutManager(snappyLayoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Skipped while the width is 0 or no adapter is set; each later measure sends the width
        // again.
        if (getMeasuredWidth() > 0 && snappyAdapter != null) {
            snappyAdapter.updateSizes(getMeasuredWidth());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        viewConfiguration = ViewConfiguration.get(getContext());
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        internalScrollListener = new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (externalScrollListener != null) {
                    externalScrollListener.onScrolled(recyclerView, dx, dy);
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                // A missing layout manager or adapter surfaces here at the first scroll state
                // change.
                if (snappyLayoutManager == null) {
                    throw new IllegalStateException("The layoutManager is null (at initialization of RecyclerView call setLayoutManager())");
                }
                if (snappyAdapter == null) {
                    throw new IllegalStateException("The adapter is null (at initialization of RecyclerView call setAdapter())");
                }
                super.onScrollStateChanged(recyclerView, scrollState);
                if (externalScrollListener != null) {
                    externalScrollListener.onScrollStateChanged(recyclerView, scrollState);
                }
                // Once scrolling settles, a start cover left at or past the center is animated
                // back toward its stacked offset.
                if (scrollState == SCROLL_STATE_IDLE) {
                    tryUnstackFirstChild(true);
                }

            }
        };
        setOnScrollListener(internalScrollListener);
        // Created with 0 to 0; onTouchEvent sets the real start value before each run. The
        // property name resolves to setPositionItemEndListAnimation.
        endAnimator = ObjectAnimator.ofFloat(this, "positionItemEndListAnimation", 0, 0);
        // Tension 5 makes the children pass zero and swing back before settling.
        endAnimator.setInterpolator(new OvershootInterpolator(5f));

    }

    @Override
    public boolean fling(int velocityX, int velocityY) {

        if (snappyLayoutManager != null) {
            final boolean isVertical = snappyLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL;
            final int velocity = isVertical ? velocityY : velocityX;
            // Pixels per second. A velocity of −400 snaps back to the center item, while 900 jumps
            // by the estimated fling distance.
            final int threshold = 600;
            if (Math.abs(velocity) > threshold) {
                super.smoothScrollToPosition(snappyLayoutManager.computeFlingPosition(velocityX, velocityY));
            } else {
                smoothScrollToPosition(snappyLayoutManager.getCenterItemPosition());
            }
            // Returning true keeps RecyclerView's own fling from running, so the smooth scroll
            // alone moves the list.
            return true;
        }
        return super.fling(velocityX, velocityY);
    }

    public void setExternalOnScrollListener(OnScrollListener onScrollListener) {
        this.externalScrollListener = onScrollListener;
    }

    public boolean isOverscrolling() {
        return overscrolling;
    }

    public void setDisableStartAndEndAnimation(boolean enable) {
        disableEdgeAnimation = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (snappyLayoutManager == null) {
            throw new IllegalStateException("The layoutManager is null (at initialization of RecyclerView call setLayoutManager())");
        }

        if (snappyAdapter == null) {
            throw new IllegalStateException("The adapter is null (at initialization of RecyclerView call setAdapter())");
        }

        boolean consumed = false;

        // While disabled, every event returns false and nothing is forwarded to RecyclerView.
        if (actionEventEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    View touchedView = findChildAtPoint(event.getX(), event.getY());
                    if (touchedView != null) {
                        // The down event reaches the detector and the base RecyclerView only when
                        // it lands on a cover. Returning false for ACTION_DOWN means the rest of
                        // that gesture is not delivered here.
                        gestureDetector.onTouchEvent(event);
                        downX = lastX = event.getX();
                        downY = lastY = event.getY();
                        consumed = true;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Drag state is cleared before the release is handled, so the next gesture
                    // classifies afresh.
                    horizontalDrag = false;
                    swipedUp = false;
                    downX = 0;
                    downY = 0;
                    if (!gestureDetector.onTouchEvent(event)) {

                        tryUnstackFirstChild(true);

                        consumed = super.onTouchEvent(event);
                        // The end animator plays from the current pull back to 0 with an
                        // overshoot.
                        if (overscrolling || overscrollDistance > 0) {
                            endAnimator.setFloatValues(overscrollDistance, 0);
                            endAnimator.start();
                        }
                        overscrolling = false;
                        overscrollDistance = 0;
                        // If the release did not start a fling or scroll, the list is snapped to
                        // the center item.
                        if (getScrollState() == SCROLL_STATE_IDLE) {
                            smoothScrollToPosition(snappyLayoutManager.getCenterItemPosition());
                        }

                    } else {
                        consumed = super.onTouchEvent(event);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Both flags are computed in the same step, so a drag past both thresholds
                    // counts as horizontal.
                    if (!swipedUp && !horizontalDrag) {
                        // Example: a press at y = 500 that moves to y = 440 gives −60 < −50, so it
                        // is a swipe up.
                        swipedUp = (event.getY() - downY) < -dragThreshold; // yay we have a swipe up !
                        horizontalDrag = Math.abs(event.getX() - downX) > dragThreshold;
                    }

                    if (gestureDetector.onTouchEvent(event) || (swipedUp && !horizontalDrag)) {
                        consumed = super.onTouchEvent(event);
                    } else if (!disableEdgeAnimation) {

                        View mostRightView = findChildByPosition(snappyLayoutManager.findLastCompletelyVisibleItemPosition());
                        // The start cover is dragged by hand only while its right edge, including
                        // translation, is at or left of the center, or while it is already shifted
                        // left.
                        if (getChildAdapterPosition(mostRightView) == snappyAdapter.getStartPosition()
                            && mostRightView != null
                            && (mostRightView.getRight() + mostRightView.getTranslationX() <= getWidth() / 2
                            || mostRightView.getTranslationX() < 0)) {
                            float tr = event.getX() - lastX + mostRightView.getTranslationX();
                            // The new translation adds this event's x delta and is clamped between
                            // getStackOffset() − 1 and 0.
                            tr = Math.min(0, Math.max(snappyAdapter.getStackOffset() - 1, tr));

                            mostRightView.setTranslationX(tr);
                            // Rotation scales with tr / stackOffset and reaches getFirstRotation()
                            // when tr equals the stack offset.
                            mostRightView.setRotation(snappyAdapter.getFirstRotation() * tr / snappyAdapter.getStackOffset());

                            // Example: stack offset −200 and tr −50 give |150 / −200| = 0.75. The
                            // factor is 1 at tr = 0 and 0 at the stack offset.
                            float factor = Math.abs((tr - snappyAdapter.getStackOffset()) / snappyAdapter.getStackOffset());
                            if (coverListAnimationListener != null) {
                                coverListAnimationListener.onCoverScrolled(this, factor);
                            }
                        }

                        View mostLeftView = findChildByPosition(snappyLayoutManager.findFirstCompletelyVisibleItemPosition());
                        // The end effect applies only when the first completely visible item sits
                        // at the adapter's getSize() position.
                        if (getChildAdapterPosition(mostLeftView) == snappyAdapter.getSize()) {
                            if (mostLeftView.getLeft()
                                + mostLeftView.getTranslationX() < getWidth() / 2) {
                                // Once that item's left edge is back left of the center, any
                                // active pull is cancelled.
                                if (overscrolling) {
                                    setPositionItemEndListAnimation(0);
                                    overscrollDistance = 0;
                                    overscrolling = false;
                                }
                            } else {

                                overscrollDistance += event.getX() - lastX;
                                // Past the touch slop, every child is shifted and the event is
                                // consumed without reaching RecyclerView, so the list itself does
                                // not move.
                                if (overscrollDistance > viewConfiguration.getScaledTouchSlop()) {
                                    setPositionItemEndListAnimation(overscrollDistance);
                                    overscrolling = true;
                                    lastX = event.getX();
                                    lastY = event.getY();
                                    consumed = true;
                                    break;
                                }


                            }
                        }

                        // Below the slop, the move also goes to RecyclerView and the drag delta
                        // base advances.
                        lastX = event.getX();
                        lastY = event.getY();
                        consumed = super.onTouchEvent(event);
                    } else {
                        consumed = super.onTouchEvent(event);
                    }
                    break;
            }
        }

        return consumed;
    }

    // setter driven by the "positionItemEndListAnimation" property animator
    public void setPositionItemEndListAnimation(float value) {
        // A value of 80 shifts each child by 40 px and reports 20 to the listener.
        for (int i = 0; i < snappyLayoutManager.getChildCount(); i++) {
            View child = snappyLayoutManager.getChildAt(i);
            child.setTranslationX(value / 2);
        }
        if (coverListAnimationListener != null) {
            coverListAnimationListener.onEndOverscroll(this, value / 4);
        }
    }

    /**
     * Animates from the given factor to 0 through setStartChildAnimation, ending with the child at
     * the stack offset and the first rotation.
     */
    private void animateChildRelease(View startChild, float factor, boolean leading) {
        this.startChild = startChild;
        this.leadingAnimation = leading;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "startChildAnimation", factor, 0);

        objectAnimator.start();
    }

    public void setStartChildAnimation(float value) {

        if (snappyAdapter == null) {
            throw new IllegalStateException("The adapter is null (at initialization of RecyclerView call setAdapter())");
        }

        if (startChild != null) {
            // Translation is (1 − value) × stack offset: value 1 gives 0 and value 0 gives the
            // full offset, with rotation scaled the same way.
            float dx = (1 - value) * (snappyAdapter.getStackOffset());
            float factor = (1 - value) * (snappyAdapter.getFirstRotation());

            startChild.setRotation(factor);
            startChild.setTranslationX(dx);

            if (leadingAnimation && coverListAnimationListener != null) {
                coverListAnimationListener.onCoverScrolled(this, value);
            }
        }
    }

    /**
     * Returns true only when the start cover is the first completely visible item and its right
     * edge, including translation, is at or left of the center. In that case it starts the release
     * animation from that cover's current factor.
     */
    public boolean tryUnstackFirstChild(boolean leading) {
        if (snappyLayoutManager == null) {
            throw new IllegalStateException("The layoutManager is null (at initialization of RecyclerView call setLayoutManager())");
        }

        if (snappyAdapter == null) {
            throw new IllegalStateException("The adapter is null (at initialization of RecyclerView call setAdapter())");
        }

        int mostLeftPosition = snappyLayoutManager.findFirstCompletelyVisibleItemPosition();

        if (mostLeftPosition == snappyAdapter.getStartPosition()) {
            View mostLeftView = findChildByPosition(mostLeftPosition);
            if (mostLeftView != null) {
                if (mostLeftView.getRight() + mostLeftView.getTranslationX() <= getWidth() / 2) {
                    // Example: stack offset −200 and translation −50 give 0.75; the clamp keeps
                    // the animator inside 0 to 1.
                    float factor = Math.abs((mostLeftView.getTranslationX() - snappyAdapter.getStackOffset()) / snappyAdapter.getStackOffset());
                    factor = Math.min(1, Math.max(0, factor));
                    animateChildRelease(mostLeftView, factor, leading);
                } else {
                    return false;
                }
                return true;
            }

        }

        return false;
    }

    /**
     * Runs setStartChildAnimation from 0 to 1, moving the start cover from its stacked offset and
     * rotation back to zero. The listener is not told, and the animator is returned so callers can
     * attach listeners. It returns null when the start cover is not the first completely visible
     * item.
     */
    public ObjectAnimator getAnimationUnstackFisrtChild() {

        if (snappyLayoutManager == null) {
            throw new IllegalStateException("The layoutManager is null (at initialization of RecyclerView call setLayoutManager())");
        }

        if (snappyAdapter == null) {
            throw new IllegalStateException("The adapter is null (at initialization of RecyclerView call setAdapter())");
        }
        int mostLeftPosition = snappyLayoutManager.findFirstCompletelyVisibleItemPosition();

        if (mostLeftPosition == snappyAdapter.getStartPosition()) {
            startChild = findChildByPosition(mostLeftPosition);
            leadingAnimation = false;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "startChildAnimation", 0, 1);
            objectAnimator.start();
            return objectAnimator;
        }

        return null;
    }

    /**
     * Only children bound to a TrackRowViewHolder are tested, and the first whose cover contains
     * the point in child index order wins.
     */
    private View findChildAtPoint(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            RecyclerView.ViewHolder viewHolder = getChildViewHolder(view);
            if (viewHolder instanceof TrackRowViewHolder) {
                if (((TrackRowViewHolder) viewHolder).isPointInCover((int) x, (int) y)) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Compares layout positions, and returns null when no attached child has that position.
     */
    public View findChildByPosition(int matchingPosition) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (getChildLayoutPosition(view) == matchingPosition) {
                return view;
            }
        }
        return null;
    }

    /**
     * With 10 tracks and center position 3, position is 2 and the result is 8. A center of 0,
     * which includes having no children, gives 0.
     */
    public int getPositionAddTrack() {
        int position = snappyLayoutManager.getCenterItemPosition() - 1;

        if (position == -1) {
            return 0;
        } else {
            return snappyAdapter.getTrackCount() - position;
        }
    }

    public void setOnCoverListAnimationListener(CoverListAnimationListener coverListAnimationListener) {
        this.coverListAnimationListener = coverListAnimationListener;
    }

    public boolean isEndReached() {
        if (snappyLayoutManager == null) {
            throw new IllegalStateException("The layoutManager is null (at initialization of RecyclerView call setLayoutManager())");
        }

        if (snappyAdapter == null) {
            throw new IllegalStateException("The adapter is null (at initialization of RecyclerView call setAdapter())");
        }

        // width / 2 is integer division before the float conversion.
        float dist = getWidth() / 2;
        float totalTracks = snappyAdapter.getTrackCount();
        int position = snappyLayoutManager.findLastCompletelyVisibleItemPosition();

        View lastView = findChildByPosition(position);
        if (lastView != null) {
            float lastViewCenter = lastView.getRight() - lastView.getWidth() / 2;
            float disp = lastView.getWidth() * totalTracks - lastView.getWidth() / 2;
            float subDisp = lastViewCenter - dist + (totalTracks - position) * lastView.getWidth();

            // Example: item width 200, 10 tracks, position 4 and a view center of 500 with dist
            // 540 give a subDisp of 1160 and a disp of 1900, so the result is true. With no view
            // found, it returns false.
            if (subDisp / disp > 0) {
                return true;
            }
        }
        return false;
    }

    public void setEnableActionEvent(boolean enableActionEvent) {
        this.actionEventEnabled = enableActionEvent;
    }

    public boolean isAtRightEdge() {
        if (snappyLayoutManager == null) {
            throw new IllegalStateException("The layoutManager is null (at initialization of RecyclerView call setLayoutManager())");
        }

        if (snappyAdapter == null) {
            throw new IllegalStateException("The adapter is null (at initialization of RecyclerView call setAdapter())");
        }

        // An empty track list counts as being at the edge.
        if (snappyAdapter.getTrackCount() == 0) {
            return true;
        }

        int childCount = getChildCount();

        boolean atEndReached = (childCount != 0);

        if (atEndReached) {
            // Only an EmptyViewHolder as the last attached child can mark the right edge, and only
            // once it ends within the view's width.
            RecyclerView.ViewHolder viewHolder = getChildViewHolder(getChildAt(childCount - 1));
            if ((viewHolder instanceof CoverAdapter.EmptyViewHolder)) {
                atEndReached = viewHolder.itemView.getRight() <= getWidth();
            } else {
                atEndReached = false;
            }
        }

        return atEndReached;
    }

    public boolean isAtLeftEdge() {
        if (snappyLayoutManager == null) {
            throw new IllegalStateException("The layoutManager is null (at initialization of RecyclerView call setLayoutManager())");
        }

        if (snappyAdapter == null) {
            throw new IllegalStateException("The adapter is null (at initialization of RecyclerView call setAdapter())");
        }

        boolean atEndReached = true;

        if (snappyAdapter.getTrackCount() != 0) {
            int childCount = getChildCount();

            if (childCount != 0) {
                // The left edge mirrors this: the first child must be an EmptyViewHolder whose
                // left is at 0 or beyond. With tracks but no children, the result is false.
                RecyclerView.ViewHolder viewHolder = getChildViewHolder(getChildAt(0));
                if ((viewHolder instanceof CoverAdapter.EmptyViewHolder)) {
                    atEndReached = viewHolder.itemView.getLeft() >= 0;
                } else {
                    atEndReached = false;
                }
            } else {
                atEndReached = false;
            }
        }

        return atEndReached;
    }

    public void setAnimationText(float factor) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            RecyclerView.ViewHolder viewHolder = getChildViewHolder(child);
            if (viewHolder instanceof TrackRowViewHolder) {
                // Each cover row gets the same factor; other holders are skipped.
                snappyAdapter.translateCover(factor, viewHolder);
            }
        }
    }

    public interface CoverListAnimationListener {
        /**
         * factor comes from the start cover's drag or release animation; offset is a quarter of
         * the end pull.
         */
        void onCoverScrolled(RecyclerView recyclerView, float factor);

        void onEndOverscroll(RecyclerView recyclerView, float offset);
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // A confirmed single tap is reported as handled.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The base listener's result is returned, so a scroll alone leaves the later
            // RecyclerView forwarding to the other checks in onTouchEvent.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
