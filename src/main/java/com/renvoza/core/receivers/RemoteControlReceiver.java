/*
 * Maps headset and media-button key presses onto the two decks of the sound system. onReceive
 * forwards only ACTION_MEDIA_BUTTON broadcasts to handleMediaButton, which can also be called
 * directly and returns whether a key was consumed. Nothing happens until the sound system is
 * started. Play, pause and play/pause target the automix's current deck, or a fallback chosen from
 * deck 0's playing state; next asks the automix to crossfade.
 */
package com.renvoza.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.renvoza.core.automix.AutomixManager;

/**
 * {@link BroadcastReceiver} to handle controls coming from headset.
 */
public class RemoteControlReceiver extends BroadcastReceiver {


	@Override public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			handleMediaButton(context, intent);
		}
	}

	/**
	 * From an intent, handle the media that we retrieve
	 *
	 * @param context Context of the receiver.
	 * @param intent  Intent to parse.
	 * @return {@code true} if the intent can be handle, {@code false} otherwise.
	 */
	public static boolean handleMediaButton(Context context, Intent intent) {
		boolean isMediaButton = false;

		if (SoundSystem.isSoundSystemStarted()) {
			AutomixManager automixManager = AutomixManager.getInstance(context);
			SSDeck deck = SSDeck.getInstance();
			SSDeckController prevController = deck.getDeckControllersForId(0).get(0);

			KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// Key-up events are skipped so one press acts once; the flag is set before the switch
			// and unset only for unhandled codes, so the method returns true for the four handled
			// key groups.
			if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				isMediaButton = true;
				switch (keyEvent.getKeyCode()) {
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					case KeyEvent.KEYCODE_HEADSETHOOK:
						// -1 means the automix has no current deck; then deck 0 is chosen if it is
						// playing, else deck 1, so with both stopped deck 1 is toggled.
						int idDeckSelected = automixManager.getCurrentDeck();
						if (idDeckSelected == -1) {
							idDeckSelected = prevController.isPlaying() ? 0 : 1;
						}
						SSDeckController deckCurrentController = deck.getDeckControllersForId(idDeckSelected).get(0);

                        if (deckCurrentController.isPlaying()) {
                            deckCurrentController.pause();
                        } else {
                            deckCurrentController.play();
                        }
						break;
						
					case KeyEvent.KEYCODE_MEDIA_NEXT:
						automixManager.tryCrossfade();
						break;
						
					case KeyEvent.KEYCODE_MEDIA_PLAY:
						int idDeckPlay = automixManager.getCurrentDeck();						
						if (idDeckPlay == -1) {
							idDeckPlay = prevController.isPlaying() ? 0 : 1;
						}
						
						SSDeckController deckPlayController = SSDeck.getInstance().getDeckControllersForId(idDeckPlay).get(0);
						deckPlayController.play();
						break;
					case KeyEvent.KEYCODE_MEDIA_PAUSE:
						int idDeckPause = automixManager.getCurrentDeck();
						if (idDeckPause == -1) {
							idDeckPause = prevController.isPlaying() ? 0 : 1;
						}

                        SSDeckController deckPauseController = SSDeck.getInstance().getDeckControllersForId(idDeckPause).get(0);
						deckPauseController.pause();
						break;

					default:
						isMediaButton = false;
						break;
				}
			}
		}

		return isMediaButton;
	}
}
