/*
 * Builds a video ad view from an inflated layout and plays a file path through a
 * VideoPlayerWrapper. Callers call setup first to store the background color, skip rules, gravity
 * and mute state, then setListener and play. play chooses between a countdown and a skip button,
 * prepares the video and shows the mute toggle. On preparation, playback starts with audio focus,
 * the countdown is armed and, for non-skippable ads, a progress updater runs about once a second.
 * Completion, skip and error give up focus and report to the VideoAdListener. The mediaPlayer
 * field is cleared on completion or skip, so after that the mute toggle no longer affects
 * playback.
 */
package com.belberio.android.sdk.end.djitads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A view that displays a skippable and customizable video ad.
 */
class DisplayVideoAdView extends FrameLayout {

   /* -----------------------------------------------------------------
    * Attributes
    * ----------------------------------------------------------------- */
   private long countdownMillis;
   /**
    * This may be null; each callback checks it before use.
    */
   private VideoAdListener listener;
   private FrameLayout.LayoutParams skipLayoutParams;
   private FrameLayout.LayoutParams muteLayoutParams;

   private AudioFocusHandler controller;
   private MediaPlayer mediaPlayer;
   /**
    * The tick reposts itself while the video plays, so only one chain of progress updates runs.
    */
   private Runnable progressTick;
   private Runnable countdownTick;
   /**
    * Counts down in 1000 ms steps from countdownMillis; it only reaches exactly 0 because play
    * starts a countdown only for whole seconds.
    */
   private long remainingMillis;

   private boolean skippable;
   private boolean muted;
   private boolean fullscreen;

   private VideoPlayerWrapper<SurfaceView> videoViewHolder;

   /* -----------------------------------------------------------------
    * Constructors
    * ----------------------------------------------------------------- */
   public DisplayVideoAdView(Context context) {
      super(context);
      skipLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
      muteLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
      videoViewHolder = new VideoPlayerWrapper<>();
      initialize(context);
   }

   public DisplayVideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      skipLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
      muteLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
      videoViewHolder = new VideoPlayerWrapper<>();
      initialize(context);
   }

   /* -----------------------------------------------------------------
    * Layout settings
    * ----------------------------------------------------------------- */

   private boolean useStatusBarOffset() {
      return true;
   }

   private int getDefaultOffset() {
      return 3;
   }

   /* -----------------------------------------------------------------
    * API
    * ----------------------------------------------------------------- */
   void setup(String bgColor, boolean skippable, long skipMillis, String gravityHorizontal,
             String gravityVertical, boolean muted, boolean fullscreen) {
      // Black stays in place when bgColor is null or is a string that Color.parseColor rejects.
      int intColor = Color.BLACK;
      try {
         intColor = Color.parseColor(bgColor);
      } catch (IllegalArgumentException | IndexOutOfBoundsException | NullPointerException e) {
         // ignore
      }
      View root = findViewById(AdResources.IdRes.root_layout);
      Preconditions.checkNotNull(root);
      root.setBackgroundColor(intColor);

      // The offset is twice the status bar height. For example, a 48 px bar gives 96 px, and when
      // the dimen resource is missing the 64 px fallback gives 128 px.
      int statusBarOffset = useStatusBarOffset() ? getStatusBarHeight() * 2 : 0;

      AdLayoutHelper.applyGravity(skipLayoutParams, gravityHorizontal, gravityVertical, getDefaultOffset(), statusBarOffset);
      // The mute params are set from the skip params, after gravity has been applied to the skip
      // params.
      AdLayoutHelper.mirrorGravity(skipLayoutParams, muteLayoutParams);

      this.skippable = skippable;
      countdownMillis = skipMillis;
      this.muted = muted;

      this.fullscreen = fullscreen;
   }

   void play(String path) {

      // This runs before prepareVideo, so countdownTick already exists when onPrepared posts it. A
      // non-skippable ad shows neither a countdown nor a skip button.
      if (skippable) {
         // A countdown is used only for a positive whole number of seconds. For example, 5000 ms
         // gives a 5-second countdown, while 0 or 2500 ms show the skip button at once.
         if (countdownMillis > 0 && countdownMillis % 1000 == 0) {
            showCountdown();
         } else {
            showSkipButton();
         }
      }

      prepareVideo(path);

      showMuteButton();
   }

   void setListener(VideoAdListener listener) {
      this.listener = listener;
   }

   /* -----------------------------------------------------------------
    * Private
    * ----------------------------------------------------------------- */
   private void initialize(Context context) {
      Preconditions.checkNotNull(context);
      controller = new AndroidAudioFocusHandler(context);
      // The layout is inflated into this view itself, so the findViewById calls below find its
      // children.
      inflate(context, AdResources.LayoutRes.view_ad_video, this);
   }

   private void prepareVideo(String path) {
      VideoView videoView;
      // From Lollipop on, the transient video view in the layout is used; older versions use the
      // plain VideoView.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         DisplayTransientVideoView transientVideoView = (DisplayTransientVideoView) findViewById(
               AdResources.IdRes.transient_video_view);
         videoViewHolder.setView(transientVideoView);
      } else {
         videoView = (VideoView) findViewById(
               AdResources.IdRes.view_ad_video_video_view);
         videoViewHolder.setView(videoView);
      }

      // This fails fast when the layout lacks the view chosen for this platform version.
      Preconditions.checkNotNull(videoViewHolder.getView());

      videoViewHolder.setVideoPath(path);
      videoViewHolder.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
         @Override
         public void onPrepared(final MediaPlayer mp) {
            // The player is kept so that the mute toggle and the muting below can change its
            // volume.
            mediaPlayer = mp;
            if (controller != null) {
               controller.requestFocus();
            }
            videoViewHolder.start();
            // The first tick comes one second after playback starts, because showCountdown has
            // already set the text for the first second.
            if (countdownMillis > 0 && countdownTick != null) {
               videoViewHolder.getView().postDelayed(countdownTick, 1000);
            }
            if (!skippable) {
               final LinearLayout progressLayout =
                     (LinearLayout) findViewById(AdResources.IdRes.view_ad_video_progress_layout);
               final ProgressBar progressBar =
                     (ProgressBar) findViewById(AdResources.IdRes.view_ad_video_progress_bar);
               final TextView progressText =
                     (TextView) findViewById(AdResources.IdRes.view_ad_video_progress_tv);
               if (progressLayout != null && progressBar != null && progressText != null) {
                  progressTick = new Runnable() {
                     @Override
                     public void run() {
                        try {
                           // The chain stops once playback stops or the position reaches the
                           // duration.
                           if (mp != null && mp.isPlaying() &&
                                 mp.getCurrentPosition() < mp.getDuration()) {
                              // During the first second no update is made; the tick waits until
                              // the one-second mark. At position 300 ms, for example, it reposts
                              // after 700 ms.
                              if (mp.getCurrentPosition() < 1000) {
                                 progressLayout.postDelayed(progressTick, 1000 - mp.getCurrentPosition());
                              } else {
                                 progressText.setText(formatProgress(mp.getCurrentPosition(), mp.getDuration()));
                                 progressBar.setProgress(mp.getCurrentPosition());
                                 progressLayout.postDelayed(progressTick, 1000);
                              }
                           }
                        } catch (IllegalStateException ignore) {
                        }
                     }
                  };
                  progressText.setText(formatProgress(mp.getCurrentPosition(), mp.getDuration()));
                  progressBar.setProgress(mp.getCurrentPosition());
                  progressBar.setMax(mp.getDuration());
                  progressLayout.setVisibility(View.VISIBLE);
                  if (progressTick != null) {
                     progressLayout.post(progressTick);
                  }
               }
            }
            // Muting is applied to this player after start; the toggle can change the volume
            // later.
            if (muted) {
               mediaPlayer.setVolume(0.0f, 0.0f);
            }
            if (listener != null) {
               listener.onPrepared();
            }
         }
      });

      videoViewHolder.setOnTouchListener(new OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is consumed and reported; returning false for other actions leaves
            // them to other handlers.
            switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN:
                  if (listener != null) {
                     listener.onTouched();
                  }
                  return true;
               default:
                  return false;
            }
         }
      });

      videoViewHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
         @Override
         public void onCompletion(MediaPlayer mp) {
            if (controller != null) {
               controller.abandonFocus();
            }
            // For non-skippable ads the bar and text are forced to the full duration, for example
            // "00:30 (00:30)" for a 30-second video.
            if (!skippable) {
               ProgressBar progressBar =
                     (ProgressBar) findViewById(AdResources.IdRes.view_ad_video_progress_bar);
               if (progressBar != null) {
                  progressBar.setProgress(mp.getDuration());
               }
               TextView progressText =
                     (TextView) findViewById(AdResources.IdRes.view_ad_video_progress_tv);
               if (progressText != null) {
                  progressText.setText(formatProgress(mp.getDuration(), mp.getDuration()));
               }
            }
            videoViewHolder.pause();
            videoViewHolder.stop();
            videoViewHolder.suspend();
            // Clearing the player keeps the mute toggle from touching it after playback has ended.
            mediaPlayer = null;
            if (listener != null) {
               listener.onCompleted();
            }
         }
      });

      videoViewHolder.setOnErrorListener(new MediaPlayer.OnErrorListener() {
         @Override
         public boolean onError(MediaPlayer mp, int what, int extra) {
            if (controller != null) {
               controller.abandonFocus();
            }
            if (listener != null) {
               // Only the extra code is passed on. Returning true tells the player that the error
               // was handled.
               listener.onError("AD_ERROR_CANT_PLAY_VIDEO", extra);
            }
            return true;
         }
      });
   }

   private void showCountdown() {
      final TextView countdownView =
            (TextView) findViewById(AdResources.IdRes.view_ad_video_countdown_layout);
      Preconditions.checkNotNull(countdownView);
      countdownView.setLayoutParams(skipLayoutParams);
      // With 5000 ms, the text shows 5 at once and remainingMillis becomes 4000. Ticks one to four
      // show 4, 3, 2 and 1 while counting down to 0. The fifth tick, five seconds after playback
      // starts, shows the skip button and hides the countdown.
      remainingMillis = countdownMillis;

      final String countdownText = getContext().getString(
            AdResources.StringRes.end_ads_video_countdown_layout_text,
            (int) (remainingMillis / 1000f));
      remainingMillis -= 1000;
      countdownView.post(new Runnable() {
         @Override
         public void run() {
            countdownView.setText(countdownText);
         }
      });
      countdownTick = new Runnable() {
         @Override
         public void run() {
            // An equality test is enough, because the 1000 ms steps from a whole-second start land
            // exactly on 0.
            if (remainingMillis == 0) {
               showSkipButton();
               countdownView.setVisibility(View.GONE);
            } else {
               countdownView.postDelayed(this, 1000);
               final String text = getContext().getString(
                     AdResources.StringRes.end_ads_video_countdown_layout_text,
                     (int) (remainingMillis / 1000f));
               countdownView.post(new Runnable() {
                  @Override
                  public void run() {
                     countdownView.setText(text);
                  }
               });
               remainingMillis -= 1000;
            }
         }
      };
      // A click listener makes the countdown clickable, so taps on it are consumed and do not
      // reach the views beneath it.
      countdownView.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
         }
      });
      countdownView.setVisibility(View.VISIBLE);
   }

   private void showSkipButton() {
      View skip = findViewById(AdResources.IdRes.view_ad_view_skip_layout);
      Preconditions.checkNotNull(skip);
      skip.setLayoutParams(skipLayoutParams);
      skip.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // Clicks do nothing until prepareVideo has set a video view.
            if (videoViewHolder.getView() != null) {
               if (controller != null) {
                  controller.abandonFocus();
               }
               videoViewHolder.pause();
               videoViewHolder.stop();
               videoViewHolder.suspend();
               mediaPlayer = null;
               if (listener != null) {
                  listener.onSkipped();
               }
            }
         }
      });
      skip.setVisibility(View.VISIBLE);
   }

   private void showMuteButton() {
      ToggleButton muteToggle =
            (ToggleButton) findViewById(AdResources.IdRes.view_ad_video_muted_layout);
      if (muteToggle != null) {
         muteToggle.setLayoutParams(muteLayoutParams);
         // Checked means sound on, so the toggle starts unchecked for a muted ad.
         muteToggle.setChecked(!muted);
         muteToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               final float volume = isChecked ? 1.0f : 0.0f;
               // Before preparation or after completion or skip there is no player, so the toggle
               // only changes its own state.
               if (mediaPlayer != null) {
                  mediaPlayer.setVolume(volume, volume);
               }
            }
         });
         muteToggle.setVisibility(View.VISIBLE);
      }
   }

   private String formatProgress(int positionMillis, int durationMillis) {
      // For example, 65,000 ms of 125,000 ms gives the label followed by " 01:05 (02:05)".
      return getResources().getText(AdResources.StringRes.end_ads_progress_layout_text) + " " + formatTime(positionMillis) + " (" + formatTime(durationMillis) + ")";
   }

   private static String formatTime(int timeMillis) {
      // Minutes are not wrapped at an hour: 3,725,000 ms formats as "62:05".
      return String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(timeMillis),
            TimeUnit.MILLISECONDS.toSeconds(timeMillis) % 60);
   }

   private int getStatusBarHeight() {
      // 64 px is the fallback used when the platform dimen cannot be found or read.
      int statusBarHeight = 64;
      int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resId > 0) {
         try {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
         } catch (Resources.NotFoundException e) {
            // ignore
         }
      }
      return statusBarHeight;
   }

   /**
    * These callbacks go from this view to its owner; onError receives an error type string and the
    * MediaPlayer extra code.
    */
   interface VideoAdListener {
      void onSkipped();

      void onCompleted();

      void onPrepared();

      void onTouched();

      void onError(String errorType, int errorCode);
   }

}
