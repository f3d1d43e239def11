package com.renvoza.core.share;

import android.media.AudioManager;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Audio focus listener of the mixer: when another app takes the audio focus, the decks that play
 * are paused.
 */
public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            for (int deckId = 0; deckId < SSDeck.NB_SUPPORTED_DECKS; deckId++) {
                for (SSDeckController deckController : SSDeck.getInstance().getDeckControllersForId(deckId)) {
                    if (deckController.isPlaying()) {
                        deckController.pause();
                    }
                }
            }
        }
    }
}
