/*
 * Builds the IdlePauseController from the sound system, the deck and a Handler.
 */
package com.fensalia.miix.ahangmp3.config;

import android.os.Handler;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;

class IdlePauseModule {

    IdlePauseController provideIdlePauseController() {
        // new Handler() binds to the Looper of the thread that calls this.
        return new IdlePauseController(SoundSystem.getInstance(), SSDeck.getInstance(), new Handler());
    }
}
