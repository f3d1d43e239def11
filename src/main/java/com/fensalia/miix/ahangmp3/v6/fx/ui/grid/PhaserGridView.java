/*
 * Connects an XY pad to one deck's phaser: x goes to dry/wet and y goes to frequency, both
 * unchanged, through deckController. applyAndActivate sets both values and starts the phaser,
 * applyValues only sets them, and deactivate and onLocked stop it. Phaser state changes delivered
 * by callbackManager become onLockStatusChanged calls, and refreshState locks gridView while the
 * phaser runs. drawLabels writes DRY, WET and speed captions around the pad.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSPhaserObserver;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.AbstractGridPanel;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.GridView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class PhaserGridView extends AbstractGridPanel
        implements SSPhaserObserver.State, GridView.BackgroundDrawer {

    /**
     * Caption bounds measured once in the constructor; drawLabels uses their sizes to center or
     * right-align each caption.
     */
    protected final Rect dryRect   = new Rect();
    protected final Rect wetRect   = new Rect();
    protected final Rect upperRect = new Rect();
    protected final Rect lowerRect = new Rect();

    public PhaserGridView(final Context context, final int colorScheme, final SkinBase skinBase) {
        super(context, colorScheme, skinBase);

        measureText("DRY", dryRect);
        measureText("WET", wetRect);
        measureText("MAX SPEED", upperRect);
        measureText("MIN SPEED", lowerRect);
    }

    @Override
    protected void bindViews(final Context context) {
        super.bindViews(context);
        // Sets drawLabels as the pad background painter after super.bindViews has prepared the
        // pad.
        setDrawBackgroundTexts(this);
    }

    @Override
    protected void onLocked() {
        // Switches the phaser off only if it is running, so a lock on an idle panel is a no-op for
        // the deck.
        if (deckController.isPhaserActive()) {
            deckController.setPhaserActive(false);
        }
    }

    @Override
    protected void registerObservers() {
        // Needs the matching removal in unregisterObservers so events stop when the panel is
        // detached.
        callbackManager.addPhaserStateObserver(this);
    }

    @Override
    protected void refreshState() {
        if (gridView != null) {
            // Locked exactly while the phaser is active; nothing is done while gridView is null.
            gridView.setIsLocked(deckController.isPhaserActive());
        }
    }

    @Override
    protected void unregisterObservers() {
        callbackManager.removePhaserStateObserver(this);
    }

    @Override
    public String getFxId() {
        return "L";
    }

    @Override
    protected boolean updateContent() {
        return true;
    }

    @Override
    public void applyAndActivate(final float xValue, final float yValue) {
        // The parameters are written before the phaser is switched on. For example, y = 0.9 gives
        // frequency 0.9 and x = 0.1 gives dry/wet 0.1.
        deckController.setPhaserFrequency(yValue);
        deckController.setPhaserDryWet(xValue);
        deckController.setPhaserActive(true);
    }

    @Override
    public void applyValues(final float xValue, final float yValue) {
        // Same mapping as applyAndActivate without starting the phaser.
        deckController.setPhaserFrequency(yValue);
        deckController.setPhaserDryWet(xValue);
    }

    @Override
    public void deactivate() {
        deckController.setPhaserActive(false);
    }

    @Override
    public void onPhaserActiveChanged(final boolean phaserActive, final SSDeckController object) {
        // Hands the deck id of the reporting controller and the new flag to the base panel.
        onLockStatusChanged(object.getDeckId(), phaserActive);
    }

    @Override
    public void drawLabels(final Canvas canvas, final int width, final int height) {
        // The baseline at height / 2 plus half the text height roughly centers DRY and WET
        // vertically. WET's x, width minus its width minus textPadding, right-aligns it.
        canvas.drawText("DRY", textPadding, height / 2 +
                dryRect.height() / 2, textPaint);

        canvas.drawText("WET",
                width - wetRect.width() - textPadding, height / 2 + wetRect.height() / 2, textPaint);

        // Speed captions are centered at width / 2, with MAX SPEED hanging below textPadding at
        // the top and MIN SPEED resting textPadding above the bottom.
        canvas.drawText("MAX SPEED",
                width / 2 - upperRect.width() / 2, textPadding + upperRect.height(), textPaint);

        canvas.drawText("MIN SPEED", width / 2 -
                lowerRect.width() / 2, height - textPadding, textPaint);
    }
}
