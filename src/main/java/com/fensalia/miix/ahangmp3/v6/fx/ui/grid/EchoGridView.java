/*
 * Applies pad positions to a deck's echo through deckController and keeps the pad's lock in step
 * with the deck's echo state. applyAndActivate and applyValues pass x and y through unchanged,
 * while deactivate and onLocked turn echo off. Echo state changes reported through callbackManager
 * reach onEchoActiveChanged and go on to onLockStatusChanged. refreshState reads isEchoActive
 * directly, and drawLabels paints the four edge captions.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSEchoObserver;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.AbstractGridPanel;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.GridView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

/**
 * XY pad panel for the echo effect on one deck: x sets the echo amount and y sets the delay ratio.
 */
public class EchoGridView extends AbstractGridPanel
        implements SSEchoObserver.State, GridView.BackgroundDrawer {

    /**
     * Text bounds of the captions, measured once in the constructor so drawLabels can position
     * them without measuring again.
     */
    protected final Rect dryRect   = new Rect();
    protected final Rect wetRect   = new Rect();
    protected final Rect upperRect = new Rect();
    protected final Rect lowerRect = new Rect();

    public EchoGridView(final Context context, final int colorScheme, final SkinBase skinBase) {
        super(context, colorScheme, skinBase);

        measureText("DRY", dryRect);
        measureText("WET", wetRect);
        measureText("MAX DURATION", upperRect);
        measureText("MIN DURATION", lowerRect);
    }

    @Override
    protected void bindViews(final Context context) {
        super.bindViews(context);
        // Registers drawLabels as the background painter of the pad that super.bindViews sets up.
        setDrawBackgroundTexts(this);
    }

    @Override
    protected void onLocked() {
        // Checking first means a lock only sends a call to the deck when echo is actually running.
        if (deckController.isEchoActive()) {
            deckController.setEchoActive(false);
        }
    }

    @Override
    protected void registerObservers() {
        // Pairs with unregisterObservers; without this registration, onEchoActiveChanged is never
        // called and the lock would not follow the deck.
        callbackManager.addEchoStateObserver(this);
    }

    @Override
    protected void refreshState() {
        if (gridView != null) {
            // Locked exactly while echo is active; skipped while gridView is null.
            gridView.setIsLocked(deckController.isEchoActive());
        }
    }

    @Override
    protected void unregisterObservers() {
        callbackManager.removeEchoStateObserver(this);
    }

    @Override
    public String getFxId() {
        return "A";
    }

    @Override
    protected boolean updateContent() {
        return true;
    }

    @Override
    public void applyAndActivate(final float xValue, final float yValue) {
        // Neither value is inverted: y = 0.3 gives delay ratio 0.3. Both values are set before
        // echo is switched on, so it starts with them.
        deckController.setEchoDelayRatio(yValue);
        deckController.setEchoAmount(xValue);
        deckController.setEchoActive(true);
    }

    @Override
    public void applyValues(final float xValue, final float yValue) {
        // Updates both parameters without touching the echo's on/off state.
        deckController.setEchoDelayRatio(yValue);
        deckController.setEchoAmount(xValue);
    }

    @Override
    public void deactivate() {
        deckController.setEchoActive(false);
    }

    @Override
    public void onEchoActiveChanged(final boolean echoActive, final SSDeckController object) {
        // Forwards the deck id from the reporting controller along with the new state.
        onLockStatusChanged(object.getDeckId(), echoActive);
    }

    @Override
    public void drawLabels(final Canvas canvas, final int width, final int height) {
        // Side captions: the baseline at height / 2 plus half the text height roughly centers them
        // vertically. For width 400 and WET width 40, WET starts at 360 - textPadding.
        canvas.drawText("DRY",
                textPadding, height / 2 + dryRect.height() / 2, textPaint);

        canvas.drawText("WET",
                (width - wetRect.width() - textPadding), height / 2 + wetRect.height() / 2, textPaint);

        // The duration captions are centered at width / 2. The top one's baseline is one text
        // height below textPadding, and the bottom one's is textPadding above the bottom edge.
        canvas.drawText("MAX DURATION",
                width / 2 - upperRect.width() / 2, textPadding + upperRect.height(), textPaint);

        canvas.drawText("MIN DURATION",
                width / 2 - lowerRect.width() / 2, height - textPadding, textPaint);
    }
}
