/*
 * Hosts the four ButtonCue views of one deck's hot cue panel and links them to the deck
 * controller. The buttons' callbacks set, hold or remove cue points on deckController and save
 * them through DeckManager. Changes are reported to an optional OnCueStateChangedListener. Button
 * states are rebuilt from the controller's cue points at bind time, on refreshState, and when
 * analysis starts for this deck.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.hotcue;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSAnalyseObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSCueObserver;
import com.renvoza.core.automix.DeckManager;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.fx.ui.base.BaseFxView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class HotCueFxView extends BaseFxView implements CompoundButton.OnCheckedChangeListener,
        SSAnalyseObserver, SSCueObserver.State, ButtonCue.ButtonCueListener {

    private OnCueStateChangedListener mOnCueStateChangedListener;
    private ButtonCue[] mButtons;

    public HotCueFxView(@NonNull Context context, int deckId, @NonNull SkinBase skin) {
        super(context, deckId, skin);
    }

    @Override
    protected void bindViews(@NonNull Context context) {
        // The same padding is applied on all four sides.
        int hotCuePadding = context.getResources()
                .getDimensionPixelOffset(R.dimen.fx_hot_cue_padding);
        setPadding(hotCuePadding, hotCuePadding, hotCuePadding, hotCuePadding);

        // A button's array position is the slot index that refreshCueButtons reads for it.
        mButtons = new ButtonCue[4];
        mButtons[0] = (ButtonCue) findViewById(R.id.fx_hot_cue_btn_cue_top_left);
        mButtons[1] = (ButtonCue) findViewById(R.id.fx_hot_cue_btn_cue_top_right);
        mButtons[2] = (ButtonCue) findViewById(R.id.fx_hot_cue_btn_cue_bottom_left);
        mButtons[3] = (ButtonCue) findViewById(R.id.fx_hot_cue_btn_cue_bottom_right);
        for (int i = 0; i < mButtons.length; i++) {
            mButtons[i].setButtonCueListener(this);
        }
        // Syncs the buttons with the cue points already stored on the deck.
        refreshCueButtons();
    }

    @Override
    protected void setSkin(@NonNull SkinBase skin) {
    }

    @Override
    protected void registerObservers() {
        callbackManager.addCueStateObserver(this);
        callbackManager.addAnalyseObserver(this);
    }

    @Override
    protected void unregisterObservers() {
        callbackManager.removeCueStateObserver(this);
        callbackManager.removeAnalyseObserver(this);
    }

    @NonNull
    @Override
    public String getFxId() {
        return "E";
    }

    @Override
    protected void refreshState() {
        refreshCueButtons();
    }

    @Override
    protected void onLocked() {
    }

    /**
     * While no track is loaded, every touch is intercepted, so the buttons never receive one.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !deckController.isLoaded() || super.onInterceptTouchEvent(ev);
    }

    /**
     * When a track is loaded, stores a cue for the slot, saves the deck's cue points, and reports
     * the slot with false.
     */
    @Override
    public void inflateLayout(int cueIndex) {
        if (deckController.isLoaded()) {
            deckController.setCuePointForCueIndex(cueIndex);
            DeckManager.getInstance(getContext()).saveCuePoints(deckId);
            if (mOnCueStateChangedListener != null) {
                mOnCueStateChangedListener.onCueStateChanged(cueIndex, false);
            }
        } else {
            mButtons[cueIndex].setAssignedCue(false);
        }
    }

    @Override
    public void onCueClear(int cueIndex) {
        if (deckController.isLoaded()) {
            deckController.removeCuePositionForCueIndex(cueIndex);
            DeckManager.getInstance(getContext()).saveCuePoints(deckId);
            if (mOnCueStateChangedListener != null) {
                mOnCueStateChangedListener.onCueStateChanged(cueIndex, !updateContent());
            }
        }
    }

    @Override
    public void onCuePressed(int cueIndex, boolean isCuePressed) {
        deckController.setCuePress(cueIndex, isCuePressed);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (ButtonCue button : mButtons) {
            button.setIsClearMode(isChecked);
        }
    }

    /**
     * mButtons is null until bindViews runs, so an early call does nothing. If only slot 1 has a
     * cue, button 1 becomes SELECTED, the others DEFAULT, and false is reported.
     */
    private void refreshCueButtons() {
        if (mButtons != null) {
            boolean isUnassignedEdges = true;
            for (int i = 0; i < 4; i++) {
                // -1 marks a cue slot without an assigned cue point
                boolean isAssignedCueIndex =
                        (deckController.getCuePointForCueIndex(i) != -1.0);
                mButtons[i].setAssignedCue(isAssignedCueIndex);
                isUnassignedEdges = isUnassignedEdges && !isAssignedCueIndex;
            }
            if (mOnCueStateChangedListener != null) {
                // Integer.MAX_VALUE is passed instead of a slot index in 0..3. The flag is true
                // only when all four slots are empty.
                mOnCueStateChangedListener.onCueStateChanged(Integer.MAX_VALUE, isUnassignedEdges);
            }
        }
    }

    /**
     * Works like onCheckedChanged, but does nothing before the buttons are bound.
     */
    public void setEnabledResetMode(boolean enable) {
        if (mButtons != null) {
            for (int i = 0; i < 4; i++) {
                mButtons[i].setIsClearMode(enable);
            }
        }
    }

    /**
     * Stops at the first slot that holds a cue, so the result is true if at least one of the four
     * slots has one.
     */
    public boolean updateContent() {
        boolean hasCuePoint = false;
        for (int c = 0; c < 4; c++) {
            // An empty slot holds -1, so any other value counts as a cue point.
            if (deckController.getCuePointForCueIndex(c) != -1.0) {
                hasCuePoint = true;
                break;

            }
        }
        return hasCuePoint;
    }

    @Override
    public void onComputationStarted(SSDeckController deckController) {
        // Events for other decks are ignored. The refresh is posted to the view's UI thread queue
        // rather than run inside the callback.
        if (deckController.getDeckId() == super.deckId) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshCueButtons();
                }
            });
        }
    }

    @Override
    public void onComputationComplete(float v, SSDeckController deckController) {
    }

    @Override
    public void onCuePressChanged(int i, SSDeckController deckController) {
    }

    @Override
    public void onCuePointForCueIndexChanged(int i, SSDeckController deckController) {
    }

    public void setOnCueStateChangedListener(OnCueStateChangedListener onCueStateChangedListener) {
        mOnCueStateChangedListener = onCueStateChangedListener;
    }

    public interface OnCueStateChangedListener {

        void onCueStateChanged(int cueIndex, boolean hasCue);
    }
}
