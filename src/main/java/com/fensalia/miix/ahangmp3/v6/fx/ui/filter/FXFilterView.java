/*
 * Links a frequency slider and an on/off toggle to one deck's absorb filter on the deck
 * controller. The slider's listener callbacks write the frequency fraction into the deck, while
 * layout, skin changes, state refreshes and absorb-state observer callbacks read the deck back
 * into the views. Toggle changes go through setCheckedSafely, which posts them to the view's
 * message queue.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.filter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ToggleButton;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSAbsorbObserver;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.fx.ui.base.BaseFxView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.LockReceiver;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

/**
 * Displays the filter effect and lets the user toggle it for the deck.
 */
public class FXFilterView extends BaseFxView implements View.OnClickListener, SSAbsorbObserver.State, FXFilterSliderView.SliderValueListener {

    private ToggleButton activateButton;
    private FXFilterSliderView sliderView;

    public FXFilterView(Context context, int deckId, SkinBase initialSkin) {
        super(context, deckId, initialSkin);
    }

    @Override
    protected void bindViews(Context context) {
        activateButton = (ToggleButton) findViewById(R.id.btn_activate_filter);
        activateButton.setOnClickListener(this);
        activateButton.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf"));
        // Drawable.mutate gives this button its own drawable state, so the deck-color filter does
        // not tint other users of the same drawable.
        Drawable buttonDrawable = activateButton.getBackground().mutate();
        buttonDrawable.setColorFilter(super.getDeckColor(), PorterDuff.Mode.SRC_ATOP);

        sliderView = (FXFilterSliderView) findViewById(R.id.platine_fx_filter_view_slider_filter);
        sliderView.setOnSliderValueChangeListener(this);
        // Without notification, so loading the view does not write the value back to the deck.
        sliderView.setSliderValue(this.deckController.getAbsorbLHFreq(), false);
        // Runs after both views are bound, because setSkin skips any view that is still null.
        setSkin(skin);
    }

    /**
     * Every layout pass re-reads the frequency and active state from the deck, without notifying.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (sliderView != null) {
            sliderView.setSliderValue(this.deckController.getAbsorbLHFreq(), false);
        }
        if (activateButton != null) {
            boolean checked = this.deckController.isAbsorbActive();
            activateButton.setChecked(checked);
        }
    }

    @Override
    public void onValueChanged(float value) {
        this.deckController.setAbsorbLHFreq(value);
    }

    /**
     * Matches the slider's own double-tap reset to 0.5.
     */
    @Override
    public void onReset() {
        this.deckController.setAbsorbLHFreq(0.5f);
    }

    @Override
    protected void setSkin(SkinBase skin) {
        Context context = getContext();

        if (activateButton != null) {
            setCheckedSafely(this.deckController.isAbsorbActive());
            // Deck 0 uses one pair of skin resource ids for background and text colors; any other
            // deck id uses the other pair.
            if (deckId == 0) {
                activateButton.setBackgroundResource(skin.getResourceId(713));
                activateButton.setTextColor(ContextCompat.getColorStateList(context, skin.getResourceId(715)));
            } else {
                activateButton.setBackgroundResource(skin.getResourceId(714));
                activateButton.setTextColor(ContextCompat.getColorStateList(context, skin.getResourceId(716)));
            }
        }

        if (sliderView != null) {
            sliderView.setStyle(getDeckColor());
            // Notifying with the current value writes it to the deck through onValueChanged.
            sliderView.setSliderValue(sliderView.getSliderValue(), true);
        }
    }

    @Override
    protected void registerObservers() {
        callbackManager.addAbsorbStateObserver(this);
    }

    @Override
    protected void refreshState() {
        if (sliderView != null) {
            // With notify set, the value just read from the deck is written back to it through
            // onValueChanged.
            sliderView.setSliderValue(deckController.getAbsorbLHFreq(), true);
        }
        setCheckedSafely(this.deckController.isAbsorbActive());
    }

    @Override
    protected void unregisterObservers() {
        callbackManager.removeAbsorbStateObserver(this);
    }

    @Override
    public String getFxId() {
        return "F";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_activate_filter) {
            // A ToggleButton flips its checked state before click listeners run, so isChecked
            // already holds the new state. The frequency is written before the filter is switched,
            // and LockReceiver receives the active state read back from the deck.
            final boolean nextIsChecked = activateButton.isChecked();
            setCheckedSafely(nextIsChecked);
            this.deckController.setAbsorbLHFreq(sliderView.getSliderValue());
            this.deckController.setAbsorbActive(nextIsChecked);

            LockReceiver.sendLockChanged(deckController.isAbsorbActive(), getContext(), deckId);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onLocked() {
        final boolean currentValue = this.deckController.isAbsorbActive();
        // Locking turns the effect off, and the toggle is then set to the state read back from the
        // deck.
        if (currentValue) {
            this.deckController.setAbsorbActive(false);
        }
        setCheckedSafely(this.deckController.isAbsorbActive());
    }

    @Override
    public void onAbsorbActiveChanged(boolean active, SSDeckController deckController) {
        // Only differing states are applied, so repeated notifications do not post redundant
        // updates.
        if (activateButton != null && activateButton.isChecked() != active) {
            setCheckedSafely(active);
        }
    }

    @Override
    public void onAbsorbAutoSequenceActiveChanged(boolean active, SSDeckController deckController) {
        //NO IMPL
    }

    /**
     * View.post queues the change on the UI thread's message queue, so it takes effect after the
     * current call returns. activateButton is checked for null again when the runnable runs.
     */
    private void setCheckedSafely(final boolean checked) {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (activateButton != null) {
                    activateButton.setChecked(checked);
                }
            }
        });
    }
}
