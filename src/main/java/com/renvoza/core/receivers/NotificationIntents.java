package com.renvoza.core.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.automix.AutomixManager;

/**
 * This {@link android.content.BroadcastReceiver} handle all the commands came from the notification.
 */
public abstract class NotificationIntents extends BroadcastReceiver {

	// Getters using to retrieve the pending intents on each deck (fast access).
	public static PendingIntent getPlayPauseIntent(Context context) {
		// All getters share request code 0. The actions differ, so each yields a separate
		// PendingIntent.
		return createPendingIntent(context, "NotificationPlayerReceiver.Actions.ACTION_PLAY_PAUSE");
	}
	
	public static PendingIntent getPlayPauseDeckAIntent(Context context) {
		return createPendingIntent(context, "NotificationPlayerReceiver.Actions.ACTION_PLAY_PAUSE_DECK_A");
	}
	public static PendingIntent getPlayPauseDeckBIntent(Context context) {
		return createPendingIntent(context, "NotificationPlayerReceiver.Actions.ACTION_PLAY_PAUSE_DECK_B");
	}
	
	public static PendingIntent getNextIntent(Context context) {
		return createPendingIntent(context, "NotificationPlayerReceiver.Actions.ACTION_NEXT");
	}

	public static PendingIntent getAutomixIntent(Context context) {
		return createPendingIntent(context, "NotificationPlayerReceiver.Actions.ACTION_START_AUTOMIX_ACTIVITY");
	}
	
	public static PendingIntent getPlatineIntent(Context context) {
		return createPendingIntent(context, "NotificationPlayerReceiver.Actions.ACTION_START_PLATINE_ACTIVITY");
	}
	
	/**
	 * Create a {@link PendingIntent} for specific action to the receiver.
	 * The receiver can handle a action from the application package name.
	 * 
	 * @param action The action to perform when the intent will send with this pending intent.
	 * @return Pending intent that call the broadcast receiver to perform the action.
	 */
	private static PendingIntent createPendingIntent(Context context, String action) {
		// The receiver class is looked up by name from package-name string resources. The free
		// prefix is checked first, so a package name matching both prefixes is treated as free.
		Resources resources = context.getResources();
		String pakageNameApp = resources.getString(AppResourceIds.StringIds.pakage_name_free);
		String pakageNameAppPro = resources.getString(AppResourceIds.StringIds.pakage_name_pro);


		String nameReceiver = null;
		if(context.getPackageName().startsWith(pakageNameApp)) {
			
			nameReceiver = pakageNameApp + ".receivers.NotificationPlayerReceiverApp";
			
		} else if (context.getPackageName().startsWith(pakageNameAppPro)) {
			String pakageNameDefaultApp = resources.getString(AppResourceIds.StringIds.default_pakage_name_pro);
			
			nameReceiver = pakageNameDefaultApp + ".receivers.NotificationPlayerReceiverApp";
		}
		
		// If neither prefix matches, nameReceiver is still null and Class.forName throws
		// NullPointerException, which the catch below does not handle.
		try {
			Class<?> c = Class.forName(nameReceiver);
			
			Intent beginIntent = new Intent(context, c);
			beginIntent.setAction(action);
			// FLAG_UPDATE_CURRENT reuses an existing PendingIntent for the same action and
			// component instead of creating another.
			return PendingIntent.getBroadcast(context, 0, beginIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("The Notification Receiver of Player 'NotificationPlayerReceiverApp"
					+ "' no exsist in your application (The build way of reveiver is : " + nameReceiver + " ).");
		}
		
		
	}


    /**
     * Returns silently when deck 0 has no controller; deck 1 is assumed to have at least one.
     */
    @Override
    public void onReceive(Context context, Intent intent) {


        /* Skip when deck A has no controller */
        if (SSDeck.getInstance().getDeckControllersForId(0).size() == 0) {
            return;
        }


        String action = intent.getAction();
        AutomixManager automixManager = AutomixManager.getInstance(context);
        SSDeck deck = SSDeck.getInstance();
        SSDeckController sDeckAController = deck.getDeckControllersForId(0).get(0);
        SSDeckController sDeckBController = deck.getDeckControllersForId(1).get(0);
        int idDeckSelected;

        // A null action throws NullPointerException; any unlisted action throws
        // IllegalArgumentException.
        switch (action) {
            case "NotificationPlayerReceiver.Actions.ACTION_PLAY_PAUSE":
                idDeckSelected = automixManager.getCurrentDeck();
                // -1 means automix has no current deck: deck 0 is used if it is playing, otherwise
                // deck 1.
                if (idDeckSelected == -1) {
                    idDeckSelected = sDeckAController.isPlaying() ? 0 : 1;
                }
                SSDeckController currentDeckController = deck.getDeckControllersForId(idDeckSelected).get(0);

                togglePlayback(context, currentDeckController);

                break;

            case "NotificationPlayerReceiver.Actions.ACTION_PLAY_PAUSE_DECK_A":
                togglePlayback(context, sDeckAController);
                break;

            case "NotificationPlayerReceiver.Actions.ACTION_PLAY_PAUSE_DECK_B":
                togglePlayback(context, sDeckBController);
                break;

            case "NotificationPlayerReceiver.Actions.ACTION_NEXT":
                // try crossfade
                automixManager.tryCrossfade();

                break;

            // ACTION_CLOSE has no getter here; the main activity receives it as ACTION_CLOSE_APP.
            case "NotificationPlayerReceiver.Actions.ACTION_CLOSE":
                Intent hideApp = getMainIntent(context);
                // A receiver context has no task, so NEW_TASK is required to start an activity.
                // CLEAR_TOP removes activities above an existing instance of it.
                hideApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                hideApp.setAction("NotificationPlayerReceiver.Actions.ACTION_CLOSE_APP");

                context.startActivity(hideApp);

                break;

            case "NotificationPlayerReceiver.Actions.ACTION_START_AUTOMIX_ACTIVITY":
                Intent intentActivity = getAutomixActivityIntent(context);
                intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentActivity);
                break;

            case "NotificationPlayerReceiver.Actions.ACTION_START_PLATINE_ACTIVITY":
                Intent mainActivity = getMainIntent(context);
                mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mainActivity);
                break;

            default:
                throw new IllegalArgumentException("Action unsupported. Found : " + action);
        }

    }

    /**
     * Flips the deck, then calls the matching subclass hook so it can follow the new state.
     */
    private void togglePlayback(Context context, SSDeckController currentDeckController) {
        if (currentDeckController.isPlaying()) {
            currentDeckController.pause();
            onPaused(context);
        } else {
            currentDeckController.play();
            onPlaying(context);
        }
    }

	/**
	 * Return the intent that allow to start the {@link android.app.Activity} main of platine.
	 * @return intent that allow to start {@link android.app.Activity} main of platine.
	 */
	protected abstract Intent getMainIntent(Context context);
	
	/**
	 * Return the intent that allow to start the {@link android.app.Activity} Automix.
	 * @return intent that allow to start {@link android.app.Activity} Automix.
	 */
	protected abstract Intent getAutomixActivityIntent(Context context);

    /**
     * Called when the music playback has been paused by the user.
     * Implementations may update player state and UI here.
     *
     * @param context {@link android.content.Context} App context
     */
    protected abstract void onPaused(Context context);

    /**
     * Called when the music playback has been started (or resumed) by the user.
     * Implementations may update player state and UI here.
     *
     * @param context {@link android.content.Context} App context
     */
    protected abstract void onPlaying(Context context);
}
