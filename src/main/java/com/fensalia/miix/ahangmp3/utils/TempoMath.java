package com.fensalia.miix.ahangmp3.utils;

/**
 * Converts between a deck's pitch (1 is the track's own tempo) and the tempo level of the BPM
 * knob, from -1 to 1, the ends of the level being the pitch interval away from 1.
 */
public final class TempoMath {

    private TempoMath() {
    }

    /**
     * @param interval the largest change of pitch, for example 0.3 for plus or minus 30 percent
     * @return the level, clamped to -1..1; 0 when the interval is not positive
     */
    public static float pitchToLevel(float pitch, float interval) {
        if (interval <= 0f) {
            return 0f;
        }
        return Math.max(-1f, Math.min(1f, (pitch - 1f) / interval));
    }

    public static float levelToPitch(float level, float interval) {
        return 1f + level * interval;
    }
}
