/*
 * A splash screen that fades out the launcher logo and swaps in a second logo, then waits for the
 * sound-system base class to call onSoundSystemReady. If the showcase should be skipped, it opens
 * PlatineActivity once the splash has lasted at least three seconds. Otherwise it cross-fades to a
 * panel whose two buttons open the mixer with the first-opening flag set. It also maps
 * SoundSystemConfig to and from the default SharedPreferences for the base class. On KitKat and
 * later, a SplashLoadingHelper keeps fullscreen applied.
 */
package com.fensalia.miix.ahangmp3.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belberio.android.sdk.dynamictuto.library.ShowcaseView;
import com.belberio.android.sdk.end.storeprices.StorePricesManager;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.renvoza.core.activities.BaseSoundSystemActivity;
import com.renvoza.core.views.LoaderView;
import com.renvoza.core.preferences.SoundSystemConfig;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.ui.fullscreen.SplashLoadingHelper;

public class LoadingActivity extends BaseSoundSystemActivity {

    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity. It is used for the delayed fullscreen refresh.
     */
    private Handler handler = new Handler();
    private SplashLoadingHelper splashLoadingHelper;

    private ImageView logoView;
    private LoaderView loaderView;
    private ObjectAnimator tutoAnimator;
    private Animator.AnimatorListener logoAnimationListener;

    /**
     * A context that isn't an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
     * added in that case.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoadingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The helper exists only on KitKat and later. onResume repeats the same SDK check before
        // touching it, because the field stays null on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            splashLoadingHelper = new SplashLoadingHelper(this, 3, 2, new SplashLoadingHelper.VisibilityListener() {
                @Override
                public void onVisibilityChanged(boolean success) {
                    // When the system bars show up, fullscreen is applied again one second
                    // later.
                    if (!success) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            splashLoadingHelper.refresh();
                        }
                    }, 1000);
                }
            });
        }

        super.onCreate(savedInstanceState);

        initBackground();

        StorePricesManager.getInstance().start();

        logoView = (ImageView) findViewById(R.id.splash_logo);
        logoView.setImageResource(R.drawable.mwm_launcher);
        logoAnimationListener = createLogoListener();
        // The logo waits 800 ms, then fades to alpha 0 over 400 ms. The listener then swaps in the
        // second logo.
        logoView.animate()
                .setStartDelay(800)
                .alpha(0)
                .setDuration(400)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(logoAnimationListener)
                .start();
    }

    @Override
    protected void onDestroy() {
        logoView.clearAnimation();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is the same version guard as in onCreate, since splashLoadingHelper is null
            // below KitKat.
            splashLoadingHelper.refresh();
        }
    }

    @Override
    public void onLoadRequested() {
        // Without the native libraries there is no engine to start: the mixer's own check then
        // shows the not-compatible screen.
        if (RenvozaApp.get(this).getSoundSystemError() != -1) {
            startLoading(false);
            return;
        }
        super.onLoadRequested();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void saveDefaultSettings(SharedPreferences.Editor settingsEditor, SoundSystemConfig settings) {
        // Vinyl mode and the elapsed-or-remaining key are written as strings, while the others are
        // typed values. loadSavedSettings therefore parses those two with Integer.valueOf.
        Resources res = getResources();

        // Vinyl mode is written as "2" when enabled and "1" otherwise.
        settingsEditor.putString(res.getString(R.string.prefKeyVinylMode),String.valueOf(settings.getEnabled()? 2 : 1));
        settingsEditor.putInt(res.getString(R.string.prefKeyCrossfaderCurves),settings.getCrossfaderMode());
        settingsEditor.putBoolean(res.getString(R.string.prefKeySlip),settings.getScratchMode());
        settingsEditor.putFloat(res.getString(R.string.prefKeyManagePitchInterval),settings.getSmoothing());
        // Auto-sync maps to the elapsed-or-remaining key: true is stored as "0", false as "1".
        settingsEditor.putString(res.getString(R.string.prefKeyElapsedOrRemainingTime),String.valueOf(settings.getAutoSync()? 0 : 1));
        settingsEditor.putBoolean(res.getString(R.string.prefKeyLoopOnBeat),settings.getLoopJumpMode());
        settingsEditor.putBoolean(res.getString(R.string.prefKeyCueOnBeat),settings.getCueJumpMode());
        settingsEditor.putBoolean(res.getString(R.string.prefKeySeekOnBeat),settings.getSeekMode());
        settingsEditor.putBoolean(res.getString(R.string.prefKeySplit),settings.getPrecueingRenderingOn());
        settingsEditor.putFloat(res.getString(R.string.prefKeyManagePrecueingVolume),settings.getPrecueingGain());
        settingsEditor.putFloat(res.getString(R.string.prefKeyDurationTransitionAutomix),settings.getCueDuration());
        settingsEditor.putFloat(res.getString(R.string.prefKeyStartAutomix),settings.getLoopDuration());
        settingsEditor.putBoolean(res.getString(R.string.prefKeyActiveAutosync),settings.getFreezeEnabled());
    }

    @Override
    protected SoundSystemConfig createDefaultSettings() {
        // Fields not set here keep whatever defaults SoundSystemConfig itself gives them.
        return new SoundSystemConfig().setEnabled(true)
                .setCrossfaderMode(1)
                .setAutoSync(true)
                .setPrecueingGain(0.75F).setLoopJumpMode(true).setCueJumpMode(true).setSeekMode(true);
    }

    @Override
    protected SoundSystemConfig loadSavedSettings() {
        Resources res = getResources();
        SharedPreferences globalPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        SoundSystemConfig defaultSettings = createDefaultSettings();

        // The settings are loaded or have default value if they don't exists

        String stringToLoad = res.getString(R.string.prefKeyVinylMode);
        if (globalPrefs.contains(stringToLoad)) {
            // A stored "2" gives enabled true and "1" gives false. A non-numeric string would make
            // Integer.valueOf throw NumberFormatException.
            defaultSettings.setEnabled(Integer.valueOf(globalPrefs.getString(stringToLoad, "2")) == 2);
        }

        stringToLoad = res.getString(R.string.prefKeyCrossfaderCurves);
        if (globalPrefs.contains(stringToLoad)) {
            defaultSettings.setCrossfaderMode(globalPrefs.getInt(stringToLoad,1));
        }

        stringToLoad = res.getString(R.string.prefKeySlip);
        if (globalPrefs.contains(stringToLoad)) {
            defaultSettings.setScratchMode(globalPrefs.getBoolean(stringToLoad,false));
        }

        stringToLoad = res.getString(R.string.prefKeyManagePitchInterval);
        if (globalPrefs.contains(stringToLoad)) {
            defaultSettings.setSmoothing(globalPrefs.getFloat(stringToLoad, 0.3F));
        }

        stringToLoad = res.getString(R.string.prefKeyElapsedOrRemainingTime);
        if (globalPrefs.contains(stringToLoad)) {
            // A stored "0" gives auto-sync true, and any other number gives false.
            defaultSettings.setAutoSync((Integer.valueOf(globalPrefs.getString(stringToLoad, "0")) == 0));
        }

        stringToLoad = res.getString(R.string.prefKeyLoopOnBeat);
        if (globalPrefs.contains(stringToLoad)) {
            defaultSettings.setLoopJumpMode(globalPrefs.getBoolean(stringToLoad, false));
        }

        stringToLoad = res.getString(R.string.prefKeyCueOnBeat);
        if (globalPrefs.contains(stringToLoad)) {
            defaultSettings.setCueJumpMode(globalPrefs.getBoolean(stringToLoad, false));
        }

        stringToLoad = res.getString(R.string.prefKeySeekOnBeat);
        if (globalPrefs.contains(stringToLoad)) {
            defaultSettings.setSeekMode(globalPrefs.getBoolean(stringToLoad, false));
        }

        stringToLoad = res.getString(R.string.prefKeySplit);
        if (globalPrefs.contains(stringToLoad)) {
            defaultSettings.setPrecueingRenderingOn(globalPrefs.getBoolean(stringToLoad,false));
        }

        stringToLoad = res.getString(R.string.prefKeyManagePrecueingVolume);
        if (globalPrefs.contains(stringToLoad)) {
            defaultSettings.setPrecueingGain(globalPrefs.getFloat(stringToLoad, 1.0F));
        }

        return defaultSettings;
    }

    @Override
    protected void onSoundSystemReady() {
        // the splash stays at least 3 seconds
        final long elapsed = System.currentTimeMillis() - mFetchStartTime;
        final long sleep = 3000 - elapsed;
        final long delay = (sleep >= 0 ? sleep : 0);

        // Only this branch uses the computed delay. The tutorial branch below always waits a fixed
        // 3000 ms before fading the logo out over 800 ms.
        if (ShowcaseView.shouldSkip(this, true)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLoading(false);
                }
            }, delay);
        } else {
            final TimeInterpolator interpolator = new LinearInterpolator();
            ObjectAnimator animator = ObjectAnimator.ofFloat(logoView, "alpha", 1, 0);
            animator.setStartDelay(3000);
            animator.setDuration(800);
            animator.setInterpolator(interpolator);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The container starts at alpha 0 in the animator, so making it VISIBLE right
                    // after starting tutoAnimator lets it fade in rather than pop.
                    FrameLayout container = (FrameLayout) findViewById(R.id.container_splash_tuto);
                    tutoAnimator = ObjectAnimator.ofFloat(container, "alpha", 0, 1);
                    tutoAnimator.setDuration(800);
                    tutoAnimator.setInterpolator(interpolator);
                    tutoAnimator.start();
                    logoView.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                }
            });
            animator.start();

            findViewById(R.id.btn_mix_right_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons open the mixer with the first-opening flag true. Only this one
                    // marks the showcase as played first.
                    ShowcaseView.markPlayed(LoadingActivity.this);
                    startLoading(true);
                }
            });

            findViewById(R.id.btn_start_tuto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoading(true);
                }
            });
        }

        ((RenvozaApp) getApplicationContext()).getComponent().getIdlePauseController().acquire();
        ((RenvozaApp) getApplicationContext()).getComponent().getSamplerProvider().initialize();
        // These calls run straight away in both branches, not after the delay or the animation.
        SoundSystem.getInstance().resume();
    }

    @Override
    protected String[] getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // READ_EXTERNAL_STORAGE exists from API 16, so older versions ask only for write
            // access.
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Sets the background of the loading screen, a plain color on low-end devices.
     */
    private void initBackground() {
        ImageView loadingBg = (ImageView) findViewById(R.id.loading_background);
        if (loadingBg != null) {
            if (RenvozaApp.isLowEndDevice()) {
                loadingBg.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_low_device_loading));
            } else {
                loadingBg.setBackgroundResource(R.drawable.launchscreen_bg);
            }
        }
    }

    /**
     * Executes the mixer Activity.
     *
     * @param showTuto passed to the mixer as the first-opening flag
     */
    private void startLoading(boolean showTuto) {
        Intent mixerIntent = new Intent().setClass(getApplicationContext(), PlatineActivity.class);
        // NEW_TASK together with CLEAR_TASK replaces the whole task, so this splash is not left
        // behind the mixer in the back stack.
        mixerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // For the local-notification action, the action and extras are copied without null checks.
        // In every other case, action, extras and data are each copied only when present.
        if ("LocalNotificationBuilderFree.ACTION_LOCAL_NOTIFICATION_OPEN".equals(getIntent().getAction())) {
            mixerIntent.setAction("LocalNotificationBuilderFree.ACTION_LOCAL_NOTIFICATION_OPEN");
            mixerIntent.putExtras(getIntent().getExtras());
        } else {
            Intent intent = getIntent();
            if (intent.getAction() != null) {
                mixerIntent.setAction(intent.getAction());
            }
            if (intent.getExtras() != null) {
                mixerIntent.putExtras(intent.getExtras());
            }
            if (intent.getData() != null) {
                mixerIntent.setData(intent.getData());
            }
        }
        // This is set after the incoming extras are copied, so showTuto wins over any extra of the
        // same name the launch intent carried.
        mixerIntent.putExtra("Bundle.BUNDLE_KEY_FIRST_OPENING", showTuto);
        startActivity(mixerIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void showLoader(String[] permissions) {
        // The full-screen loader is added on top of the content only once. Later calls do nothing
        // while loaderView is set.
        if (loaderView == null) {
            loaderView = new LoaderView(this, mPermissionHelper);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addContentView(loaderView, lp);
        }
    }

    /**
     * Dismiss the loader.
     */
    @Override
    public void hideLoader() {
        // The field is cleared only after the view has been removed from a ViewGroup parent. If
        // there is no parent, the field is kept, so showLoader will not add a second loader.
        if (loaderView != null) {
            final ViewParent parent = loaderView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(loaderView);
                loaderView = null;
            }
        }
    }

    private Animator.AnimatorListener createLogoListener() {
        return new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The image swap is posted to run after this callback returns. Alpha is reset to 1
                // because the fade left the view at 0.
                logoView.clearAnimation();
                logoView.post(new Runnable() {
                    @Override
                    public void run() {
                        logoView.setImageResource(R.drawable.loading_logo_renvoza);
                        logoView.setAlpha(1.0f);

                        logoView.animate()
                                .scaleXBy(0.075f).scaleYBy(0.075f)
                                .setListener(null)
                                .setDuration(64)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .start();
                    }
                });
            }
        };
    }
}
