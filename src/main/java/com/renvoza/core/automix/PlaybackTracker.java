/*
 * Polls both decks once a second through its handler and broadcasts the play position of each
 * playing deck. While automix is running, it also broadcasts a transition start once a deck's
 * remaining time is within the automix start time. Deck durations are read at construction and
 * then kept current by the load-track observer callbacks. A duration of 0 means unknown and turns
 * the automix check off for that deck. run or resumeTracking starts the loop, pauseTracking stops
 * it, and unregisterLoadObservers detaches the callbacks.
 */
package com.renvoza.core.automix;

import android.content.Context;
import android.os.Handler;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckControllerCallbackManager;
import com.belberio.android.sdk.soundsystem.library.event.SSLoadTrackObserver;
import com.renvoza.core.receivers.PlaybackPositionReceiver;

public class PlaybackTracker implements SSLoadTrackObserver, Runnable {

	private Context context;
	/**
	 * A Handler built without a looper binds to the constructing thread's looper, so run executes
	 * on that thread.
	 */
	private Handler handler = new Handler();
	private SSDeckController[] deckControllers;
	private SSDeckControllerCallbackManager[] callbackManagers;
	/**
	 * Durations in milliseconds, indexed by deck id (0 or 1); 0 disables the automix check for
	 * that deck.
	 */
	private double[] deckDurations;
	private AutomixManager automixSettings;

	public PlaybackTracker(Context context) {
		this.context = context;

		deckControllers = new SSDeckController[2];
		callbackManagers = new SSDeckControllerCallbackManager[2];

		// get deck controllers and register load track observers
		deckControllers[0] = (SSDeckController) SSDeck.getInstance().getDeckControllersForId(0).get(0);

		callbackManagers[0] = deckControllers[0].getSSDeckControllerCallbackManager();
		callbackManagers[0].addLoadTrackObserver(this);

		deckControllers[1] = (SSDeckController) SSDeck.getInstance().getDeckControllersForId(1).get(0);

		callbackManagers[1] = deckControllers[1].getSSDeckControllerCallbackManager();
		callbackManagers[1].addLoadTrackObserver(this);

		// keep deck durations to use them later
		deckDurations = new double[2];
		deckDurations[0] = 0;
		deckDurations[1] = 0;

		if (deckControllers[0].isLoaded()) {
			deckDurations[0] = deckControllers[0].getDurationMilliseconds();
		}
		if (deckControllers[1].isLoaded()) {
			deckDurations[1] = deckControllers[1].getDurationMilliseconds();
		}

		// get automix settings
		automixSettings = AutomixManager.getInstance(this.context);
	}

	@Override
	public void run() {

		for (int i = 0; i < 2; i++) {
			if (deckControllers[i].isPlaying()) {
				int playTimeMs = deckControllers[i].getCurrentTimeMilliseconds();

				// send update track position broadcast
				PlaybackPositionReceiver.sendUpdateTimeDeck(context, playTimeMs, i);

				// now check if we need to send automix transition notification
				if (automixSettings.isRunning() && deckDurations[i] != 0) {
					int startTime = (int) automixSettings.getStartTimeMs();

					// Example: a duration of 200000 and a startTime of 10000 fire the broadcast
					// once play time reaches 190000, and again on every tick while the deck keeps
					// playing.
					if (playTimeMs >= deckDurations[i] - startTime) {
						// send time over fader broadcast
						PlaybackPositionReceiver.sendAutomixStart(context, startTime, i);
					}
				}
			}
		}
		
		
		// finally resend update after 1000 ms
		handler.postDelayed(this, 1000);
	}

	public void pauseTracking(){
		// remove callback to run method
		handler.removeCallbacks(this);
	}
	
	public void resumeTracking(){
		// resend delayed message to trigger run method
		handler.postDelayed(this, 1000);
	}
	
	public void unregisterLoadObservers(){
		for (SSDeckControllerCallbackManager queueManager : callbackManagers) {
			queueManager.removeLoadTrackObserver(this);
		}
	}

	@Override
	public void onTrackLoaded(boolean success, SSDeckController sender) {
		if (success && deckDurations != null) {
			int deckId = sender.getDeckId();
			// The sender's deck id indexes the arrays directly.
			deckDurations[deckId] = deckControllers[deckId].getDurationMilliseconds();
		}
	}

	@Override
	public void onTrackUnloaded(boolean success, SSDeckController sender) {
	}

	@Override
	public void onTrackLoadFailed(SSDeckController sender) {
		if (deckDurations != null) {
			int deckId = sender.getDeckId();
			// A failed load resets the duration to 0, so run stops the automix check for this
			// deck.
			deckDurations[deckId] = 0;
		}
	}

}
