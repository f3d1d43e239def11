package com.belberio.android.sdk.dynamictuto.library;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class ViewTouchTracker implements View.OnTouchListener {

    private final View view;
    private OnTouchCallback callback;

    /**
     * measures
     */
    public float left;
    public float top;
    public float centerY;
    public float centerX;
    public int height;
    public int width;

    public ViewTouchTracker(View view) {
        this.view = view;
        // Constructing the tracker replaces any touch listener already set on the view.
        this.view.setOnTouchListener(this);
    }

    public ViewTouchTracker(int viewId, Activity activity) {
        this.view = activity.findViewById(viewId);
        this.view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial press is reported, and the touch is never consumed, so the view still
        // handles it as usual.
        if (v == view && event.getAction() == MotionEvent.ACTION_DOWN) {
            notifyTouch(v, event);
        }
        return false;
    }

    /**
     * Measure the view in the activity.
     */
    void measure() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The translation is added so that views moved by animation are measured where they appear
        // on screen.
        left = location[0] + view.getTranslationX();
        top = location[1] + view.getTranslationY();
        height = view.getHeight();
        width = view.getWidth();
        centerX = left + width / 2;
        centerY = top + height / 2;
    }

    /**
     * Check that the point is inside the view.
     *
     * @param x the x touch.
     * @param y the y touch
     * @return true if the point is inside the view.
     */
    boolean contains(float x, float y) {
        // The bounds are strict, so a point lying exactly on an edge is outside the view.
        return left < x && x < left + width && top < y && y < top + height;
    }

    //region Notifying

    private void notifyTouch(View view, MotionEvent event) {
        // The tracker unregisters itself before calling back, so at most one touch is ever
        // reported.
        this.view.setOnTouchListener(null);
        if (callback != null) {
            callback.onTouched(view, event);
        }
    }

    //endregion

    //region Accessor

    public View getView() {
        return view;
    }

    public void setCallback(OnTouchCallback callback) {
        this.callback = callback;
    }

    //endregion

    //region Interface

    public interface OnTouchCallback {
        /**
         * This method is called when the view has been touched.
         *
         * @param view  the touched view.
         * @param event the touch event.
         */
        void onTouched(View view, MotionEvent event);
    }

    //endregion
}
