package com.renvoza.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Platine broadcaster.
 */
public class DeckStateReceiver extends BroadcastReceiver {

    /**
     * Shared by every instance. Each action must also appear in onReceive, where unlisted actions
     * throw.
     */
    private static final IntentFilter filter;
    
    static {
        filter = new IntentFilter();
        filter.addAction("PlatineReceiver.ACTION_ADD_TRACK_TO_DECK_A");
        filter.addAction("PlatineReceiver.ACTION_ADD_TRACK_TO_DECK_B");
        filter.addAction("PlatineReceiver.ACTION_AUTOMIX_STATE_CHANGED");
        filter.addAction("PlatineReceiver.ACTION_TRACK_DOWNLOADING");
    }

    /**
     * Context of the receiver.
     */
    protected Context context;

    /**
     * Construtor with the context.
     *
     * @param context App context (to have application context prefere getApplicationContext()).
     */
    public DeckStateReceiver(Context context) {
        // Kept so register and unregister reach the same LocalBroadcastManager.
        this.context = context;
    }

    /**
     * Send a local broadcast event to add a track to deck A.
     *
     * @param context     App context (to have application context prefere getApplicationContext()).
     * @param title       track title
     * @param artist      track artist name
     * @param img         track image uri
     * @param index       track duration
     * @param track_id    track id
     * @param autoplay    true for play the track when it will be loaded
     * @param isLocalFile True when the track is a local file
     */
    public static void sendAddTrackToDeckA(Context context, String title, String artist, String img, double index, String track_id, boolean autoplay, boolean isLocalFile) {

        // Extra keys must match those read in onReceive. The value passed as index travels under
        // the duration key and arrives as duration.
        Intent intent = new Intent("PlatineReceiver.ACTION_ADD_TRACK_TO_DECK_A");
        intent.putExtra("DeckReceiver.Data.musicTitle", title);
        intent.putExtra("DeckReceiver.Data.artistName", artist);
        intent.putExtra("DeckReceiver.Data.coverUri", img);
        intent.putExtra("DeckReceiver.Data.duration", index);
        intent.putExtra("DeckReceiver.Data.trackID", track_id);
        intent.putExtra("DeckReceiver.Data.play", autoplay);
        intent.putExtra("DeckReceiver.Data.isLocal", isLocalFile);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Send a local broadcast event to add a track to deck B.
     *
     * @param context     App context (to have application context prefere getApplicationContext()).
     * @param title       track title
     * @param artist      track artist name
     * @param img         track image uri
     * @param index       track duration
     * @param track_id    track id
     * @param autoplay    true for play the track when it will be loaded
     * @param isLocalFile True when the track is a local file
     */
    public static void sendAddTrackToDeckB(Context context, String title, String artist, String img, double index, String track_id, boolean autoplay, boolean isLocalFile) {

        // Carries the same extras as deck A; only the action differs, and it maps to deck id 1.
        Intent intent = new Intent("PlatineReceiver.ACTION_ADD_TRACK_TO_DECK_B");
        intent.putExtra("DeckReceiver.Data.musicTitle", title);
        intent.putExtra("DeckReceiver.Data.artistName", artist);
        intent.putExtra("DeckReceiver.Data.coverUri", img);
        intent.putExtra("DeckReceiver.Data.duration", index);
        intent.putExtra("DeckReceiver.Data.trackID", track_id);
        intent.putExtra("DeckReceiver.Data.play", autoplay);
        intent.putExtra("DeckReceiver.Data.isLocal", isLocalFile);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Send a local broadcast event to change automix state.
     *
     * @param context App context (to have application context prefere getApplicationContext()).
     * @param isEnable {@code true} if the automix are started, {@code false} otherwise.
     */
    public static void sendAutomixStateChanged(Context context, boolean isEnable) {

        Intent intent = new Intent("PlatineReceiver.ACTION_AUTOMIX_STATE_CHANGED");
        intent.putExtra("PlatineReceiver.Data.AUTOMIX", isEnable);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Send a local broadcast event to notify that a track is downloading on a deck.
     *
     * @param context App context (to have application context prefere getApplicationContext()).
     * @param deckID  id of the deck
     */
    public static void sendTrackDownloading(Context context, int deckID) {

        Intent intent = new Intent("PlatineReceiver.ACTION_TRACK_DOWNLOADING");
        intent.putExtra("DeckReceiver.Data.deck", deckID);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Dispatches the received action to the matching callback.
     */
    @Override public void onReceive(Context context, Intent intent) {
        // Declared once because every case reassigns it from intent.getExtras().
        Bundle bundle;

        String action = intent.getAction();
        // A null action throws NullPointerException in the switch.
        switch (action) {

            case "PlatineReceiver.ACTION_ADD_TRACK_TO_DECK_A":
                bundle = intent.getExtras();
                String musicTitle = null;
                String artistName = null;
                String coverUri = null;
                String id = null;
                double duration = 0;
                boolean play = false;
                // These defaults apply only when the intent has no extras. With extras but a
                // missing key, Bundle returns null, 0.0 or false, so isLocal then becomes false,
                // not true.
                boolean isLocal = true;
                if (bundle != null) {
                    musicTitle = bundle.getString("DeckReceiver.Data.musicTitle");
                    artistName = bundle.getString("DeckReceiver.Data.artistName");
                    coverUri = bundle.getString("DeckReceiver.Data.coverUri");
                    id = bundle.getString("DeckReceiver.Data.trackID");
                    duration = bundle.getDouble("DeckReceiver.Data.duration");
                    play = bundle.getBoolean("DeckReceiver.Data.play");
                    isLocal = bundle.getBoolean("DeckReceiver.Data.isLocal");
                }
                // Deck A is passed on as id 0.
                onAddTrackToDeck(0, musicTitle, artistName, coverUri, duration, id, play, isLocal);
                break;

            case "PlatineReceiver.ACTION_ADD_TRACK_TO_DECK_B":
                bundle = intent.getExtras();
                // These locals were declared in the deck A case and share the switch scope, so
                // they must be reassigned before use here.
                musicTitle = null;
                artistName = null;
                coverUri = null;
                id = null;
                duration = 0;
                play = false;
                isLocal = true;
                if (bundle != null) {
                    musicTitle = bundle.getString("DeckReceiver.Data.musicTitle");
                    artistName = bundle.getString("DeckReceiver.Data.artistName");
                    coverUri = bundle.getString("DeckReceiver.Data.coverUri");
                    id = bundle.getString("DeckReceiver.Data.trackID");
                    duration = bundle.getDouble("DeckReceiver.Data.duration");
                    play = bundle.getBoolean("DeckReceiver.Data.play");
                    isLocal = bundle.getBoolean("DeckReceiver.Data.isLocal");
                }
                // Deck B is passed on as id 1.
                onAddTrackToDeck(1, musicTitle, artistName, coverUri, duration, id, play, isLocal);
                break;

            case "PlatineReceiver.ACTION_AUTOMIX_STATE_CHANGED":
                // Stays false when the intent has no extras or lacks the flag.
                boolean isEnable = false;
                bundle = intent.getExtras();
                if (bundle != null) {
                    isEnable = bundle.getBoolean("PlatineReceiver.Data.AUTOMIX");
                }
                onAutomixStateChanged(isEnable);
                break;

            case "PlatineReceiver.ACTION_TRACK_DOWNLOADING":
                // A missing extra yields 0, which is the id used for deck A.
                int deck = 0;
                bundle = intent.getExtras();
                if (bundle != null) {
                    deck = bundle.getInt("DeckReceiver.Data.deck");
                }
                onTrackDownloading(deck);
                break;

            default:
                throw new IllegalArgumentException("Unsupported action found : " + intent.getAction());
        }
    }

    /**
     * Call when a track are added to a deck.
     *
     * @param deckId      id of the deck
     * @param musicTitle  title of the track
     * @param artistName  artist name of the track
     * @param coverUri    cover url of the track
     * @param duration    duration of the track
     * @param id          id of the track
     * @param play        true to play the track once it is loaded
     * @param isLocalFile true if the track is a physical local file
     */
    public void onAddTrackToDeck(int deckId, String musicTitle, String artistName, String coverUri, double duration, String id, boolean play, boolean isLocalFile) {
        // nothing
    }

    /**
     * Call when the automix are started or stoppped.
     * Use {@link #sendAutomixStateChanged(Context, boolean)} to send the event.
     *
     * @param isEnable {@code true} if the automix are started, {@code false} otherwise.
     */
    public void onAutomixStateChanged(boolean isEnable) {
        // nothing
    }

    /**
     * Call when a track is downloading.
     *
     * @param deckId id of the deck
     */
    public void onTrackDownloading(int deckId) {

    }

    /**
     * Generic register method.
     * <p/>
     * {@link #onReceive(Context, Intent)} and {@link #filter} are internal for generic usage.
     *
     * @param deckStateReceiver The platine to register.
     */
    public static void register(DeckStateReceiver deckStateReceiver) {
        // Each register needs a matching unregister with the same instance, or the receiver stays
        // registered.
        LocalBroadcastManager.getInstance(deckStateReceiver.context).registerReceiver(deckStateReceiver, filter);
    }

    /**
     * Unregister an existing broadcast receiver like {@link android.content.BroadcastReceiver} one.
     *
     * @param deckStateReceiver The broadcast to unregister.
     */
    public static void unregister(DeckStateReceiver deckStateReceiver) {
        LocalBroadcastManager.getInstance(deckStateReceiver.context).unregisterReceiver(deckStateReceiver);
    }

}
