package com.belberio.android.sdk.f.a.a.c.crossfader;

/**
 * This receives smoothed positions, normally in 0..1 and flipped when the handler is inverted.
 */
public interface CrossfaderListener {
    /**
     * Called when the position of the fader changes
     *
     * @param scale The new position of the fader in scale
     */
    void onPositionChanged(float scale);
}
