/*
 * Connects an XY pad to one deck's reverb: x goes to dry/wet and y goes to setReverbRVT, both
 * unchanged. applyAndActivate writes both values and then enables reverb, applyValues only writes
 * them, and deactivate and onLocked disable it. Reverb state events arriving through
 * callbackManager go to onLockStatusChanged, and refreshState locks gridView whenever the deck
 * reports reverb active. drawLabels paints the DRY/WET and depth captions.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSReverbObserver;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.AbstractGridPanel;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.GridView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class ReverbGridView extends AbstractGridPanel
        implements SSReverbObserver.State, GridView.BackgroundDrawer {

    /**
     * Caption bounds measured once in the constructor so drawLabels only positions text.
     */
    protected final Rect dryRect   = new Rect();
    protected final Rect wetRect   = new Rect();
    protected final Rect upperRect = new Rect();
    protected final Rect lowerRect = new Rect();

    public ReverbGridView(final Context context, final int colorScheme, final SkinBase skinBase) {
        super(context, colorScheme, skinBase);

        measureText("DRY", dryRect);
        measureText("WET", wetRect);
        measureText("MAX DEPTH", upperRect);
        measureText("MIN DEPTH", lowerRect);
    }

    @Override
    protected void bindViews(final Context context) {
        super.bindViews(context);
        // Makes drawLabels the background painter of the pad set up by super.bindViews.
        setDrawBackgroundTexts(this);
    }

    @Override
    protected void onLocked() {
        // Turns reverb off only if it is on, so locking an idle panel makes no deck call.
        if (deckController.isReverbActive()) {
            deckController.setReverbActive(false);
        }
    }

    @Override
    protected void registerObservers() {
        // Paired with unregisterObservers; both must run for the lock to track the deck without
        // stray callbacks.
        callbackManager.addReverbStateObserver(this);
    }

    @Override
    protected void refreshState() {
        if (gridView != null) {
            // Locked exactly while reverb is active; skipped while gridView is null.
            gridView.setIsLocked(deckController.isReverbActive());
        }
    }

    @Override
    protected void unregisterObservers() {
        callbackManager.removeReverbStateObserver(this);
    }

    @Override
    public String getFxId() {
        return "Q";
    }

    @Override
    protected boolean updateContent() {
        return true;
    }

    @Override
    public void applyAndActivate(float xValue, float yValue) {
        // Values are set before reverb is enabled. For example, y = 0.5 gives RVT 0.5 and x = 0.8
        // gives dry/wet 0.8.
        deckController.setReverbRVT(yValue);
        deckController.setReverbDryWet(xValue);
        deckController.setReverbActive(true);
    }

    @Override
    public void applyValues(final float xValue, final float yValue) {
        // Same writes as applyAndActivate, leaving the reverb's on/off state unchanged.
        deckController.setReverbRVT(yValue);
        deckController.setReverbDryWet(xValue);
    }

    @Override
    public void deactivate() {
        deckController.setReverbActive(false);
    }

    @Override
    public void onReverbActiveChanged(final boolean reverbActive, final SSDeckController object) {
        // Passes the reporting deck's id and the new flag to the base panel's lock handling.
        onLockStatusChanged(object.getDeckId(), reverbActive);
    }

    @Override
    public void drawLabels(final Canvas canvas, final int width, final int height) {
        // DRY and WET are roughly vertically centered by the baseline at height / 2 plus half the
        // text height. WET is right-aligned textPadding from the right edge.
        canvas.drawText("DRY",
                textPadding, height / 2 + dryRect.height() / 2, textPaint);

        canvas.drawText("WET",
                width - wetRect.width() - textPadding, height / 2 + wetRect.height() / 2, textPaint);

        // Depth captions are centered at width / 2. The top one hangs one text height below
        // textPadding, and the bottom one sits textPadding above the bottom edge.
        canvas.drawText("MAX DEPTH",
                width / 2 - upperRect.width() / 2, textPadding + upperRect.height(), textPaint);

        canvas.drawText("MIN DEPTH",
                width / 2 - lowerRect.width() / 2, height - textPadding, textPaint);
    }
}
