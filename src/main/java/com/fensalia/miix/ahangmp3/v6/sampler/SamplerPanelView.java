package com.fensalia.miix.ahangmp3.v6.sampler;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvoza.core.fonts.FontManager;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

/**
 * The pads of one sampler: the name of its pack, which opens the pack list, a button to the next
 * page of pads, the pads, the sampler volume and its assignment to the crossfader. The pads wait
 * for the pack to be prepared before they can be played.
 */
public class SamplerPanelView extends LinearLayout implements SkinManager.SkinObserver {

    SkinManager skinManager;

    private final SamplerPresenter presenter;
    private final int samplerId;
    private final TextView titleView;
    private final Button nextButton;
    private final PadContainerLayout padContainer;
    private final SamplerSliderView volumeSlider;

    public SamplerPanelView(Context context, SamplerPresenter presenter) {
        super(context);
        this.presenter = presenter;
        this.samplerId = presenter.getSamplerId();
        RenvozaApp.getInstance(context).getComponent().injectSamplerPanelView(this);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setText(presenter.getPackName());
        FontManager.getInstance().applyBoldTypeface(titleView);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SamplerPanelView.this.presenter.showSamplerPanel();
            }
        });
        header.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        ToggleButton crossfaderButton = new ToggleButton(context);
        crossfaderButton.setTextOn("X-FADER");
        crossfaderButton.setTextOff("X-FADER");
        crossfaderButton.setChecked(false);
        crossfaderButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SamplerPanelView.this.presenter.setSamplePlaying(samplerId, isChecked);
            }
        });
        header.addView(crossfaderButton);

        nextButton = new Button(context);
        nextButton.setText(">");
        header.addView(nextButton);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(context);
        padContainer = new PadContainerLayout(context);
        padContainer.setPresenter(presenter);
        padContainer.setDeck(samplerId);
        body.addView(padContainer, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        volumeSlider = new SamplerSliderView(context);
        volumeSlider.setOnSliderValueChangeListener(new SamplerSliderView.SliderValueListener() {
            @Override
            public void onValueChanged(float value) {
                SamplerPanelView.this.presenter.setSampleVolume(samplerId, value);
            }
        });
        body.addView(volumeSlider, new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.platine_center_fx_list_close_size) * 2,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                padContainer.nextPage();
            }
        });
    }

    /**
     * Another pack was chosen: its pads are shown, disabled until the pack is prepared.
     */
    public void resetSelection() {
        titleView.setText(presenter.getPackName());
        padContainer.refreshSamples();
    }

    /**
     * The pack was prepared by the sound system: its pads can be played.
     */
    public void setSamplerPanelEnable(String packName) {
        titleView.setText(packName);
        padContainer.refreshSamples();
        padContainer.enablePads();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        skinManager.addObserver(this);
        applySkin(skinManager.getCurrentSkin());
    }

    @Override
    protected void onDetachedFromWindow() {
        skinManager.removeObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSkinChanged(SkinBase skin) {
        applySkin(skin);
    }

    private void applySkin(SkinBase skin) {
        setBackgroundResource(skin.getResourceId(504));
        nextButton.setBackgroundResource(skin.getResourceId(samplerId == 0 ? 505 : 506));
        titleView.setTextColor(ContextCompat.getColor(getContext(),
                skin.getResourceId(samplerId == 0 ? 1 : 2)));
        volumeSlider.applySkin(skin, samplerId);
    }
}
