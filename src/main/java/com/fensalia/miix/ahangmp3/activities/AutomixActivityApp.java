/*
 * Extends the shared automix screen with this app's skin colors, system-UI handling, library and
 * loading activities, and a guarded entry point. start checks the recording restriction and the
 * automix requirements before it launches the screen. onCreate sets up the system-UI helper on
 * KitKat and later and injects dependencies. Once the base class reports the cover list ready, the
 * current skin is pushed into views and color fields inherited from AutomixActivity.
 */
package com.fensalia.miix.ahangmp3.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lorrabex.gate.Regex;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.renvoza.core.activities.automix.AutomixActivity;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.DeckManager;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.AppComponent;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.library.FreeLibraryActivity;
import com.fensalia.miix.ahangmp3.services.PlaybackServiceApp;
import com.fensalia.miix.ahangmp3.ui.fullscreen.SplashLoadingHelper;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

public class AutomixActivityApp extends AutomixActivity implements AutomixManager.FaderListener {

    public long startTime;
    private SplashLoadingHelper uiHelper;

    public Handler handler = new Handler();


    /**
     * {@link SkinManager} that provides current skin.
     */
    SkinManager skin;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Regex.loadAndShow("loadAndShow_auto_mixer", this);

        // The helper exists only on API 19 and above; onResume repeats the same version check, so
        // it never refreshes a null helper.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            uiHelper = new SplashLoadingHelper(this, 3,
                    2, new SplashLoadingHelper.VisibilityListener() {
                @Override
                public void onVisibilityChanged(boolean systemUiVisible) {
                    // When the system bars become visible, the helper is refreshed 1000 ms later
                    // through the handler created with this activity.
                    if (systemUiVisible) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                uiHelper.refresh();
                            }
                        }, 1000);
                    }
                }
            });
        }

        startTime = System.currentTimeMillis();

        // skin has no assignment in this class, so onCoverListReady depends on this injection
        // having run first.
        injectDependencies(RenvozaApp.get(this).getComponent());
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            uiHelper.refresh();
        }
    }

    protected void injectDependencies(AppComponent component)
    {
        ((RenvozaApp) getApplicationContext()).getComponent().injectAutomixActivity(this);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }




    public static void start(final AppCompatActivity activity){


        DeckManager mDeckManager = DeckManager.getInstance(activity);

        SSTurntableController turntableController = SSTurntable.getInstance().getTurntableControllers().get(0);
        // The first turntable controller is read; if it is recording and the deck manager reports
        // incompatible recorded tracks, automix is refused with a short toast and nothing is
        // launched.
        if (turntableController != null && turntableController.isRecording() && mDeckManager.hasIncompatibleRecordedTracks()) {
            Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getResources()
                            .getString(R.string.copyright_restriction_message_start_automix_when_recording),
                    Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // When checkAutomixRequirements returns false, start returns without launching, and any
        // launch is left to onConfirmed, which first sets the global AutomixManager.enabled flag.
        // When it returns true, the activity is started directly below.
        boolean b = checkAutomixRequirements(activity, new AutomixStartCallback() {
            @Override
            public void onConfirmed() {

                AutomixManager.enabled = true;

                Intent intent1 = new Intent(activity, AutomixActivityApp.class);
                activity.startActivity(intent1);
            }

            @Override
            public void onCancelled() {

            }
        });
        if (!b) return;

        Intent intent1 = new Intent(activity, AutomixActivityApp.class);
        activity.startActivity(intent1);
    }



    @Override
    protected void onCoverListReady() {
        super.onCoverListReady();

        // The skin comes from the injected manager; applySkin writes into views and color fields
        // that the base class owns.
        applySkin(skin.getCurrentSkin());

    }

    /**
     * Each color or drawable is looked up in the skin by a numeric key. Key 801 gives both the
     * container background and the cover's darken filter color. Keys 803 and 804 give the deck A
     * and deck B colors shared by the vinyl, time and title views. The spectrum takes 101 to 103
     * for its left side and 104 to 106 for its right.
     */
    private void applySkin(SkinBase skinBase)
    {
        Resources r = getResources();
        mainContainer.setBackgroundResource(skinBase.getResourceId(801));
        backgroundFilterColor = r.getColor(skinBase.getResourceId(801));
        backgroundCover.setColorFilter(0, PorterDuff.Mode.DARKEN);
        backgroundCover.setColorFilter(backgroundFilterColor, PorterDuff.Mode.DARKEN);
        backToStartButton.setBackgroundResource(skinBase.getResourceId(805));
        deckAColor = r.getColor(skinBase.getResourceId(803));
        vinylView.setColorDeckA(deckAColor);

        timeView.setColorDeckA(deckAColor);

        titlePresentation.setDeckAColor(deckAColor);
        deckBColor = r.getColor(skinBase.getResourceId(804));
        vinylView.setColorDeckB(deckBColor);
        timeView.setColorDeckB(deckBColor);
        titlePresentation.setDeckBColor(deckBColor);

        // This runs only after both deck colors are assigned, so the current deck is recolored
        // with the new skin values, not the old ones.
        updateDeckColors(playbackController.getCurrentDeck(), 0);

        spectrumView.setRightLowFreqColor(r.getColor(skinBase.getResourceId(104)));
        spectrumView.setRightMedFreqColor(r.getColor(skinBase.getResourceId(105)));
        spectrumView.setRightHighFreqColor(r.getColor(skinBase.getResourceId(106)));
        // Each side's progress limit reuses that side's high-frequency key: 106 on the right and
        // 103 on the left.
        spectrumView.setRightProgressLimitColor(r.getColor(skinBase.getResourceId(106)));

        spectrumView.setLeftLowFreqColor(r.getColor(skinBase.getResourceId(101)));
        spectrumView.setLeftMedFreqColor(r.getColor(skinBase.getResourceId(102)));
        spectrumView.setLeftHighFreqColor(r.getColor(skinBase.getResourceId(103)));
        spectrumView.setLeftProgressLimitColor(r.getColor(skinBase.getResourceId(103)));
    }






    @Override
    protected void onSourceConnectRequested(int viewId) {
        super.onSourceConnectRequested(viewId);
        // After the base handling, opens this app's library screen for the view that asked for a
        // source.
        FreeLibraryActivity.start(this, viewId);
    }

    @Override
    protected void refreshAutomixUi() {
        super.refreshAutomixUi();
        // Besides the base refresh, the playback service is also asked to refresh, using the
        // application context.
        PlaybackServiceApp.refresh(getApplicationContext());
    }

    @Override
    protected Class getLibraryActivityClass() {
        return FreeLibraryActivity.class;
    }

    @Override
    protected Intent createSoundSystemStartIntent() {
        // The sound-system start intent routes through LoadingActivity.
        return new Intent(this, LoadingActivity.class);
    }
}
