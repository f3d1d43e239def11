package com.sdk.android.djit.datamodels;

import java.util.Locale;

/**
 * Helpers shared by the track models.
 */
public final class Tracks {

    private Tracks() {
    }

    public static String buildReadableDuration(Track track) {
        return buildReadableDuration(track.getTrackDuration());
    }

    /**
     * Formats a duration in milliseconds as "m:ss", or "h:mm:ss" from one hour on; for example
     * 215000 gives "3:35".
     */
    public static String buildReadableDuration(long durationMs) {
        long seconds = Math.max(0, durationMs) / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
