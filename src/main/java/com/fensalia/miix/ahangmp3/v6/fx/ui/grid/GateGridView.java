/*
 * Maps an XY pad onto one deck's gate: x picks one of four interval steps and the inverted y sets
 * the gate's low gain. The pad background is painted as four tinted columns that match those
 * steps. applyAndActivate and applyValues share the x mapping through toIntervalMux, while
 * deactivate and onLocked switch the gate off. Gate state changes from callbackManager arrive in
 * onGateActiveChanged and feed onLockStatusChanged, and refreshState locks gridView while the gate
 * is active.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSGateObserver;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.AbstractGridPanel;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.GridView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class GateGridView extends AbstractGridPanel
        implements SSGateObserver.State, GridView.BackgroundDrawer {

    /**
     * Bounds of the two depth captions and the four step labels, measured once in the constructor
     * and used by drawLabels for centering.
     */
    private final Rect maxDepthRect   = new Rect();
    private final Rect minDepthRect   = new Rect();
    private final Rect eighthNoteRect = new Rect();
    private final Rect quarterRect    = new Rect();
    private final Rect halfRect       = new Rect();
    private final Rect wholeRect      = new Rect();

    /**
     * Fill colours for the four quarter-width columns, from left to right, set from color
     * resources in the constructor.
     */
    private final Paint  leftLeftPaint  = new Paint();
    private final Paint  leftPaint      = new Paint();
    private final Paint  rightPaint     = new Paint();
    private final Paint  rightRightPaint= new Paint();
    /**
     * Inset, scaled from 1 dp, that keeps the column fills off the pad's outer edges.
     */
    private final float  edgeInset      = scaleDp(1.0f);

    public GateGridView(final Context context, final int colorScheme, final SkinBase skinBase) {
        super(context, colorScheme, skinBase);

        measureText("MAX DEPTH", maxDepthRect);
        measureText("MIN DEPTH", minDepthRect);
        measureText("1/8", eighthNoteRect);
        measureText("1/4", quarterRect);
        measureText("1/2", halfRect);
        measureText("1", wholeRect);

        // Each column's colour corresponds to one interval band of toIntervalMux, in the same
        // left-to-right order.
        leftLeftPaint.setColor(ContextCompat.getColor(context, R.color.fx_grid_left_left_value_bg));
        leftPaint.setColor(ContextCompat.getColor(context, R.color.fx_grid_left_value_bg));
        rightPaint.setColor(ContextCompat.getColor(context, R.color.fx_grid_right_value_bg));
        rightRightPaint.setColor(ContextCompat.getColor(context, R.color.fx_grid_right_right_value_bg));
    }

    @Override
    protected void bindViews(final Context context) {
        super.bindViews(context);
        // Registers drawLabels as the pad background painter after super.bindViews.
        setDrawBackgroundTexts(this);
    }

    @Override
    protected void onLocked() {
        // Only an active gate is switched off, so locking an idle panel makes no call.
        if (deckController.isGateActive()) {
            deckController.setGateActive(false);
        }
    }

    @Override
    protected void registerObservers() {
        // Balanced by unregisterObservers; it is the only route by which gate events reach
        // onGateActiveChanged here.
        callbackManager.addGateStateObserver(this);
    }

    @Override
    protected void refreshState() {
        if (gridView != null) {
            // The pad is locked exactly while the gate is active; skipped while gridView is null.
            gridView.setIsLocked(deckController.isGateActive());
        }
    }

    @Override
    protected void unregisterObservers() {
        callbackManager.removeGateStateObserver(this);
    }

    @Override
    public String getFxId() {
        return "I";
    }

    @Override
    protected boolean updateContent() {
        return true;
    }

    @Override
    public void applyAndActivate(final float x, final float y) {
        // A result of -1 (negative or NaN x) leaves the current interval unchanged, while low gain
        // and activation still apply. toIntervalMux is evaluated twice with the same x, so both
        // calls agree.
        if (toIntervalMux(x) != -1.0f) {
            deckController.setGateIntervalMux(toIntervalMux(x));
        }
        // The inversion means y = 0.3 gives low gain 0.7, and y = 1 gives 0.
        deckController.setGateLowGain(1.0f - y);
        deckController.setGateActive(true);
    }

    @Override
    public void applyValues(float x, float y) {
        // Same mapping as applyAndActivate, but the gate's on/off state is left alone.
        if (toIntervalMux(x) != -1.0f) {
            deckController.setGateIntervalMux(toIntervalMux(x));
        }
        deckController.setGateLowGain(1.0f - y);
    }

    @Override
    public void deactivate() {
        deckController.setGateActive(false);
    }

    // Maps the horizontal position to one of four intervals, or -1 when out of range.
    private float toIntervalMux(float value) {
        float mux;
        // The bands are half-open quarters: 0.1 gives 0.125, exactly 0.25 gives 0.25, and 0.6
        // gives 0.5. Anything from 0.75 up, including values above 1, gives 1.0. Negative values
        // and NaN fail every test and fall through to -1.
        if (value >= 0.0f && value < 0.25f) {
            mux = 0.125f;
        } else if (value >= 0.25f && value < 0.5f) {
            mux = 0.25f;
        } else if (value >= 0.5f && value < 0.75f) {
            mux = 0.5f;
        } else if (value >= 0.75f) {
            mux = 1.0f;
        } else {
            mux = -1.0f;
        }
        return mux;
    }

    @Override
    public void onGateActiveChanged(final boolean active, final SSDeckController deckController) {
        // The parameter shadows the deckController field, so the deck id comes from the controller
        // that raised the event.
        onLockStatusChanged(deckController.getDeckId(), active);
    }

    @Override
    public void drawLabels(final Canvas canvas, final int width, final int height) {
        // The columns split at width / 4, width / 2 and width * 3 / 4 using integer division, so
        // width 402 splits at 100, 201 and 301. These match toIntervalMux's quarter bands, and
        // only the outer edges are inset by edgeInset.
        canvas.drawRect(edgeInset, edgeInset, width / 4, height - edgeInset, leftLeftPaint);
        canvas.drawRect(width / 4, edgeInset, width / 2, height - edgeInset, leftPaint);
        canvas.drawRect(width / 2, edgeInset, width * 3 / 4, height - edgeInset, rightPaint);
        canvas.drawRect(width * 3 / 4, edgeInset, width - edgeInset, height - edgeInset, rightRightPaint);

        // Depth captions are centered horizontally: MAX DEPTH hangs from the top and MIN DEPTH
        // sits textPadding above the bottom.
        canvas.drawText("MAX DEPTH",
                width / 2 - maxDepthRect.width() / 2, textPadding + maxDepthRect.height(), textPaint);

        canvas.drawText("MIN DEPTH",
                width / 2 - minDepthRect.width() / 2, height - textPadding, textPaint);

        // Step labels sit at the middle of each column (width / 8, 3 / 8, 5 / 8 and 7 / 8), which
        // is 50, 150, 250 and 350 for width 400. They are vertically centered and drawn with
        // innerTextPaint.
        canvas.drawText("1/8",
                width / 8 - eighthNoteRect.width() / 2, height / 2 + eighthNoteRect.height() / 2,
                innerTextPaint);

        canvas.drawText("1/4",
                width * 3 / 8 - quarterRect.width() / 2, height / 2 + quarterRect.height() / 2,
                innerTextPaint);

        canvas.drawText("1/2",
                width * 5 / 8 - halfRect.width() / 2, height / 2 + halfRect.height() / 2,
                innerTextPaint);

        canvas.drawText("1",
                width * 7 / 8 - wholeRect.width() / 2, height / 2 + wholeRect.height() / 2,
                innerTextPaint);

        // The rules keep 1.2 times textPadding clear of both the pad edges and the caption.
        final float edgePadding = textPadding * 1.2f;

        // The top rule runs at the vertical middle of the MAX DEPTH caption. It is split into two
        // segments that leave a gap around the centered caption.
        float y = textPadding + maxDepthRect.height() / 2;
        canvas.drawLine(edgePadding, y,
                width / 2 - maxDepthRect.width() / 2 - edgePadding, y,
                textPaint);
        canvas.drawLine(width / 2 + maxDepthRect.width() / 2 + edgePadding, y,
                width - edgePadding, y,
                textPaint);

        // The bottom rule mirrors the top one, measured up from the bottom edge, and its gap is
        // also sized from maxDepthRect.
        y = height - textPadding - maxDepthRect.height() / 2;
        canvas.drawLine(edgePadding, y,
                width / 2 - maxDepthRect.width() / 2 - edgePadding, y,
                textPaint);
        canvas.drawLine(width / 2 + maxDepthRect.width() / 2 + edgePadding, y,
                width - edgePadding, y,
                textPaint);
    }
}
