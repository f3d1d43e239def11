/*
 * Binds an XY pad to one deck's flanger: x sets the dry/wet balance and y sets the speed, both
 * passed through deckController unchanged. applyAndActivate pushes the values and switches the
 * flanger on, applyValues only pushes them, and deactivate and onLocked switch it off. Flanger
 * state events from callbackManager go to onLockStatusChanged, and refreshState locks gridView
 * while the flanger is active. drawLabels paints DRY/WET and speed captions around the pad edges.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSFlangerObserver;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.AbstractGridPanel;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.GridView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class FlangerGridView extends AbstractGridPanel
        implements SSFlangerObserver.State, GridView.BackgroundDrawer {

    /**
     * Caption bounds filled once in the constructor; drawLabels reads their widths and heights to
     * align each caption.
     */
    protected final Rect dryRect   = new Rect();
    protected final Rect wetRect   = new Rect();
    protected final Rect upperRect = new Rect();
    protected final Rect lowerRect = new Rect();

    public FlangerGridView(final Context context, final int colorScheme, final SkinBase skinBase) {
        super(context, colorScheme, skinBase);

        measureText("DRY", dryRect);
        measureText("WET", wetRect);
        measureText("MAX SPEED", upperRect);
        measureText("MIN SPEED", lowerRect);
    }

    @Override
    protected void bindViews(final Context context) {
        super.bindViews(context);
        // Hooks drawLabels in as the pad background painter once super.bindViews has run.
        setDrawBackgroundTexts(this);
    }

    @Override
    protected void onLocked() {
        // Only a running flanger is switched off, so locking sends no redundant call.
        if (deckController.isFlangerActive()) {
            deckController.setFlangerActive(false);
        }
    }

    @Override
    protected void registerObservers() {
        // Must be balanced by unregisterObservers, or this panel keeps receiving flanger events.
        callbackManager.addFlangerStateObserver(this);
    }

    @Override
    protected void refreshState() {
        if (gridView != null) {
            // Lock mirrors isFlangerActive; nothing happens while gridView is null.
            gridView.setIsLocked(deckController.isFlangerActive());
        }
    }

    @Override
    protected void unregisterObservers() {
        callbackManager.removeFlangerStateObserver(this);
    }

    @Override
    public String getFxId() {
        return "B";
    }

    @Override
    protected boolean updateContent() {
        return true;
    }

    @Override
    public void applyAndActivate(final float xValue, final float yValue) {
        // Both parameters are set before the flanger is switched on. For example, x = 0.75 and y =
        // 0.4 give dry/wet 0.75 and speed 0.4.
        deckController.setFlangerSpeed(yValue);
        deckController.setFlangerDryWet(xValue);
        deckController.setFlangerActive(true);
    }

    @Override
    public void applyValues(final float xValue, final float yValue) {
        // Same mapping as applyAndActivate, with the on/off state left as it is.
        deckController.setFlangerSpeed(yValue);
        deckController.setFlangerDryWet(xValue);
    }

    @Override
    public void deactivate() {
        deckController.setFlangerActive(false);
    }

    @Override
    public void onFlangerActiveChanged(final boolean flangerActive, final SSDeckController object) {
        // Converts the controller-based event into a deck-id-based lock update.
        onLockStatusChanged(object.getDeckId(), flangerActive);
    }

    @Override
    public void drawLabels(final Canvas canvas, final int width, final int height) {
        // Side captions are roughly vertically centered by placing the baseline half a text height
        // below height / 2. WET ends textPadding short of the right edge.
        canvas.drawText("DRY",
                textPadding, height / 2 + dryRect.height() / 2, textPaint);

        canvas.drawText("WET",
                width - wetRect.width() - textPadding, height / 2 + wetRect.height() / 2, textPaint);

        // Speed captions are centered horizontally. The top baseline is textPadding plus the text
        // height, and the bottom baseline is textPadding above the bottom edge.
        canvas.drawText("MAX SPEED",
                width / 2 - upperRect.width() / 2, textPadding + upperRect.height(), textPaint);

        canvas.drawText("MIN SPEED",
                width / 2 - lowerRect.width() / 2, height - textPadding, textPaint);
    }
}
