/*
 * Ties the curve touch panel to one deck's DvTk filter with the same flow as the CvTk view, using
 * the DvTk controller calls. A press turns the filter on and sends the touch ratios, drags send
 * more ratios, and release turns it off. The two deck observers redraw the curve or end the lock.
 * updateContent returns false, which selects the divergent curve shape in CurveFxView.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.curve;

import android.content.Context;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSDvTKFilterObserver;
import com.fensalia.miix.ahangmp3.v6.fx.ui.curve.common.CurveFxView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class DvTkFilterFxView extends CurveFxView
        implements SSDvTKFilterObserver.State, SSDvTKFilterObserver.UiParams {

    public DvTkFilterFxView(Context context, int deckId, SkinBase skin) {
        super(context, deckId, skin);
    }

    @Override public String getFxId() {
        return "P";
    }

    @Override public void onDvTKFilterActiveChanged(boolean active,
                                                    SSDeckController deckController) {
        // Passes the deck id along so CurveFxView can ignore other decks and unlock only when the
        // filter stopped while locked.
        onDeckStateChanged(deckController.getDeckId(), active);
    }

    @Override
    public void onDvTKFilterXandYChanged(float xRatio, float yRatio,
                                         SSDeckController deckController) {
        // Skipped before bindViews has created the curve view.
        if (curveView != null) {
            curveView.setFilterRatios(xRatio, yRatio);
        }
    }

    @Override protected void onLocked() {
        // Turns the filter off only if it is on, avoiding a redundant controller call.
        if (deckController.isDvTkFilterActive()) {
            deckController.setDvTkFilterActive(false);
        }
    }

    @Override protected boolean updateContent() {
        // Returning false makes the curve view use fillDivergentCurve, which takes the larger of
        // the low-pass and high-pass terms.
        return false;
    }

    @Override protected void updateCurve() {
        if (curveView != null) {
            // Uses the deck's current low and high values so the curve matches the running filter
            // after a lock change or rebind.
            curveView.setFilterRatios(deckController.getRealDvTkFilterLF(),
                    deckController.getRealDvTkFilterHF());
        }
    }

    @Override
    protected void registerObservers() {
        callbackManager.addDvTkFilterStateObserver(this);
        callbackManager.addDvTkFilterUiParamsObserver(this);
    }

    @Override
    protected void refreshState() {
        if (curveView != null) {
            // The lock mirrors whether the filter is running, and setIsLocked also replays a press
            // or release to this view.
            curveView.setIsLocked(deckController.isDvTkFilterActive());
        }
    }

    @Override
    protected void unregisterObservers() {
        callbackManager.removeDvTkFilterStateObserver(this);
        callbackManager.removeDvTkFilterUiParamsObserver(this);
    }

    @Override public void onPressed(float xRatio, float yRatio) {
        // Activation comes before the first position update, so the filter is on when it receives
        // the touch ratios.
        deckController.setDvTkFilterActive(true);
        deckController.setDvTkFilterXandY(xRatio, yRatio);
    }

    @Override public void onDragged(float xRatio, float yRatio) {
        deckController.setDvTkFilterXandY(xRatio, yRatio);
    }

    @Override public void onReleased() {
        // Also called when the curve is unlocked, since TekaCurveView.setIsLocked(false) fires
        // onReleased.
        deckController.setDvTkFilterActive(false);
    }
}
