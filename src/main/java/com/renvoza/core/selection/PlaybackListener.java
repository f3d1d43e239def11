/*
 * Playback lifecycle callbacks: start, progress in seconds, error, pause and stop.
 */
package com.renvoza.core.selection;

public interface PlaybackListener
{
    void onStart();
    void onProgress(int second);
    boolean onError(String title);
    void onPause();
    void onStop();
}
