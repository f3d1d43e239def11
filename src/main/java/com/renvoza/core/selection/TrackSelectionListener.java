/*
 * Track selection and removal callbacks keyed by fragment id, plus clearing the selection.
 */
package com.renvoza.core.selection;

public interface TrackSelectionListener
{
    void onTrackSelected(ViewStateListener targetViewListener, int fragmentId);
    void onTrackRemoved(int fragmentId);
    void onSelectionCleared();
}
