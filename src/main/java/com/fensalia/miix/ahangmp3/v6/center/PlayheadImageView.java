package com.fensalia.miix.ahangmp3.v6.center;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The tonearm of a deck. It swings in over the record when a track arrives and out when the deck
 * is emptied; while the deck plays it is shown activated.
 */
public class PlayheadImageView extends AppCompatImageView {

    private float startAngle;
    private float endAngle;

    public PlayheadImageView(Context context) {
        super(context);
    }

    public PlayheadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param startAngle rotation, in degrees, over the start of the record
     * @param endAngle   rotation, in degrees, away from the record
     */
    public void setRotationRange(float startAngle, float endAngle) {
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        setRotation(startAngle);
    }

    public void startPlayback() {
        setActivated(true);
    }

    public void markPaused() {
        setActivated(false);
    }

    public void stopPlayback() {
        setActivated(false);
        setRotation(startAngle);
    }

    public void animateToStartAndResume(int durationMs) {
        animate().cancel();
        animate().rotation(startAngle).alpha(1f).setDuration(durationMs).start();
    }

    public void animateOut(int durationMs) {
        animate().cancel();
        setActivated(false);
        animate().rotation(endAngle).alpha(0f).setDuration(durationMs).start();
    }
}
