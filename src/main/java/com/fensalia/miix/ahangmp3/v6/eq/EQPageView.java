package com.fensalia.miix.ahangmp3.v6.eq;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSEqualizerObserver;
import com.renvoza.core.fonts.FontManager;
import com.renvoza.core.ui.platine.fx.SliderView;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

/**
 * The equalizer slot of a deck: one slider each for the low, medium and high bands. A slider at
 * its middle leaves the band unchanged; a double tap brings it back there.
 */
public class EQPageView extends LinearLayout implements SSEqualizerObserver, SkinManager.SkinObserver {

    private static final String[] BAND_LABELS = {"LOW", "MID", "HIGH"};

    SkinManager skinManager;

    private final int deckId;
    private final SSDeckController deckController;
    private final SliderView[] sliders = new SliderView[3];
    private final TextView[] labels = new TextView[3];

    public EQPageView(Context context, int deckId) {
        super(context);
        this.deckId = deckId;
        RenvozaApp.getInstance(context).getComponent().injectEQPageView(this);
        deckController = (SSDeckController) SSDeck.getInstance().getDeckControllersForId(deckId).get(0);
        setOrientation(HORIZONTAL);
        setClickable(true);
        int margin = getResources().getDimensionPixelOffset(R.dimen.fx_view_margin);
        setPadding(margin, margin, margin, margin);

        for (int band = 0; band < 3; band++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);

            labels[band] = new TextView(context);
            labels[band].setText(BAND_LABELS[band]);
            labels[band].setGravity(Gravity.CENTER);
            FontManager.getInstance().applyDefaultTypeface(labels[band]);
            column.addView(labels[band]);

            sliders[band] = new SliderView(context, null, 0);
            sliders[band].setOnSliderValueChangeListener(new BandListener(band));
            column.addView(sliders[band], new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

            addView(column, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        deckController.getSSDeckControllerCallbackManager().addEqualizerObserver(this);
        skinManager.addObserver(this);
        applySkin(skinManager.getCurrentSkin());
        showGain(0, deckController.getEqLowGain());
        showGain(1, deckController.getEqMedGain());
        showGain(2, deckController.getEqHighGain());
    }

    @Override
    protected void onDetachedFromWindow() {
        deckController.getSSDeckControllerCallbackManager().removeEqualizerObserver(this);
        skinManager.removeObserver(this);
        super.onDetachedFromWindow();
    }

    /**
     * The top of a slider is the highest gain.
     */
    private void showGain(int band, float gain) {
        sliders[band].setSliderValue(1f - gain, false);
    }

    private void setGain(int band, float gain) {
        switch (band) {
            case 0:
                deckController.setEqLowGain(gain);
                break;
            case 1:
                deckController.setEqMedGain(gain);
                break;
            default:
                deckController.setEqHighGain(gain);
                break;
        }
    }

    @Override
    public void onEqLowGainChanged(float gain, float gainDb, SSDeckController controller) {
        if (controller.getDeckId() == deckId) {
            showGain(0, gain);
        }
    }

    @Override
    public void onEqMedGainChanged(float gain, float gainDb, SSDeckController controller) {
        if (controller.getDeckId() == deckId) {
            showGain(1, gain);
        }
    }

    @Override
    public void onEqHighGainChanged(float gain, float gainDb, SSDeckController controller) {
        if (controller.getDeckId() == deckId) {
            showGain(2, gain);
        }
    }

    @Override
    public void onSkinChanged(SkinBase skin) {
        applySkin(skin);
    }

    private void applySkin(SkinBase skin) {
        int color = ContextCompat.getColor(getContext(), skin.getResourceId(deckId == 0 ? 1 : 2));
        for (int band = 0; band < 3; band++) {
            sliders[band].setColorTrackZero(color);
            sliders[band].invalidate();
            labels[band].setTextColor(color);
        }
    }

    private class BandListener implements SliderView.OnSliderValueChangeListener {

        private final int band;

        BandListener(int band) {
            this.band = band;
        }

        @Override
        public void onValueChanged(float value) {
            setGain(band, 1f - value);
        }

        @Override
        public void onTouchStart() {
        }

        @Override
        public void onTouchEnd() {
        }

        @Override
        public void onReset() {
            setGain(band, 0.5f);
        }
    }
}
