/*
 * Drives one deck's bliss effect from an XY pad built by AbstractGridPanel, and paints the pad's
 * edge captions. Pad positions go through applyAndActivate or applyValues, which send x as gain
 * and the inverted y as frequency to deckController; deactivate and onLocked switch the effect
 * off. The panel subscribes to bliss state changes through callbackManager and forwards each one
 * to onLockStatusChanged, while refreshState copies the deck's active flag onto gridView's lock.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSBlissObserver;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.AbstractGridPanel;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.GridView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class BlissGridView extends AbstractGridPanel
        implements SSBlissObserver.State, GridView.BackgroundDrawer {

    /**
     * Text bounds of the four captions, filled once in the constructor by measureText and reused
     * by drawLabels to center and align the text.
     */
    protected final Rect dryRect  = new Rect();
    protected final Rect wetRect  = new Rect();
    protected final Rect highRect = new Rect();
    protected final Rect lowRect  = new Rect();

    public BlissGridView(final Context context, final int colorScheme, final SkinBase skinBase) {
        super(context, colorScheme, skinBase);

        measureText("DRY", dryRect);
        measureText("WET", wetRect);
        measureText("HIGH", highRect);
        measureText("LOW", lowRect);
    }

    @Override
    protected void bindViews(final Context context) {
        super.bindViews(context);
        // Makes this panel's drawLabels the background painter for the pad set up in
        // super.bindViews.
        setDrawBackgroundTexts(this);
    }

    @Override
    protected void onLocked() {
        // Bliss is turned off only when it is on, so locking an idle panel sends nothing to the
        // deck.
        if (deckController.isBlissActive()) {
            deckController.setBlissActive(false);
        }
    }

    @Override
    protected void registerObservers() {
        callbackManager.addBlissStateObserver(this);
    }

    @Override
    protected void refreshState() {
        if (gridView != null) {
            // The pad is shown locked exactly while bliss is active on the deck; the null check
            // covers calls made while gridView is not set.
            gridView.setIsLocked(deckController.isBlissActive());
        }
    }

    @Override
    protected void unregisterObservers() {
        callbackManager.removeBlissStateObserver(this);
    }

    @Override
    public String getFxId() {
        return "N";
    }

    @Override
    protected boolean updateContent() {
        return false;
    }

    @Override
    public void applyAndActivate(final float xValue, final float yValue) {
        // y is inverted, so y = 0.2 gives frequency 0.8 and y = 1 gives 0. Both parameters are set
        // before the effect is switched on, so it starts with these values.
        deckController.setBlissFrequency(1.0f - yValue);
        deckController.setBlissGain(xValue);
        deckController.setBlissActive(true);
    }

    @Override
    public void applyValues(final float xValue, final float yValue) {
        // Uses the same mapping as applyAndActivate but leaves the effect's on/off state alone.
        deckController.setBlissFrequency(1.0f - yValue);
        deckController.setBlissGain(xValue);
    }

    @Override
    public void deactivate() {
        deckController.setBlissActive(false);
    }

    @Override
    public void onBlissActiveChanged(final boolean blissActive, final SSDeckController object) {
        // Passes the reporting deck's id with the new flag to the base panel, which updates the
        // lock from it.
        onLockStatusChanged(object.getDeckId(), blissActive);
    }

    @Override
    public void drawLabels(final Canvas canvas, final int width, final int height) {
        // DRY hugs the left edge and WET is right-aligned at the right edge. Adding half the text
        // height to height / 2 roughly centers each one vertically: with height 200 and text
        // height 20, the baseline is at 110.
        canvas.drawText("DRY",
                textPadding, height / 2 + dryRect.height() / 2, textPaint);

        canvas.drawText("WET",
                width - wetRect.width() - textPadding, height / 2 + wetRect.height() / 2, textPaint);

        // HIGH's baseline sits one text height below textPadding, so the caption hangs from the
        // top. LOW's baseline sits textPadding above the bottom. Both are centered horizontally by
        // subtracting half their width from width / 2.
        canvas.drawText("HIGH",
                width / 2 - highRect.width() / 2, textPadding + highRect.height(), textPaint);

        canvas.drawText("LOW",
                width / 2 - lowRect.width() / 2, height - textPadding, textPaint);
    }
}
