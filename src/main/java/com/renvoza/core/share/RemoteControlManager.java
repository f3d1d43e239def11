/*
 * Connects the two audio decks to the system's media controls. On API 21 and above this goes
 * through a MediaSessionCompat; below that, through a RemoteControlClient registered with the
 * AudioManager. The constructor builds whichever one applies. refresh picks the deck that
 * represents playback, publishes its track's text and cover art, and reports playing or paused.
 * Commands come back through the session callback or through RemoteControlReceiver, which play or
 * pause a deck or trigger a crossfade. The deck controllers sit in a static array that each new
 * instance overwrites.
 */
package com.renvoza.core.share;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.receivers.RemoteControlReceiver;
import com.sdk.android.djit.datamodels.Track;

public class RemoteControlManager {

    /**
     * Exactly one of these two is created, chosen by API level in the constructor.
     */
    protected MediaSessionCompat mediaSession;
    protected RemoteControlClient remoteClient;

    /**
     * Decoded once from the given resource; used whenever a track has no cover URL or its cover
     * fails to load.
     */
    protected Bitmap defaultArt;
    private AudioManager audioManager;
    private AutomixManager deckSelector;
    private DeckManager trackQueue;
    private Context appContext;
    /**
     * Static, so it is shared by all instances and replaced by the latest constructor; slots 0 and
     * 1 hold the first controller of decks 0 and 1.
     */
    private static SSDeckController[] deckControllers;

    /**
     * Instantiates a RemoteControlManager.
     *
     * @param context        any valid {@link android.content.Context}
     * @param audioManager   the associated {@link android.media.AudioManager}
     * @param defaultArtResId the resource id of the default art bitmap
     */
    @SuppressLint("NewApi")
    public RemoteControlManager(Context context, AudioManager audioManager, int defaultArtResId) {

        // Only the application context is kept, so the manager does not hold on to the caller's
        // context.
        appContext = context.getApplicationContext();
        this.audioManager = audioManager;

        // decode a resource to make a default bitmap
        defaultArt = BitmapFactory.decodeResource(appContext.getResources(),
                defaultArtResId);

        // AutomixManager reports the current deck; DeckManager supplies the track loaded on a
        // given deck.
        deckSelector = AutomixManager.getInstance(context);
        trackQueue = DeckManager.getInstance(context);

        deckControllers = new SSDeckController[2];
        // Each deck must already have at least one controller, since get(0) is called on its list.
        deckControllers[0] = SSDeck.getInstance().getDeckControllersForId(0).get(0);
        deckControllers[1] = SSDeck.getInstance().getDeckControllersForId(1).get(0);

        // Media button presses are routed to RemoteControlReceiver through this explicit component
        // and the broadcast PendingIntent built below.
        ComponentName remoteControlReceiver = new ComponentName(
                appContext.getPackageName(), RemoteControlReceiver.class.getName());

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(remoteControlReceiver);

        PendingIntent mArtReceiverIntent = PendingIntent.getBroadcast(
                appContext, 0, mediaButtonIntent, 0);

        // on Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupMediaSession(context, remoteControlReceiver, mArtReceiverIntent);
        } else {
            // on everything else
            setupRemoteClient(remoteControlReceiver, mArtReceiverIntent);

        }

    }

    /**
     * Reads the deck controllers directly instead of AutomixManager's current deck, so a playing
     * deck counts even when it is not the current one.
     */
    private boolean isAnyDeckPlaying() {
        return deckControllers[0].isPlaying() ||
                deckControllers[1].isPlaying();
    }

    /**
     * Sets the current playback to {@code playing}.
     *
     * @param playing indicating if the playback is playing or not
     */
    @SuppressLint("NewApi")
    public void setPlaybackPlaying(boolean playing) {

        // on Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each state starts from supportedActions, because a new PlaybackState carries its own
            // action set; without it the controls would advertise no actions. Playing also
            // reactivates the session. Position is reported as unknown, and speed is 1 when
            // playing and 0 when paused.
            if (mediaSession != null) {
                PlaybackStateCompat.Builder b = supportedActions();
                if (playing) {
                    mediaSession.setActive(true);
                    b.setState(PlaybackStateCompat.STATE_PLAYING,
                            PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f);
                } else {
                    b.setState(PlaybackStateCompat.STATE_PAUSED,
                            PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f);
                }
                mediaSession.setPlaybackState(b.build());
            }
        } else {
            // on everything else
            if (remoteClient != null) {
                if (playing) {
                    remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                } else {
                    remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                }
            }
        }
    }

    /**
     * Determines and update the states for the {@link android.media.RemoteControlClient} or
     * {@link android.support.v4.media.session.MediaSessionCompat}.
     */
    @SuppressLint("NewApi")
    public void refresh() {
        /*
         * find which deck is responsible for the remote client, or get the
         * first deck by default
         */
        int deckId = 0;
        // The AutomixManager's current deck is used when it has one (not -1); otherwise deck 0 if
        // it is playing, else deck 1. For example, with no current deck and both decks stopped,
        // deck 1 is chosen.
        if (deckSelector.getCurrentDeck() != -1) {
            deckId = deckSelector.getCurrentDeck();
        } else {
            if (!(deckControllers[0].isPlaying())) {
                deckId = 1;
            }
        }

        Track deckTrack = trackQueue.getDeckTrack(deckId);

        // refresh states
        if (deckTrack != null) {
            // With no track on the chosen deck the previous metadata stays, but the play state
            // below is still refreshed from both decks.
            updateMetadata(deckTrack);
        }
        setPlaybackPlaying(isAnyDeckPlaying());

    }

    @SuppressLint("NewApi")
    private void setupMediaSession(final Context context, ComponentName remoteControlReceiver,
                                   PendingIntent mArtReceiverIntent) {
        mediaSession = new MediaSessionCompat(
                appContext, RemoteControlManager.class.getName(), remoteControlReceiver,
                mArtReceiverIntent);

        mediaSession.setCallback(new MediaSessionCompat.Callback() {

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                // Media button intents are handled by the receiver alone; anything else gets the
                // default handling.
                boolean res;
                if (mediaButtonEvent != null &&
                        Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                    res = RemoteControlReceiver.handleMediaButton(context, mediaButtonEvent);
                } else {
                    res = super.onMediaButtonEvent(mediaButtonEvent);
                }
                return res;

            }

            @Override
            public void onPlay() {
                // starts a deck if none is playing
                if (!isAnyDeckPlaying()) {
                    int deckId = deckSelector.getCurrentDeck();
                    if (deckId == -1) {
                        if (deckControllers[0].isPlaying()) {
                            deckId = 0;
                        } else {
                            deckId = 1;
                        }
                    }
                    SSDeckController deckController = SSDeck.getInstance().
                            getDeckControllersForId(deckId).get(0);
                    deckController.play();
                }
            }

            @Override
            public void onPause() {
                // Pauses the current deck; with none current, deck 0 if it plays, else deck 1.
                // Example: no current deck and only deck 1 playing pauses deck 1; if nothing
                // plays, deck 1 still receives the pause.
                int deckId = deckSelector.getCurrentDeck();
                if (deckId == -1) {
                    if (deckControllers[0].isPlaying()) {
                        deckId = 0;
                    } else {
                        deckId = 1;
                    }
                }
                SSDeckController deckController = SSDeck.getInstance().
                        getDeckControllersForId(deckId).get(0);
                deckController.pause();
            }

            @Override
            public void onSkipToNext() {
                // Skip-to-next is handed to AutomixManager.tryCrossfade.
                deckSelector.tryCrossfade();
            }


        });

        // These flags let the session receive both media button events and transport control
        // callbacks.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        mediaSession.setActive(true);

        // This first state only lists the supported actions; the actual playing or paused state
        // comes later from setPlaybackPlaying.
        mediaSession.setPlaybackState(supportedActions().build());
    }

    /**
     * @return a playback state builder holding the actions the session answers to
     */
    private static PlaybackStateCompat.Builder supportedActions() {
        // Used both at setup and for every state update, so the advertised actions are the same
        // each time.
        return new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID);
    }

    @SuppressLint("NewApi")
    private void setupRemoteClient(ComponentName remoteControlReceiver,
                                   PendingIntent mArtReceiverIntent) {
        // register a RemoteControlClient that will present information and
        // handle command action
        audioManager.registerMediaButtonEventReceiver(remoteControlReceiver);
        // The client reports back through the same media button PendingIntent; the flags enable
        // the next, play and pause keys.
        remoteClient = new RemoteControlClient(mArtReceiverIntent);
        remoteClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);

        audioManager.registerRemoteControlClient(remoteClient);
    }

    private void updateMetadata(Track track) {
        // on Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the same API test as the constructor, so it always calls the path matching the
            // object that was created.
            updateMetadataCompat(track);
        } else {
            // on everything else
            updateMetadataLegacy(track);
        }
    }

    @TargetApi(14)
    private void updateMetadataLegacy(Track track) {
        if (track == null) {
            return;
        }
        // default text metadata
        final RemoteControlClient.MetadataEditor editor = remoteClient.editMetadata(false);
        // editMetadata(false) keeps the previous values, so the old artwork stays until new art is
        // applied. The text fields take effect only when apply runs: at once when there is no
        // cover URL, otherwise later in a Glide callback.
        editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, track.getTrackName());
        editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, track.getTrackAlbum());
        editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, track.getTrackArtist());
        editor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, track.getTrackDuration());

        // playback state
        if (isAnyDeckPlaying()) {
            // Each metadata update also pushes the play state and transport flags again.
            remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        } else {
            remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }
        remoteClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);

        // download art
        String artUrl = CoverArtManager.getInstance(appContext).getCover(track, 400, 400);
        // if art is null, put default and set metadata
        if (artUrl == null) {
            // The client receives an RGB_565 copy, so defaultArt itself is never handed out and
            // the copy takes half the memory of ARGB_8888.
            editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
                    defaultArt.copy(Bitmap.Config.RGB_565, false));
            editor.apply();
            return;
        }
        // if we have art and couldn't fetch it, set metadata with default art
        else {
            com.bumptech.glide.Glide.with(appContext)
                    .load(artUrl)
                    .asBitmap()  // make a request for a Bitmap
                    .fitCenter()
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            // A bitmap Glide has already recycled cannot be copied, so this update
                            // is dropped and the text fields above are not applied either.
                            if (resource.isRecycled()) {
                                return;
                            }
                            editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
                                    resource.copy(Bitmap.Config.RGB_565, false));
                            editor.apply();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A failed load still publishes the text fields together with the
                            // default art.
                            editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
                                    defaultArt.copy(Bitmap.Config.RGB_565, false));
                            editor.apply();
                        }
                    });
        }

    }

    @TargetApi(21)
    private void updateMetadataCompat(Track track) {
        if (track == null) {
            return;
        }

        // The builder is final because the Glide callbacks below complete and publish it later.
        final MediaMetadataCompat.Builder b = new MediaMetadataCompat.Builder();
        String artUrl = CoverArtManager.getInstance(appContext).getCover(track, 400, 400);

        // default text metadata
        b.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.getTrackName());
        b.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.getTrackArtist());
        // The icon URI is the cover URL, which is null when the track has no cover.
        b.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, artUrl);
        b.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, track.getTrackDuration());

        b.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getTrackName());
        b.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.getTrackArtist());

        // download art
        // if art is null, put default and set metadata
        if (artUrl == null) {
            // Unlike the legacy path, defaultArt and the Glide bitmap are handed to the session
            // directly, without copies.
            b.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, defaultArt);
            mediaSession.setMetadata(b.build());
            return;
        }
        // if we have art and couldn't fetch it, set metadata with default art
        else {
            com.bumptech.glide.Glide.with(appContext)
                    .load(artUrl)
                    .asBitmap() // make a request for a Bitmap
                    .fitCenter()
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            // Once a cover URL exists, metadata reaches the session only here or
                            // in onLoadFailed, so the previous track's metadata stays visible
                            // until Glide answers.
                            b.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, resource);
                            mediaSession.setMetadata(b.build());
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            b.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, defaultArt);
                            mediaSession.setMetadata(b.build());
                        }
                    });
        }
    }
}
