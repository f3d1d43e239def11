/*
 * Drives the two-deck mixing screen: it binds deck controllers 0 and 1 and the sound system's
 * turntable controller to vinyl, BPM, playhead, menu, sampler and sync views, and routes their
 * observer callbacks back into those views. onCreate either hands off to a compatibility or
 * loading screen, setting isExiting so onDestroy skips engine teardown, or builds everything in a
 * fixed order. Per-deck state lives in two-slot arrays indexed by deck id, so index 0 is deck A
 * and 1 is deck B. A StartupFlow chain orders push handling, the local notification intent, the
 * invite flow and the first-run tutorial, and its finish may request an interstitial. Skins, ads,
 * invites, wearable commands and mixfader notices are handled in the same activity.
 */
package com.fensalia.miix.ahangmp3.activities.platine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belberio.android.mixfader.library.MixfaderManager;
import com.belberio.android.mixfader.library.injection.MixfaderInjector;
import com.belberio.android.mixfader.library.listener.MixfaderConnectionListener;
import com.belberio.android.mixfader.library.listener.MixfaderSelectionListener;
import com.belberio.android.mixfader.library.manager.Mixfader;
import com.belberio.android.mixfader.library.model.MixfaderRole;
import com.belberio.android.sdk.dynamictuto.library.ShowcaseView;
import com.belberio.android.sdk.dynamictuto.library.ViewTouchTracker;
import com.belberio.android.sdk.end.events.EventTracker;
import com.belberio.android.sdk.end.mediation.AdManager;
import com.belberio.android.sdk.end.mediation.Advertiser;
import com.belberio.android.sdk.end.mediation.Position;
import com.belberio.android.sdk.end.mediation.User;
import com.belberio.android.sdk.end.push.PushHandler;
import com.belberio.android.sdk.end.push.PushListenerAdapter;
import com.belberio.android.sdk.end.session.SessionManager;
import com.belberio.android.sdk.intrusive.IntrusiveStrategy;
import com.belberio.android.sdk.intrusive.constraint.elapsedtime.ElapsedTimeIntraSessionIntrusiveStrategyConstraint;
import com.belberio.android.sdk.job.PeriodicJobScheduler;
import com.belberio.android.sdk.notifications.local.AppInfoTracker;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckControllerCallbackManager;
import com.belberio.android.sdk.soundsystem.library.event.SSAnalyseObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSBrakeObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSContinuousSynchronisationObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSLoadTrackObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableControllerCallbackManager;
import com.belberio.android.sdk.tagmanager.DjitTagManager;
import com.renvoza.core.AppConfig;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.automix.PlaybackTracker;
import com.renvoza.core.state.StateChain;
import com.renvoza.core.receivers.DeckStateReceiver;
import com.renvoza.core.share.AudioFocusHandler;
import com.renvoza.core.share.DeviceUtils;
import com.renvoza.core.share.DownloadProgressDispatcher;
import com.renvoza.core.share.SoundSystemManager;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;
import com.renvoza.core.ui.dialog.EmptyConfirmationCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sdk.android.djit.datamodels.Track;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.ads.network.AdNetworkManager;
import com.fensalia.miix.ahangmp3.notifications.LocalNotificationJobService;
import com.fensalia.miix.ahangmp3.activities.AppNotCompatibleActivity;
import com.fensalia.miix.ahangmp3.activities.AutomixActivityApp;
import com.fensalia.miix.ahangmp3.activities.LoadingActivity;
import com.fensalia.miix.ahangmp3.activities.NewsletterHomeActivity;
import com.fensalia.miix.ahangmp3.activities.base.BaseSdkActivity;
import com.fensalia.miix.ahangmp3.appinvite.AppInviteFlow;
import com.fensalia.miix.ahangmp3.appinvite.AppInvitesManager;
import com.fensalia.miix.ahangmp3.config.AppComponent;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.library.FreeLibraryActivity;
import com.fensalia.miix.ahangmp3.remoteconfig.RemoteConfigContainer;
import com.fensalia.miix.ahangmp3.services.PlaybackServiceApp;
import com.fensalia.miix.ahangmp3.startup.conditions.StartupCondition;
import com.fensalia.miix.ahangmp3.ui.customviews.BPMView;
import com.fensalia.miix.ahangmp3.ui.customviews.DoubleDiagonalButton;
import com.fensalia.miix.ahangmp3.ui.customviews.VinylView;
import com.fensalia.miix.ahangmp3.ui.fullscreen.SplashLoadingHelper;
import com.fensalia.miix.ahangmp3.ui.platine.menu.bottom.PlatineBottomMenuView;
import com.fensalia.miix.ahangmp3.ui.platine.menu.top.PlatineTopMenuView;
import com.fensalia.miix.ahangmp3.v6.center.PlatineVolumeView;
import com.fensalia.miix.ahangmp3.v6.center.PlayheadImageView;
import com.fensalia.miix.ahangmp3.v6.center.ViewSwitcher;
import com.fensalia.miix.ahangmp3.v6.fx.FxPanel;
import com.fensalia.miix.ahangmp3.v6.fx.database.FxDao;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerButtonsLayout;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;
import com.fensalia.miix.ahangmp3.v6.store.StoreActivity;
import com.fensalia.miix.ahangmp3.v6.sync.SyncToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * MainActivity of app (Basic mixing)
 */
public class PlatineActivity extends BaseSdkActivity implements MixfaderConnectionListener, MixfaderSelectionListener, ViewTouchTracker.OnTouchCallback, AdManager.AdListener, SSAnalyseObserver, SSBrakeObserver, SSContinuousSynchronisationObserver, SSLoadTrackObserver, SSPlayingStatusObserver, ConfirmationDialogFragment.ConfirmationCallback, AppInviteFlow.Callback, PlatineBottomMenuView.PlayCallback, ViewSwitcher.SlotListener, SkinManager.SkinObserver {


    /**
     * Filled by presenter.inject in injectConfig; onResume, onPause and onActivityResult hand it
     * the activity events, and a result it claims gets no further handling here.
     */
    @Inject
    AppInvitesManager inviteManager;
    /**
     * Its container holder is cast to RemoteConfigContainer in initServices to read the session
     * duration limit that spaces intrusive ads.
     */
    @Inject
    DjitTagManager configProvider;
    /**
     * Analytics tracker used by trackInterstitialEvent; the tutorial code declares local
     * ViewTouchTracker variables with the same name, which shadow this field.
     */
    @Inject
    Tracker tracker;
    //// MIX FADER
    private MixfaderManager mixfaderManager;

    //// Received flag for each deck
    private boolean[] deckPendingFlags;
    /**
     * Alternates on every animateDeckIn call for its deck, starting false: a false value means the
     * call starts a vinyl slide, a true value means the call comes from the BPM fade-in that ends
     * a load animation and may start the pending tutorial.
     */
    private boolean[] deckFadeFlags;
    //// UI for Platine
    private VinylView[] vinylViews;

    /**
     * BPM display per deck; onRestoreInstanceState and the first load animation make it visible,
     * and its alpha is driven by alphaAnimators.
     */
    private BPMView[] bpmViews;
    /**
     * Playhead arm per deck; playing status changes start or pause it, and the load animation
     * swings it out and back with the vinyl.
     */
    private PlayheadImageView[] playheadViews;
    //UI elements
    private DoubleDiagonalButton[] pitchBendButtons;//meta buttons (used for pitchBend)
    /**
     * Bottom menu holding the play buttons and the crossfader; it reports play clicks back through
     * onPlayClicked.
     */
    private PlatineBottomMenuView bottomMenuView;
    private PlatineTopMenuView topMenuView;
    /**
     * Sync toggle; user clicks go through toggleSync, and sync status callbacks set its checked
     * state and synced deck.
     */
    private SyncToggleButton syncButton;
    /**
     * Receives track-added broadcasts for both decks; created in registerConnectionReceiver and
     * unregistered in onDestroy only when teardown runs.
     */
    private DeckStateReceiver connectionReceiver;

    //// Decks
    private SSDeckController[] deckControllers;
    /**
     * Observer registries of the two deck controllers; this activity registers for analysis,
     * playing status, load and brake events on each and removes itself in onDestroy.
     */
    private SSDeckControllerCallbackManager[] deckCallbackManagers;
    /**
     * The slave deck of the running continuous sync, set by
     * onContinuousSynchronisationStatusChanged and null when no sync runs; toggleSync reads it to
     * turn the sync off.
     */
    private SSDeckController syncedDeck;

    /**
     * Animate a vinyl's translationVinyl from 0 to plus or minus the container width; when one
     * ends, TranslationAnimationListener starts the matching out animator to bring the vinyl back
     * to 0.
     */
    private ObjectAnimator[] translationInAnimators;
    /**
     * Bring a vinyl back to translation 0; their start loads the new cover, and their end fades
     * the BPM view in.
     */
    private ObjectAnimator[] translationOutAnimators;
    /**
     * Fade a deck's BPM view; the range is set before each start, and the end always calls
     * animateDeckIn for that deck.
     */
    private ObjectAnimator[] alphaAnimators;
    /**
     * Center light image inside each vinyl view, swapped from its unlit to its lit drawable at the
     * end of the deck's first load animation.
     */
    private ImageView[] centerLightImages;
    /**
     * Lit center light drawable per deck; applySkinColors replaces both entries with skin
     * resources, so the first-play switch uses the current skin.
     */
    private int[] centerLightResources;
    /**
     * Same views as pitchBendButtons, looked up again so applySkinColors can colour the left and
     * right button separately.
     */
    private DoubleDiagonalButton pitchBendLeft;
    private DoubleDiagonalButton pitchBendRight;
    /**
     * Per deck, set once the first load animation has lit the center light, so a later skin change
     * shows the lit drawable instead of the unlit one.
     */
    private boolean[] centerLightSwitched;
    private Button automixButton;
    /**
     * Its measured width sets the slide distance for both decks, and the mixfader snackbars attach
     * to it.
     */
    private FrameLayout vinylContainerA;
    //Buttons
    private final ToggleButton[] samplerButtons = new ToggleButton[2];
    /**
     * First-run tutorial; onTouched moves this one ShowcaseView from target to target, and
     * dismissTutorial compares against it by identity.
     */
    private ShowcaseView tutorialDeckA;
    /**
     * One-time hint shown when a BPM view is touched, keyed by its own preference.
     */
    private ShowcaseView tutorialBpm;
    /**
     * One-time hint shown when a BPM edit button is clicked, keyed by its own preference.
     */
    private ShowcaseView tutorialEditBpm;
    /**
     * Set after the first window focus starts the first-run tutorial, so later focus gains attach
     * the BPM touch listeners instead.
     */
    private boolean tutorialShown;
    /**
     * Makes the second touch on deck A's FX button advance to the deck B play step instead of
     * reopening the FX grid step.
     */
    private boolean fxTutorialShown;
    /**
     * Set by showFirstRunTutorial; animateDeckIn starts the tutorial on the call that ends a
     * deck's load animation and clears the flag, so it starts at most once per set.
     */
    private boolean pendingTutorial;
    /**
     * Created only on KitKat and later; onResume uses the same version check before refreshing it.
     */
    private SplashLoadingHelper lightsController;
    /**
     * Package-private so AppInviteListener can set it; StartupFlow.tryDeferredStep returns it and
     * resetInviteState clears it.
     */
    boolean inviteFlowPending;
    /**
     * Set when the first-run tutorial starts and cleared when any tutorial closes; openLibrary
     * passes it to the library screen, and consumeInterstitialFlag reads and clears it.
     */
    private boolean interstitialPending;
    private AppInvitesManager.RequestErrorListener inviteCallback;
    /**
     * Set when a wearable sync command clicks the sync button; toggleSync clears it only after a
     * sync start succeeds.
     */
    private boolean syncRequested;
    //// Callback for tap tempo
    private boolean[] bpmValidFlags;

    //// Start and resume
    private boolean[] analysisPendingFlags;
    //// ADS
    private AdManager endManager;
    /**
     * Network name of the ad being handled, set in onAdAvailable and cleared on an unknown
     * network, on no ad or on error.
     */
    private String pendingAction = null;
    //// Magic play button
    private boolean[] firstPlayingFlags;

    //// Inactivity state
    private long lastInterstitialTime = -1;

    /**
     * Elapsed-time constraint built in initServices from the remote session duration limit in
     * milliseconds; the tutorial and library paths call markUsed on it, and the ad network loader
     * receives it.
     */
    private ElapsedTimeIntraSessionIntrusiveStrategyConstraint adController;
    /**
     * Strategy wrapping adController; StartupFlow.finish requests an interstitial only when it
     * evaluates true.
     */
    private IntrusiveStrategy adSession;
    //// Automix
    private PlaybackTracker sessionController;

    /**
     * Step chain of the startup sequence, created in onCreate; onCreate and onNewIntent finish it
     * early for a first-opening intent, and resetInviteState advances it.
     */
    private StartupFlow startupFlow;
    /**
     * Created with the activity, so it posts to the main thread; mixfader callbacks use it to show
     * snackbars.
     */
    private Handler uiHandler = new Handler();
    /**
     * Delays the start of deck load animations by 600 ms in animateDeckVisibility.
     */
    private final Handler delayedHandler = new Handler();
    /**
     * When true, onDestroy skips stopping the sound system and releasing the shared managers; set
     * when this activity hands off to another screen and cleared in onResume.
     */
    private boolean isExiting = false;
    private boolean isFromNotification = false;
    private DeckManager trackLoader;
    /**
     * One per deck, registered with the track loader under the deck id equal to their index.
     */
    private DeckDownloadListener[] trackDownloadListeners;
    //// Enable agnostics
    private boolean isTablet;
    /**
     * Local notification intent held until handlePendingIntent consumes it and sets the field back
     * to null.
     */
    private Intent pendingIntent;

    /**
     * Pitch range read from preferences on each onResume, 0 when unset, and passed to every
     * continuous sync activation.
     */
    private float pitchInterval;

    /**
     * Controller of the deck that most recently received a track, or null; it breaks crossfader
     * ties in toggleSync and picks the library deck after a load error, and is saved as its deck
     * id with -1 for null.
     */
    private SSDeckController lastLoadedDeck;

    /**
     * Local broadcast receiver for wearable record commands; any command other than the start
     * value, or a missing one, passes false to toggleRecording.
     */
    private BroadcastReceiver wearableRecordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean startRecord = "startRecord".equals(intent.getStringExtra("wearable_record_command"));
            topMenuView.toggleRecording(startRecord);
        }
    };

    /**
     * Sets syncRequested before simulating the click, so toggleSync, reached through the button's
     * listener, sees the request as wearable-driven.
     */
    private BroadcastReceiver wearableSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            syncRequested = true;
            syncButton.performSyncClick();
        }
    };

    /**
     * Builds the intent that opens this activity from a local notification.
     */
    public static Intent createNotificationIntent(Context context, Intent notificationIntent) {
        Intent intent = new Intent(context, PlatineActivity.class);
        // CLEAR_TOP brings an existing instance forward so onNewIntent handles the action;
        // NEW_TASK lets the intent start from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("LocalNotificationBuilderFree.ACTION_LOCAL_NOTIFICATION_OPEN");
        // Copies the notification's extras, which handlePendingIntent reads for the action code
        // and notification id.
        intent.putExtras(notificationIntent.getExtras());
        return intent;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has built firstPlayingFlags and deckControllers, which these lines
        // overwrite and read.
        firstPlayingFlags[0] = savedInstanceState.getBoolean("Bundle.Keys.IS_FIRST_PLAYING_DECK_A");
        firstPlayingFlags[1] = savedInstanceState.getBoolean("Bundle.Keys.IS_FIRST_PLAYING_DECK_B");
        // A stored -1 restores null; id 0 maps to deck A's controller and any other id to deck
        // B's.
        lastLoadedDeck = savedInstanceState.getInt("Bundle.Keys.BUNDLE_KEY_LAST_DECK_LOADED", -1) == -1 ? null
                : savedInstanceState.getInt("Bundle.Keys.BUNDLE_KEY_LAST_DECK_LOADED") == 0 ? deckControllers[0] : deckControllers[1];
        for (int i = 0; i < 2; i++) {
            if (deckControllers[i].isLoaded()) {
                bpmViews[i].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("Bundle.Keys.IS_FIRST_PLAYING_DECK_A", firstPlayingFlags[0]);
        outState.putBoolean("Bundle.Keys.IS_FIRST_PLAYING_DECK_B", firstPlayingFlags[1]);
        // Stores the deck id, or -1 when no deck has received a track yet.
        outState.putInt("Bundle.Keys.BUNDLE_KEY_LAST_DECK_LOADED", lastLoadedDeck == null ? -1 : lastLoadedDeck.getDeckId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // A push open is dispatched at once; a local notification intent is stored and consumed
        // right away.
        if ("push_end_action_open".equals(action)) {
            handlePushNotification();
        } else if ("LocalNotificationBuilderFree.ACTION_LOCAL_NOTIFICATION_OPEN".equals(action)) {
            setPendingIntent(intent);
            handlePendingIntent();
        }
        // A first-opening extra ends the startup chain, as it does in onCreate.
        if (intent.getBooleanExtra("Bundle.BUNDLE_KEY_FIRST_OPENING", false)) {
            startupFlow.finish();
        }
        // The close action from the player notification finishes the activity after the branches
        // above have already run.
        if ("NotificationPlayerReceiver.Actions.ACTION_CLOSE_APP".equals(action)) {
            finish();
        }
        // Only the data URI is copied onto the stored intent; its action stays the one onResume
        // checks.
        if (intent.getData() != null) {
            getIntent().setData(intent.getData());
        }
        onIntentHandled();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Builds and loads an interstitial before the checks below, so this also happens when
        // onCreate hands off to another screen.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();


        // -1 means no error; any other value is passed on to AppNotCompatibleActivity.
        int systemError = RenvozaApp.get(this).getSoundSystemError();
        if (systemError != -1) {
            // The sound system is not loaded, so onDestroy must leave it alone.
            isExiting = true;
            AppNotCompatibleActivity.start(this, systemError);
            finish();
        } else {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (!SoundSystem.isSoundSystemStarted()) {
                // The sound system is not started yet: go through LoadingActivity
                isExiting = true;
                Intent startIntent = new Intent(PlatineActivity.this, LoadingActivity.class);
                // A local notification open keeps its action and all extras; any other intent
                // forwards only the action, extras and data it actually has.
                if ("LocalNotificationBuilderFree.ACTION_LOCAL_NOTIFICATION_OPEN".equals(action)) {
                    startIntent.setAction("LocalNotificationBuilderFree.ACTION_LOCAL_NOTIFICATION_OPEN");
                    startIntent.putExtras(intent.getExtras());
                } else {
                    if (intent.getAction() != null) {
                        startIntent.setAction(intent.getAction());
                    }
                    if (intent.getExtras() != null) {
                        startIntent.putExtras(intent.getExtras());
                    }
                    if (intent.getData() != null) {
                        startIntent.setData(intent.getData());
                    }
                }
                startActivity(startIntent);
                finish();
            } else {
                AppInfoTracker appInfoTracker = new AppInfoTracker(this);
                // Notification channels exist only from API 26, so older versions skip the call.
                if (Build.VERSION.SDK_INT >= 26) {
                    appInfoTracker.createNotificationChannel(this, getResources().getString(R.string.local_notif_channel_name), null, Color.RED);
                }
                appInfoTracker.recordActivation();
                PeriodicJobScheduler.scheduleJob(this, LocalNotificationJobService.class);

                // Must exist before initServices, which asks it hasStarted, and before the
                // first-opening check below.
                startupFlow = new StartupFlow();

                // Only a fresh launch counts: with a saved state the activity is being recreated,
                // so neither the open event nor the pending intent is recorded again.
                if (savedInstanceState == null && Intent.ACTION_MAIN.equals(action)) {
                    EventTracker.getInstance().trackStringEvent("open", "open_app", "openNormal", null, null, true);

                } else if (savedInstanceState == null && "LocalNotificationBuilderFree.ACTION_LOCAL_NOTIFICATION_OPEN".equals(action)) {
                    setPendingIntent(intent);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // When the system bars show up, fullscreen is applied again one second
                    // later.
                    lightsController = new SplashLoadingHelper(PlatineActivity.this, 3, 2, new SplashLoadingHelper.VisibilityListener() {
                        @Override
                        public void onVisibilityChanged(boolean isRunning) {
                            if (isRunning) {
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lightsController.refresh();
                                    }
                                }, 1000L);
                            }
                        }
                    });
                }

                // Every findViewById in the setup calls below depends on this layout being set
                // first.
                setContentView(R.layout.activity_platine);

                // Runs before the view setup; it reads configProvider and startupFlow, which must
                // already be set.
                initServices();


                if (intent.getBooleanExtra("Bundle.BUNDLE_KEY_FIRST_OPENING", false)) {
                    startupFlow.finish();
                }
                // Both decks start in first-play mode: togglePlayPause ignores a deck until its
                // first load animation has cleared its flag.
                firstPlayingFlags = new boolean[]{true, true};
                centerLightSwitched = new boolean[]{false, false};
                trackLoader = DeckManager.getInstance(this);
                // Read from a resource bool; openLibrary keeps the interstitial flag only on
                // tablets.
                isTablet = getResources().getBoolean(R.bool.isTablet);
                sessionController = new PlaybackTracker(PlatineActivity.this);

                // Fills deckControllers and the turntable controller that the later setup,
                // receivers and sync code read, and registers this activity as their observer.
                setupDeckControllers();

                /// Audio manager
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The same focus listener is used when playback requests focus and when onDestroy
                // abandons it.
                audioFocusRequest = new AudioFocusHandler();

                // Skin changes now reach onSkinChanged; the layout listener below also applies the
                // current skin once after the first layout pass.
                skinManager.addObserver(this);
                playheadViews = new PlayheadImageView[2];
                playheadViews[0] = (PlayheadImageView) findViewById(R.id.platine_main_container_playheadA);
                playheadViews[1] = (PlayheadImageView) findViewById(R.id.platine_main_container_playheadB);

                // Also creates centerSwitcher, so it must run before bindMenus hands the switcher
                // to the bottom menu and before the listener registration below.
                setupSamplerButtons();
                setupAutomixButton();

                bindMenus();

                setupVinylViews();//setup vinylA & vinylB & their animations

                setupBpmViews();

                // setup sync button
                setupSyncButton();

                //  register track loaded broadcasts
                registerConnectionReceiver();

                setupPitchBendButtons();//pitchBendButtons[0] & pitchBendButtons[1] (buttons on vinylA & vinylB)

                // Slot changes come back through onSlotChanged, which unchecks the sampler button
                // of that column.
                centerSwitcher.addListener(PlatineActivity.this);

                //setup two listeners who track the download progress of deckA && deckB
                deckPendingFlags = new boolean[2];
                deckFadeFlags = new boolean[2];
                // Download callbacks index the per-deck arrays by their deckId, so listener i is
                // registered for deck i.
                trackDownloadListeners = new DeckDownloadListener[2];
                trackDownloadListeners[0] = new DeckDownloadListener();
                trackDownloadListeners[1] = new DeckDownloadListener();

                trackLoader.addDeckListener(trackDownloadListeners[0], 0);
                trackLoader.addDeckListener(trackDownloadListeners[1], 1);
                // Removes itself on its first call, so the skin is re-applied exactly once, after
                // the first layout.
                bottomMenuView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16; older versions only
                        // have the deprecated name.
                        if (Build.VERSION.SDK_INT >= 16) {
                            bottomMenuView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            //noinspection deprecation
                            bottomMenuView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // Re-apply the current skin once the layout is measured
                        skinManager.notifySkinChanged(skinManager.getCurrentSkin());
                    }
                });

                FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.menu_bottom_height));
                btnParams.gravity = Gravity.BOTTOM;
                bottomMenuView.setLayoutParams(btnParams);


                onIntentHandled();

                applyPlayheadAngles();

                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                // Registered on the local broadcast manager, so only broadcasts sent within the
                // app's process reach these receivers.
                localBroadcastManager.registerReceiver(wearableRecordReceiver, new IntentFilter("wearable_record_intent"));
                localBroadcastManager.registerReceiver(wearableSyncReceiver, new IntentFilter("wearable_sync_intent"));

                bpmValidFlags = new boolean[2];
                // All true at start; the receiver sets a deck's flag from the BPM of each added
                // track, and onComputationDone reads it.
                Arrays.fill(bpmValidFlags, true);
                analysisPendingFlags = new boolean[2];
                // A deck's flag is cleared by its next playing status change and set again for
                // each added track.
                Arrays.fill(analysisPendingFlags, true);

                // Setup mixfaderManager and listeners
                MixfaderInjector.init((Application) this.getApplicationContext());
                // The roles the library's fader controller applies to the sound system
                MixfaderRole.setRoles(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8});
                // Shared manager instance; onDestroy removes both listeners added here and starts
                // a scan.
                mixfaderManager = MixfaderManager.getInstance();
                mixfaderManager.addConnectionListener(this);
                mixfaderManager.addSelectionListener(this);

                // Advances the startup chain only when StartupCondition holds for this context.
                if (StartupCondition.isMet(this)) {
                    startupFlow.advance();
                }

            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start replaces the interstitial and loads a new one; its listener shows the ad as
        // soon as it loads.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in front, the mixer no longer hands off to a screen that a push opened: its
        // onDestroy tears down again.
        isExiting = false;

        topMenuView.resume();

        // Fullscreen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lightsController.refresh();
        }

        String action = getIntent().getAction();
        if (isFromNotification && "push_end_action_open".equals(action)) {
            handlePushNotification();
        }

        sessionController.resumeTracking();
        // Per deck, resumes the vinyl, recomputes the BPM view's pitch range and disables the
        // pitch bend button; onPause enables the buttons and pauses the vinyls again.
        for (int i = 0; i < 2; i++) {
            vinylViews[i].resumeVinyl();
            bpmViews[i].updatePitchInterval();
            pitchBendButtons[i].disable();
        }

        // Resume the ads manager
        AdManager.getInstance().resume();
        inviteManager.onResume(this);

        // Re-read on each resume so a pitch interval changed while away applies to the next sync
        // activation.
        pitchInterval = PreferenceManager.getDefaultSharedPreferences(this).getFloat(getString(R.string.prefKeyManagePitchInterval), 0);

    }

    @Override
    protected void onPause() {
        sessionController.pauseTracking();

        topMenuView.pause();

        for (int i = 0; i < 2; i++) {
            pitchBendButtons[i].enable();
        }

        AdManager.getInstance().pause();

        for (int i = 0; i < 2; i++) {
            vinylViews[i].pauseVinyl();
        }
        inviteManager.onPause(this);


        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Index 5 sends the leave-to-another-activity event, but only while an interstitial
        // request time is recorded, and then clears that time.
        trackInterstitialEvent(5);
        isFromNotification = false;
    }

    @Override
    protected void onDestroy() {
        // Teardown runs only when no hand-off set isExiting; in the incompatibility and loading
        // paths most fields below were never created, hence the null checks.
        if (!isExiting) {

            if (mixfaderManager != null) {
                mixfaderManager.removeConnectionListener(this);
                mixfaderManager.removeSelectionListener(this);
                mixfaderManager.startScan();
            }

            if (topMenuView != null) {
                topMenuView.release();
            }

            if (bottomMenuView != null) {
                bottomMenuView.unregisterObservers();
            }

            if (connectionReceiver != null) {
                DeckStateReceiver.unregister(connectionReceiver);
            }

            if (turntableCallbackManager != null) {
                turntableCallbackManager.removeContinuousSynchronisationObserver(this);
            }

            // deckCallbackManagers is filled in the same onCreate branch as trackLoader, so a
            // non-null trackLoader means both per-deck arrays exist.
            if (trackLoader != null) {
                for (int i = 0; i < 2; i++) {
                    trackLoader.removeDeckListener(trackDownloadListeners[i], i);

                    if (deckCallbackManagers[i] != null) {
                        deckCallbackManagers[i].removeAnalyseObserver(PlatineActivity.this);
                        deckCallbackManagers[i].removePlayingStatusObserver(PlatineActivity.this);
                        deckCallbackManagers[i].removeLoadTrackObserver(PlatineActivity.this);
                        deckCallbackManagers[i].removeBrakeObserver(PlatineActivity.this);
                    }
                }
            }
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusRequest);
            }

            if (skinManager != null) {
                skinManager.removeObserver(PlatineActivity.this);
            }

            PlaybackServiceApp.stop(getApplicationContext());
            // Stop sound system
            SoundSystem.getInstance().stop();
            AutomixManager.release();
            DeckManager.release();

            isExiting = false;
            ((RenvozaApp) getApplicationContext()).getComponent().getIdlePauseController().release();

        }

        // Reset network name
        AdNetworkManager.getInstance(getApplicationContext()).resetNetworkName();
        // Release instances
        presenter = null;


        // Unregister analytics listeners
        if (sessionController != null)
            sessionController.unregisterLoadObservers();
        // Cancels any pending ad request and removes this activity from the ad manager's
        // listeners, so no ad callback reaches it after destruction.
        if (endManager != null) {

            endManager.cancelRequest();

            endManager.removeListener(this);
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(wearableRecordReceiver);
        localBroadcastManager.unregisterReceiver(wearableSyncReceiver);

        // The switcher is reset and dropped so it keeps no listener reference to this activity.
        if (this.centerSwitcher != null) {
            this.centerSwitcher.removeListener(PlatineActivity.this);
            this.centerSwitcher.reset();
            this.centerSwitcher = null;
        }
        super.onDestroy();
    }

    /**
     * Injected; onCreate adds this activity as skin observer and onDestroy removes it when
     * teardown runs.
     */
    @Inject
    SkinManager skinManager;

    /**
     * Dagger component built in injectConfig; onDestroy sets it to null.
     */
    PlatineComponent presenter;
    /**
     * Created in setupSamplerButtons from both vinyl containers and both side columns; it shows
     * one slot view per column and is reset and dropped in onDestroy.
     */
    private ViewSwitcher centerSwitcher;

    /**
     * Attach the base context (for calligraphy)
     *
     * @param newBase (Context)
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The invite manager gets the first look; only results it does not claim are handled here,
        // and only those reach super.
        if (!inviteManager.handleActivityResult(requestCode, resultCode, data)) {
            // A -40 result code, from any request, starts the automix screen.
            if (resultCode == -40) {
                AutomixActivityApp.start(this);
            } else if (requestCode == 0 && resultCode == 42 && data != null) {
                boolean openedForSaving = data.getBooleanExtra("MixActivity.EXTRA_OPEN_FOR_SAVING", false);
                if (openedForSaving) {
                    Toast.makeText(this, R.string.popup_mix_library_save_mix, Toast.LENGTH_SHORT).show();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes directly: it asks for confirmation with request code 999, and
        // onPositive performs the inherited back press.
        if (!isFinishing()) {
            ConfirmationDialogFragment.create(999,
                    R.string.dialog_close_app_message,
                    R.string.dialog_close_app_validate_button,
                    R.string.dialog_close_app_cancel_button, null)
                    .show(getSupportFragmentManager(), null);
        }
    }

    //// Interstitial tracking
    private static final String[] INTERSTITIAL_EVENT_RESULTS = {
            null,
            "display",
            "display",
            "notAvailable",
            "notAvailable",
            "moveToAnotherActivity"
    };
    /**
     * trackInterstitialEvent indexes this array and the results and networks arrays with the same
     * eventIndex, so all three must keep six entries in the same order; index 0 is the show
     * request and 5 the leave event.
     */
    private static final String[] INTERSTITIAL_EVENT_ACTIONS = {
            "requestShow",
            "display",
            "display",
            "noContent",
            "noContent",
            "moveToAnotherActivity"
    };
    /**
     * A null network sends the event without a label.
     */
    private static final String[] INTERSTITIAL_EVENT_NETWORKS = {
            null,
            "ogury",
            "admobMediation",
            "ogury",
            "admobMediation",
            null
    };

    private void bindMenus() {
        topMenuView = (PlatineTopMenuView) findViewById(R.id.activity_platine_menu_top);
        bottomMenuView = (PlatineBottomMenuView) findViewById(R.id.platine_menu_bottom);
        // centerSwitcher must already exist here, which onCreate ensures by running
        // setupSamplerButtons first.
        bottomMenuView.setPlatineCenterSwitcherManager(centerSwitcher);
        bottomMenuView.setCallback(this);
    }

    private void setupAutomixButton() {
        automixButton = (Button) findViewById(R.id.settings_button_automix);
        automixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Automix does not start while either deck plays in reverse; the dialog instead
                // offers to turn reverse off first.
                if (deckControllers[0].isReverseActive() || deckControllers[1].isReverseActive()) {
                    showStopReverseDialog();
                } else {
                    AutomixActivityApp.start(PlatineActivity.this);
                }
            }
        });
    }

    private void showStopReverseDialog() {
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.create(786,
                R.string.dialog_title_stop_reverse_start_automix,
                android.R.string.yes, android.R.string.no,
                getResources().getString(R.string.dialog_content_stop_reverse_start_automix));
        dialog.setCallback(new EmptyConfirmationCallback() {
            @Override
            public void onPositive(int requestCode, Bundle params) {
                // Turns reverse off on both decks, whichever one was reversed, before starting
                // automix.
                deckControllers[0].setReverseActive(false);
                deckControllers[1].setReverseActive(false);
                AutomixActivityApp.start(PlatineActivity.this);
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    private void registerConnectionReceiver() {
        connectionReceiver = new DeckStateReceiver(this) {
            @Override
            public void onAddTrackToDeck(final int deckId, final String artist, final String title, final String genre, final double bpm, final String fullPath, final boolean wasPlaying, final boolean preCue) {
                // A new track waits for a fresh BPM analysis; the deck's next playing status
                // change clears this flag again.
                analysisPendingFlags[deckId] = true;

                Track track = trackLoader.getDeckTrack(deckId);
                // With no track the previous flag value stays; otherwise the flag becomes true
                // only for a BPM greater than 0.
                if (track != null) {
                    bpmValidFlags[deckId] = track.getBPM() > 0;
                }

                bpmViews[deckId].setCheckedWithoutAnimation(false);
                // Remembers a track added while the deck was playing, outside precue; the download
                // listener passes this flag to loadFile.
                if (wasPlaying && !preCue) {
                    deckPendingFlags[deckId] = true;
                }

                // A precue load resets the deck and runs the load animation here; other loads run
                // it when the download listener's file is ready.
                if (preCue) {
                    SoundSystemManager.getInstance().resetDeck(deckControllers[deckId]);
                    animateDeckVisibility(deckId, firstPlayingFlags[deckId]);
                }

                lastLoadedDeck = deckControllers[deckId];

                PlaybackServiceApp.refresh(getApplicationContext());

                syncButton.setLastDeckIdControllerLoaded(lastLoadedDeck.getDeckId());

                // Only before the deck's first load animation finishes: the play button animates
                // and that deck's volume view is marked as holding a track.
                if (firstPlayingFlags[deckId]) {
                    bottomMenuView.startPlayAnimation(deckId);

                    if (deckId == 0) {
                        ((PlatineVolumeView) findViewById(R.id.platine_volume_view_deck_a)).setTrackSelected(true);
                    } else if (deckId == 1) {
                        ((PlatineVolumeView) findViewById(R.id.platine_volume_view_deck_b)).setTrackSelected(true);
                    }
                }

            }
        };
        DeckStateReceiver.register(connectionReceiver);
    }

    private void applyPlayheadAngles() {

        // Only needed before KitKat on devices without a physical menu key
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                || ViewConfiguration.get(PlatineActivity.this.getApplicationContext()).hasPermanentMenuKey()) {
            return;
        }

        //the window visible rect ends just at the nav bar if this bar is currently visible
        Rect visibleRect = new Rect();
        Window activityWindow = getWindow();
        View decorView = activityWindow.getDecorView();
        decorView.getWindowVisibleDisplayFrame(visibleRect);
        boolean hasClassicNavBar = (getResources().getDisplayMetrics().heightPixels == visibleRect.bottom);


        // Both angles stay 0 unless the navigation bar case below applies.
        float angleStart = 0;
        float angleEnd = 0;

        Resources resources = getResources();
        TypedValue outTypedValue = new TypedValue();
        // Reads both angles as floats from dimen resources, with references resolved to their
        // final value.
        if (hasClassicNavBar) {
            resources.getValue(R.dimen.nav_bar_platine_container_playhead_angle_start_music_deck, outTypedValue, true);
            angleStart = outTypedValue.getFloat();
            resources.getValue(R.dimen.nav_bar_platine_container_playhead_angle_end_music_deck, outTypedValue, true);
            angleEnd = outTypedValue.getFloat();
        }


        playheadViews[0].setRotationRange(angleStart, angleEnd);
        playheadViews[1].setRotationRange(angleStart, angleEnd);
    }

    private void setupDeckControllers() {

        deckControllers = new SSDeckController[2];
        deckCallbackManagers = new SSDeckControllerCallbackManager[2];

        for (int i = 0; i < deckControllers.length; i++) {
            // Takes the first controller the sound system reports for deck id i, so index i in
            // every per-deck array here is the deck id that was asked for.
            deckControllers[i] = (SSDeckController) SSDeck.getInstance().getDeckControllersForId(i).get(0);

            deckCallbackManagers[i] = deckControllers[i].getSSDeckControllerCallbackManager();
            deckCallbackManagers[i].addAnalyseObserver(this);
            deckCallbackManagers[i].addPlayingStatusObserver(this);
            deckCallbackManagers[i].addLoadTrackObserver(this);
            deckCallbackManagers[i].addBrakeObserver(this);
            deckControllers[i].setLittleSpectrumSize(DeviceUtils.getScreenWidth(this));
        }

        // First turntable controller; toggleSync, the pending-sync path and recording checks all
        // go through it.
        turntableController = (SSTurntableController) SSTurntable.getInstance().getTurntableControllers().get(0);
        turntableCallbackManager = turntableController.getSSTurntableControllerCallbackManager();
        turntableCallbackManager.addContinuousSynchronisationObserver(this);

        turntableController.setBrakeOutDuration(0.35f);
        turntableController.setPrecueingMode(1);
    }

    private void setupVinylViews() {
        vinylContainerA = (FrameLayout) findViewById(R.id.container_vinyl_a);

        translationInAnimators = new ObjectAnimator[2];
        translationOutAnimators = new ObjectAnimator[2];

        vinylViews = new VinylView[2];
        vinylViews[0] = (VinylView) findViewById(R.id.platine_main_container_vinyl_a);//center of vinylA
        vinylViews[1] = (VinylView) findViewById(R.id.platine_main_container_vinyl_b);//center of vinylB
        pitchBendLeft = ((DoubleDiagonalButton) findViewById(R.id.platine_main_container_pitch_bend_a));
        pitchBendRight = ((DoubleDiagonalButton) findViewById(R.id.platine_main_container_pitch_bend_b));

        for (int i = 0; i < 2; i++) {
            // Copied into a final local so each click listener opens the library for its own deck.
            final int deckIndex = i;
            //if touch the center of vinyl then open library
            vinylViews[i].setOnVinylClickListener(new VinylView.OnVinylClickListener() {
                @Override
                public boolean onVinylClick(VinylView vinyleView) {
                    openLibrary(deckIndex);
                    return true;
                }
            });

            // One listener serves both slide animators of the deck and tells them apart by
            // identity in its callbacks.
            TranslationAnimationListener translationListener = new TranslationAnimationListener(i);
            // Both animators start with a 0 to 0 range; animateDeckIn and the listener set the
            // real range before each start.
            translationInAnimators[i] = ObjectAnimator.ofFloat(vinylViews[i], "translationVinyl", 0, 0);
            setupAnimator(translationInAnimators[i], 300, translationListener);

            translationOutAnimators[i] = ObjectAnimator.ofFloat(vinylViews[i], "translationVinyl", 0, 0);
            setupAnimator(translationOutAnimators[i], 300, translationListener);
        }

        centerLightImages = new ImageView[2];
        // Each vinyl view holds its own child with the same center light id, so the lookup is done
        // inside that vinyl view rather than on the activity.
        centerLightImages[0] = (ImageView) vinylViews[0].findViewById(R.id.platine_center_light);
        centerLightImages[1] = (ImageView) vinylViews[1].findViewById(R.id.platine_center_light);

        centerLightResources = new int[2];
        // Replaced by skin resources in applySkinColors.
        centerLightResources[0] = R.drawable.light_on;
        centerLightResources[1] = R.drawable.light_on;
    }

    private void setupSamplerButtons() {
        centerSwitcher = new ViewSwitcher(
                findViewById(R.id.container_vinyl_a),
                findViewById(R.id.container_vinyl_b),
                (ViewGroup) findViewById(R.id.platine_main_container_left),
                (ViewGroup) findViewById(R.id.platine_main_container_right),
                this);

        samplerButtons[0] = (ToggleButton) findViewById(R.id.platine_main_container_left_sampler_button);
        samplerButtons[1] = (ToggleButton) findViewById(R.id.platine_main_container_right_sampler_button);

        samplerButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((ToggleButton) v).isChecked();
                // Checked shows slot 1 of column 0 and unchecked shows slot 0; onSlotChanged
                // unchecks the button when any other slot appears.
                centerSwitcher.showView(0, checked ? 1 : 0);
            }
        });
        samplerButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((ToggleButton) v).isChecked();
                centerSwitcher.showView(1, checked ? 1 : 0);
            }
        });

    }

    // deal with the first animation for tempo
    private void setupBpmViews() {
        BPMView.EditBpmClickListener editBpmClickListener = new BPMView.EditBpmClickListener() {//track when the user clicks on BPM edit button
            @Override
            public void onEditBpmClick(int deckId) {//the id of the deck where the BPM button was clicked
                showEditBpmTutorial(deckId);
            }
        };

        bpmViews = new BPMView[2];
        alphaAnimators = new ObjectAnimator[2];

        bpmViews[0] = (BPMView) findViewById(R.id.platine_bpm_container_vynilA);
        bpmViews[1] = (BPMView) findViewById(R.id.platine_bpm_container_vynilB);

        for (int i = 0; i < 2; i++) {
            bpmViews[i].setOnClickEditBpmButtonListener(editBpmClickListener);

            // The fade range is set before each start; the end listener then continues with
            // animateDeckIn for the same deck.
            alphaAnimators[i] = ObjectAnimator.ofFloat(bpmViews[i], "alpha", 0, 0);
            setupAnimator(alphaAnimators[i], 200, new DeckAnimationEndListener(i));//creates an animator, manipulate the alpha of the view
        }
    }

    private void setupPitchBendButtons() {

        pitchBendButtons = new DoubleDiagonalButton[2];
        pitchBendButtons[0] = ((DoubleDiagonalButton) findViewById(R.id.platine_main_container_pitch_bend_a));
        pitchBendButtons[1] = ((DoubleDiagonalButton) findViewById(R.id.platine_main_container_pitch_bend_b));

    }

    private void setupSyncButton() {
        syncButton = (SyncToggleButton) findViewById(R.id.platine_sync_button);
        syncButton.setOnSyncClickButtonListener(new SyncToggleButton.OnSyncClickListener() {
            @Override
            public boolean onSyncClick(final SyncToggleButton view, boolean willBeSynced) {
                return toggleSync(willBeSynced);
            }
        });
    }

    private SSTurntableController turntableController = null; // To perform continuous synchronization
    private SSTurntableControllerCallbackManager turntableCallbackManager = null; // Observe table turning continuously

    /**
     * Turns the continuous synchronisation on or off.
     *
     * @param toggleValue true to turn the sync on
     * @return true if the sync state was changed
     */
    private boolean toggleSync(boolean toggleValue) {
        // Both stay null when neither deck plays, or when both play with the crossfader at exactly
        // 0.5 and lastLoadedDeck is null; the method then returns false without a toast.
        SSDeckController syncSlaveDeck = null;
        SSDeckController syncMasterDeck = null;

        if (toggleValue) {
            // Determine if the sync is possible according to the playing decks and state
            SSDeckController dPlaying = deckControllers[0];
            SSDeckController dNotPlaying = deckControllers[1];

            boolean isPlayingOnDPlaying = dPlaying.isPlaying();
            boolean isPlayingOnDNotPlaying = dNotPlaying.isPlaying();

            if (isPlayingOnDPlaying && isPlayingOnDNotPlaying) {
                // Add priorities to crossfader
                if (turntableController.getCrossfader() < 0.5f) {
                    syncSlaveDeck = dPlaying;
                    syncMasterDeck = dNotPlaying;
                } else if (turntableController.getCrossfader() > 0.5f) {
                    syncSlaveDeck = dNotPlaying;
                    syncMasterDeck = dPlaying;
                } else {
                    syncMasterDeck = lastLoadedDeck; // If crossfader at 0.5, priority to the most recently loaded deck
                }
            } else if (!isPlayingOnDPlaying && !isPlayingOnDNotPlaying) {
                // None playing, sync not possible
            } else {
                // Is playing on one or the other
                syncMasterDeck = (isPlayingOnDPlaying) ? dNotPlaying : dPlaying;
            }
            // If not null, master has been chosen (slave obviously the other)
            if (syncMasterDeck != null) {
                // The slave is always the deck other than the master, which overrides the choices
                // made above.
                if (syncMasterDeck.getDeckId() == 0) {
                    syncSlaveDeck = dNotPlaying;
                } else {
                    syncSlaveDeck = dPlaying;
                }
            }

            // The range check below needs the slave BPM strictly inside 70% to 130% of the
            // master's: a master at 120 BPM accepts a slave between 84 and 156 BPM, both bounds
            // excluded.
            if (syncMasterDeck != null) {
                // BPM of slave must be at most 30% different from master
                boolean isBpmDifferenceOk = (syncSlaveDeck.getBpm() > (syncMasterDeck.getBpm() * 0.7f)) && (syncSlaveDeck.getBpm() < (syncMasterDeck.getBpm() * 1.3f));

                // Test if both decks can be synced
                boolean isSyncPossible = turntableController.isContinusouSynchronisationPossibleOnSlaveForDeckId(syncMasterDeck.getDeckId(), syncSlaveDeck.getDeckId(), 1.0f);

                // Test if one of the decks is in reverse
                boolean isReverseOnDeck = syncSlaveDeck.isReverseActive() || syncMasterDeck.isReverseActive();

                // If both respond to all requirements, turn slave sync
                if (isSyncPossible && !isReverseOnDeck) {
                    // Conditions true, sync possible
                    if (isBpmDifferenceOk) {
                        // Sync possible technically and BPM close
                        if (!syncMasterDeck.isPlaying() && syncSlaveDeck.isPlaying()) {
                            // Start the master deck, the sync is turned on once it plays
                            togglePlayPause(syncMasterDeck.getDeckId());

                            // Authorize sync start later
                            if (syncMasterDeck.getDeckId() == 0) {
                                // onPlayingStatusDidChange consumes this flag on the next playing
                                // status change of either deck and then activates the sync with
                                // this master.
                                pendingSyncMasterA = true;
                            }

                            if (syncMasterDeck.getDeckId() == 1) {
                                pendingSyncMasterB = true;
                            }
                        } else {
                            // Given how the master was chosen, this branch is reached only when
                            // the master already plays, so the sync starts at once with the
                            // current pitch interval.
                            turntableController.setContinuousSynchronisationActive(true, syncMasterDeck.getDeckId(), syncSlaveDeck.getDeckId(), pitchInterval);
                        }

                        // A wearable request is marked handled only once a sync start succeeds.
                        if (syncRequested) {
                            syncRequested = false;
                            float targetBpm = syncSlaveDeck.getBpm() * syncSlaveDeck.getPitch();
                        }
                        return true;
                    } else {
                        // Tempos too far apart
                        Toast.makeText(PlatineActivity.this, getResources().getString(R.string.toast_sync_not_possible), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    // Sync not doable
                    Toast.makeText(PlatineActivity.this, getResources().getString(R.string.toast_sync_not_allowed), Toast.LENGTH_SHORT).show();
                    return false;
                }

                /** SPECIAL SYNC CASES */
            } else {
                if (syncRequested && (deckControllers[0].isPlaying() || deckControllers[1].isPlaying())) {
                }
            }

        } else {
            // Turn off sync
            if (syncedDeck != null) {

                int slaveDeckId = syncedDeck.getDeckId();
                // syncedDeck holds the slave deck id from the status callback. The master deck is
                // derived as its pair.
                int masterDeckId = (slaveDeckId == 0) ? 1 : 0;
                // Returns true only when a running sync was turned off; with no synced deck the
                // method falls through to false.
                turntableController.setContinuousSynchronisationActive(false, masterDeckId, slaveDeckId, pitchInterval);


                return true;
            }
        }

        return false;
    }

    private void onIntentHandled() {
    }

    private void setupAnimator(ObjectAnimator animator, int duration, Animator.AnimatorListener listener) {
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());

        if (listener != null) {
            animator.addListener(listener);
        }
    }

    @Override
    protected void injectConfig(AppComponent appComponent) {
        presenter = DaggerPlatineComponent.builder()
                .renvozaAppComponent(appComponent)
                .build();

        // Fills the @Inject fields inviteManager, configProvider, tracker and skinManager, which
        // onCreate and the lifecycle callbacks use.
        presenter.inject(this);
    }

    protected void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    protected boolean handlePendingIntent() {
        boolean result = false;

        if (pendingIntent != null) {
            // A missing action defaults to 0, which opens nothing; action 2 opens the newsletter
            // screen for the notification id.
            int localNotificationAction = pendingIntent.getIntExtra("LocalNotificationBuilderFree.KEY_LOCAL_NOTIFICATION_ACTION", 0);

            if (localNotificationAction == 2) {
                String localNotificationId = pendingIntent.getStringExtra("LocalNotificationBuilderFree.KEY_LOCAL_NOTIFICATION_ID");
                NewsletterHomeActivity.start(getApplicationContext(), localNotificationId, "", "pushlocal");
            }

            // The intent is consumed whatever its action, so the result is true for any stored
            // intent.
            pendingIntent = null;
            result = true;
        }

        return result;
    }

    /**
     * Replaced in onCreate and on each onStart; the load listener shows whichever instance this
     * field holds when a load completes.
     */
    private InterstitialAd mInterstitialAd;
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // Show the ad as soon as it is loaded
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
            }
        });
        return interstitialAd;
    }
    // Load InterstitialAd
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void initServices() {

        // The limit is turned into milliseconds below, so a value of 5 becomes 5 × 60 × 1000 =
        // 300000 ms.
        long sessionDurationLimitConfig = ((RemoteConfigContainer) configProvider.getContainerHolder()).getSessionDurationLimit();
        adController = new ElapsedTimeIntraSessionIntrusiveStrategyConstraint.Builder()
                .setDeltaTime(sessionDurationLimitConfig * 60L * 1000L)
                .build();

        adSession = new IntrusiveStrategy.Builder()
                .addConstraint(adController)
                .build();

        // If the startup chain has already started, the constraint is marked used before the ad
        // manager is set up.
        if (startupFlow.hasStarted()) {
            adController.markUsed();
        }

        endManager = AdManager.getInstance();

        // Cancel all currently registered callbacks
        endManager.cancelRequest();

        // Register callbacks if PlatineActivity activity is not already registered
        if (!isListenerRegistered()) {
            // Registration is skipped when any PlatineActivity instance is already among the
            // manager's listeners.
            endManager.addListener(this);
        }
    }

    //AdManager.AdListener {
    @Override
    public void onAdAvailable(User user, Position position, Advertiser advertiser, boolean strictAdMode) {

        // A missing network is reported back to the ad manager as a failure.
        String network = advertiser.getNetwork();
        if (network == null) {

            endManager.reportFailed();

        } else {

            // Kept until onNoAd or onError clears it, or the default branch below clears it for an
            // unknown name.
            pendingAction = network;

            switch (network)
            {
                case "mng":
                    advertiser.getNetwork();
                    ElapsedTimeIntraSessionIntrusiveStrategyConstraint constraint = adController;
                    break;

                case "fan":
                    showFanAd();
                    break;

                case "admob":
                    showAdmobAd();
                    break;

                case "admob_mediation":
                    showMediationAd();
                    break;

                case "djit-ad-network":
                    String placement = advertiser.getPlacement();
                    // Without a placement from the advertiser the interstitial name is used as
                    // placement; the elapsed-time constraint is passed along with the load.
                    AdNetworkManager.getInstance(PlatineActivity.this.getApplicationContext()).loadAd("RenvozaFreeInterstitial", placement == null ? "RenvozaFreeInterstitial" : placement, adController);

                    break;

                default:
                    pendingAction = null;
                    endManager.reportFailed();
            }
        }
    }

    private void showAdmobAd() {
    }

    private void showMediationAd() {
    }

    private void showFanAd() {
    }

    @Override
    public void onNoAd() {
        pendingAction = null;
    }

    @Override
    public void onError() {
        pendingAction = null;
    }

    //AdListener }

    protected boolean handlePushNotification() {
        // Returns the push handler's dispatch result; StartupFlow uses it as its first step, and
        // onNewIntent and onResume call it for push opens.
        return PushHandler.getInstance().dispatchOpened(this, new PushListenerAdapter() {
            @Override
            public void onPushAction(String campaignId, String alertText, String imageURL, String packageName, String openUrl, String accountId) {
                // Declare we are exiting
                isExiting = true;

                // Because isExiting is set first, onDestroy skips teardown if this activity is
                // destroyed after the hand-off; onResume clears the flag on return.
                NewsletterHomeActivity.start(getApplicationContext(), campaignId, "", "pushdistant");
            }

            @Override
            public void onPushAction(String alertText, String imageURL, String packageName, String openUrl, String privateIdentifier) {
                // Declare we are exiting
                isExiting = true;

                int storeType;

                // Identifiers containing the sample-pack token open store type 2, all others type
                // 1.
                if (privateIdentifier.contains("edjingfreeuniversalsamplepack")) {
                    storeType = 2;
                } else {
                    storeType = 1;
                }
                StoreActivity.start(PlatineActivity.this, alertText, privateIdentifier, storeType);
            }

            @Override
            public void onPushOpened(String alertText, String imageURL, String packageName, String privateIdentifier, String openUrl) {
                websiteOpen(openUrl);
            }

            @Override
            public void onPushOpened(String alertText, String imageURL, String campaignId, String openUrl, String packageName, String storeUrl) {
                // Without a store URL a store listing base is used; the package name is appended
                // in either case.
                if (storeUrl == null) {
                    storeUrl = "https://play.google.com/store/apps/details?id=";
                }

                websiteOpen(storeUrl + packageName);
            }

            private void websiteOpen(String url) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(url));
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PlatineActivity.this.startActivity(webIntent);
            }

        });
    }

    private AudioManager audioManager;
    private AudioFocusHandler audioFocusRequest;

    ///// SF bpm && animations


    private void animateDeckVisibility(final int deckId, final boolean firstPlaying) {

        // After 600 ms, a deck past its first load fades its BPM view out, whose end listener
        // calls animateDeckIn; a deck in first-play mode goes straight to animateDeckIn.
        // firstPlaying is the value at call time, not when the runnable runs.
        delayedHandler.postDelayed(new Runnable() {//600 delay
            @Override
            public void run() {
                if (!firstPlaying) {
                    alphaAnimators[deckId].setFloatValues(1, 0);
                    alphaAnimators[deckId].start();
                } else {
                    animateDeckIn(deckId);
                }
            }
        }, 600);
    }

    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain: the first may start the first-run tutorial, later ones, or any
        // when the tutorial is skipped, attach the BPM touch listener to both decks.
        if (hasFocus) {

            if (!tutorialShown && !ShowcaseView.shouldSkip(this, true)) {

                showFirstRunTutorial();

                tutorialShown = true;
            } else {
                bpmViews[0].setOnTouchBpmView(touchBpmListener);
                bpmViews[1].setOnTouchBpmView(touchBpmListener);
            }
        }
    }

    // *** Platine tutorial

    private void showFirstRunTutorial() {
        if (!ShowcaseView.shouldSkip(this, true)) {
            // The tutorial track list must hold at least two entries, one loaded into each deck.
            ArrayList<Track> decksTracks = AppConfig.getTutorialTracks(PlatineActivity.this);

            trackLoader.loadTrack(0, decksTracks.get(0), false);
            trackLoader.loadTrack(1, decksTracks.get(1), false);
            topMenuView.refreshLoadButtons();

            FxDao.selectOnlyFx(this, "B", 0);
            // Deck A's column goes back to slot 0 and the FX panel in slot 3 has its selection
            // cleared, so the FX steps start from a known state.
            centerSwitcher.showView(0, 0);
            View slot3 = centerSwitcher.getView(0, 3);
            if (slot3 instanceof FxPanel) {
                ((FxPanel) slot3).resetSelection();
            }

            bottomMenuView.setCrossFaderValue(0);
            // The tutorial starts once the deck animation is done
            pendingTutorial = true;
        }
    }

    private void confirmQuitTutorial(final ShowcaseView tuto) {
        // Request code 56 only identifies this dialog; the dismissal happens in the callback set
        // below.
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.create(56, R.string.splash_tuto_title_quit, android.R.string.yes, android.R.string.no, null);
        dialog.setCallback(new EmptyConfirmationCallback() {
            @Override
            public void onPositive(int requestCode, Bundle params) {
                dismissTutorial(tuto);
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    private void startTutorial() {
        // The first step waits for a touch on deck A's play button; onTouched then moves the same
        // ShowcaseView to each next target.
        ViewTouchTracker tracker = new ViewTouchTracker(R.id.platine_menu_bottom_play_button_deck_a, PlatineActivity.this);
        tracker.setCallback(this);

        tutorialDeckA = new ShowcaseView.Builder(this).setTarget(tracker, getResources().getString(R.string.tuto_step_1), 2, 3).setAutoIncrement(true).setRememberShown(true).show(this, false);
        tutorialDeckA.setCloseTutoListener(tutorialCloseListener);
        // While the tutorial runs, opening the library passes the interstitial flag along; any
        // tutorial close clears it.
        interstitialPending = true;

        ShowcaseView.markPlayed(this);
    }

    /**
     * Shared by the first-run, BPM and edit BPM tutorials; every close clears the interstitial
     * flag and marks the ad constraint used, even before a quit confirmation has been answered.
     */
    private ShowcaseView.CloseListener tutorialCloseListener = new ShowcaseView.CloseListener() {
        @Override
        public void onClose(ShowcaseView tuto, boolean confirmQuit) {
            if (confirmQuit) {
                confirmQuitTutorial(tuto);
            } else {
                dismissTutorial(tuto);
            }
            interstitialPending = false;
            adController.markUsed();
        }

    };

    private void dismissTutorial(ShowcaseView tuto) {
        // Matches by identity; a ShowcaseView that is none of the three is left alone.
        if (tutorialDeckA == tuto) {
            tutorialDeckA.dismiss(false);
        } else if (tutorialBpm == tuto) {
            tutorialBpm.dismiss(false);
        } else if (tutorialEditBpm == tuto) {
            tutorialEditBpm.dismiss(false);
        }
    }

    @Override
    public void onTouched(View view, MotionEvent touchEvent) {

        // Touches advance the tutorial only once it is fully shown; earlier touches are ignored.
        if (tutorialDeckA != null && tutorialDeckA.isFullyShown()) {
            Resources res = getResources();

            // Steps run in this order: deck A play, deck A FX button, FX grid, FX name, deck A FX
            // button again, deck B play, sync button, crossfader, then either load-library button,
            // which removes the tutorial.
            switch (view.getId()) {
                case R.id.platine_menu_bottom_play_button_deck_a:

                    ViewTouchTracker tracker = new ViewTouchTracker(R.id.platine_menu_bottom_fx_button_deck_a, PlatineActivity.this);
                    tracker.setCallback(this);
                    tutorialDeckA.show(tracker, res.getString(R.string.tuto_step_2), 2, 4);
                    break;

                case R.id.platine_menu_bottom_fx_button_deck_a:

                    if (!fxTutorialShown) {
                        // Shows slot 3 of column 0 so the FX grid targeted by the next step is on
                        // screen.
                        centerSwitcher.showView(0, 3);
                        tracker = new ViewTouchTracker(R.id.fx_grid_view, PlatineActivity.this);
                        tracker.setCallback(this);
                        tutorialDeckA.show(tracker, res.getString(R.string.tuto_step_3), 2, 4);
                        tutorialDeckA.setDrawPoint(true);
                        tutorialDeckA.addArrow(7, 3);

                        fxTutorialShown = true;
                    } else {
                        tracker = new ViewTouchTracker(R.id.platine_menu_bottom_play_button_deck_b, PlatineActivity.this);
                        tracker.setCallback(this);
                        tutorialDeckA.show(tracker, res.getString(R.string.tuto_step_6), 0, 4);
                    }

                    break;

                case R.id.fx_grid_view:
                    tracker = new ViewTouchTracker(R.id.platine_center_container_fx_effect_tv_fx_name, PlatineActivity.this);
                    tracker.setCallback(this);
                    tutorialDeckA.show(tracker, res.getString(R.string.tuto_step_4), 2, 4);
                    tutorialDeckA.setColorSmallCircle(Color.parseColor("#dddddd"));
                    tutorialDeckA.setColorBigCircle(Color.parseColor("#ffffff"));
                    tutorialDeckA.setInsideView(false);
                    break;

                case R.id.platine_center_container_fx_effect_tv_fx_name:
                    tracker = new ViewTouchTracker(R.id.platine_menu_bottom_fx_button_deck_a, PlatineActivity.this);
                    tracker.setCallback(this);
                    tutorialDeckA.show(tracker, res.getString(R.string.tuto_step_5), 2, 4);
                    tutorialDeckA.setColorSmallCircle(Color.parseColor("#dddddd"));
                    tutorialDeckA.setColorBigCircle(Color.parseColor("#ffffff"));
                    tutorialDeckA.setDelayOpenAnimation(200);
                    break;

                case R.id.platine_menu_top_load_library_deck_a:
                case R.id.platine_menu_top_load_library_deck_b:
                    tutorialDeckA.removeFromActivity();
                    break;

                case R.id.platine_menu_bottom_play_button_deck_b:
                    tracker = new ViewTouchTracker(R.id.platine_sync_button, PlatineActivity.this);
                    tracker.setCallback(this);
                    tutorialDeckA.show(tracker, res.getString(R.string.tuto_step_7), 1, 3);
                    tutorialDeckA.setText(res.getString(R.string.tuto_step_7));
                    tutorialDeckA.setInsideView(true);
                    break;

                case R.id.platine_sync_button:
                    tracker = new ViewTouchTracker(R.id.platine_menu_bottom_cross_fader, PlatineActivity.this);
                    tracker.setCallback(this);
                    tutorialDeckA.show(tracker, res.getString(R.string.tuto_step_8), 1, 3);
                    tutorialDeckA.addArrow(7, 2);
                    tutorialDeckA.setDrawCircles(false);
                    break;

                case R.id.platine_menu_bottom_cross_fader:

                    ViewTouchTracker trackerDeckA = new ViewTouchTracker(R.id.platine_menu_top_load_library_deck_a, PlatineActivity.this);
                    ViewTouchTracker trackerDeckB = new ViewTouchTracker(R.id.platine_menu_top_load_library_deck_b, PlatineActivity.this);
                    trackerDeckA.setCallback(this);
                    trackerDeckB.setCallback(this);
                    tutorialDeckA.show(trackerDeckA, res.getString(R.string.tuto_step_9), 1, 4);
                    // Both load-library buttons are targets, so touching either one ends the
                    // tutorial.
                    tutorialDeckA.setSecondViewTarget(trackerDeckB);

                    tutorialDeckA.setHideArrow(true);
                    tutorialDeckA.setStrokeWidth(res.getDimensionPixelOffset(R.dimen.tuto_circle_large_stroke_width));
                    break;

            }
        }
    }

    // Sync to start once the master deck of deck A / deck B plays
    private boolean pendingSyncMasterA = false;
    private boolean pendingSyncMasterB = false;

    /**
     * Attached to both BPM views on window focus once the first-run tutorial is done or skipped.
     */
    private BPMView.TouchBpmListener touchBpmListener = new BPMView.TouchBpmListener() {
        @Override
        public void onTouchBpm(int deckId) {
            PlatineActivity.this.showBpmTutorial(deckId);
        }
    };

    private void showEditBpmTutorial(int deckId) {
        // Uses its own preference key, checked here and marked after the hint is shown.
        if (!ShowcaseView.shouldSkip(this, true, "pref_key_tuto_edit_bpm")) {

            BPMView bpmView = null;

            if (deckId == 0) {
                bpmView = bpmViews[0];

            } else {
                bpmView = bpmViews[1];
            }

            if (bpmView != null) {
                ViewTouchTracker tracker = new ViewTouchTracker(bpmView);

                tutorialEditBpm = new ShowcaseView.Builder(this).setTarget(tracker, getResources().getString(R.string.tuto_first_click_edit_bpm), deckId == 0 ? 2 : 0, 4).setCustomPrefKey("pref_key_tuto_edit_bpm").setDrawCircles(false).setNoNumber(true).setTimer(6000).setCloseTutoClickOnView(true).setRememberShown(true).setAutoDismiss(true).setTouchNotBlocked(true).show(this, "pref_key_tuto_edit_bpm", false);
                tutorialEditBpm.setCloseTutoListener(tutorialCloseListener);

                ShowcaseView.markPlayed(this, "pref_key_tuto_edit_bpm");
            }
        }
    }

    private void showBpmTutorial(int deckId) {
        // Uses its own preference key, separate from the first-run tutorial's, checked here and
        // marked after the hint is shown.
        if (!ShowcaseView.shouldSkip(this, true, "pref_key_tuto_bpm")) {
            ViewTouchTracker tracker = new ViewTouchTracker(deckId == 0 ? R.id.platine_bpm_container_vynilA : R.id.platine_bpm_container_vynilB, PlatineActivity.this);
            tutorialBpm = new ShowcaseView.Builder(this).setTarget(tracker, getResources().getString(R.string.tuto_first_click_bpm), deckId == 0 ? 2 : 0, 4).setCustomPrefKey("pref_key_tuto_bpm").setDrawCircles(false).setNoNumber(true).setTimer(6000).setCloseTutoClickOnView(true).setRememberShown(true).setAutoDismiss(true).setTouchNotBlocked(true).show(PlatineActivity.this, "pref_key_tuto_bpm", false);
            tutorialBpm.setCloseTutoListener(tutorialCloseListener);

            ShowcaseView.markPlayed(this, "pref_key_tuto_bpm");
        }
    }

    // *** End tutorial

    /**
     * Callback of play/pause on container
     *
     * @param deckId of the deck (0 or 1)
     */
    private void togglePlayPause(int deckId) {

        // A deck still in first-play mode ignores the button until its first load animation ends;
        // otherwise a playing deck pauses, and a stopped deck plays only if it holds a track.
        if (!firstPlayingFlags[deckId]) {
            if (deckControllers[deckId].isPlaying()) {
                deckControllers[deckId].pause();
                PlaybackServiceApp.refresh(getApplicationContext());
            } else if (deckControllers[deckId].isLoaded()) {
                deckControllers[deckId].play();
                PlaybackServiceApp.refresh(getApplicationContext());

                // Add to prepared if in recording
                if (turntableController.isRecording()) {
                    trackLoader.queueTrack(deckId);
                }
            }
        }
    }

    @Override
    public void onPlayingStatusDidChange(boolean playing, SSDeckController deckController) {

        // A pending sync start fires on the first status change of either deck, not only the
        // master's, and then clears its flag.
        if (pendingSyncMasterA) {
            turntableController.setContinuousSynchronisationActive(true, 0, 1, pitchInterval);
            pendingSyncMasterA = false;
        }

        if (pendingSyncMasterB) {
            turntableController.setContinuousSynchronisationActive(true, 1, 0, pitchInterval);
            pendingSyncMasterB = false;
        }

        int deckId = deckController.getDeckId();

        bottomMenuView.setPlayChecked(deckId, playing);
        if (playing) {
            playheadViews[deckId].startPlayback();
        } else {
            playheadViews[deckId].markPaused();
        }

        if (analysisPendingFlags[deckId]) {
            analysisPendingFlags[deckId] = false;
        }

        PlaybackServiceApp.refresh(getApplicationContext());

        // Audio focus is requested only when playback starts; pausing keeps it until onDestroy
        // abandons it.
        if (playing) {
            audioManager.requestAudioFocus(audioFocusRequest, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void onEndOfMusic(SSDeckController deckController) {

        if (deckController.isReverseActive()) {
            deckController.setReverseActive(false);
        }

        playheadViews[deckController.getDeckId()].stopPlayback();
    }

    @Override
    public void onContinuousSynchronisationStatusChanged(boolean started, int syncedSlaveId, SSTurntableController turntableController) {

        // Started with slave id 0 or 1 records that deck; a stop, or any other id, clears
        // syncedDeck, which toggleSync reads to turn the sync off.
        if (started && syncedSlaveId == 0) {
            syncedDeck = deckControllers[0];
        } else if (started && syncedSlaveId == 1) {
            syncedDeck = deckControllers[1];
        } else {
            syncedDeck = null;
        }

        if (syncButton.isChecked() != started) {
            syncButton.setSynced(started, syncedDeck);

            if (started && deckControllers[syncedSlaveId].getBpm() * deckControllers[syncedSlaveId].getPitch() > 0) {

            }
        }

    }

    @Override
    public void onContinuousSynchronisationFailedForSlaveId(int slaveId, SSTurntableController turntableController) {
        Toast.makeText(this, getResources().getString(R.string.toast_sync_not_allowed), Toast.LENGTH_SHORT).show();
        // The button is unchecked with no synced deck, while syncedDeck keeps its value until a
        // status change arrives.
        syncButton.setSynced(false, null);
    }

    @Override
    public void onComputationComplete(float bpm, SSDeckController deckController) {
        onComputationDone(deckController.getDeckId(), bpm);
    }

    private void onComputationDone(int deckId, float bpm) {
        // A track without a known BPM has the analysed value rounded to one decimal, for example
        // 127.46 to 1274.6 to 1275 to 127.5; with a known BPM the first result only clears the
        // flag.
        if (!bpmValidFlags[deckId]) {
            bpm = Math.round(bpm * 10) / 10f;
        } else {
            bpmValidFlags[deckId] = false;
        }
    }

    @Override
    public void onComputationStarted(SSDeckController deckController) {
    }

    @Override
    public void onPositive(int requestCode, Bundle params) {
        // Request codes: 451 is the invite error dialog, 997 the load error dialog and 999 the
        // quit confirmation.
        switch (requestCode) {
            case 451:
                resetInviteState();
                break;

            case 997:
                openLibrary(lastLoadedDeck.getDeckId());
                break;

            case 999:
                // Clears the app config and ends the session before the inherited back press,
                // since this class overrides onBackPressed to ask first.
                AppConfig.clear();
                SessionManager.getInstance().endSession();

                // Close the app
                super.onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onNegative(int requestCode, Bundle params) {

    }

    @Override
    public void onNeutral(int requestCode, Bundle params) {

    }

    /**
     * Ends a BPM fade, in either direction, by calling animateDeckIn for its deck.
     */
    private class DeckAnimationEndListener extends AnimatorListenerAdapter {

        private int deckId;

        public DeckAnimationEndListener(int deckId) {
            this.deckId = deckId;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animateDeckIn(deckId);
        }
    }

    /**
     * Chains the two slides of one deck: when the slide away ends, the slide back starts and loads
     * the new cover; when the slide back ends, a first-play deck lights its center and leaves
     * first-play mode, then the BPM view fades in.
     */
    private class TranslationAnimationListener extends AnimatorListenerAdapter {

        private int deckId;

        TranslationAnimationListener(int deckId) {
            this.deckId = deckId;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (translationOutAnimators[deckId] == animation) {
                vinylViews[deckId].loadCover();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (translationInAnimators[deckId] == animation) {
                // Starts from the vinyl's current translation rather than a fixed width.
                translationOutAnimators[deckId].setFloatValues(vinylViews[deckId].getTranslationVinyl(), 0);
                translationOutAnimators[deckId].start();

                playheadViews[deckId].animateToStartAndResume(300);
            } else if (translationOutAnimators[deckId] == animation) {
                // Only the first full load animation of a deck lights its center and clears its
                // first-play flag, which enables togglePlayPause for that deck.
                if (firstPlayingFlags[deckId]) {
                    centerLightImages[deckId].setImageResource(centerLightResources[deckId]);
                    centerLightSwitched[deckId] = true;
                    firstPlayingFlags[deckId] = false;
                }

                alphaAnimators[deckId].setFloatValues(0, 1);
                alphaAnimators[deckId].start();
            }
        }
    }

    @Override
    public void onTrackLoaded(boolean loaded, SSDeckController deckController) {
    }

    @Override
    public void onTrackLoadFailed(SSDeckController deckController) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // No error dialog while automix runs or while one is already shown under the load error
        // tag; its positive answer returns as request code 997.
        if (!AutomixManager.getInstance(getApplicationContext()).isRunning() && supportFragmentManager.findFragmentByTag("SoundSystemUtils.Tag.LoadError") == null) {
            SoundSystemManager.getInstance().showLoadError(this, supportFragmentManager, 997, this);
        }
    }

    @Override
    public void onTrackUnloaded(boolean unloaded, SSDeckController deckController) {
    }

    // Slides the vinyl of a deck out or back in, then starts the tutorial if it is pending
    private void animateDeckIn(int deckId) {
        float startValue = 0;

        if (!deckFadeFlags[deckId]) {
            int direction;
            // Deck 0 slides towards negative offsets and deck 1 towards positive ones, both by
            // deck A's container width; a width of 400 gives -400 for deck 0.
            if (deckId == 0) {
                direction = -1;
            } else {
                direction = 1;
            }
            float width = vinylContainerA.getMeasuredWidth();
            float endValue;
            ObjectAnimator animator;
            // In first-play mode the vinyl starts off-screen at direction × width and slides to 0,
            // with its BPM view shown at alpha 0 for the later fade-in; otherwise it slides from 0
            // to the off-screen offset.
            if (firstPlayingFlags[deckId]) {
                bpmViews[deckId].setAlpha(0);
                bpmViews[deckId].setVisibility(View.VISIBLE);
                vinylViews[deckId].showVinyl();
                animator = translationOutAnimators[deckId];
                playheadViews[deckId].animateToStartAndResume(300);
                endValue = 0;
                startValue = direction * width;
            } else {
                animator = translationInAnimators[deckId];
                playheadViews[deckId].animateOut(300);
                endValue = direction * width;
            }
            animator.setFloatValues(startValue, endValue);
            animator.start();
        }

        // The tutorial waits for the call made when deckFadeFlags is true, which is the one coming
        // from the BPM fade-in that ends the load animation.
        if (pendingTutorial && deckFadeFlags[deckId] && !ShowcaseView.shouldSkip(this, true)) {
            startTutorial();
            pendingTutorial = false;
        }

        deckFadeFlags[deckId] = !deckFadeFlags[deckId];
    }

    /**
     * Reads and marks in one call: the first call for a token and delta pair returns false and
     * stores true, so later calls with that pair return true. Token abc with delta 30 uses key
     * abc-30-alreadydone.
     */
    boolean isAlreadyDone(String adToken, long deltaTime) {
        boolean alreadyDone = false;

        // Preference key
        String keyAlreadyDone = adToken + "-" + deltaTime + "-alreadydone";

        // Check preference
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        alreadyDone = prefs.getBoolean(keyAlreadyDone, false);

        if (!alreadyDone) {
            // Save done
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(keyAlreadyDone, true);
            // commit writes synchronously, so the mark is stored before the caller goes on.
            editor.commit();
        }

        return alreadyDone;
    }

    void handleAdCode(String adToken, long delta, String[] deltaReloadArray) {
        Integer.parseInt(deltaReloadArray[deltaReloadArray.length - 1]);

        getSupportFragmentManager();
    }

    final void showInviteError() {
        // Request code 451 routes the OK answer to onPositive, which calls resetInviteState.
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.create(451, R.string.rewards_dialog_app_invite_problem_title, android.R.string.ok, getResources().getString(R.string.rewards_dialog_app_invite_problem_content));
        dialog.setCallback(this);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Called for an answered invite error dialog, a repeated invite flow and a finished invite;
     * afterwards the deferred startup step returns false.
     */
    final void resetInviteState() {
        inviteFlowPending = false;
        startupFlow.advance();
    }

    @Override
    public void onInviteFinished(boolean isSuccess) {
        onInviteDone(isSuccess);
    }

    private void onInviteDone(boolean isSuccess) {
        resetInviteState();
    }

    /**
     * Returns the interstitial flag and clears it, so only the first caller after it was set sees
     * true.
     */
    public boolean consumeInterstitialFlag() {
        boolean interstitial = this.interstitialPending;
        this.interstitialPending = false;
        return interstitial;
    }

    private void openLibrary(int deckId) {
        AppConfig.setSelectedDeck(deckId);
        AppConfig.setLoadingFromDeck(true);

        // The flag is passed before it is changed; phones then clear it, while on tablets it stays
        // set and marks the ad constraint used.
        FreeLibraryActivity.start(this, interstitialPending);

        if (!isTablet) {
            interstitialPending = false;
        }
        if (interstitialPending) {
            adController.markUsed();
        }

    }

    /**
     * @return True if one of the listeners is equals (or is) to this PlatineActivity activity
     */
    private boolean isListenerRegistered() {
        boolean result = false;

        // Matches by type, so any PlatineActivity instance in the list counts, not only this one.
        for (AdManager.AdListener listener : endManager.getListeners()) {
            if (listener instanceof PlatineActivity) {
                result = true;
                break;
            }
        }

        return result;
    }

    private void trackInterstitialEvent(int eventIndex) {
        // Index 0 records the request time; without a recorded time, no other index sends
        // anything.
        if (eventIndex == 0) {
            lastInterstitialTime = System.currentTimeMillis();
        }
        if (lastInterstitialTime != -1L) {
            long elapsedTime = System.currentTimeMillis() - lastInterstitialTime;
            // Indices 0 and 3 keep the time so later events can still be sent; any other index
            // clears it after this send. For example 0, then 3, then 5 sends three events, and a
            // second 5 sends none.
            if (eventIndex != 0 && eventIndex != 3) {
                lastInterstitialTime = -1L;
            }
            String network = INTERSTITIAL_EVENT_NETWORKS[eventIndex];
            String result = INTERSTITIAL_EVENT_RESULTS[eventIndex];
            String action = INTERSTITIAL_EVENT_ACTIONS[eventIndex];
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                    .setCategory("eventPlatineActivityInterstitialAd").setAction(action);
            if (network != null) {
                builder.setLabel(network);
            }
            Tracker eventTracker = tracker;
            eventTracker.send(builder.build());
        }
    }

    @Override
    public void onSkinChanged(SkinBase skin) {
        applySkin(skin);
    }

    private void applySkin(SkinBase skin) {
        applySkinColors(skin);

        applySkinControls(skin);

        // The same deck colours are pushed to the playback notification.
        int playColorA = ContextCompat.getColor(this, skin.getResourceId(1));
        int playColorB = ContextCompat.getColor(this, skin.getResourceId(2));

        PlaybackServiceApp.setDeckAColor(playColorA);
        PlaybackServiceApp.setDeckAIndicatorBackground(skin.getResourceId(50));

        PlaybackServiceApp.setDeckBColor(playColorB);
        PlaybackServiceApp.setDeckBIndicatorBackground(skin.getResourceId(51));

        // Only a notification already displayed is refreshed to pick up the new colours.
        if (PlaybackServiceApp.notificationDisplayed) {
            PlaybackServiceApp.refresh(getApplicationContext());
        }
    }

    private void applySkinColors(SkinBase skin) {
        // Apply background
        findViewById(R.id.platine_main_content).setBackgroundResource(skin.getResourceId(0));

        // skin
        int playColorA = ContextCompat.getColor(this, skin.getResourceId(1));
        int playColorB = ContextCompat.getColor(this, skin.getResourceId(2));

        int pitchBendColor = ContextCompat.getColor(this, skin.getResourceId(300));

        // Pitch bend buttons
        pitchBendLeft.setDefaultIconColor(pitchBendColor);
        pitchBendLeft.setPressedIconColor(playColorA);

        pitchBendRight.setDefaultIconColor(pitchBendColor);
        pitchBendRight.setPressedIconColor(playColorB);

        // vinyls
        int defaultCoverResource = skin.getResourceId(311);
        int vinylRingsRes = skin.getResourceId(312);

        vinylViews[0].setImageTrayRotator(skin.getResourceId(309));
        vinylViews[0].setDefaultCoverDrawable(defaultCoverResource);
        vinylViews[0].setImageVinylRings(vinylRingsRes);
        vinylViews[0].setImageVinylCenter(skin.getResourceId(307));

        vinylViews[1].setImageTrayRotator(skin.getResourceId(310));
        vinylViews[1].setDefaultCoverDrawable(defaultCoverResource);
        vinylViews[1].setImageVinylRings(vinylRingsRes);
        vinylViews[1].setImageVinylCenter(skin.getResourceId(308));

        playheadViews[0].setImageResource(skin.getResourceId(301));
        playheadViews[1].setImageResource(skin.getResourceId(302));

        // Each deck's lit and unlit center drawables come from the skin; centerLightSwitched
        // chooses which one shows now, and centerLightResources keeps the lit one for the
        // first-play switch.
        centerLightResources[0] = skin.getResourceId(305);

        if (centerLightSwitched[0]) {
            centerLightImages[0].setImageResource(centerLightResources[0]);
        } else {
            centerLightImages[0].setImageResource(skin.getResourceId(303));
        }

        centerLightResources[1] = skin.getResourceId(306);
        if (centerLightSwitched[1]) {
            centerLightImages[1].setImageResource(centerLightResources[1]);
        } else {
            centerLightImages[1].setImageResource(skin.getResourceId(304));
        }

        // Tempo skin
        bpmViews[0].setDeckColor(playColorA);
        bpmViews[0].setTempoProgressColor(ContextCompat.getColor(this, skin.getResourceId(313)));

        bpmViews[1].setDeckColor(playColorB);
        bpmViews[1].setTempoProgressColor(ContextCompat.getColor(this, skin.getResourceId(314)));
    }

    private void applySkinControls(SkinBase skin) {
        // Volume views
        ((SamplerButtonsLayout) findViewById(R.id.platine_sampler_buttons_container)).setSkinColors(skin);

        findViewById(R.id.platine_volume_bg).setBackgroundResource(skin.getResourceId(400));
        ((TextView) findViewById(R.id.platine_volume_text)).setTextColor(ContextCompat.getColor(this, skin.getResourceId(405)));

        ((PlatineVolumeView) findViewById(R.id.platine_volume_view_deck_a)).setSkinColors(skin);
        ((PlatineVolumeView) findViewById(R.id.platine_volume_view_deck_b)).setSkinColors(skin);

        int skinMainColor = ContextCompat.getColor(this, skin.getResourceId(3));

        automixButton.setBackgroundResource(skin.getResourceId(17));
        automixButton.setTextColor(skinMainColor);

        syncButton.applySkin(skin);
    }

    @Override
    public void onMixfaderConnected(final Mixfader mixfader) {

        // Posts to uiHandler so the snackbar is shown from the main thread, whichever thread
        // delivers the callback.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(vinylContainerA, getApplicationContext().getString(R.string.starting_message_mixfader_connected, mixfader.getName()), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onMixfaderDisconnected(final Mixfader mixfader) {

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(vinylContainerA, getApplicationContext().getString(R.string.starting_message_mixfader_disconnected, mixfader.getName()), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onMixfaderSelected(final Mixfader mixfader) {

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(vinylContainerA, getString(R.string.mixfader_low_battery, mixfader.getName()), Snackbar.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onPlayClicked(int deckId) {
        togglePlayPause(deckId);
    }

    @Override
    public boolean onSlotChanged(int column, int slotId) {
        // Any slot other than 1 unchecks that column's sampler button, keeping it in step with the
        // switcher; the method returns false in every case.
        if (slotId != 1) {
            samplerButtons[column].setChecked(false);
        }
        return false;
    }

    @Override
    public void onBrakeOutStateChanged(boolean isBraking, SSDeckController deckController) {
        Log.i("PlatineActivity", "onBrakeOutStateChanged : " + isBraking);
    }

    /**
     * Per-deck download callbacks; once a file is ready the load animation runs and, outside
     * automix, the file is loaded into its deck.
     */
    private class DeckDownloadListener implements DownloadProgressDispatcher.ProgressListener {

        private boolean downloading;

        @Override
        public void onDownloadStarted(File file, int deckId) {
            downloading = true;
        }

        @Override
        public void onProgress(long loaded, long total, int deckId) {
        }

        @Override
        public void onFileReady(File file, int deckId) {
            downloading = false;
            // The deck is reset and the load animation starts even while automix runs; only the
            // file load below is skipped then.
            SoundSystemManager.getInstance().resetDeck(deckControllers[deckId]);
            animateDeckVisibility(deckId, firstPlayingFlags[deckId]);

            Track track = trackLoader.getDeckTrack(deckId);
            AutomixManager automixManager = AutomixManager.getInstance(getApplicationContext());
            if (!automixManager.isRunning() && track != null) {
                // Passes the flag the receiver set for a track added while its deck was playing.
                trackLoader.loadFile(track.getDataId(), file.getAbsolutePath(), deckId, deckPendingFlags[deckId]);
            }
        }

        @Override
        public void onDownloadFailed(int deckId) {
            downloading = false;

            AutomixManager automixManager = AutomixManager.getInstance(getApplicationContext());
            // Download failure toasts are not shown while automix runs.
            if (!automixManager.isRunning()) {
                Toast.makeText(bpmViews[deckId].getContext(), getResources().getString(R.string.multisource_download_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //// Flow management

    private class StartupFlow extends StateChain {

        @Override
        protected boolean tryFirstStep() {
            // First step: the push handler's dispatch result.
            return handlePushNotification();
        }

        @Override
        protected boolean trySecondStep() {
            // Second step: true when a stored local notification intent was consumed.
            return handlePendingIntent();
        }

        @Override
        protected boolean tryDeferredStep() {
            // Deferred step: true while an invite flow is pending.
            return inviteFlowPending;
        }

        @Override
        protected boolean tryThirdStep() {
            boolean started = false;

            // Third step: true when the first-run tutorial will not be skipped, marking the ad
            // constraint used first.
            if (!ShowcaseView.shouldSkip(PlatineActivity.this, true)) {
                adController.markUsed();
                started = true;
            }

            return started;
        }

        @Override
        protected boolean tryFourthStep() {
            return false;
        }

        @Override
        protected void onFinished() {
        }

        @Override
        public void finish() {
            // Requests an interstitial only when the strategy's constraints allow it, then lets
            // the base chain finish.
            if (adSession.evaluate()) {
                endManager.requestAd("RenvozaFreeInterstitial");
            }

            super.finish();
        }
    }

}
