/*
 * Drives the absorb filter together with a tempo-synced roll filter from a 2x2 pad of beat
 * fractions. The pad reports the roll ratio of the touched square. The first touch of a gesture
 * saves whether absorb was on and its LH frequency, then starts the roll filter and turns absorb
 * and its auto sequence on; later squares only change the ratio. When the pad releases or cancels
 * every square, or the view is locked during a roll, the saved absorb state is put back and the
 * roll filter and auto sequence stop.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.roll;

import android.content.Context;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.fx.ui.base.BaseFxView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class AbsorbRollFx extends BaseFxView implements SquaresView.OnSquareChangedListener {


    protected SquaresView pad;
    /**
     * Absorb state saved at the first touch so stopRollFilter can put it back; written only when
     * computation is complete.
     */
    private boolean absorbWasActive;
    /**
     * LH frequency saved with the state above; it is read back only when absorbWasActive is true.
     */
    private float absorbLhFreq;

    public AbsorbRollFx(Context context, int deckId, SkinBase skin) {
        super(context, deckId, skin);
    }

    @Override
    protected void bindViews(Context context) {
        pad = (SquaresView) findViewById(R.id.platine_pad_view);
        pad.setOnSquareChangedListener(this);

        setSkin(skin);
    }

    @Override
    protected void registerObservers() {

    }

    @Override
    protected void refreshState() {

    }

    @Override
    protected void unregisterObservers() {

    }

    @Override
    public String getFxId() {
        return "J";
    }

    @Override
    protected void setSkin(SkinBase skin) {
        if (pad != null) {
            pad.setStyle(getDeckColor());
        }
    }


    /**
     * toggled is true only for the first finger of a gesture, so that press takes the full setup
     * path and any later square just changes the ratio; for example, holding 1/8 then adding 1/2
     * sends 8 through inflateLayout, then 2 through startRollFilter.
     */
    @Override
    public void onSquareToggled(int index, boolean toggled) {
        if (toggled) {
            inflateLayout(index);
        } else
            startRollFilter(index);
    }

    @Override
    public void updateContent() {
        stopRollFilter();
    }

    @Override
    protected void onLocked() {
        if (deckController.isRollActive()) {
            stopRollFilter();
        }
    }

    private void inflateLayout(int index) {
        if (deckController.isComputationComplete()) {
            absorbWasActive = deckController.isAbsorbActive();
            if (absorbWasActive) {
                absorbLhFreq = deckController.getAbsorbLHFreq();
            }
            deckController.startRollFilterWithBpmRatio(index);
            deckController.setAbsorbActive(true);
            deckController.setAbsorbAutoSequenceActive(true);
        }
    }

    private void startRollFilter(int index) {
        deckController.startRollFilterWithBpmRatio(index);
    }

    private void stopRollFilter() {
        if (deckController.isComputationComplete()) {

            // Puts back the absorb state from before the roll, including its frequency, instead of
            // always switching absorb off.
            if (absorbWasActive) {
                deckController.setAbsorbLHFreq(absorbLhFreq);
                deckController.setAbsorbActive(true);
            } else {
                deckController.setAbsorbActive(false);
            }
            deckController.stopRollFilter();
            deckController.setAbsorbAutoSequenceActive(false);
        }
    }

}
