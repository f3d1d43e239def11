/*
 * Notifies implementers when a track is added or removed.
 */
package com.renvoza.core.selection;

import com.sdk.android.djit.datamodels.Track;

public interface TrackActionListener
{
    void onTrackAdded(Track track);
    void onTrackRemoved(Track track);
}
