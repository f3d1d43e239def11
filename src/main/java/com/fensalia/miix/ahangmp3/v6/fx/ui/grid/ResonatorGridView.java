/*
 * Links an XY pad to one deck's resonator: x drives dry/wet and y drives the delay setter, both
 * passed through unchanged. applyAndActivate writes both and switches the resonator on,
 * applyValues only writes them, and deactivate and onLocked switch it off. Resonator events from
 * callbackManager are turned into onLockStatusChanged calls, and refreshState locks gridView while
 * the resonator is active. Unlike most sibling panels here, updateContent returns false.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSResonatorObserver;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.AbstractGridPanel;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.GridView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class ResonatorGridView extends AbstractGridPanel
        implements SSResonatorObserver.State, GridView.BackgroundDrawer {

    /**
     * Caption bounds filled once in the constructor and read by drawLabels for alignment.
     */
    protected final Rect dryRect  = new Rect();
    protected final Rect wetRect  = new Rect();
    protected final Rect highRect = new Rect();
    protected final Rect lowRect  = new Rect();

    public ResonatorGridView(final Context context, final int colorScheme, final SkinBase skinBase) {
        super(context, colorScheme, skinBase);

        measureText("DRY", dryRect);
        measureText("WET", wetRect);
        measureText("HIGH", highRect);
        measureText("LOW", lowRect);
    }

    @Override
    protected void bindViews(final Context context) {
        super.bindViews(context);
        // Sets drawLabels as the background painter after super.bindViews.
        setDrawBackgroundTexts(this);
    }

    @Override
    protected void onLocked() {
        // Switches the resonator off only when it is active, so redundant calls are avoided.
        if (deckController.isResonatorActive()) {
            deckController.setResonatorActive(false);
        }
    }

    @Override
    protected void registerObservers() {
        // Must be undone by unregisterObservers; without it, deck changes never reach
        // onResonatorActiveChanged.
        callbackManager.addResonatorStateObserver(this);
    }

    @Override
    protected void refreshState() {
        if (gridView != null) {
            // The pad lock follows isResonatorActive; nothing happens while gridView is null.
            gridView.setIsLocked(deckController.isResonatorActive());
        }
    }

    @Override
    protected void unregisterObservers() {
        callbackManager.removeResonatorStateObserver(this);
    }

    @Override
    public String getFxId() {
        return "H";
    }

    @Override
    protected boolean updateContent() {
        return false;
    }

    @Override
    public void applyAndActivate(final float xValue, final float yValue) {
        // The raw y in 0..1 goes straight to setResonatorDelayMS without being scaled here. Values
        // are set before activation, so the resonator starts with them.
        deckController.setResonatorDelayMS(yValue);
        deckController.setResonatorDryWet(xValue);
        deckController.setResonatorActive(true);
    }

    @Override
    public void applyValues(final float xValue, final float yValue) {
        // Same two writes as applyAndActivate, with activation left unchanged.
        deckController.setResonatorDelayMS(yValue);
        deckController.setResonatorDryWet(xValue);
    }

    @Override
    public void deactivate() {
        deckController.setResonatorActive(false);
    }

    @Override
    public void onResonatorActiveChanged(final boolean resonatorActive, final SSDeckController object) {
        // Forwards the controller's deck id so the lock update targets the right deck.
        onLockStatusChanged(object.getDeckId(), resonatorActive);
    }

    @Override
    public void drawLabels(final Canvas canvas, final int width, final int height) {
        // Side captions are roughly vertically centered via height / 2 plus half the text height.
        // For width 300 and WET width 30, WET starts at 270 - textPadding.
        canvas.drawText("DRY",
                textPadding, height / 2 + dryRect.height() / 2, textPaint);

        canvas.drawText("WET",
                width - wetRect.width() - textPadding, height / 2 + wetRect.height() / 2, textPaint);

        // HIGH and LOW are centered horizontally. HIGH's baseline is one text height below
        // textPadding, and LOW's is textPadding above the bottom edge.
        canvas.drawText("HIGH",
                width / 2 - highRect.width() / 2, textPadding + highRect.height(), textPaint);

        canvas.drawText("LOW",
                width / 2 - lowRect.width() / 2, height - textPadding, textPaint);
    }
}
