/*
 * Lays out items in a row or column, turns a fling velocity into a target adapter position, and
 * smooth-scrolls until that item's left edge sits at the horizontal center. The fling distance
 * comes from a deceleration curve built on physicalCoefficient. initPhysics sets that value from
 * the screen density during construction, so the estimate scales with pixels per inch.
 * computeFlingPosition takes a reference child near the center, converts the estimated distance
 * into item widths and adds one item. The visible-item lookups are replaced by index walks over
 * the attached children that accept only LinearLayout views.
 */
package com.renvoza.core.ui.automix;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.logging.Logger;

public class SnappyLinearLayoutManager extends LinearLayoutManager {
    // Scales the physical coefficient used to estimate fling distances
    private static double FLING_SCALE = 0.84;
    /**
     * ln 0.78 / ln 0.9 is about 2.358, so getFlingDistance raises the scaled velocity to the power
     * 2.358 / 1.358, about 1.736.
     */
    private static float DECELERATION_EXPONENT = (float) (Math.log(0.78) / Math.log(0.9));
    private static Logger logger = Logger.getLogger(SnappyLinearLayoutManager.class.getName());
    /**
     * Set once per instance by initPhysics; getFlingDistance and getDecelerationLog both multiply
     * scroll friction by it.
     */
    private double physicalCoefficient;

    public SnappyLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        initPhysics(context);
    }

    public SnappyLinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initPhysics(context);
    }

    /**
     * At density 2.0 this gives 386.09 × 320 × 0.84, about 103,781.
     */
    private void initPhysics(Context context) {
        // gravity in inches/s^2 multiplied by the screen's pixels per inch
        physicalCoefficient = 386.0885886511961 * context.getResources().getDisplayMetrics().density * 160.0
                * FLING_SCALE;
    }

    /**
     * Reads only velocityX and horizontal child edges. The reference child is the first one whose
     * center is at or right of the middle. If every center lies left of the middle, the last
     * attached child is used instead.
     */
    public int computeFlingPosition(int velocityX, int velocityY) {
        if (getChildCount() == 0) {
            return 0;
        }

        final View currentlyCenteredChild = getChildAtX(getWidth() / 2);

        final View mostVisibleChild;
        if (currentlyCenteredChild == null) {
            mostVisibleChild = getChildAt(getChildCount() - 1);
        } else {
            mostVisibleChild = currentlyCenteredChild;
        }

        // The child's width is used as the distance per position when the pixel estimate is
        // divided into items.
        return estimateSnapPosition(velocityX, mostVisibleChild.getLeft(), mostVisibleChild.getWidth(), getPosition(mostVisibleChild));
    }

    /**
     * Example: a distance of 900 px, spacing 300 and current position 4 give 900/300 + 4 + 1 = 8
     * forward, and max(4 − 3 + 1, 0) = 2 backward.
     */
    private int estimateSnapPosition(int velocityX, int currentOffset, int childSpacing, int currentPosition) {
        // The square root of the square drops the sign; the direction comes only from the
        // velocityX test below.
        final double distanceEstimation = getFlingDistance(Math.sqrt((velocityX * velocityX)));
        if (velocityX < 0) {
            // Backward results are clamped at 0 after the snap offset is added, then truncated by
            // the cast.
            return (int) Math.max(currentPosition - distanceEstimation / childSpacing + getSnapOffset(), 0);
        } else {
            return (int) (distanceEstimation / childSpacing + currentPosition + getSnapOffset());
        }
    }

    // extra items added to the estimated position so the fling moves on to the next item
    private int getSnapOffset() {
        return 1;
    }

    /**
     * Replaces the default scroller so the target item's left edge is brought to the horizontal
     * center rather than just into view, at a slower speed.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller scroller =
            new LinearSmoothScroller(recyclerView.getContext()) {

                @Override
                protected int getHorizontalSnapPreference() {
                    // -1 is LinearSmoothScroller's snap-to-start preference, which
                    // calculateDxToMakeVisible below pairs with a box collapsed onto the center
                    // line.
                    return -1;
                }

                @Override
                protected int getVerticalSnapPreference() {
                    return -1;
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // The base value is milliseconds per pixel, so multiplying by 1.5 makes the
                    // scroll 1.5 times slower.
                    return super.calculateSpeedPerPixel(displayMetrics) * 1.5F;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Gives the scroller a direction toward a target that is not laid out yet,
                    // using LinearLayoutManager's own vector.
                    return SnappyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                /**
                 * @return The distance required to scroll the view's left edge to the center,
                 * since the snap preference is always snap-to-start.
                 */
                @Override
                public int calculateDxToMakeVisible(View view, int snapPreference) {
                    final RecyclerView.LayoutManager layoutManager = getLayoutManager();
                    // Vertical layouts get no horizontal correction.
                    if (!layoutManager.canScrollHorizontally()) {
                        return 0;
                    }
                    final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) view.getLayoutParams();
                    final int left = layoutManager.getDecoratedLeft(view) - params.leftMargin;
                    final int right = layoutManager.getDecoratedRight(view) + params.rightMargin;
                    final int start = left;
                    final int end = right;
                    // With both box edges at width/2 and snap-to-start, the result is width/2 −
                    // start. For width 1080 and a margin-adjusted left of 900, dx is −360, which
                    // moves the view 360 px left.
                    return calculateDtToFit(start, end,
                        layoutManager.getWidth() / 2,
                        layoutManager.getWidth() / 2, snapPreference);
                }
            };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Estimates how many pixels the device is going to scroll if a fling happens at the
     * given velocity
     *
     * @param velocity fling velocity
     * @return an estimation of the distance in pixels
     */
    private double getFlingDistance(double velocity) {
        // l is the natural log of 0.35·|v| / (friction × coefficient). The distance is friction ×
        // coefficient × e^(l × 2.358/1.358), so it grows as velocity to the power of about 1.74.
        final double l = getDecelerationLog(velocity);
        final double decel = DECELERATION_EXPONENT - 1;
        final double ret = ViewConfiguration.getScrollFriction() * physicalCoefficient
                * Math.exp(l * (DECELERATION_EXPONENT / decel));
        return ret;
    }

    private double getDecelerationLog(double velocity) {
        return Math.log(0.35f * Math.abs(velocity) / (ViewConfiguration.getScrollFriction() * physicalCoefficient));
    }

    /**
     * @return the position of the child at the horizontal center, or the item count if there is none
     */
    public int getCenterItemPosition() {
        // With no attached children this returns 0, not the item count.
        if (getChildCount() == 0) {
            return 0;
        }

        final View currentlyCenteredChild = getChildAtX(getWidth() / 2);
        return currentlyCenteredChild != null ? getPosition(currentlyCenteredChild) : getItemCount();
    }

    /**
     * Retrieve the first child whose horizontal center is not left of the provided x
     *
     * @param x horizontal position
     * @return The child view at (x), or null
     */
    private View getChildAtX(int x) {
        // Walks children in index order. With lefts 0, 300 and 600, width 300 and x = 540, the
        // centers are 150, 450 and 750, so the third child is returned.
        View child = getChildAt(0);
        int i = 0;
        while (child != null && (child.getLeft() + child.getWidth() / 2 < x)) {
            child = getChildAt(++i);
        }
        return child;
    }

    /**
     * Each of the four overrides below delegates to findEdgeVisibleChild and maps a miss to
     * RecyclerView.NO_POSITION, so only LinearLayout children can be reported.
     */
    @Override
    public int findLastCompletelyVisibleItemPosition() {
        final View child =
            findEdgeVisibleChild(false /* fromStart */, true /* completelyVisible */);
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    @Override
    public int findFirstCompletelyVisibleItemPosition() {
        final View child =
            findEdgeVisibleChild(true /* fromStart */, true /* completelyVisible */);
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    @Override
    public int findFirstVisibleItemPosition() {
        final View child =
            findEdgeVisibleChild(true /* fromStart */, false /* completelyVisible */);
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    @Override
    public int findLastVisibleItemPosition() {
        final View child =
            findEdgeVisibleChild(false /* fromStart */, false /* completelyVisible */);
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    /**
     * Starts at index 0 or at the last index and steps inward until getChildAt returns null, so
     * the first match from that end wins.
     */
    private View findEdgeVisibleChild(boolean fromStart, boolean completelyVisible) {
        int i = fromStart ? 0 : getChildCount() - 1;
        View view = getChildAt(i);

        while (view != null) {
            // Children that are not LinearLayout are skipped even when they are visible.
            if (view instanceof LinearLayout && isChildVisible(view, fromStart, completelyVisible)) {
                return view;
            }

            if (fromStart) {
                i++;
            } else {
                i--;
            }
            view = getChildAt(i);
        }

        return null;
    }

    private boolean isChildVisible(View view, boolean fromStart, boolean completelyVisible) {
        if (completelyVisible) {
            if (fromStart) {
                // Completely visible means both edges lie inside the padded area. The test is the
                // same from either end.
                return view.getLeft() >= getPaddingLeft()
                    && view.getRight() <= getWidth() - getPaddingRight();
            } else {
                return view.getLeft() >= getPaddingLeft()
                    && view.getRight() <= getWidth() - getPaddingRight();
            }
        } else {
            if (fromStart) {
                // Partly visible from the start needs only the right edge past the left padding. A
                // view spanning −50 to 250 with padding 0 passes.
                return view.getLeft() > getPaddingLeft()
                    || view.getRight() > getPaddingLeft();
            } else {
                // From the end, the left edge must lie before the right padding line.
                return view.getLeft() < getWidth() - getPaddingRight()
                    || view.getRight() < getWidth() - getPaddingRight();
            }
        }
    }
}
