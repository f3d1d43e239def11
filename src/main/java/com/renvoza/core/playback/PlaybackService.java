/*
 * Keeps a foreground media notification in step with two decks, showing either a two-deck
 * "platine" layout or an automix layout depending on whether AutomixManager reports it is running.
 * Callers send ACTION_UPDATE_NOTIFICATION or ACTION_DISMISS_NOTIFICATION intents to
 * onStartCommand. An update intent posts a delayed handler message, which calls updateNotification
 * and then one of the two update methods. Those methods rewrite the prebuilt RemoteViews with
 * track names, covers and play/pause icons. They then post the notification in the foreground
 * while a deck plays, or as a swipeable notification plus a two-minute self-stop message while
 * paused. The handler, the managers obtained in onStartCommand and the static deck colors are the
 * shared state every refresh reads.
 */
package com.renvoza.core.playback;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build.VERSION;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.renvoza.core.R;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.receivers.NotificationIntents;
import com.renvoza.core.share.RemoteControlManager;
import com.sdk.android.djit.datamodels.Track;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class PlaybackService extends Service {
    // Delay before the service stops itself once playback is paused.
    private static final long AUTO_STOP_DELAY = TimeUnit.MINUTES.toMillis(2L);
    /**
     * Static, so colors and indicator backgrounds set through the public setters outlive any one
     * service instance and apply to every later platine refresh; the automix layout does not use
     * them.
     */
    private static int deckAColor;
    private static int deckBColor;
    private static int deckAIndicatorBackground;
    private static int deckBIndicatorBackground;
    /**
     * Set true when an update is scheduled and false on dismiss, so other code can read whether
     * this service last showed or hid its notification.
     */
    public static boolean notificationDisplayed = false;
    private ServiceHandler handler;
    private NotificationManager notificationManager;
    /**
     * Built once in onCreate and mutated in place on each refresh; the same Notification object is
     * reposted every time, so view changes accumulate across refreshes.
     */
    private Notification platineNotification;
    private Notification automixNotification;
    private RemoteControlManager remoteControlManager;
    /**
     * Slot 0 is deck A and slot 1 is deck B; a slot stays null until SSDeck returns a controller
     * for that id.
     */
    private SSDeckController[] deckControllers;
    private DeckManager deckManager;
    private AutomixManager automixManager;
    /**
     * Records a dismiss so that the next paused refresh removes the notification entirely instead
     * of reposting it as swipeable; it is cleared only on that paused path.
     */
    private boolean dismissRequested;

    private String emptyTrackName;
    /**
     * Either 5 (platine) or 6 (automix), whichever was posted last; dismiss and onDestroy cancel
     * this id. It stays 0 until the first refresh.
     */
    private int notificationId;
    /**
     * Pixel size used both to request the cover from CoverArtManager and as the Glide target size,
     * so covers are square.
     */
    private int coverSize;

    /**
     * Builds both notifications once so that refreshes only mutate them. On API 26+ the channel is
     * registered after building, which works because the builders only name the channel id.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.emptyTrackName = getApplicationContext().getResources().getString(R.string.empty);
        this.handler = new ServiceHandler(this);
        this.platineNotification = buildPlatineNotification(this);
        this.automixNotification = buildAutomixNotification(this);
        this.notificationManager = (NotificationManager) getSystemService("notification");
        if (VERSION.SDK_INT >= 26) {
            createNotificationChannel();
        }
        Resources resources = getResources();
        this.coverSize = resources.getDimensionPixelSize(R.dimen.notification_player_cover_size);
        // Defaults are loaded only while deckAColor is still 0. If a setter gave deck A a nonzero
        // color before the first onCreate, all four values keep whatever the setters assigned,
        // including deck B values that were never set.
        if (deckAColor == 0) {
            deckAColor = ResourcesCompat.getColor(resources, R.color.automix_default_color_deck_a, null);
            deckBColor = ResourcesCompat.getColor(resources, R.color.automix_default_color_deck_b, null);
            deckAIndicatorBackground = R.drawable.notification_txt_indicator_background_deck_a;
            deckBIndicatorBackground = R.drawable.notification_txt_indicator_background_deck_b;
        }
    }

    /**
     * Handles the two notification actions. Every start first retries the lookup of any deck
     * controller that is still missing, so a later start can find decks that did not exist yet.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AudioManager audioManager;
        String freePackageName;
        int lockScreenBackgroundId;
        // flags == START_FLAG_RETRY
        if (VERSION.SDK_INT >= 16 && flags == 2) {
            // On a retried start (API 16+), the service opens the subclass's activity and stops
            // itself without touching notifications.
            startActivity(createActivityIntent());
            stopSelf();
        } else {
            List<SSDeckController> deckControllersForId;
            // Each deck uses only the first controller in SSDeck's list for its id. A null or
            // empty list leaves the slot null, and isDeckAPlaying or isDeckBPlaying then reports
            // false.
            if (this.deckControllers == null) {
                this.deckControllers = new SSDeckController[2];
            }
            if (this.deckControllers[0] == null) {
                deckControllersForId = SSDeck.getInstance().getDeckControllersForId(0);
                if (deckControllersForId != null && deckControllersForId.size() > 0) {
                    this.deckControllers[0] = deckControllersForId.get(0);
                }
            }
            if (this.deckControllers[1] == null) {
                deckControllersForId = SSDeck.getInstance().getDeckControllersForId(1);
                if (deckControllersForId != null && deckControllersForId.size() > 0) {
                    this.deckControllers[1] = deckControllersForId.get(0);
                }
            }
            // A null intent does nothing beyond the controller lookup above.
            if (intent != null) {
                String action = intent.getAction();
                if ("PlaybackService.Actions.ACTION_UPDATE_NOTIFICATION".equals(action)) {
                    Context appContext = getApplicationContext();
                    // The managers are fetched lazily here rather than in onCreate. The update
                    // methods dereference automixManager, deckManager and remoteControlManager, so
                    // they rely on an update intent having run this block first.
                    if (this.automixManager == null) {
                        this.automixManager = AutomixManager.getInstance(appContext);
                    }
                    if (this.deckManager == null) {
                        this.deckManager = DeckManager.getInstance(appContext);
                    }
                    if (this.remoteControlManager == null) {
                        audioManager = (AudioManager) appContext.getSystemService("audio");
                        freePackageName = appContext.getString(R.string.pakage_name_free);
                        // A prefix match on the free package name selects the free lock-screen
                        // cover. Any other package name, including the pro variants, gets the pro
                        // cover.
                        if (appContext.getPackageName().startsWith(freePackageName)) {
                            lockScreenBackgroundId = R.drawable.lockscreen_cover_free;
                        } else {
                            lockScreenBackgroundId = R.drawable.lockscreen_cover_pro;
                        }
                        this.remoteControlManager = new RemoteControlManager(appContext, audioManager, lockScreenBackgroundId);
                    }
                    // Dropping any pending stop (20) and refresh (10) before posting a new refresh
                    // 250 ms out coalesces bursts. For example, update intents at 0, 100 and 200
                    // ms produce a single refresh at about 450 ms. Any new update also cancels a
                    // scheduled auto-stop.
                    this.handler.removeMessages(20);
                    this.handler.removeMessages(10);
                    this.handler.sendEmptyMessageDelayed(10, 250);
                    notificationDisplayed = true;
                } else if ("PlaybackService.Actions.ACTION_DISMISS_NOTIFICATION".equals(action)) {
                    // Removes the foreground notification at once and cancels whichever id was
                    // last posted. A refresh still pending in the handler is not removed, so it
                    // can repost a notification; the flag makes the paused branch drop it instead.
                    this.dismissRequested = true;
                    stopForeground(true);
                    if (this.notificationManager != null) {
                        this.notificationManager.cancel(this.notificationId);
                    }
                    if (this.remoteControlManager != null) {
                        this.remoteControlManager.setPlaybackPlaying(false);
                    }
                    notificationDisplayed = false;
                }
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until another start intent arrives.
        return 2;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Cancels the current notification and clears every pending refresh and stop message so the
     * handler cannot call back into a destroyed service.
     */
    @Override
    public void onDestroy() {
        this.notificationManager.cancel(this.notificationId);
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Creates the player channel whose id the notification builders reference on API 26+.
     */
    @TargetApi(26)
    private void createNotificationChannel() {
        String playerNotifChannelId = getResources().getString(R.string.player_notif_channel_id);
        String playerNotifChannelName = getResources().getString(R.string.player_notif_channel_name);
        String playerNotifChannelDescription = getResources().getString(R.string.player_notif_channel_description);
        // Importance 2 is IMPORTANCE_LOW, so the notification appears without sound; the lines
        // below also turn off vibration, lights and the badge.
        NotificationChannel channel = new NotificationChannel(playerNotifChannelId, playerNotifChannelName, 2);
        channel.setDescription(playerNotifChannelDescription);
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setShowBadge(false);
        this.notificationManager.createNotificationChannel(channel);
    }

    /**
     * Supplies the activity opened when a start is retried; subclasses decide which screen that
     * is.
     */
    protected abstract Intent createActivityIntent();

    /**
     * Chooses the layout on every refresh, so starting or stopping automix switches which of the
     * two notifications is shown at the next refresh.
     */
    private void updateNotification() {
        if (AutomixManager.getInstance(getApplicationContext()).isRunning()) {
            updateAutomixNotification();
        } else {
            updatePlatineNotification();
        }
    }

    /**
     * Shows the current automix track and, in the big view, the next one, then posts notification
     * 6. It does nothing while getCurrentDeck returns -1.
     */
    @SuppressLint({"NewApi"})
    private void updateAutomixNotification() {
        int playing;
        Track automixTrack;
        Track automixTrackNext;
        int currentDeck = this.automixManager.getCurrentDeck();
        if (currentDeck != -1) {
            // Both builders attach a big view under the same API 16 check, so the platine
            // notification's big view tells whether the automix one has one too.
            boolean hasBigNotification = VERSION.SDK_INT >= 16 && this.platineNotification.bigContentView != null;
            if (isDeckAPlaying() || isDeckBPlaying()) {
                playing = 1;
            } else {
                playing = 0;
            }
            // The next deck is the other one: current deck 0 gives next deck 1, and current deck 1
            // gives next deck 0.
            final int nextDeck = currentDeck == 0 ? 1 : 0;
            // Automix always reports itself as playing to the remote control, even when both decks
            // are paused; the platine path always reports not playing.
            this.remoteControlManager.setPlaybackPlaying(true);
            this.remoteControlManager.refresh();
            // A deck with no track shows the empty string resource instead of a name.
            String txt = this.emptyTrackName;
            String txtNext = this.emptyTrackName;
            automixTrack = this.deckManager.getDeckTrack(currentDeck);
            if (automixTrack != null) {
                txt = automixTrack.getTrackName();
            }
            automixTrackNext = this.deckManager.getDeckTrack(nextDeck);
            if (automixTrackNext != null) {
                txtNext = automixTrackNext.getTrackName();
            }
            this.automixNotification.contentView.setTextViewText(R.id.notification_automix_track_name, txt);
            if (hasBigNotification) {
                this.automixNotification.bigContentView.setTextViewText(R.id.notification_automix_big_track_name, txt);
                this.automixNotification.bigContentView.setTextViewText(R.id.notification_automix_big_track_name_next, txtNext);
            }
            final boolean bigContent = hasBigNotification;
            // Loads the cover asynchronously, showing the track placeholder until it arrives or if
            // the load fails. When the load finishes after the post below, the new bitmap reaches
            // the visible notification only on a later refresh, because views are sent at post
            // time. The track may be null here.
            com.bumptech.glide.Glide.with(this).load(CoverArtManager.getInstance(this).getCover(automixTrack, this.coverSize, this.coverSize)).asBitmap().fitCenter().placeholder(R.drawable.ic_cover_track).into(new SimpleTarget<Bitmap>(this.coverSize, this.coverSize) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    PlaybackService.this.automixNotification.contentView.setImageViewBitmap(R.id.notification_automix_cover, resource);
                    if (bigContent) {
                        PlaybackService.this.automixNotification.bigContentView.setImageViewBitmap(R.id.notification_automix_big_cover, resource);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    PlaybackService.this.automixNotification.contentView.setImageViewResource(R.id.notification_automix_cover, R.drawable.ic_cover_track);
                    if (bigContent) {
                        PlaybackService.this.automixNotification.bigContentView.setImageViewResource(R.id.notification_automix_big_cover, R.drawable.ic_cover_track);
                    }
                }
            });
            // Pause icon while either deck plays and play icon otherwise, so the single automix
            // button reflects both decks together.
            int btnPlayPauseResId = R.drawable.play_bt;
            if (playing != 0) {
                btnPlayPauseResId = R.drawable.pause_bt;
            }
            this.automixNotification.contentView.setImageViewResource(R.id.notification_automix_btn_play_pause, btnPlayPauseResId);
            if (hasBigNotification) {
                this.automixNotification.bigContentView.setImageViewResource(R.id.notification_automix_big_btn_play_pause, btnPlayPauseResId);
            }
            // Cancelling the platine id first ensures that only one of the two notifications is
            // visible after a mode switch.
            this.notificationManager.cancel(5);
            if (playing != 0) {
                startForeground(6, this.automixNotification);
                this.notificationId = 6;
                return;
            }
            // While paused, a stop message is queued for two minutes (120000 ms) later. A new
            // update intent before then removes it in onStartCommand.
            this.handler.sendEmptyMessageDelayed(20, AUTO_STOP_DELAY);
            // After a dismiss, the paused refresh removes the notification instead of reposting
            // it, then clears the request.
            if (this.dismissRequested) {
                stopForeground(true);
                this.dismissRequested = false;
                return;
            }
            stopForeground(false);
            // -3 clears bit 0x2, FLAG_ONGOING_EVENT, so a paused notification can be swiped away.
            this.automixNotification.flags &= -3;
            this.notificationManager.notify(6, this.automixNotification);
            this.notificationId = 6;
        }
    }

    /**
     * Fills the two-deck layout. The small view carries only the deck A name, button and
     * indicator, while the big view carries both decks. The method then posts notification 5 with
     * the same foreground or paused handling as automix.
     */
    @SuppressLint({"NewApi"})
    private void updatePlatineNotification() {
        int playing;
        boolean hasBigNotification = VERSION.SDK_INT >= 16 && this.platineNotification.bigContentView != null;
        // Exact match against the pro LE package name. Only that build hides the automix button
        // and shows a cover image.
        boolean isProLeVersion = getApplicationContext().getResources().getString(R.string.pakage_name_pro_le).equals(getApplicationContext().getPackageName());
        boolean isDeckAPlaying = isDeckAPlaying();
        boolean isDeckBPlaying = isDeckBPlaying();
        String txtDeckA = this.emptyTrackName;
        String txtDeckB = this.emptyTrackName;
        if (isDeckAPlaying() || isDeckBPlaying) {
            playing = 1;
        } else {
            playing = 0;
        }
        // The remote control is told playback is stopped on every platine refresh, whatever the
        // decks are doing.
        this.remoteControlManager.setPlaybackPlaying(false);
        Track trackDeckA = this.deckManager.getDeckTrack(0);
        if (trackDeckA != null) {
            txtDeckA = trackDeckA.getTrackName();
        }
        Track trackDeckB = this.deckManager.getDeckTrack(1);
        if (trackDeckB != null) {
            txtDeckB = trackDeckB.getTrackName();
        }
        // Visibility 4 is INVISIBLE, which keeps the automix button's space in the layout, and 0
        // is VISIBLE.
        if (isProLeVersion) {
            this.platineNotification.contentView.setViewVisibility(R.id.notification_platine_automix_button, 4);
            this.platineNotification.contentView.setViewVisibility(R.id.notification_platine_cover, 0);
            if (hasBigNotification) {
                this.platineNotification.bigContentView.setViewVisibility(R.id.notification_platine_big_automix_button, 4);
                this.platineNotification.bigContentView.setViewVisibility(R.id.notification_platine_big_cover, 0);
            }
            // The cover follows deck A's track when it has one and falls back to deck B's. With
            // neither track, the placeholder is set directly and no load starts.
            Track track = trackDeckA != null ? trackDeckA : trackDeckB;
            final boolean bigContent;
            if (track != null) {
                bigContent = hasBigNotification;
                com.bumptech.glide.Glide.with(this).load(CoverArtManager.getInstance(this).getCover(track, this.coverSize, this.coverSize)).asBitmap().fitCenter().placeholder(R.drawable.ic_cover_track).into(new SimpleTarget<Bitmap>(this.coverSize, this.coverSize) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        PlaybackService.this.platineNotification.contentView.setImageViewBitmap(R.id.notification_platine_cover, resource);
                        if (bigContent) {
                            PlaybackService.this.platineNotification.bigContentView.setImageViewBitmap(R.id.notification_platine_big_cover, resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        PlaybackService.this.platineNotification.contentView.setImageViewResource(R.id.notification_platine_cover, R.drawable.ic_cover_track);
                        if (bigContent) {
                            PlaybackService.this.platineNotification.bigContentView.setImageViewResource(R.id.notification_platine_big_cover, R.drawable.ic_cover_track);
                        }
                    }
                });
            } else {
                this.platineNotification.contentView.setImageViewResource(R.id.notification_platine_cover, R.drawable.ic_cover_track);
                if (hasBigNotification) {
                    this.platineNotification.bigContentView.setImageViewResource(R.id.notification_platine_big_cover, R.drawable.ic_cover_track);
                }
            }
        }
        // Colors are reapplied on every refresh, so a color changed through a setter shows at the
        // next refresh.
        this.platineNotification.contentView.setTextViewText(R.id.notification_platine_track_name_deckA, txtDeckA);
        this.platineNotification.contentView.setTextColor(R.id.notification_platine_track_name_deckA, deckAColor);
        if (hasBigNotification) {
            this.platineNotification.bigContentView.setTextViewText(R.id.notification_platine_big_track_name_deckA, txtDeckA);
            this.platineNotification.bigContentView.setTextColor(R.id.notification_platine_big_track_name_deckA, deckAColor);
            this.platineNotification.bigContentView.setTextViewText(R.id.notification_platine_big_track_name_deckB, txtDeckB);
            this.platineNotification.bigContentView.setTextColor(R.id.notification_platine_big_track_name_deckB, deckBColor);
        }
        // A deck without a loaded track hides its button. Otherwise the icon shows pause while
        // that deck plays and is tinted with the deck color through setColorFilter.
        if (trackDeckA != null) {
            int btnPlayPauseResId = R.drawable.play_bt;
            if (isDeckAPlaying) {
                btnPlayPauseResId = R.drawable.pause_bt;
            }
            this.platineNotification.contentView.setViewVisibility(R.id.notification_platine_btn_play_pause_deck_a, 0);
            this.platineNotification.contentView.setImageViewResource(R.id.notification_platine_btn_play_pause_deck_a, btnPlayPauseResId);
            this.platineNotification.contentView.setInt(R.id.notification_platine_btn_play_pause_deck_a, "setColorFilter", deckAColor);
            if (hasBigNotification) {
                this.platineNotification.bigContentView.setViewVisibility(R.id.notification_platine_big_btn_play_pause_deck_a, 0);
                this.platineNotification.bigContentView.setImageViewResource(R.id.notification_platine_big_btn_play_pause_deck_a, btnPlayPauseResId);
                this.platineNotification.bigContentView.setInt(R.id.notification_platine_big_btn_play_pause_deck_a, "setColorFilter", deckAColor);
            }
        } else {
            this.platineNotification.contentView.setViewVisibility(R.id.notification_platine_btn_play_pause_deck_a, 4);
            if (hasBigNotification) {
                this.platineNotification.bigContentView.setViewVisibility(R.id.notification_platine_big_btn_play_pause_deck_a, 4);
            }
        }
        // Deck B's button exists only in the big layout, so it is updated only when a big view
        // exists.
        if (hasBigNotification) {
            if (trackDeckB != null) {
                int btnPlayPauseResId = R.drawable.play_bt;
                if (isDeckBPlaying) {
                    btnPlayPauseResId = R.drawable.pause_bt;
                }
                this.platineNotification.bigContentView.setViewVisibility(R.id.notification_platine_big_btn_play_pause_deck_b, 0);
                this.platineNotification.bigContentView.setImageViewResource(R.id.notification_platine_big_btn_play_pause_deck_b, btnPlayPauseResId);
                this.platineNotification.bigContentView.setInt(R.id.notification_platine_big_btn_play_pause_deck_b, "setColorFilter", deckBColor);
            } else {
                this.platineNotification.bigContentView.setViewVisibility(R.id.notification_platine_big_btn_play_pause_deck_b, 4);
            }
        }
        // Indicator backgrounds come from the static resource ids, which are either the deck
        // defaults or values passed to the setters.
        this.platineNotification.contentView.setInt(R.id.notification_platine_indicator_deckA, "setBackgroundResource", deckAIndicatorBackground);
        if (hasBigNotification) {
            this.platineNotification.bigContentView.setInt(R.id.notification_platine_big_indicator_deckA, "setBackgroundResource", deckAIndicatorBackground);
            this.platineNotification.bigContentView.setInt(R.id.notification_platine_big_indicator_deckB, "setBackgroundResource", deckBIndicatorBackground);
        }
        // Cancelling the automix id keeps only the platine notification visible.
        this.notificationManager.cancel(6);
        if (playing != 0) {
            startForeground(5, this.platineNotification);
            this.notificationId = 5;
            return;
        }
        // Same two-minute self-stop as the automix path.
        this.handler.sendEmptyMessageDelayed(20, AUTO_STOP_DELAY);
        if (this.dismissRequested) {
            stopForeground(true);
            this.dismissRequested = false;
            return;
        }
        stopForeground(false);
        // Clears the ongoing flag so the paused notification can be swiped away.
        this.platineNotification.flags &= -3;
        this.notificationManager.notify(5, this.platineNotification);
        this.notificationId = 5;
    }

    /**
     * Builds the platine notification shell. It then replaces its content views with custom
     * layouts: the small view wires the automix and deck A buttons, and the API 16+ big view adds
     * deck B.
     */
    @SuppressLint({"NewApi"})
    private static Notification buildPlatineNotification(Context context) {
        PendingIntent contentIntent = NotificationIntents.getPlatineIntent(context);
        PendingIntent playPauseDeckA = NotificationIntents.getPlayPauseDeckAIntent(context);
        PendingIntent playPauseDeckB = NotificationIntents.getPlayPauseDeckBIntent(context);
        PendingIntent automix = NotificationIntents.getAutomixIntent(context);
        Notification notification;
        RemoteViews contentView;
        if (VERSION.SDK_INT >= 26) {
            notification = new Builder(context, context.getResources().getString(R.string.player_notif_channel_id)).setSmallIcon(R.drawable.ic_notification).setAutoCancel(true).setLocalOnly(true).setContentIntent(contentIntent).setContentTitle(context.getString(R.string.app_name)).build();
        } else {
            notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_notification).setAutoCancel(true).setLocalOnly(true).setContentIntent(contentIntent).setContentTitle(context.getString(R.string.app_name)).build();
        }
        // Assigning contentView directly overrides whatever layout the builder produced, which is
        // why the builders set only the icon, title and intents.
        contentView = new RemoteViews(context.getPackageName(), R.layout.notification_platine);
        contentView.setOnClickPendingIntent(R.id.notification_platine_automix_button, automix);
        contentView.setOnClickPendingIntent(R.id.notification_platine_btn_play_pause_deck_a, playPauseDeckA);
        notification.contentView = contentView;
        if (VERSION.SDK_INT >= 16) {
            RemoteViews bigContentView = new RemoteViews(context.getPackageName(), R.layout.notification_platine_big);
            bigContentView.setOnClickPendingIntent(R.id.notification_platine_big_automix_button, automix);
            bigContentView.setOnClickPendingIntent(R.id.notification_platine_big_btn_play_pause_deck_a, playPauseDeckA);
            bigContentView.setOnClickPendingIntent(R.id.notification_platine_big_btn_play_pause_deck_b, playPauseDeckB);
            notification.bigContentView = bigContentView;
        }
        // The content intent was already given to the builder; it is assigned again on the built
        // object.
        notification.contentIntent = contentIntent;
        return notification;
    }

    /**
     * Builds the automix notification with play/pause and next buttons in both views. Tapping the
     * body opens the automix intent.
     */
    @SuppressLint({"NewApi"})
    private static Notification buildAutomixNotification(Context context) {
        PendingIntent playPause = NotificationIntents.getPlayPauseIntent(context);
        PendingIntent next = NotificationIntents.getNextIntent(context);
        PendingIntent contentIntent = NotificationIntents.getAutomixIntent(context);
        Notification notification;
        RemoteViews contentView;
        if (VERSION.SDK_INT >= 26) {
            notification = new Builder(context, context.getResources().getString(R.string.player_notif_channel_id)).setSmallIcon(R.drawable.ic_notification).setAutoCancel(true).setLocalOnly(true).setContentIntent(contentIntent).setContentTitle(context.getString(R.string.app_name)).build();
        } else {
            notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_notification).setAutoCancel(true).setLocalOnly(true).setContentIntent(contentIntent).setContentTitle(context.getString(R.string.app_name)).build();
        }
        contentView = new RemoteViews(context.getPackageName(), R.layout.notification_automix);
        contentView.setOnClickPendingIntent(R.id.notification_automix_btn_play_pause, playPause);
        contentView.setOnClickPendingIntent(R.id.notification_automix_btn_next, next);
        notification.contentView = contentView;
        if (VERSION.SDK_INT >= 16) {
            RemoteViews bigContentView = new RemoteViews(context.getPackageName(), R.layout.notification_automix_big);
            bigContentView.setOnClickPendingIntent(R.id.notification_automix_big_btn_play_pause, playPause);
            bigContentView.setOnClickPendingIntent(R.id.notification_automix_big_btn_next, next);
            notification.bigContentView = bigContentView;
        }
        notification.contentIntent = contentIntent;
        return notification;
    }

    /**
     * Takes effect at the next platine refresh and for every later service instance, since the
     * field is static.
     */
    public static void setDeckAColor(int color) {
        deckAColor = color;
    }

    public static void setDeckBColor(int color) {
        deckBColor = color;
    }

    /**
     * Expects a drawable resource id, applied through setBackgroundResource on the indicator view.
     */
    public static void setDeckAIndicatorBackground(int resId) {
        deckAIndicatorBackground = resId;
    }

    public static void setDeckBIndicatorBackground(int resId) {
        deckBIndicatorBackground = resId;
    }

    /**
     * False while controllers are missing or the slot is empty, so missing decks count as paused.
     */
    private boolean isDeckAPlaying() {
        return (this.deckControllers == null || this.deckControllers[0] == null || !this.deckControllers[0].isPlaying()) ? false : true;
    }

    private boolean isDeckBPlaying() {
        return (this.deckControllers == null || this.deckControllers[1] == null || !this.deckControllers[1].isPlaying()) ? false : true;
    }

    // what 10 refreshes the notification, what 20 stops the service.
    private static class ServiceHandler extends Handler {
        /**
         * The handler holds a strong reference to the service, and onDestroy clears its messages
         * so none outlives the service.
         */
        private final PlaybackService service;

        public ServiceHandler(PlaybackService service) {
            this.service = service;
        }

        /**
         * Runs on the looper of the thread that created the handler, which is onCreate's thread.
         * Refreshes therefore run in order with onStartCommand, and a null message is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 10:
                        handleUpdateNotification();
                        return;
                    case 20:
                        handleStop();
                        return;
                    default:
                        // Only ids 10 and 20 are posted by this code, so any other id is rejected.
                        throw new IllegalArgumentException("Unsupported message. Found: " + msg);
                }
            }
        }

        private void handleUpdateNotification() {
            this.service.updateNotification();
        }

        /**
         * Stops the service, which triggers onDestroy to cancel the notification and clear pending
         * messages.
         */
        private void handleStop() {
            this.service.stopSelf();
        }
    }
}
