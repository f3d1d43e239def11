/*
 * Wraps either a VideoView or a DisplayTransientVideoView and forwards playback calls and listener
 * registration to whichever one was set. At most one of the two fields is non-null after setView,
 * and each method does nothing until a view has been set.
 */
package com.belberio.android.sdk.end.djitads;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.widget.VideoView;

/**
 * T only bounds the accepted type; the stored view is kept in one of two concretely typed fields.
 */
class VideoPlayerWrapper<T extends SurfaceView> {

    private VideoView videoView = null;
    private DisplayTransientVideoView transientVideoView = null;

    /**
     * A SurfaceView of any other type is ignored and the previously set view stays in use.
     */
    void setView(T view) {
        if (view instanceof VideoView) {
            this.videoView = (VideoView) view;
            this.transientVideoView = null;
        } else if (view instanceof DisplayTransientVideoView) {
            this.transientVideoView = (DisplayTransientVideoView) view;
            this.videoView = null;
        }
    }


    /**
     * The cast to T is unchecked; it holds because the stored view came in through setView as a T.
     */
    T getView() {
        if (videoView != null && transientVideoView == null) {
            return (T) videoView;
        } else if (videoView == null && transientVideoView != null) {
            return (T) transientVideoView;
        } else {
            return null;
        }
    }

    public void setVideoPath(String path) {
        if (videoView != null && transientVideoView == null) {
            videoView.setVideoPath(path);
        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.setVideoPath(path);
        }
    }

    public void start() {
        if (videoView != null && transientVideoView == null) {
            videoView.start();
        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.start();
        }
    }

    public void pause() {
        if (videoView != null && transientVideoView == null) {
            videoView.pause();
        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.pause();
        }
    }

    /**
     * A VideoView is stopped through stopPlayback, the other view through its own stop.
     */
    public void stop() {
        if (videoView != null && transientVideoView == null) {
            videoView.stopPlayback();
        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.stop();
        }
    }

    /**
     * Forwards to the set view's suspend.
     */
    public void suspend() {
        if (videoView != null && transientVideoView == null) {
            videoView.suspend();
        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.suspend();
        }
    }

    /**
     * Listeners are forwarded only to the view set at call time, so they must be registered again
     * after setView switches to another view.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        if (videoView != null && transientVideoView == null) {
            videoView.setOnPreparedListener(onPreparedListener);
        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.setOnPreparedListener(onPreparedListener);
        }
    }


    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        if (videoView != null && transientVideoView == null) {
            videoView.setOnTouchListener(onTouchListener);
        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.setOnTouchListener(onTouchListener);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener
                                                onCompletionListener) {
        if (videoView != null && transientVideoView == null) {
            videoView.setOnCompletionListener(onCompletionListener);
        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.setOnCompletionListener(onCompletionListener);
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener
                                           onErrorListener) {
        if (videoView != null && transientVideoView == null) {
            videoView.setOnErrorListener(onErrorListener);
        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.setOnErrorListener(onErrorListener);
        }
    }

}
