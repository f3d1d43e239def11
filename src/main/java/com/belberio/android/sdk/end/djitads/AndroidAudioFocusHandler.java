/*
 * Requests and releases transient audio focus on the music stream through the system AudioManager.
 */
package com.belberio.android.sdk.end.djitads;

import android.content.Context;

class AndroidAudioFocusHandler implements AudioFocusHandler {

    private android.media.AudioManager audioManager;

    AndroidAudioFocusHandler(Context context) {
        audioManager = (android.media.AudioManager) context.getSystemService(Context
                .AUDIO_SERVICE);
    }


    @Override
    public boolean requestFocus() {
        // No focus-change listener is registered, so focus loss while playing is not reported to
        // this class.
        int focusCode = audioManager.requestAudioFocus(null,
                android.media.AudioManager.STREAM_MUSIC,
                android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        return (focusCode == android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    @Override
    public boolean abandonFocus() {
        int focusCode = audioManager.abandonAudioFocus(null);

        // Reports success only when the system answers AUDIOFOCUS_REQUEST_GRANTED.
        return (focusCode == android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }
}
