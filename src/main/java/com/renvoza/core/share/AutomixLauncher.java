package com.renvoza.core.share;

import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.automix.QueueManager;
import com.sdk.android.djit.datamodels.Track;

import java.util.List;

/**
 * Starts an automix of a list of tracks from a library screen.
 */
public final class AutomixLauncher {

    private AutomixLauncher() {
    }

    /**
     * Puts the tracks at the head of the queue, then closes the library stack with result -40,
     * which makes the mixer start automix.
     */
    public static void launch(AbstractLibraryActivity activity, List<Track> tracks) {
        QueueManager.getInstance().insertTracks(tracks, 0);
        activity.finishWithResult(-40);
    }
}
