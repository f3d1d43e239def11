/*
 * Shows one registered InterstitialAd full screen; the activity is launched through startForAd
 * with a placement id and an orientation in the intent extras. onCreate looks the ad up in
 * AdListeners, applies or locks the orientation, hides the system bars and calls showAd. showAd
 * asks the AdProvider for metadata, finds the stored file in AdStorage and adds an image or video
 * view wired to the presenter. The activity hands itself to the presenter through reportError and
 * passes null again on destroy or completion. Back is ignored until an error has been shown.
 */
package com.belberio.android.sdk.end.djitads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Displays an interstitial ad.
 */
public class InterstitialAdActivity extends Activity implements AdContracts.AdCompletionListener {

    /* -----------------------------------------------------------------
     * Extras
     * ----------------------------------------------------------------- */
    private static final String EXTRA_INTERSTITIAL_PLACEMENT_ID = "InterstitialAdActivity.Extra.EXTRA_INTERSTITIAL_PLACEMENT_ID";
    private static final String EXTRA_INTERSTITIAL_ORIENTATION = "InterstitialAdActivity.Extra.EXTRA_INTERSTITIAL_ORIENTATION";

    /* -----------------------------------------------------------------
     * Attributes
     * ----------------------------------------------------------------- */
    private InterstitialAd ad;
    /**
     * This is only created when the device has no hardware back key.
     */
    private FullscreenController navigationHelper;
    /**
     * This is the orientation passed to presenter.getAd to choose the content.
     */
    private int orientation;
    private boolean canFinish = false;
    private final AdContracts.AdProvider presenter;

    /* -----------------------------------------------------------------
     * Constructors
     * ----------------------------------------------------------------- */

    public InterstitialAdActivity() {
        super();
        // showAd casts the presenter to DisplayPictureAdView.PictureAdListener and to
        // DisplayVideoAdView.VideoAdListener. AdPresenter must implement both, or the casts
        // throw ClassCastException.
        presenter = AdPresenter.getInstance();
    }

    /* -----------------------------------------------------------------
     * Public API
     * ----------------------------------------------------------------- */
    /**
     * Starts this activity with the given Ad.
     *
     * @param context The current context.
     * @param placementId The association placement id.
     * @param orientation The ad orientation.
     */
    static void startForAd(Context context, String placementId, int orientation) {
        Intent intent = new Intent(context, InterstitialAdActivity.class);
        intent.putExtra(EXTRA_INTERSTITIAL_PLACEMENT_ID, placementId);
        intent.putExtra(EXTRA_INTERSTITIAL_ORIENTATION, orientation);
        // NEW_TASK lets a non-activity Context start the activity; CLEAR_TOP reuses an existing
        // instance and clears the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /* -----------------------------------------------------------------
     * Lifecycle
     * ----------------------------------------------------------------- */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This activity is handed to the presenter here; onDestroy and onComplete drop it again by
        // passing null.
        presenter.reportError(this);

        Bundle args = getIntent().getExtras();
        // Launching without startForAd fails fast, because the placement id extra is required.
        if (args == null || !args.containsKey(EXTRA_INTERSTITIAL_PLACEMENT_ID)) {
            throw new IllegalStateException("Missing args. You should use the startForAd() " +
                    "function");
        }

        String placementId = args.getString(EXTRA_INTERSTITIAL_PLACEMENT_ID);
        Preconditions.checkNotNull(placementId, "Can't get the InterstitialAd placement id: null");
        // The ad must already be registered under this id, or checkNotNull fails.
        ad = AdListeners.getInstance().getAd(placementId);
        Preconditions.checkNotNull(ad, "Can't get the InterstitialAd object with the placement id: " + placementId);

        setContentView(AdResources.LayoutRes.activity_interstitial_ad);

        // Without the orientation extra, the current screen orientation is locked instead.
        if (args.containsKey(EXTRA_INTERSTITIAL_ORIENTATION)) {
            orientation = args.getInt(EXTRA_INTERSTITIAL_ORIENTATION);
            applyOrientation(orientation);
        } else {
            orientation = lockCurrentOrientation();
        }

        setupBackKeyHelper();

        if (ad == null) {
            showError("AD_ERROR_FILL_NOT_VALID", 0);
        } else {
            // display ad
            showAd();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.reportError(null);
        if (navigationHelper != null) {
            navigationHelper = null;
        }
        super.onDestroy();
    }


    /* -----------------------------------------------------------------
     * AdCompletionListener implementation
     * ----------------------------------------------------------------- */
    @Override
    public void onComplete() {
        presenter.reportError(null);
        finish();
    }

    /* -----------------------------------------------------------------
     * Others events
     * ----------------------------------------------------------------- */
    @Override
    public void onBackPressed() {
        // Back is only allowed once an error was shown.
        if (canFinish) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the bars are hidden again if they are visible, and the
        // fullscreen flag is applied again.
        if (navigationHelper != null && navigationHelper.isVisible()) {
            navigationHelper.hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /* -----------------------------------------------------------------
     * Private methods
     * ----------------------------------------------------------------- */
    private void showAd() {
        String gravityHorizontal = null;
        String gravityVertical = null;

        // Gets the metadata to display
        InterstitialAdMetaData metaData = presenter.getAd(ad, orientation);

        if (metaData == null) {
            // No metadata
            showError("AD_ERROR_DISPLAY_CANNOT_FIND_ORIENTATION_CONTENT", 0);
            return;
        }

        final String type = metaData.getType();

        // Only "image" or "video", in any case, together with a uuid passes. For example, "VIDEO"
        // passes, while "gif" or a null uuid gets AD_ERROR_FILL_NOT_VALID.
        if (type == null || metaData.getUuid() == null
              || (!"image".equalsIgnoreCase(type) && !"video".equalsIgnoreCase(type))) {
            showError("AD_ERROR_FILL_NOT_VALID", 0);
            return;
        }

        // The stored file is found by placement id and content uuid.
        StoredAd storedAd = AdStorage.getInstance(this).getStoredAd(ad.getPlacementId(), metaData.getUuid());
        if (storedAd == null) {
            showError("AD_ERROR_CANT_GET_FROM_STORAGE", 0);
            return;
        }

        // The gravity strings stay null when the metadata has no skip gravity.
        if (metaData.getSkipGravity() != null) {
            gravityHorizontal = metaData.getSkipGravity().getHorizontal();
            gravityVertical = metaData.getSkipGravity().getVertical();
        }

        if ("image".equalsIgnoreCase(type)) {
            DisplayPictureAdView adView = new DisplayPictureAdView(this);
            adView.bindAd(
                  metaData.getBgColor(), metaData.isSkippable(), metaData.getSkipTimer(),
                  gravityHorizontal, gravityVertical,
                  metaData.isMuted(), metaData.isFullscreen());
            adView.setListener((DisplayPictureAdView.PictureAdListener) presenter);
            adView.display(storedAd.getPath());
            adView.setVisibility(View.VISIBLE);

            FrameLayout container = (FrameLayout) findViewById(
                  AdResources.IdRes.activity_interstitial_ad_root);
            // Removing the old views first leaves only one ad view in the container.
            container.removeAllViews();
            container.addView(adView);
        } else if ("video".equalsIgnoreCase(type)) {
            DisplayVideoAdView adView = new DisplayVideoAdView(this);
            adView.setup(
                  metaData.getBgColor(), metaData.isSkippable(), metaData.getSkipTimer(),
                  gravityHorizontal, gravityVertical,
                  metaData.isMuted(), metaData.isFullscreen());
            adView.setListener((DisplayVideoAdView.VideoAdListener) presenter);
            adView.play(storedAd.getPath());
            adView.setVisibility(View.VISIBLE);

            FrameLayout container = (FrameLayout) findViewById(
                  AdResources.IdRes.activity_interstitial_ad_root);
            container.removeAllViews();
            container.addView(adView);
        }
    }

    private int lockCurrentOrientation() {
        // Any value other than landscape or portrait leaves the requested orientation unchanged
        // and is returned as it is.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The sensor variants still let the screen flip between the two landscape or the two
            // portrait directions.
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        return orientation;
    }

    /**
     * Applies the specified {@code orientation} to
     * {@link #setRequestedOrientation(int)}.
     *
     * @param orientation The orientation to apply.
     *            {@link Configuration#ORIENTATION_LANDSCAPE} or
     *            {@link Configuration#ORIENTATION_PORTRAIT}.
     *
     * @return The given orientation.
     */
    private int applyOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        return orientation;
    }

    private void setupBackKeyHelper() {
        if (!KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)) {
            // No hardware back key: keep the system bars hidden.
            navigationHelper = new FullscreenController(this,
                    3, 2,
                    new FullscreenController.VisibilityListener() {

                        @Override
                        public void onVisibilityChanged(boolean show) {
                            if (show && navigationHelper != null) {
                                // The system bars became visible again. Hide them.
                                navigationHelper.hide();
                            }
                        }
                    });
            if (navigationHelper.isVisible()) {
                navigationHelper.hide();
            }
        }
        // The fullscreen flag is set whether or not the device has a back key.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showError(String errorType, int errorCode) {
        // canFinish is set first, so back works once the error is reported. Every error, for image
        // ads too, reaches the presenter through onVideoError.
        canFinish = true;
        presenter.onVideoError(errorType, errorCode);
    }

}
