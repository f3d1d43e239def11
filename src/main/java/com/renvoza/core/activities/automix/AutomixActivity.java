/*
 * Runs the automix screen. It starts the shared automix controller, watches both audio decks and
 * the automix queue, and mirrors their state in a horizontal cover list and in the vinyl, title,
 * timer and spectrum views. The cover list holds the queue in reverse order, so the queue head is
 * the adapter's last item, and many callbacks convert between queue index and adapter index with
 * count - position formulas. Callbacks from the controller and the queue post their view work
 * through view.post. onCreate registers this instance with every source and onDestroy removes it
 * and stops the controller. The static helpers check start conditions and show the related dialogs
 * before the screen is launched.
 */
package com.renvoza.core.activities.automix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seldenix.touch.SwapController;
import com.seldenix.touch.support.helper.TouchSwapHelper;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckControllerCallbackManager;
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.belberio.android.sdk.soundsystem.library.ui.spectrums.AutomixSpectrumGlSurfaceView;
import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.LibraryActivity;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.automix.PlaybackTracker;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.share.CorePreferences;
import com.renvoza.core.share.DeviceUtils;
import com.renvoza.core.share.MusicSourceHelper;
import com.renvoza.core.share.SoundSystemManager;
import com.renvoza.core.share.convert.TrackHelper;
import com.renvoza.core.share.BlurTransformation;
import com.renvoza.core.ui.ToggleImageButton;
import com.renvoza.core.ui.automix.AutomixItemAnimator;
import com.renvoza.core.ui.automix.AutomixTimeView;
import com.renvoza.core.ui.automix.AutomixTitlePresentation;
import com.renvoza.core.ui.automix.AutomixVinylView;
import com.renvoza.core.ui.automix.SnappyLinearLayoutManager;
import com.renvoza.core.ui.automix.SnappyRecyclerView;
import com.renvoza.core.ui.automix.covers.CoverAdapter;
import com.renvoza.core.ui.automix.covers.TrackRowViewHolder;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;
import com.renvoza.core.ui.dialog.StartAutomixDialogFragment;
import com.sdk.android.djit.datamodels.Track;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * The one instance implements every deck, controller, queue, dialog and cover callback interface,
 * so it is registered with each source in onCreate and must be detached from each in onDestroy.
 */
public class AutomixActivity extends AppCompatActivity implements
    SSCurrentTimeOnTrackListener,
    SSPlayingStatusObserver,
    AutomixManager.UiListener,
    AutomixManager.PlaybackListener,
    AutomixManager.ControlListener,
    AutomixManager.FaderListener,
    QueueManager.AutomixListener,
    ConfirmationDialogFragment.ConfirmationCallback,
    CoverAdapter.TrackListener {
  /** Callback of the automix start confirmation. */
  public interface AutomixStartCallback {
    /** Called when the user confirms. */
    void onConfirmed();

    /** Called when the user cancels. */
    void onCancelled();
  }

  // The two colors to use 0 full, 1 full.
  protected int deckAColor;
  /**
   * Read from resources in onCreate and used whenever deck 1 is current; deck 0 uses deckAColor.
   */
  protected int deckBColor;
  /**
   * Set by updateDeckColors to the color of the deck now playing; it is the end value (1) of the
   * button tint blend in setValueColorButton.
   */
  protected int currentDeckColor;
  /**
   * The color of the other deck; it is the start value (0) of the tint blend, so an animation
   * fades from the old deck's color to the new one.
   */
  protected int otherDeckColor;
  /**
   * Request code of the leave-automix confirmation; onPositive acts only on this code.
   */
  private final static int CONFIRMATION_REQUEST_UNKNOWN_EXIT = 998;
  /**
   * Passed to showLoadError in onLoadFailed; onPositive matches no action to it, so confirming
   * that dialog only closes it.
   */
  private final static int CONFIRMATION_REQUEST_LOADING_ERROR = 997;
  // UI variable.
  protected FrameLayout mainContainer;
  protected AutomixVinylView vinylView;
  protected AutomixTimeView timeView;
  protected AutomixTitlePresentation titlePresentation;
  protected AutomixSpectrumGlSurfaceView spectrumView;
  protected ImageView backgroundCover;
  protected int backgroundFilterColor;
  /**
   * Tracking is resumed in every onResume and paused in onDestroy.
   */
  protected PlaybackTracker sessionHelper;
  // Other
  protected QueueManager trackQueue;
  protected DeckManager trackProvider;
  protected AutomixManager playbackController;
  /**
   * Index 0 belongs to deck A and index 1 to deck B, the same order as deckControllers; onDestroy
   * removes the playing-status observer from each entry.
   */
  private SSDeckControllerCallbackManager[] callbackManagers;
  /**
   * Indexed by deck id, so the values of getCurrentDeck and getNextDeck index it directly in
   * togglePlayback.
   */
  protected SSDeckController[] deckControllers;
  // Bottom buttons.
  protected LinearLayout stopButton;
  protected LinearLayout nextButton;
  protected ToggleImageButton playPauseButton;
  protected ToggleImageButton shuffleButton;
  protected ImageView settingsButton;
  /**
   * Kept so that a new fade of the next button can cancel the one still running.
   */
  private ObjectAnimator nextButtonAnimator;
  protected ImageView addTrackButton;
  protected ImageView nextImage;
  /**
   * Mirrors the shuffle toggle; it selects the random reordering branch in onAutomixTrackRemoved
   * and onAutomixTracksRemoved.
   */
  protected boolean shuffleEnabled;
  // CoverList view.
  protected SnappyRecyclerView coverList;
  protected SnappyLinearLayoutManager coverListLayoutManager;
  protected CoverAdapter coverListAdapter;
  protected AutomixItemAnimator coverListAnimator;
  /**
   * Disabled for touch input in setupCoverList; the shuffle branches call its swipeOut directly.
   */
  private TouchSwapHelper coverListSwipeHelper;
  protected ImageView backToStartButton;
  protected ObjectAnimator backToStartAnimator;
  /**
   * Current scale of the back-to-start button, written by setExpendBackToStartButton; it is the
   * start value of the next show or hide animation.
   */
  protected float expendBackToStartValue;
  /**
   * Target state of the last show or hide request, so scroll events start an animation only when
   * the wanted state changes.
   */
  protected boolean backToStartVisible;
  protected View coverListBackground;
  protected View addLineButton;
  // Interpolator.
  protected OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
  protected AnticipateInterpolator anticipateInterpolator = new AnticipateInterpolator();

  /**
   * Snapshot taken when playback is paused: whether the next deck was playing, so that resuming
   * restarts it only in that case.
   */
  private boolean wasDeckPlaying;
  /**
   * Snapshot taken when playback is paused: whether a crossfade was running, so that resuming also
   * resumes the crossfade.
   */
  private boolean wasTransitionRunning;

  /**
   * checkAutomixRequirements
   *
   * <p>Check each AutomixManager requirements for launching automix are fine.
   *
   * @return true if requirements are ok and everything is ready to start the automix
   */
  public static boolean checkAutomixRequirements(
      AppCompatActivity activity, AutomixStartCallback callback) {
    // Stays false whenever a dialog is shown; only a status other than -3, -2 and -1 reaches the
    // default case that allows the start.
    boolean automixCanStart = false;

    // The static enabled flag is refreshed from the stored preference before the status check;
    // onNeutral of the no-wifi dialog stores true for that preference.
    AutomixManager.enabled = CorePreferences.isDlMp3AutomixDialog(activity);
    // -3: no local track, -2: tracks to download without wifi, -1: no network.
    switch (AutomixManager.getInstance(activity.getApplicationContext()).checkTrackStatus()) {
      case -3:
        showNoLocalTrackDialog(activity);
        break;
      case -2:
        showDownloadWithNoWifiDialog(activity, callback);
        break;
      case -1:
        showNoNetworkDialog(activity);
        break;
      default:
        automixCanStart = true;
        break;
    }

    return automixCanStart;
  }

  /**
   * Shows the no-wifi download dialog with its checkboxes set from the stored restrictions; the
   * answer updates those restrictions, prunes tracks the user no longer allows and then reports to
   * the callback.
   */
  public static void showDownloadWithNoWifiDialog(
      final AppCompatActivity activity, final AutomixStartCallback callback) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();

    // The tag lookup keeps a second copy of the dialog from being added while one is already
    // attached.
    if (fragmentManager.findFragmentByTag("DownloadWithNoWifiDialog") == null) {
      final boolean streamRestricted = CorePreferences.isDlMp3Restricted3g(activity);
      final boolean videoRestricted = CorePreferences.isDlVideoRestricted3g(activity);
      final QueueManager queue = QueueManager.getInstance();
      // The queue's track list is fetched once, when the dialog is built, and both button
      // callbacks loop over that list.
      final List<Track> tracks = queue.getTracks();
      final StartAutomixDialogFragment dialog = new StartAutomixDialogFragment();
      dialog.setCallback(
          new StartAutomixDialogFragment.StartAutomixCallback() {
            @Override
            public void onPositive() {
              // An unchecked box means the kind is restricted on mobile data, hence the negation;
              // the same inversion is applied when the boxes are filled in below.
              boolean mp3Restricted = !dialog.isMp3Checked();
              boolean videoRestricted = !dialog.isVideoChecked();
              // Restricted tracks are also removed from the automix queue only while automix is
              // running.
              boolean automixEnabled =
                  AutomixManager.getInstance(activity.getApplicationContext()).isRunning();

              CorePreferences.setDlMp3Restricted3g(activity, mp3Restricted);
              CorePreferences.setDlVideoRestricted3g(activity, videoRestricted);

              for (Track track : tracks) {
                if (mp3Restricted && TrackHelper.isStreamTrack(track)) {
                  queue.removeTrack(track);
                  if (automixEnabled) {
                    queue.removeAutomixTrack(track);
                  }
                }
                if (videoRestricted && TrackHelper.isVideoTrack(track)) {
                  queue.removeTrack(track);
                  if (automixEnabled) {
                    queue.removeAutomixTrack(track);
                  }
                }
              }

              // Always called after pruning, so the caller continues with the tracks that are
              // left.
              callback.onConfirmed();
            }

            @Override
            public void onNegative() {
              // Cancel changes no preference and no queue.
              callback.onCancelled();
            }

            @Override
            public void onNeutral() {
              // Unlike onPositive, the neutral answer also stores true for the automix dialog
              // preference that checkAutomixRequirements copies into AutomixManager.enabled.
              CorePreferences.setDlMp3AutomixDialog(activity, true);

              boolean mp3Restricted = !dialog.isMp3Checked();
              boolean videoRestricted = !dialog.isVideoChecked();

              CorePreferences.setDlMp3Restricted3g(activity, mp3Restricted);
              CorePreferences.setDlVideoRestricted3g(activity, videoRestricted);

              // The neutral path removes restricted stream tracks from the base queue only; it
              // does not touch the automix queue and does not act on the video restriction.
              for (Track track : tracks) {
                // Kill all tracks we don't want to stream
                if (mp3Restricted && TrackHelper.isStreamTrack(track)) {
                  queue.removeTrack(track);
                }
              }

              callback.onConfirmed();
            }
          });
      // Example: a stored mp3 restriction of true starts the mp3 box unchecked.
      dialog.setMp3Checked(!streamRestricted);
      dialog.setVideoChecked(!videoRestricted);

      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(dialog, "DownloadWithNoWifiDialog");
      // commitAllowingStateLoss lets the dialog be added even after the activity state was saved;
      // the cost is that it may not be restored.
      transaction.commitAllowingStateLoss();
    }
  }

  /**
   * Shows the network error once per tag; its request code 0 matches no constant of this class.
   */
  private static void showNoNetworkDialog(final AppCompatActivity activity) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();

    if (fragmentManager.findFragmentByTag("NoNetworkDialog") == null) {
      String content =
          activity.getString(AppResourceIds.StringIds.dialog_error_network_content);
      ConfirmationDialogFragment dialog =
          ConfirmationDialogFragment.create(
              0,
              AppResourceIds.StringIds.dialog_error_network_title,
              android.R.string.ok,
              content);

      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(dialog, "NoNetworkDialog");
      transaction.commitAllowingStateLoss();
    }
  }

  /**
   * Shows the no-local-music error once per tag, built the same way as the network error dialog.
   */
  private static void showNoLocalTrackDialog(final AppCompatActivity activity) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();

    if (fragmentManager.findFragmentByTag("NoLocalTrackDialog") == null) {
      String content =
          activity.getString(AppResourceIds.StringIds.dialog_no_local_music_content);
      ConfirmationDialogFragment dialog =
          ConfirmationDialogFragment.create(
              0,
              AppResourceIds.StringIds.dialog_no_local_music_title,
              android.R.string.ok,
              content);

      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(dialog, "NoLocalTrackDialog");
      transaction.commitAllowingStateLoss();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without a started sound system, the screen hands over to the intent from
    // createSoundSystemStartIntent and finishes, leaving every field null; this is why onDestroy
    // null-checks each of them.
    if (SoundSystem.isSoundSystemStarted() == false) {
      Intent intent = createSoundSystemStartIntent();
      startActivity(intent);
      finish();
    } else {
      setContentView(AppResourceIds.LayoutRes.activity_automix);

      sessionHelper = new PlaybackTracker(this.getApplicationContext());

      trackQueue = QueueManager.getInstance();
      trackProvider = DeckManager.getInstance(getApplicationContext());
      playbackController = AutomixManager.getInstance(getApplicationContext());
      // These four registrations are undone in onDestroy; otherwise the shared controller keeps
      // calling a destroyed activity.
      playbackController.addFaderListener(this);
      playbackController.setUiListener(this);
      playbackController.setAutomixListener(this);
      playbackController.setControlListener(this);

      // Exactly two decks: index 0 is deck A and index 1 is deck B.
      deckControllers = new SSDeckController[2];
      callbackManagers = new SSDeckControllerCallbackManager[2];

      // Add listener for deck a.
      deckControllers[0] =
          (SSDeckController) SSDeck.getInstance().getDeckControllersForId(0).get(0);
      callbackManagers[0] = deckControllers[0].getSSDeckControllerCallbackManager();
      callbackManagers[0].addPlayingStatusObserver(this);
      // Add listener for deck b.
      deckControllers[1] =
          (SSDeckController) SSDeck.getInstance().getDeckControllersForId(1).get(0);
      callbackManagers[1] = deckControllers[1].getSSDeckControllerCallbackManager();
      callbackManagers[1].addPlayingStatusObserver(this);

      // Give the correct bars width to the audio engine.
      short screenWidth = DeviceUtils.getScreenWidth(this);
      deckControllers[0].setLittleSpectrumSize(screenWidth);
      deckControllers[1].setLittleSpectrumSize(screenWidth);

      // Callbacks are set, retrieve corresponding color for each deck.
      deckAColor =
          ContextCompat.getColor(this, AppResourceIds.ColorIds.automix_default_color_deck_a);
      deckBColor =
          ContextCompat.getColor(this, AppResourceIds.ColorIds.automix_default_color_deck_b);

      // Setup UI.
      mainContainer = (FrameLayout) findViewById(AppResourceIds.IdRes.automix_main_container);

      spectrumView = (AutomixSpectrumGlSurfaceView) findViewById(AppResourceIds.IdRes.automix_spectrum);
      spectrumView.setOnCurrentTimeOnTrackListener(this);

      backgroundFilterColor =
          ContextCompat.getColor(this, AppResourceIds.ColorIds.automix_background_color_filter);

      backgroundCover = (ImageView) findViewById(AppResourceIds.IdRes.automix_background_cover);
      // DARKEN keeps, per pixel, the darker of the cover and the filter color, dimming the blurred
      // cover behind the controls.
      backgroundCover.setColorFilter(backgroundFilterColor, PorterDuff.Mode.DARKEN);

      //Setup the top right buttons (settings and new line).
      addLineButton = findViewById(AppResourceIds.IdRes.automix_button_add_line);

      coverListBackground = findViewById(AppResourceIds.IdRes.automix_cover_list_background);
      // Touches are consumed only when the background is more than half opaque, that is, when the
      // list is scrolled far enough for its background to show; otherwise they pass through.
      coverListBackground.setOnTouchListener(
          new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              return v.getAlpha() > 0.5f;
            }
          });

      stopButton = (LinearLayout) findViewById(AppResourceIds.IdRes.automix_button_stop_automix);
      stopButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Calls the framework back handling directly, so the stop button leaves without the
              // confirmation that this class's onBackPressed shows.
              AutomixActivity.super.onBackPressed();
            }
          });

      settingsButton = (ImageView) findViewById(AppResourceIds.IdRes.automix_button_settings);
      settingsButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent startSettingActivity =
                  new Intent(AutomixActivity.this, AutomixSettingsActivity.class);
              AutomixActivity.this.startActivity(startSettingActivity);
            }
          });

      // Add track button that allows the user to jump to the library
      addTrackButton =
          (ImageView)
              findViewById(AppResourceIds.IdRes.automix_button_add_track);
      addTrackButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              openLibrary();
            }
          });

      // Setup next button and image next.
      nextImage = (ImageView) findViewById(AppResourceIds.IdRes.automix_image_next);
      nextButton = (LinearLayout) findViewById(AppResourceIds.IdRes.automix_button_next);
      nextButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Passes true to crossfadeWhenReady; the drag-end handler in setupCoverList passes
              // false.
              playbackController.crossfadeWhenReady(true);
            }
          });

      // Setup play pause and shuffle button.
      playPauseButton = (ToggleImageButton) findViewById(AppResourceIds.IdRes.automix_button_play_pause);
      // Checked means playing; every change of the check state goes through togglePlayback.
      playPauseButton.setChecked(true);
      playPauseButton.setOnCheckedChangeListener(
          new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              togglePlayback(isChecked);
            }
          });

      shuffleButton = (ToggleImageButton) findViewById(AppResourceIds.IdRes.automix_button_shuffle);
      shuffleButton.setOnCheckedChangeListener(
          new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              shuffleEnabled = isChecked;
              trackQueue.setShuffle(shuffleEnabled);
            }
          });

      // Title presentation.
      titlePresentation =
          (AutomixTitlePresentation) findViewById(AppResourceIds.IdRes.automix_title_presentation);

      // Vinyl view.
      vinylView = (AutomixVinylView) findViewById(AppResourceIds.IdRes.automix_vinyl);
      timeView = (AutomixTimeView) findViewById(AppResourceIds.IdRes.automix_time_view);

      // Setup cover list.
      setupCoverList();

      // Start the automixer.
      if (!playbackController.isRunning()) {
        playbackController.start();
        vinylView.startRefreshVinyl();
      }

      int currentDeck = playbackController.getCurrentDeck();
      // With two decks, the next deck is always the other one.
      int nextDeck = (currentDeck == 0) ? 1 : 0;
      spectrumView.initWithDeckId(currentDeck, nextDeck, DeviceUtils.getScreenWidth(this));
      timeView.setCurrentDeck(currentDeck);

      // Reversed so that the queue head becomes the last adapter item, matching the stack-from-end
      // layout of the cover list.
      List<Track> tracks = trackQueue.getAutomixTracks();
      Collections.reverse(tracks);
      coverListAdapter.addAllTracks(tracks);

      SoundSystemManager.getInstance().resetDeck(deckControllers[0]);
      SoundSystemManager.getInstance().resetDeck(deckControllers[1]);

      // Listen to automix queue changes.
      trackQueue.addAutomixListener(this);

      // Refresh the UI.
      refreshAutomixUi();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(
            wearableReceiver,
            new IntentFilter("wearable_automix_intent"));

    // Tracks queued while this screen was hidden are flushed at the list's add-track position.
    if (trackQueue.getPendingAutomixCount() > 0) {
      int position = coverList.getPositionAddTrack();
      trackQueue.flushPendingAutomixTracks(position);
    }

    // Resume the session tracking.
    sessionHelper.resumeTracking();

    // Reloaded on each resume, so changes made in the settings screen apply on return.
    playbackController.loadPreferences();
  }

  @Override
  protected void onStop() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(wearableReceiver);
    super.onStop();
  }

  /**
   * Lets another component on the same device toggle playback by local broadcast; it is registered
   * in onResume and unregistered in onStop.
   */
  private BroadcastReceiver wearableReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // A missing extra defaults to false, so such an intent pauses both decks through
          // togglePlayback(false).
          boolean playing =
              intent.getBooleanExtra("wearable_play_pause_automix", false);
          togglePlayback(playing);
        }
      };

  /**
   * Empty hook that subclasses override; it runs after setup, after playing-state changes and in
   * onDestroy.
   */
  protected void refreshAutomixUi() {}

  /**
   * Subclasses supply the intent that starts the sound system; onCreate launches it when the
   * engine is not running.
   */
  protected Intent createSoundSystemStartIntent() {
    return null;
  }

  private void setupCoverList() {
    // Built vertical and then switched to horizontal; stack-from-end anchors the last adapter
    // item, the queue head, at the end of the row.
    coverListLayoutManager = new SnappyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, 0, false);
    coverListLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    coverListLayoutManager.setStackFromEnd(true);

    // Queue for tracks.
    LinkedList<Track> queueTrack = new LinkedList<>();

    // The adapter starts empty; onCreate fills it with the reversed automix queue after this
    // method returns.
    coverListAdapter = new CoverAdapter(getApplicationContext(), queueTrack);
    // The observer un-stacks the first child 500 ms after every insert or removal.
    coverListAdapter.registerAdapterDataObserver(adapterDataObserver);
    coverListAdapter.addTrackListener(this);

    coverList = (SnappyRecyclerView) findViewById(AppResourceIds.IdRes.automix_cover_list_view);
    coverList.setLayoutManager(coverListLayoutManager);
    coverList.setAdapter(coverListAdapter);
    coverList.setHasFixedSize(true);

    // No item may be picked up as a swap source, and edge positions are refused as targets.
    new com.seldenix.touch.SwapTouchHelper.Builder()
        .on(coverList)
        .useHorizontal()
        .withPolicy(
            new com.seldenix.touch.SwapPolicy() {
              @Override
              public boolean canSwapFrom(int position) {
                return false;
              }

              @Override
              public boolean canSwapTo(int position) {
                return !coverListAdapter.isEdgePosition(position);
              }
            })
        .build();

    // Uses the same swap policy as above and adds a drag listener that blocks list action events
    // during a drag.
    new SwapController.Builder()
        .on(coverList)
        .useHorizontal()
        .withFilter(
            new com.seldenix.touch.DefaultSwapPolicy() {
              @Override
              public boolean canSwapFrom(int position) {
                return false;
              }

              @Override
              public boolean canSwapTo(int position) {
                return !coverListAdapter.isEdgePosition(position);
              }
            })
        .withDragListener(
            new SwapController.OnDragListener() {
              @Override
              public void onDragStarted(int position) {
                coverList.setEnableActionEvent(false);
              }

              @Override
              public void onDragEnded() {
                // After a drag, the first child is un-stacked, and after 500 ms a crossfade is
                // requested with false and list events are allowed again.
                coverList.tryUnstackFirstChild(true);

                coverList.postDelayed(
                    new Runnable() {
                      @Override
                      public void run() {
                        playbackController.crossfadeWhenReady(false);
                        coverList.setEnableActionEvent(true);
                      }
                    },
                    500);
              }
            })
        .build();

    // Items are dragged toward the top, except edge positions and any item while fewer than 2
    // tracks are listed; for example, a list with one track cannot be dragged at all.
    new com.seldenix.touch.support.drag.DragSwapSupport.Builder(com.seldenix.touch.support.drag.DragSwapSupport.Direction.TOP)
        .withDirectionProvider(
            new com.seldenix.touch.support.drag.DragSwapSupport.DirectionProvider() {
              @Override
              public com.seldenix.touch.support.drag.DragSwapSupport.Direction getDirection(int position) {
                return coverListAdapter.isEdgePosition(position)
                    || coverListAdapter.getTrackCount() < 2
                    ? com.seldenix.touch.support.drag.DragSwapSupport.Direction.NONE
                    : super.getDirection(position);
              }
            })
        .on(coverList)
        .build();

    // Touch swipes are disabled; the swipe listener still blocks list events between swipe start
    // and swipe end for the swipeOut calls made by the shuffle branches.
    coverListSwipeHelper = new TouchSwapHelper(getApplicationContext(), coverList, coverListAdapter);
    coverListSwipeHelper.setEnabled(false);
    coverListSwipeHelper.setSwipeListener(
        new TouchSwapHelper.SwipeListener() {
          @Override
          public void onSwipeStarted() {
            coverList.setEnableActionEvent(false);
          }

          @Override
          public void onSwipeEnded() {
            coverList.setEnableActionEvent(true);
          }
        });

    coverList.setHorizontalScrollBarEnabled(true);
    coverListAnimator = new AutomixItemAnimator(coverList, coverListAdapter);
    coverList.setItemAnimator(coverListAnimator);
    coverList.setOnCoverListAnimationListener(
        new SnappyRecyclerView.CoverListAnimationListener() {
          @Override
          public void onCoverScrolled(RecyclerView recyclerView, final float progress) {
            // The scroll progress fades in the list background and the add-line button, and the
            // cover text gets the inverse value.
            coverListBackground.setAlpha(progress);
            addLineButton.setAlpha(progress);

            coverList.setAnimationText(1 - progress);

            // The spectrum hides once progress is above 0.05 and shows again at or below it; for
            // example 0.3 hides it and 0.02 shows it, and the visibility checks avoid repeating
            // the same change.
            spectrumView.post(
                new Runnable() {

                  @Override
                  public void run() {
                    if (spectrumView.getVisibility() != View.INVISIBLE && progress > 0.05f) {
                      spectrumView.setVisibility(View.INVISIBLE);
                    } else if (spectrumView.getVisibility() != View.VISIBLE && progress <= 0.05f) {
                      spectrumView.setVisibility(View.VISIBLE);
                    }
                  }
                });
          }

          @Override
          public void onEndOverscroll(RecyclerView recyclerView, float overscroll) {
            // Overscroll shifts the settings button by the same amount and fades the add-line
            // button over 50 px; an overscroll of 25 gives alpha 0.5.
            settingsButton.setTranslationX(overscroll);
            addLineButton.setAlpha(1 - overscroll / 50);
          }
        });

    coverList.setExternalOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}

          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Every horizontal scroll recomputes the rotation and visibility of the back-to-start
            // button.
            updateBackToStartButton();
          }
        });

    // Init back to start button.
    backToStartButton =
        (ImageView) findViewById(AppResourceIds.IdRes.automix_cover_list_button_back_to_start);
    backToStartButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The last adapter item is the queue head, so this scrolls back to the track that
            // plays next.
            coverList.smoothScrollToPosition(coverListAdapter.getItemCount() - 1);
          }
        });
  }

  /** Update the background cover with the cover at the given url. */
  public void loadBackgroundCover(String coverTrackUrl) {
    // Loads the image as a bitmap, blurs it with BlurTransformation and shows it behind the darken
    // filter; the same drawable is used while loading and on failure.
    com.bumptech.glide.Glide
        .with(getApplicationContext())
        .load(coverTrackUrl)
        .asBitmap()
        .transform(
            new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]
            {
              new BlurTransformation(getApplicationContext(), coverTrackUrl, 2, 3)
            })
        .placeholder(AppResourceIds.DrawableRes.ic_cover_track_big)
        .error(AppResourceIds.DrawableRes.ic_cover_track_big)
        .into(
            new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
              // Loading is done.
              @Override
              public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                backgroundCover.setImageDrawable(
                    new BitmapDrawable(getApplicationContext().getResources(), bitmap));
              }

              @Override
              public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // A failed load shows the error drawable, so the previous cover does not stay on
                // screen.
                backgroundCover.setImageDrawable(errorDrawable);
              }
            });
  }

  private void updateBackToStartButton() {
    // Both divisions by 2 are integer divisions done before the float conversion.
    float centerContainer = (float) (coverList.getWidth() / 2);
    float queueSize = (float) coverListAdapter.getTrackCount();

    // Position of the last fully visible item; it is paired with its view to measure how far the
    // row is from its end.
    int lastVisibleIndex = coverListLayoutManager.findLastCompletelyVisibleItemPosition();
    View lastView = coverList.findChildByPosition(lastVisibleIndex);

    // When no view is found for that position, nothing is updated.
    if (lastView != null) {
      float maxLeft = (float) (lastView.getRight() - lastView.getWidth() / 2);
      float maxPixel = queueSize * (float) lastView.getWidth();
      // Example: list width 1000 gives center 500; with 5 tracks, last visible index 5, item width
      // 200 and right edge 1000, maxLeft is 900 and maxPixel is 1000, so translateX = (900 - 500 +
      // 0) / (1000 - 100) ≈ 0.44, a rotation of about -40° with the button shown.
      float translateX =
          (maxLeft - centerContainer + (queueSize - (float) lastVisibleIndex) * (float) lastView.getWidth())
              / (maxPixel - (float) (lastView.getWidth() / 2));
      backToStartButton.setRotation(-90 * translateX);

      // An animation starts only when the sign of translateX disagrees with the current target,
      // not on every scroll pixel.
      if (translateX > 0 && !backToStartVisible) {
        animateBackToStartButton(true);
      } else if (translateX <= 0 && backToStartVisible) {
        animateBackToStartButton(false);
      }
    }
  }

  @SuppressLint("NewApi")
  private void animateBackToStartButton(final boolean visible) {
    // The target is stored first so that scroll events arriving during the animation do not start
    // it again.
    backToStartVisible = visible;

    if (backToStartAnimator != null && backToStartAnimator.isRunning()) {
      backToStartAnimator.cancel();
    }

    // The property name expendBackToStartButton resolves to setExpendBackToStartButton, and the
    // animation starts from the current scale, so a reversal continues from where the previous one
    // stopped.
    backToStartAnimator =
        ObjectAnimator.ofFloat(
            this, "expendBackToStartButton", expendBackToStartValue, visible ? 1 : 0);
    // Overshoot makes the button pop past full size when it appears; anticipate makes it grow
    // slightly before shrinking away.
    backToStartAnimator.setInterpolator(visible ? overshootInterpolator : anticipateInterpolator);
    backToStartAnimator.addListener(
        new AnimatorListenerAdapter() {

          @Override
          public void onAnimationStart(Animator animation) {
            // Made visible before it grows and set to GONE only after it has shrunk, so both
            // animations stay visible from start to end.
            if (visible) {
              backToStartButton.setVisibility(View.VISIBLE);
            }
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            if (!visible) {
              backToStartButton.setVisibility(View.GONE);
            }
          }
        });
    backToStartAnimator.start();
  }

  protected void setExpendBackToStartButton(float value) {
    // Receives the animated value and applies it to both axes, so the button scales uniformly
    // between 0 and 1.
    expendBackToStartValue = value;
    backToStartButton.setScaleX(expendBackToStartValue);
    backToStartButton.setScaleY(expendBackToStartValue);
  }

  @SuppressLint("NewApi")
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Each focus change adds a one-shot pre-draw listener that removes itself, so the layout pass
    // has positioned the children before they are read.
    final ViewTreeObserver coverListObserver = coverList.getViewTreeObserver();
    if (coverListObserver.isAlive()) {
      coverListObserver.addOnPreDrawListener(
          new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
              coverList.getViewTreeObserver().removeOnPreDrawListener(this);

              // Compute the scroll position of the stack.
              if (coverList.isEndReached()) {
                updateBackToStartButton();

                coverListBackground.setAlpha(1f);
                addLineButton.setAlpha(1f);
              } else {
                for (int i = 0; i < coverList.getChildCount(); ++i) {
                  View child = coverList.getChildAt(i);
                  if (child != null) {
                    int position = coverList.getChildPosition(child);

                    // Set the position of the first child.
                    if (position == coverListAdapter.getSize()) {
                      com.nineoldandroids.view.ViewHelper.setTranslationX(child, coverListAdapter.getStackOffset());
                      com.nineoldandroids.view.ViewHelper.setRotation(child, coverListAdapter.getFirstRotation());
                    }
                    RecyclerView.ViewHolder viewHolder = coverList.getChildViewHolder(child);
                    if (viewHolder instanceof TrackRowViewHolder) {
                      // Each cover row is translated with progress 1.
                      coverListAdapter.translateCover(1f, viewHolder);
                    }
                  }
                }
              }

              // Subclasses are told that the list has been laid out and positioned.
              onCoverListReady();

              // Returning true lets the frame be drawn.
              return true;
            }
          });
    }
  }

  /**
   * Empty hook, called once per window focus change after the cover list is positioned.
   */
  protected void onCoverListReady() {}

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Every check guards against the early finish in onCreate, which leaves these fields null.
    if (sessionHelper != null) {
      sessionHelper.pauseTracking();
    }

    if (deckControllers != null) {
      // Remove listener for deck a.
      if (callbackManagers[0] != null) {
        callbackManagers[0].removePlayingStatusObserver(this);
      }
      // Remove listener for deck b.
      if (callbackManagers[1] != null) {
        callbackManagers[1].removePlayingStatusObserver(this);
      }
    }

    if (spectrumView != null) {
      spectrumView.setOnCurrentTimeOnTrackListener(null);
    }

    if (trackQueue != null) {
      trackQueue.removeAutomixListener(this);
    }

    if (playbackController != null) {
      playbackController.removeFaderListener(this);
      // The casts pick the setter overload for each listener type when passing null.
      playbackController.setUiListener((AutomixManager.UiListener) null);
      playbackController.setAutomixListener((AutomixManager.PlaybackListener) null);
      playbackController.setControlListener((AutomixManager.ControlListener) null);
      // Stops the shared controller, so leaving this screen ends the automix session.
      playbackController.stop();
    }

    if (coverListAdapter != null) {
      coverListAdapter.unregisterAdapterDataObserver(adapterDataObserver);
      coverListAdapter.removeTrackListener(this);
    }

    // The hook runs once more after the listeners are removed, before the vinyl refresh stops.
    refreshAutomixUi();
    if (vinylView != null) {
      vinylView.stopRefreshVinyl();
    }

    super.onDestroy();
  }

  private void openLibrary() {
    // The stacking flag is set to false before the library opens.
    AppConfig.setSkipStacking(false);
    Intent intent = new Intent(AutomixActivity.this, getLibraryActivityClass());
    AutomixActivity.this.startActivity(intent);
  }

  /**
   * Subclasses may return a different library screen for the add-track button.
   */
  protected Class getLibraryActivityClass() {
    return LibraryActivity.class;
  }

  /** Called when the "back" button is pressed: asks the user to confirm leaving the automix. */
  @Override
  public void onBackPressed() {
    // The request code lets onPositive tell this answer apart from the other dialogs; cancel and
    // neutral do nothing.
    ConfirmationDialogFragment dialog =
        ConfirmationDialogFragment.create(
            CONFIRMATION_REQUEST_UNKNOWN_EXIT,
            AppResourceIds.StringIds.dialog_close_automix_app_message,
            AppResourceIds.StringIds.dialog_close_automix_app_validate_button,
            AppResourceIds.StringIds.dialog_close_automix_app_cancel_button,
            null);
    dialog.show(getSupportFragmentManager(), null);
  }

  @Override
  public void onPositive(int confirmationRequestCode, Bundle args) {
    // Only the exit request acts; the loading-error code and code 0 are ignored.
    if (confirmationRequestCode == CONFIRMATION_REQUEST_UNKNOWN_EXIT) {
      // The spectrum is hidden first; the result is OK for the caller, and the framework back
      // handling is used so this class's onBackPressed does not show the dialog again.
      spectrumView.setVisibility(View.INVISIBLE);
      setResult(RESULT_OK);
      AutomixActivity.super.onBackPressed();
    }
  }

  @Override
  public void onNegative(int confirmationRequestCode, Bundle args) {}

  @Override
  public void onNeutral(int confirmationRequestCode, Bundle args) {}

  @Override
  public void onPlayingStatusDidChange(final boolean isPlaying, SSDeckController ssDeckController) {
    // Only the current deck drives the play/pause button; status changes of the next deck are
    // ignored.
    if (ssDeckController.getDeckId() == playbackController.getCurrentDeck()) {
      // The update is posted only when the button disagrees with the deck; for example, a checked
      // button with a stopped deck posts setChecked(false).
      if (playPauseButton != null
          && ((playPauseButton.isChecked() && !isPlaying)
              || (!playPauseButton.isChecked() && isPlaying))) {
        playPauseButton.post(
            new Runnable() {
              @Override
              public void run() {
                playPauseButton.setChecked(isPlaying);
                refreshAutomixUi();
              }
            });
      }
    }
  }

  /**
   * Callback when a track is removed.
   *
   * @param track Removed track data.
   * @param position Removed track position.
   * @param swipe True if is part of the swipe action otherwise false.
   */
  @Override
  public void onTrackRemoved(Track track, int position, boolean swipe) {
    // Queue edits from the cover list apply only while automix is running.
    if (playbackController.isRunning()) {
      // Add animations are switched on only when the removal comes from a swipe.
      coverListAnimator.setAnimateAdds(swipe);

      // The adapter position is converted into an automix queue index; with 5 tracks, position 5
      // maps to 0, the queue head.
      int automixPosition = coverListAdapter.getTrackCount() - position;
      trackQueue.removeAutomixTrackAt(automixPosition, false);

      // If the next track is removed and we're not currently crossfading: plan a new transition.
      if (automixPosition == 0 && !playbackController.isCrossfading()) {
        playbackController.startTransitionTo(
            playbackController.getNextDeck(), trackQueue.getFirstAutomixTrack(), false);
      }
    }
  }

  /**
   * Called when a range-selection of tracks is removed.
   *
   * @param tracks Removed tracks.
   * @param position Range start position.
   */
  @Override
  public void onTracksRemoved(List<Track> tracks, int position) {
    if (playbackController.isRunning()) {
      // Example: with 6 tracks, start position 2 and 3 removed tracks, endIndex = 6 - 2 - 4 = 0,
      // so the range began at the queue head and a new transition is planned.
      int endIndex = coverListAdapter.getTrackCount() - position - (tracks.size() + 1);
      trackQueue.removeAutomixRange(endIndex, tracks.size());

      // If the next track is removed and we're not currently crossfading: plan a new transition.
      if (endIndex == 0 && !playbackController.isCrossfading()) {
        playbackController.startTransitionTo(
            playbackController.getNextDeck(), trackQueue.getFirstAutomixTrack(), false);
      }
    }
  }

  /**
   * Callback when a track of the cover list is selected: moves it to the front of the automix
   * queue and crossfades to it.
   *
   * @param position Selected track position.
   */
  @Override
  public void onTrackSelected(int position) {
    if (playbackController.isRunning()) {
      // Selection is allowed only while the next button is fully visible; animateNextButtonAlpha
      // hides it during transitions, and the toast explains the refusal.
      if (nextButton.getAlpha() == 1f) {
        // Position getSize is the track that already plays next; any other cover is taken out at
        // position - 1 and put at the head of the automix queue.
        final boolean isNext = position == coverListAdapter.getSize();
        if (!isNext) {
          Track track = coverListAdapter.removeTrack(position - 1, true);
          trackQueue.insertAutomixTrack(0, track);
        }
        // The crossfade starts at once for the next track and after 2000 ms for a moved track.
        nextButton.postDelayed(
            new Runnable() {
              @Override
              public void run() {
                playbackController.crossfadeWhenReady(true);
              }
            },
            isNext ? 0 : 2000);
      } else {
        Toast.makeText(this, "Transition is not available, try again later", Toast.LENGTH_SHORT)
            .show();
      }
    }
  }

  /**
   * Callback when a track position changed.
   *
   * @param track Changed track.
   * @param indexTrackItFrom Original position.
   * @param indexTrackItTo New position.
   */
  @Override
  public void onTrackMoved(Track track, int indexTrackItFrom, int indexTrackItTo) {
    if (playbackController.isRunning()) {
      // The indices are mirrored into queue order; with 4 tracks, from 3 maps to 0 and to 1 maps
      // to 2.
      int fromAutomixPosition = coverListAdapter.getTrackCount() - 1 - indexTrackItFrom;
      int toAutomixPosition = coverListAdapter.getTrackCount() - 1 - indexTrackItTo;
      // -1 appears when an index equals the track count; such moves and moves onto the same place
      // are skipped.
      if (fromAutomixPosition != -1
          && toAutomixPosition != -1
          && fromAutomixPosition != toAutomixPosition) {
        trackQueue.moveAutomixTrack(fromAutomixPosition, toAutomixPosition);
      }
    }
  }

  @Override
  public void onDeckChanged(final int currentDeck) {
    // UI update on the UI thread.
    nextButton.post(
        new Runnable() {
          @Override
          public void run() {
            // hide nextButton
            animateNextButtonAlpha(false, 0);
            vinylView.setDeck(currentDeck);
            titlePresentation.showCurrentTrack(currentDeck);
            updateDeckColors(currentDeck, 0);

            if (spectrumView.getVisibility() == View.INVISIBLE) {
              spectrumView.setVisibility(View.VISIBLE);
            }
          }
        });
  }

  @Override
  public void onPlayingChanged(boolean isPlaying) {
    // Only the switch to not playing acts: the next button fades in after 200 ms.
    if (!isPlaying) {
      nextButton.post(
          new Runnable() {
            @Override
            public void run() {
              animateNextButtonAlpha(true, 200);
            }
          });
    }
  }

  @Override
  public void onTransitionUnavailable() {
    // Hides the next button at once, which also blocks onTrackSelected until the button is shown
    // again.
    nextButton.post(
        new Runnable() {
          @Override
          public void run() {
            animateNextButtonAlpha(false, 0);
          }
        });
  }

  @Override
  public void onFadeStarted(final int currentDeck) {
    // The track on the given deck is read before posting, and the vinyl shows it as the transition
    // cover.
    final Track nextTrack = trackProvider.getDeckTrack(currentDeck);
    // UI update on the UI thread.
    nextButton.post(
        new Runnable() {
          @Override
          public void run() {
            // The fade-in views start their animations; the spectrum uses the controller's current
            // deck, not the deck argument.
            animateNextButtonAlpha(false, 0);
            spectrumView.onAutomixSpectrumTransitionStarted(playbackController.getCurrentDeck());
            timeView.startEnterAnimation();
            vinylView.showTransitionCover(nextTrack);
            titlePresentation.setDurationStartAnimation(200);
            titlePresentation.startTransitionAnimation(currentDeck);
          }
        });
  }

  @Override
  public void onFaderChanged(int currentDeck, final float progress) {
    // UI update on the UI thread.
    vinylView.post(
        new Runnable() {
          @Override
          public void run() {
            vinylView.setTransitionScale(progress);
          }
        });
  }

  @Override
  public void onFadeFinished(final int currentDeck) {
    // UI update on the UI thread.
    nextButton.post(
        new Runnable() {
          @Override
          public void run() {
            // The spectrum ends the transition on the controller's next deck, and the title
            // returns over 200 ms.
            spectrumView.onAutomixSpectrumTransitionEnd(playbackController.getNextDeck());
            timeView.startExitAnimation();

            vinylView.finishTransition();
            titlePresentation.setDurationEndAnimation(200);
            titlePresentation.startReturnAnimation(currentDeck);
            // Colors blend over 200 ms here, while onDeckChanged switches them at once.
            updateDeckColors(currentDeck, 200);
            // Update the background cover with the new deck.
            loadBackgroundCover(
                trackProvider
                    .getDeckTrack(currentDeck)
                    .getCover(600, 600));
          }
        });
  }

  protected void updateDeckColors(int currentDeck, int duration) {
    // Deck 0 makes deckAColor the target and deckBColor the start; deck 1 swaps them.
    currentDeckColor = (currentDeck == 0) ? deckAColor : deckBColor;
    otherDeckColor = (currentDeck == 0) ? deckBColor : deckAColor;
    // When both deck colors are equal there is nothing to blend, and the tint is left as it is.
    if (currentDeckColor != otherDeckColor) {
      if (duration != 0) {
        // The property name valueColorButton drives setValueColorButton from 0 to 1 over the given
        // duration; a duration of 0 applies the final color directly.
        ObjectAnimator buttonsColorAnimator =
            ObjectAnimator.ofFloat(this, "valueColorButton", 0f, 1f);
        buttonsColorAnimator.setDuration(duration);
        buttonsColorAnimator.start();
      } else {
        setValueColorButton(1f);
      }
    }
  }

  public void setValueColorButton(float value) {
    // Each channel is blended linearly from otherDeckColor at 0 to currentDeckColor at 1; for red
    // 200 to 100 at value 0.5, (int)(-100 * 0.5) + 200 = 150.
    int newRed =
        (int) ((Color.red(currentDeckColor) - Color.red(otherDeckColor)) * value)
            + Color.red(otherDeckColor);
    int newGreen =
        (int) ((Color.green(currentDeckColor) - Color.green(otherDeckColor)) * value)
            + Color.green(otherDeckColor);
    int newBlue =
        (int) ((Color.blue(currentDeckColor) - Color.blue(otherDeckColor)) * value)
            + Color.blue(otherDeckColor);
    // Alpha is forced to 255, and the blended color is applied to the next image, both states of
    // each toggle and the vinyl beat circle.
    int saveColor = Color.argb(255, newRed, newGreen, newBlue);
    nextImage.setColorFilter(saveColor);
    playPauseButton.setColorFilterOn(saveColor);
    playPauseButton.setColorFilterOff(saveColor);
    shuffleButton.setColorFilterOn(saveColor);
    shuffleButton.setColorFilterOff(saveColor);
    vinylView.setCircleBeatColor(saveColor);
  }

  private void animateNextButtonAlpha(final boolean visible, int delay) {
    // The fade starts from the current alpha, so an interrupted fade continues without a jump.
    float alpha = visible ? 1f : 0f;

    // The earlier fade is cancelled so that two animators never write the alpha at the same time.
    if (nextButtonAnimator != null) {
      nextButtonAnimator.cancel();
    }

    nextButtonAnimator =
        ObjectAnimator.ofFloat(nextButton, "alpha", nextButton.getAlpha(), alpha);
    nextButtonAnimator.removeAllListeners();
    // A hide disables the button at its start and a show enables it only at its end, so the button
    // cannot be clicked while it is fading.
    nextButtonAnimator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animation) {
            if (!visible) {
              nextButton.setEnabled(false);
            }
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            if (visible) {
              nextButton.setEnabled(true);
            }
          }
        });

    // The start delay also delays the disabling that onAnimationStart performs.
    nextButtonAnimator.setStartDelay(delay);
    nextButtonAnimator.start();
  }

  /** Callback when a list of tracks was added. */
  @Override
  public void onAutomixTracksAdded(final List<Track> tracks, final int position) {
    // Ignored until setupCoverList has created the adapter; the work is posted to the list's
    // thread.
    if (coverListAdapter != null) {
      coverList.post(
          new Runnable() {
            @Override
            public void run() {
              // The given list is reversed in place, into the adapter's reversed order.
              Collections.reverse(tracks);
              // Example: with 4 covers, queue position 0 maps to index 4, the end of the row, and
              // position 6 gives -2, which is clamped to 0.
              int queueIndex = coverListAdapter.getTrackCount() - position;

              // If transition is not running and we need to start it.
              if (position == 0 && !playbackController.isCrossfading()) {
                // After the reversal, the list's last element is the first added track in queue
                // order, so a batch added at the head becomes the next transition.
                playbackController.startTransitionTo(
                    playbackController.getNextDeck(), tracks.get(tracks.size() - 1), false);
              }

              if (queueIndex > coverListAdapter.getTrackCount()) {
                queueIndex = coverListAdapter.getTrackCount();
              }

              if (queueIndex < 0) {
                queueIndex = 0;
              }

              coverListAdapter.addTracks(queueIndex, tracks);
            }
          });
    }
  }

  /**
   * Callback when a track was added.
   *
   * @param track Added track.
   * @param position Added track position.
   */
  @Override
  public void onAutomixTrackAdded(final Track track, final int position) {
    if (coverListAdapter != null) {
      coverList.post(
          new Runnable() {
            @Override
            public void run() {
              // Same mapping as the batch version but without clamping: with 4 covers, queue
              // position 1 maps to index 3.
              int queueIndex = coverListAdapter.getTrackCount() - position;
              // If transition is not running and we need to start it.
              if (position == 0 && !playbackController.isCrossfading()) {
                playbackController.startTransitionTo(
                    playbackController.getNextDeck(), track, false);
              }

              // Refresh vertical cover.
              coverListAdapter.addTrack(queueIndex, track);
            }
          });
    }
  }

  @Override
  public void onAutomixTrackRemoved(final Track track, final int position) {
    if (coverListAdapter != null) {
      coverList.post(
          new Runnable() {
            @Override
            public void run() {
              // With shuffle on, removing the head while more than 2 covers remain refills the
              // next slot with a random track instead of the following one.
              if (shuffleEnabled && position == 0 && coverListAdapter.getTrackCount() > 2) {
                int currentTrackIndex = 0, firstTrackIndex = 0;
                // Example: 5 covers give lastTrackIndex 3, and nextInt(3) picks an index from 0 to
                // 2, never one of the last two covers.
                int lastTrackIndex = coverListAdapter.getTrackCount() - 2;

                int index = new Random().nextInt(lastTrackIndex - firstTrackIndex) + firstTrackIndex;
                // When swipeOut returns false, the reordering is done here: the matching queue
                // track moves to the head, is shown in the last cover and is removed from its old
                // cover.
                boolean callSetTrack = !coverListSwipeHelper.swipeOut(index);

                if (callSetTrack) {
                  // The cover index is mirrored into a queue index; with lastTrackIndex 3, cover 1
                  // maps to queue index 2.
                  int queueIndex = lastTrackIndex - index;
                  Track track =
                      trackQueue.moveAutomixTrackAt(queueIndex, currentTrackIndex, false);
                  coverListAdapter.setTrack(
                      coverListAdapter.getTrackCount() - 1, track, !coverList.isEndReached());
                  coverListAdapter.removeTrack(index, false);
                }
              } else {
                // Example: with 5 covers, queue position 0 maps to cover 4, the last one.
                int endPosition = coverListAdapter.getTrackCount() - 1 - position;
                coverListAdapter.removeTrack(endPosition, false);

                // If the next track is removed and we're not currently crossfading: plan a new
                // transition.
                if (position == 0
                    && !playbackController.isCrossfading()
                    && !playbackController.isTransitioning()) {
                  playbackController.startTransitionTo(
                      playbackController.getNextDeck(), trackQueue.getFirstAutomixTrack(), false);
                }
              }
            }
          });
    }
  }

  /** Callback when a list of tracks was removed. */
  @Override
  public void onAutomixTracksRemoved(List<Track> tracks, final int position, final int size) {
    if (coverListAdapter != null) {
      coverList.post(
          new Runnable() {
            @Override
            public void run() {
              // The size check uses the count after size - 1 covers are gone, so the random pick
              // below still has more than 2 covers to choose from.
              if (shuffleEnabled
                  && position == 0
                  && coverListAdapter.getTrackCount() - (size - 1) > 2) {
                // Example: with 8 covers and size 3, covers 5 and 6 are removed, and the last
                // cover is kept for the random track.
                if (size > 1) {
                  coverListAdapter.removeTracks(
                      coverListAdapter.getTrackCount() - size, size - 1, false);
                }
                int currentTrackIndex = 0, firstTrackIndex = 0;
                int lastTrackIndex = coverListAdapter.getTrackCount() - 2;

                int index = new Random().nextInt(lastTrackIndex - firstTrackIndex) + firstTrackIndex;
                boolean callSetTrack = !coverListSwipeHelper.swipeOut(index);

                if (callSetTrack) {
                  int queueIndex = lastTrackIndex - index;
                  Track track =
                      trackQueue.moveAutomixTrackAt(queueIndex, currentTrackIndex, false);
                  coverListAdapter.setTrack(
                      coverListAdapter.getTrackCount() - 1, track, !coverList.isEndReached());
                  coverListAdapter.removeTrack(index, false);
                }
              } else {
                // Example: with 8 covers, position 0 and size 3, removal starts at 8 - 1 - 0 - 2 =
                // 5 and takes covers 5 to 7.
                int endPosition = coverListAdapter.getTrackCount() - 1 - position - (size - 1);
                coverListAdapter.removeTracks(endPosition, size, false);

                // If the next track is removed and we're not currently crossfading: plan a new
                // transition.
                if (position == 0 && !playbackController.isCrossfading()) {
                  playbackController.startTransitionTo(
                      playbackController.getNextDeck(), trackQueue.getFirstAutomixTrack(), false);
                }
              }
            }
          });
    }
  }

  @Override
  public void onAutomixTrackMoved(
      Track movedTrack, int indexTrackItFrom, int indexTrackItTo) {
    // During a crossfade, reordering changes no transition.
    if (!playbackController.isCrossfading()) {
      // A track moved to the head becomes the next transition; a head track moved away is replaced
      // by the new first track.
      if (indexTrackItTo == 0) {
        playbackController.startTransitionTo(
            playbackController.getNextDeck(), movedTrack, false);
      } else if (indexTrackItFrom == 0) {
        playbackController.startTransitionTo(
            playbackController.getNextDeck(), trackQueue.getFirstAutomixTrack(), false);
      }
    }
  }

  @Override
  public void onReady(int deckId) {
    // The cover at position getSize, the next track, shows its progress indicator while its deck
    // prepares.
    coverList.post(
        new Runnable() {
          @Override
          public void run() {
            RecyclerView.ViewHolder viewHolder =
                coverList.findViewHolderForAdapterPosition(coverListAdapter.getSize());
            if (viewHolder != null && viewHolder instanceof TrackRowViewHolder) {
              ((TrackRowViewHolder) viewHolder).setProgressVisible(true);
            }
          }
        });
  }

  /**
   * Download progress is not displayed.
   */
  @Override
  public void onProgress(int deckId, long downloaded, long total) {}

  @Override
  public void onExported(File file, int deckId) {
    // Hides the progress indicator on the next-track cover once the file has been exported.
    coverList.post(
        new Runnable() {
          @Override
          public void run() {
            RecyclerView.ViewHolder viewHolder =
                coverList.findViewHolderForAdapterPosition(coverListAdapter.getSize());
            if (viewHolder != null && viewHolder instanceof TrackRowViewHolder) {
              ((TrackRowViewHolder) viewHolder).setProgressVisible(false);
            }
          }
        });
  }

  @Override
  public void onFailed(int deckId) {
    coverList.post(
        new Runnable() {
          @Override
          public void run() {
            RecyclerView.ViewHolder viewHolder =
                coverList.findViewHolderForAdapterPosition(coverListAdapter.getSize());
            if (viewHolder != null && viewHolder instanceof TrackRowViewHolder) {
              ((TrackRowViewHolder) viewHolder).setProgressVisible(false);
            }
            // After a failure, the progress indicator is hidden, the head cover is removed and a
            // short error toast is shown.
            coverListAdapter.removeTrack(coverListAdapter.getTrackCount() - 1, true);
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(AppResourceIds.StringIds.multisource_download_failed),
                    Toast.LENGTH_SHORT)
                .show();
          }
        });
  }

  @Override
  public void onNoTrack() {
    // Offers the no-wifi download dialog again; confirming sets AutomixManager.enabled to true,
    // and cancelling changes nothing.
    showDownloadWithNoWifiDialog(
        this,
        new AutomixStartCallback() {
          @Override
          public void onConfirmed() {
            AutomixManager.enabled = true;
          }

          @Override
          public void onCancelled() {}
        });
  }

  @Override
  public void onTrackReady(final int targetDeck) {
    FragmentManager fragmentManager = getSupportFragmentManager();

    // Shows the sign-in dialog once per tag, naming the music source that MultiSourceManager
    // reports for the target deck.
    if (fragmentManager.findFragmentByTag("NoAuthenticatedDialog") == null) {
      String message =
          getString(
              AppResourceIds.StringIds.dialog_no_authentication_content,
              MusicSourceHelper.getMusicSourceName(
                  this, MultiSourceManager.getInstance().getSource(targetDeck)));

      ConfirmationDialogFragment dialog =
          ConfirmationDialogFragment.create(
              0,
              AppResourceIds.StringIds.dialog_no_authentication_title,
              AppResourceIds.StringIds.dialog_no_authentication_connect,
              android.R.string.cancel,
              message);

      dialog.setCallback(
          new ConfirmationDialogFragment.ConfirmationCallback() {
            @Override
            public void onPositive(int confirmationRequestCode, Bundle args) {
              // Connecting is left to subclasses through onSourceConnectRequested; the base
              // version does nothing.
              onSourceConnectRequested(targetDeck);
            }

            @Override
            public void onNegative(int confirmationRequestCode, Bundle args) {}

            @Override
            public void onNeutral(int confirmationRequestCode, Bundle args) {}
          });
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(dialog, "NoAuthenticatedDialog");
      transaction.commitAllowingStateLoss();
    }
  }

  @Override
  public void onLoadFailed() {
    // The head cover, the last adapter item, is removed on the list's thread.
    coverList.post(
        new Runnable() {
          @Override
          public void run() {
            coverListAdapter.removeTrack(coverListAdapter.getTrackCount() - 1, true);
          }
        });

    FragmentManager fragmentManager = getSupportFragmentManager();

    // The load error is shown once per tag, with this activity as its callback; onPositive takes
    // no action for that code.
    if (fragmentManager.findFragmentByTag("SoundSystemUtils.Tag.LoadError") == null) {
      SoundSystemManager.getInstance()
          .showLoadError(
              this, fragmentManager, CONFIRMATION_REQUEST_LOADING_ERROR, this);
    }
  }

  @Override
  public void onTransitionDone() {
    // A finished transition shows the no-network dialog through the same helper used at start.
    showNoNetworkDialog(this);
  }

  @Override
  public void onTimeChangedOnTrack(int deckId, int[] currentTime) {
    int totalTimeInSeconds =
        currentTime[2] + currentTime[1] * 60 + currentTime[2] * 60 * 60;
  }

  private void togglePlayback(boolean isOn) {
    // Pausing takes the snapshots before the decks are paused, because isPlaying would read false
    // afterwards.
    if (!isOn) {
      wasDeckPlaying = deckControllers[playbackController.getNextDeck()].isPlaying();
      wasTransitionRunning = playbackController.isCrossfading();
      deckControllers[playbackController.getCurrentDeck()].pause();
      deckControllers[playbackController.getNextDeck()].pause();
      if (wasTransitionRunning) {
        playbackController.pauseCrossfade();
      }
    } else {
      // The current deck always restarts; the next deck and the crossfade restart only if they
      // were active at pause, which restores a crossfade that was paused mid-way.
      deckControllers[playbackController.getCurrentDeck()].play();
      if (wasDeckPlaying) {
        deckControllers[playbackController.getNextDeck()].play();
      }
      if (wasTransitionRunning) {
        playbackController.resumeCrossfade();
      }
    }
  }

  /**
   * The end of a deck's music is not handled here.
   */
  @Override
  public void onEndOfMusic(SSDeckController deck) {}

  /**
   * The automix stop is not handled here.
   */
  @Override
  public void onAutomixStopped() {}

  /**
   * Empty hook for subclasses to start the source sign-in for the given deck.
   */
  protected void onSourceConnectRequested(int targetDeck) {}

  /**
   * Registered in setupCoverList and unregistered in onDestroy; inserts and removals un-stack the
   * first child after 500 ms, giving the item animations time to finish.
   */
  private RecyclerView.AdapterDataObserver adapterDataObserver =
      new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {}

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
          coverList.postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  coverList.tryUnstackFirstChild(false);
                }
              },
              500);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {}

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
          coverList.postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  coverList.tryUnstackFirstChild(false);
                }
              },
              500);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {}
      };
}
