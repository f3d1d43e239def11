/*
 * Plays a tempo-synced roll from a 2x2 pad of beat fractions and passes the pad's roll ratio (8,
 * 4, 2 or 1) straight to the deck controller. Each square change starts the roll with that ratio
 * once computation is complete. The roll stops when the pad releases or cancels every square, or
 * when the view is locked while a roll is active.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.roll;

import android.content.Context;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.fx.ui.base.BaseFxView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class RollFx extends BaseFxView implements SquaresView.OnSquareChangedListener {


    protected SquaresView pad;

    public RollFx(Context context, int deckId, SkinBase skin) {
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
        return "G";
    }

    @Override
    protected void setSkin(SkinBase skin) {
        if (pad != null) {
            pad.setStyle(getDeckColor());
        }
    }


    /**
     * The down flag is ignored here, so the first and later touches both restart the roll with the
     * new ratio.
     */
    @Override
    public void onSquareToggled(int index, boolean toggled) {
        inflateLayout(index);
    }

    @Override
    public void updateContent() {
        stopRoll();
    }

    @Override
    protected void onLocked() {
        if (deckController.isRollActive()) {
            stopRoll();
        }
    }

    private void inflateLayout(int index) {
        if (deckController.isComputationComplete()) {
            deckController.startRollWithBpmRatio(index);
        }
    }

    private void stopRoll() {
        deckController.stopRoll();
    }

}
