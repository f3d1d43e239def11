package com.renvoza.core.share;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Shake of a view, made by moving its left padding back and forth around its value.
 */
public final class ShakeAnimator {

    private static final int SHAKE_DURATION_MS = 400;

    private ShakeAnimator() {
    }

    /**
     * @param view        the view to shake.
     * @param paddingLeft the left padding the view rests at.
     * @return the animator, to start on each shake.
     */
    public static ObjectAnimator createShake(View view, int paddingLeft) {
        int amplitude = Math.round(8 * view.getResources().getDisplayMetrics().density);
        ObjectAnimator animator = ObjectAnimator.ofInt(new PaddingLeftTarget(view), "paddingLeft",
                paddingLeft, paddingLeft + amplitude, paddingLeft, paddingLeft + amplitude, paddingLeft);
        animator.setDuration(SHAKE_DURATION_MS);
        return animator;
    }

    /**
     * Property target setting the left padding of a view.
     */
    public static final class PaddingLeftTarget {

        private final View view;

        PaddingLeftTarget(View view) {
            this.view = view;
        }

        public void setPaddingLeft(int paddingLeft) {
            view.setPadding(paddingLeft, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
