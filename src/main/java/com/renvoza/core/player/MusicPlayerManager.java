/*
 * Plays one audio source at a time through a single MediaPlayer and reports each stage to an
 * optional PlaybackCallback. play() works as a toggle driven by the int state: a new or different
 * source is loaded asynchronously, while the current one is paused, resumed or, while still
 * loading, stopped. Progress is polled on a Handler every 500 ms as position over duration. Audio
 * focus is requested on each load and abandoned on stop, release and completion; losing focus
 * pauses, and regaining it resumes only playback that the loss interrupted.
 */
package com.renvoza.core.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.renvoza.core.share.Preconditions;

import java.io.IOException;

public class MusicPlayerManager implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "MusicPlayerManager";

    private PlaybackCallback listener;

    private final AudioManager audioManager;

    // 0 = stopped, 1 = loading, 2 = playing, 3 = paused.
    private int state;

    private MediaPlayer mediaPlayer;
    private String dataSource;

    private float duration;
    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper, and
     * progress callbacks run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Reschedules itself while the ratio is under 1 and the player is playing or state is paused;
     * for example, 30000 ms into a 120000 ms track it reports 0.25 and runs again 500 ms later.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override public void run() {
            if (MusicPlayerManager.this.mediaPlayer == null) {
                return;
            }

            float progress = (float) MusicPlayerManager.this.mediaPlayer.getCurrentPosition() / duration;
            if (progress < 1 && (MusicPlayerManager.this.mediaPlayer.isPlaying() || MusicPlayerManager.this.state == 3)) {
                notifyProgress(progress);
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Passed as the duration hint to requestAudioFocus on every load.
     */
    private int focusHint;

    /**
     * True only after a focus loss paused a playing track; play() and a focus gain clear it.
     */
    private boolean pausedForFocus;

    public MusicPlayerManager(Context context, int focusHint) {
        Preconditions.checkNotNull(context);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.focusHint = focusHint;
    }

    /**
     * Releases the previous player first, so only one exists at a time. Playback starts in the
     * prepared listener. On an IOException the error is logged and playback stops.
     */
    private void prepareTrack(String dataSource) {
        // Stored first so play() compares later requests against it even if loading fails.
        this.dataSource = dataSource;

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, focusHint);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mediaPlayer.setDataSource(this.dataSource);
            // prepareAsync returns at once; the player only starts in onPrepared, and state stays
            // 1 until then.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override public boolean onError(MediaPlayer mp, int what, int extra) {
                    notifyEnded();
                    return false;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override public void onPrepared(MediaPlayer mp) {
                    // start() comes before the state and progress setup so getDuration is read
                    // from a prepared, playing player and the first progress run sees isPlaying
                    // true.
                    mediaPlayer.start();
                    state = 2;
                    startProgressUpdates();
                    notifyStarted();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override public void onCompletion(MediaPlayer mp) {
                    // Back to 0, so a later play() with the same source loads it again from
                    // scratch.
                    state = 0;
                    audioManager.abandonAudioFocus(MusicPlayerManager.this);
                    notifyEnded();
                }
            });
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            stop();
        }
    }

    public void play(String dataSource) {
        pausedForFocus = false;
        // For example, state 0 always loads, and a different source loads in any state; the same
        // source pauses in 2, resumes in 3 and cancels loading in 1.
        if (state == 0 || (this.dataSource != null && !this.dataSource.equals(dataSource))) {
            notifyLoading();
            prepareTrack(dataSource);
        } else if (state == 2) {
            pause();
        } else if (state == 3) {
            resume();
        } else if (state == 1) {
            stop();
        }
    }

    /**
     * Unlike stop(), this frees the player and does not call the listener.
     */
    public void release() {
        handler.removeCallbacks(progressRunnable);
        state = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        audioManager.abandonAudioFocus(this);
    }

    public void stop() {
        handler.removeCallbacks(progressRunnable);
        state = 0;
        if (mediaPlayer != null) {
            // reset() keeps the instance, so the next prepareTrack() releases it before creating
            // another.
            mediaPlayer.reset();
        }
        audioManager.abandonAudioFocus(this);
        notifyStopped();
    }

    private void pause() {
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        state = 3;
        notifyPaused();
    }

    private void resume() {
        handler.post(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        state = 2;
        if (listener != null) { notifyStarted(); }
    }

    private void startProgressUpdates() {
        if (mediaPlayer != null) {
            // Cached once per track in milliseconds as a float, so the runnable's division is
            // floating point.
            duration = mediaPlayer.getDuration();
            handler.post(progressRunnable);
        }
    }

    private void notifyProgress(float progress) {
        if (listener != null) { listener.onProgress(progress); }
    }

    private void notifyLoading() {
        state = 1;
        notifyBuffering();
    }

    private void notifyEnded() {
        if (listener != null) {
            listener.onEnded();
        }
    }

    private void notifyStarted() {
        if (listener != null) { listener.onStarted(); }
    }

    private void notifyStopped() {
        if (listener != null) {
            listener.onStopped();
        }
    }

    private void notifyPaused() {
        if (listener != null) {
            listener.onPaused();
        }
    }

    private void notifyBuffering() {
        if (listener != null) {
            listener.onLoading();
        }
    }

    @Override public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Playback the user paused stays paused; only a focus-caused pause that is still
                // in effect resumes.
                if (pausedForFocus && state == 3) {
                    resume();
                }
                pausedForFocus = false;
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // pause() follows in every state, but only a track that is actually playing marks
                // the pause as focus-caused.
                if (state == 2) {
                    pausedForFocus = true;
                }
                pause();
                break;
        }
    }

    public void setListener(PlaybackCallback listener) {
        this.listener = listener;
    }

    public interface PlaybackCallback {

        void onStarted();

        void onProgress(float progressPercent);

        void onEnded();

        void onLoading();

        void onPaused();

        void onStopped();
    }

}
