/*
 * Connects the curve touch panel to one deck's CvTk filter. Touches reach onPressed, onDragged and
 * onReleased, which drive the deck controller. Deck callbacks, added in pairs by registerObservers
 * and removed by unregisterObservers, redraw the curve or unlock it when the filter stops.
 * updateContent returns true, so CurveFxView draws the convergent curve.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.curve;

import android.content.Context;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSCvTKFilterObserver;
import com.fensalia.miix.ahangmp3.v6.fx.ui.curve.common.CurveFxView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class CvTkFilterFxView extends CurveFxView
        implements SSCvTKFilterObserver.State, SSCvTKFilterObserver.UiParams {

    public CvTkFilterFxView(Context context, int deckId, SkinBase skin) {
        super(context, deckId, skin);
    }

    @Override public String getFxId() {
        return "O";
    }

    /**
     * Delegates to CurveFxView, which acts only for this view's deck. It unlocks only when the
     * filter turned off while the curve was locked.
     */
    @Override public void onCvTKFilterActiveChanged(boolean active, SSDeckController deckController) {
        onDeckStateChanged(deckController.getDeckId(), active);
    }

    @Override
    public void onCvTKFilterXandYChanged(float xRatio, float yRatio,
                                         SSDeckController deckController) {
        // curveView stays null until bindViews has run, so ratio updates arriving earlier are
        // dropped.
        if (curveView != null) {
            curveView.setFilterRatios(xRatio, yRatio);
        }
    }

    @Override protected void onLocked() {
        // Stops the filter only when it is running, so an idle deck gets no extra controller call.
        if (deckController.isCvTkFilterActive()) {
            deckController.setCvTkFilterActive(false);
        }
    }

    @Override protected boolean updateContent() {
        return true;
    }

    @Override protected void updateCurve() {
        if (curveView != null) {
            // Redraws from the deck's current low and high values rather than from the last touch.
            curveView.setFilterRatios(deckController.getRealCvTkFilterLF(),
                    deckController.getRealCvTkFilterHF());
        }
    }

    @Override
    protected void registerObservers() {
        callbackManager.addCvTkFilterStateObserver(this);
        callbackManager.addCvTkFilterUiParamsObserver(this);
    }

    @Override
    protected void refreshState() {
        if (curveView != null) {
            // The lock mirrors whether the filter runs, and setIsLocked calls back onPressed or
            // onReleased on this view.
            curveView.setIsLocked(deckController.isCvTkFilterActive());
        }
    }

    @Override
    protected void unregisterObservers() {
        callbackManager.removeCvTkFilterStateObserver(this);
        callbackManager.removeCvTkFilterUiParamsObserver(this);
    }

    @Override public void onPressed(float xRatio, float yRatio) {
        // Turns the filter on before sending the first position. Both ratios are fractions of the
        // curve's content area.
        deckController.setCvTkFilterActive(true);
        deckController.setCvTkFilterXandY(xRatio, yRatio);
    }

    @Override public void onDragged(float xRatio, float yRatio) {
        deckController.setCvTkFilterXandY(xRatio, yRatio);
    }

    @Override public void onReleased() {
        deckController.setCvTkFilterActive(false);
    }
}
