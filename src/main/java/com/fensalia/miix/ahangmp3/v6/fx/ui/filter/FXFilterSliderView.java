/*
 * Draws a two-sided filter slider: a bordered track with a label at each end, a selector box whose
 * position encodes a fraction from 0 to 1, a center mark, and a highlight band between the
 * selector and the center. The fraction is held by a SliderSelector. setSelectorValue stores it
 * and moves selectorRect through xFromValue, and onMeasure repeats that placement once the track
 * size is known. Touch events go first to a GestureDetector, where a double tap resets the value
 * to 0.5. They then go to the pointer handlers, which capture one pointer id on a down inside the
 * track. On each move they turn that pointer's x into a fraction, snap near-center values to 0.5,
 * and report the result to a SliderValueListener.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.filter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.renvoza.core.fonts.FontManager;
import com.renvoza.core.ui.selector.ClampedSelector;
import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;

public class FXFilterSliderView extends View {
    private static final int DEFAULT_TRACK_COLOR;
    private static final int DEFAULT_HIGHLIGHT_COLOR;

    /**
     * Receives every touch event before the pointer handlers, so a double tap is seen first.
     */
    private final GestureDetector gestureDetector;
    protected final RectF bounds;
    protected final RectF trackRect;
    /**
     * Set to the same coordinates as trackRect in onMeasure. Hit-testing, the labels and the
     * center line read this copy, while the border, fill and value mapping read trackRect.
     */
    protected final RectF trackArea;
    protected final Paint borderPaint;
    protected final Paint linePaint;

    protected final Paint textPaint;
    /**
     * Outline of the selector, drawn with activePaint. selectorBounds is kept at the same
     * coordinates by copySelectorBounds and is filled with selectorPaint.
     */
    protected final RectF selectorRect;
    protected final RectF selectorBounds;
    protected final Paint selectorPaint;
    protected final Paint highlightPaint;
    protected final Paint activePaint;
    protected final Paint circlePaint;
    /**
     * Holds the current fraction and, via its position, the id of the pointer dragging it, or -1
     * when no pointer is captured.
     */
    private final SliderSelector selector;
    private String lpfLabel;
    private String hpfLabel;
    /**
     * Measured once in initFromAttributes. The heights center the labels vertically, and the HPF
     * width right-aligns its label.
     */
    private final Rect lpfTextBounds;
    private final Rect hpfTextBounds;
    private int textPadding;
    private int verticalPadding;
    protected int selectorWidth;
    protected int highlightColor;
    protected int trackColor;
    protected int cornerRadius;
    protected int strokeWidth;
    /**
     * trackArea width truncated to whole pixels, read only by getXForSelector.
     */
    protected int trackWidth;
    private int measuredWidth;
    private int indicatorRadius;
    private int measuredHeight;

    private SliderValueListener listener;
    /**
     * Set by onDoubleTap during the detector call in onTouchEvent, and cleared by the very next
     * onTouchEvent pass.
     */
    private boolean skipNextTouch;

    /**
     * Each constructor creates the same helper objects before calling initFromAttributes last,
     * because that method writes into the paints and calls setSelectorValue, which uses the
     * selector and rectangles.
     */
    public FXFilterSliderView(Context context) {
        super(context);
        this.gestureDetector = new GestureDetector(this.getContext(), new GestureListener());
        this.bounds = new RectF();
        this.trackRect = new RectF();
        this.trackArea = new RectF();
        this.borderPaint = new Paint();
        this.linePaint = new Paint();
        this.textPaint = new Paint();
        this.selectorRect = new RectF();
        this.selectorBounds = new RectF();
        this.activePaint = new Paint();
        this.selectorPaint = new Paint();
        this.highlightPaint = new Paint();
        this.circlePaint = new Paint();
        this.selector = new SliderSelector(this);
        this.lpfTextBounds = new Rect();
        this.hpfTextBounds = new Rect();
        this.initFromAttributes(context, null);
    }

    public FXFilterSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(this.getContext(), new GestureListener());
        this.bounds = new RectF();
        this.trackRect = new RectF();
        this.trackArea = new RectF();
        this.borderPaint = new Paint();
        this.linePaint = new Paint();
        this.textPaint = new Paint();
        this.selectorRect = new RectF();
        this.selectorBounds = new RectF();
        this.activePaint = new Paint();
        this.selectorPaint = new Paint();
        this.highlightPaint = new Paint();
        this.circlePaint = new Paint();
        this.selector = new SliderSelector(this);
        this.lpfTextBounds = new Rect();
        this.hpfTextBounds = new Rect();
        this.initFromAttributes(context, attrs);
    }

    public FXFilterSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.gestureDetector = new GestureDetector(this.getContext(), new GestureListener());
        this.bounds = new RectF();
        this.trackRect = new RectF();
        this.trackArea = new RectF();
        this.borderPaint = new Paint();
        this.linePaint = new Paint();
        this.textPaint = new Paint();
        this.selectorRect = new RectF();
        this.selectorBounds = new RectF();
        this.activePaint = new Paint();
        this.selectorPaint = new Paint();
        this.highlightPaint = new Paint();
        this.circlePaint = new Paint();
        this.selector = new SliderSelector(this);
        this.lpfTextBounds = new Rect();
        this.hpfTextBounds = new Rect();
        this.initFromAttributes(context, attrs);
    }

    /**
     * Rebuilds all geometry from the measured size. For example, a 312x100 view with stroke 6 and
     * verticalPadding 20 gives trackRect (6, 23, 306, 77), since strokeWidth / 2 is integer
     * division.
     */
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuredWidth = this.getMeasuredWidth();
        this.measuredHeight = this.getMeasuredHeight();
        this.bounds.set(0.0f, 0.0f, (float) this.measuredWidth, (float) this.measuredHeight);
        this.trackRect.set(this.bounds.left + this.strokeWidth, this.bounds.top + this.strokeWidth / 2 + this.verticalPadding, this.bounds.right - this.strokeWidth, this.bounds.bottom - this.strokeWidth / 2 - this.verticalPadding);
        this.trackArea.set(this.trackRect.left, this.trackRect.top, this.trackRect.right, this.trackRect.bottom);
        // The selector is inset one stroke width from the top and bottom of the track; its
        // horizontal position is then taken from the stored fraction.
        this.selectorRect.set(this.trackArea.centerX() - this.selectorWidth / 2, this.trackArea.top + this.strokeWidth, this.trackArea.centerX() + this.selectorWidth / 2, this.trackArea.bottom - this.strokeWidth);
        // The rectangle must be sized first, because xFromValue reads selectorRect.width().
        this.selectorRect.offsetTo(this.xFromValue(this.selector.getFraction()), this.selectorRect.top);
        this.copySelectorBounds();
        this.trackWidth = (int) this.trackArea.width();
    }

    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getActionMasked();
        boolean consumed = this.gestureDetector.onTouchEvent(event);
        // onDoubleTap runs inside the detector call above, so the down that completes a double tap
        // is skipped here and cannot start a drag; the flag is cleared on that same pass.
        if (!this.skipNextTouch) {
            switch (action) {
                // 0 and 5 are ACTION_DOWN and ACTION_POINTER_DOWN, 1, 3 and 6 are UP, CANCEL and
                // POINTER_UP, and 2 is MOVE. Any other action returns the detector's result.
                case 0:
                case 5: {
                    consumed = this.handlePointerDown(event);
                    break;
                }
                case 1:
                case 3:
                case 6: {
                    consumed = this.handlePointerUp(event);
                    break;
                }
                case 2: {
                    consumed = this.handlePointerMove(event);
                    break;
                }
            }
        } else {
            this.skipNextTouch = false;
        }
        return consumed;
    }

    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The frame goes first so the fill and selector paint over the center line and labels.
        this.drawSliderFrame(canvas);
        this.drawSliderFill(canvas);
    }

    public void setOnSliderValueChangeListener(SliderValueListener listener) {
        this.listener = listener;
    }

    /**
     * Places the selector without snapping and, when notify is set, passes newValue unchanged to
     * the listener.
     */
    public void setSliderValue(float newValue, boolean notify) {
        this.setSelectorValue(newValue);
        if (notify && this.listener != null) {
            this.listener.onValueChanged(newValue);
        }
        this.invalidate();
    }

    /**
     * Paint.setColor also replaces alpha, so each setAlpha must follow its setColor. This also
     * resets selectorPaint to the idle alpha of 96 even while the selector is pressed.
     */
    public void setStyle(int color) {
        activePaint.setColor(color);
        selectorPaint.setColor(color);
        selectorPaint.setAlpha(96);
        highlightPaint.setColor(color);
        highlightPaint.setAlpha(40);
        linePaint.setColor(color);
        circlePaint.setColor(color);
        invalidate();
    }

    public float getSliderValue() {
        return this.selector.getFraction();
    }

    protected void initFromAttributes(final Context context, final AttributeSet attrs) {
        // Styleable indices in use: 0 is stroke width (default 6 px), 1 is selector width (45 px),
        // 2 is track color, 3 is corner radius (0) and 4 is highlight color. The TypedArray is
        // recycled even if a read throws.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, AppAttrs.Styleable.FxFilterSliderView, 0, 0);
        try {
            this.selectorWidth = attributes.getDimensionPixelSize(1, 45);
            this.highlightColor = attributes.getColor(4, FXFilterSliderView.DEFAULT_HIGHLIGHT_COLOR);
            this.cornerRadius = attributes.getDimensionPixelSize(3, 0);
            this.trackColor = attributes.getColor(2, FXFilterSliderView.DEFAULT_TRACK_COLOR);
            this.strokeWidth = attributes.getDimensionPixelSize(0, 6);
        } finally {
            attributes.recycle();
        }

        lpfLabel = context.getString(R.string.fx_filter_lpf);
        hpfLabel = context.getString(R.string.fx_filter_hpf);
        textPadding = context.getResources().getDimensionPixelSize(R.dimen.fx_filter_text_padding);
        indicatorRadius = context.getResources().getDimensionPixelSize(R.dimen.fx_filter_indicator_radius);
        verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.fx_filter_vertical_padding_to_draw_top_circle_indicator);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);

        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.fx_filter_border_color));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        textPaint.setColor(ContextCompat.getColor(context, R.color.fx_filter_border_color));
        textPaint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.fx_filter_text_size));
        FontManager.getInstance().applyDefaultTypeface(textPaint);
        // Measured after the text size and typeface are applied, because both change the bounds.
        textPaint.getTextBounds(lpfLabel, 0, lpfLabel.length(), lpfTextBounds);
        textPaint.getTextBounds(hpfLabel, 0, hpfLabel.length(), hpfTextBounds);
        textPaint.setAntiAlias(true);

        // activePaint starts with trackColor; a later setStyle call replaces it with the given
        // color.
        this.activePaint.setColor(this.trackColor);
        this.activePaint.setAntiAlias(true);
        this.activePaint.setStyle(Paint.Style.STROKE);
        this.activePaint.setStrokeWidth((float) this.strokeWidth);
        this.highlightPaint.setColor(this.highlightColor);
        this.highlightPaint.setStrokeWidth(this.strokeWidth);
        this.highlightPaint.setAlpha(40);
        this.skipNextTouch = false;
        // The rectangles are still empty here, so this placement is provisional until onMeasure
        // re-places the selector from the stored fraction.
        this.setSelectorValue(0.5f);
    }

    private void drawSliderFrame(Canvas canvas) {
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, borderPaint);
        // The center line is drawn only while the selector clears the center by half a stroke.
        // With center 156 and stroke 6, it is hidden once the selector reaches into 153–159.
        if (selectorRect.right < (trackArea.centerX() - strokeWidth / 2) || selectorRect.left > (trackArea.centerX() + strokeWidth / 2)) {
            canvas.drawLine(trackArea.centerX(), selectorRect.top - strokeWidth / 2,
                    trackArea.centerX(), selectorRect.bottom + strokeWidth / 2, linePaint);
        }

        // Baselines sit textPadding plus half the text height below the track top; the HPF label
        // ends textPadding before the right edge.
        canvas.drawText(lpfLabel, trackArea.left + textPadding, trackArea.top + textPadding + lpfTextBounds.height() / 2, textPaint);
        canvas.drawText(hpfLabel, trackArea.right - textPadding - hpfTextBounds.width(), trackArea.top + textPadding + hpfTextBounds.height() / 2, textPaint);
        // The indicator sits four radii above the track, in the band that verticalPadding leaves
        // free. It uses circlePaint only at exactly 0.5, a value that snapping and the double-tap
        // reset can reach, and textPaint otherwise.
        canvas.drawCircle(trackRect.centerX(), trackRect.top - indicatorRadius * 4, indicatorRadius,
                selector.getFraction() == 0.5f ? circlePaint : textPaint);
    }

    /**
     * Draws the highlight from the selector's inner edge toward the center. The band reaches
     * cornerRadius px under the selector, stops (strokeWidth + 1) / 2 px short of center (3 px for
     * stroke 6), and is strokeWidth / 4 px taller on each side. Nothing is drawn when the selector
     * straddles the center.
     */
    private void drawSliderFill(Canvas canvas) {
        if (selectorRect.right < trackRect.centerX()) {
            canvas.drawRect(selectorRect.right - cornerRadius, selectorRect.top - strokeWidth / 4, trackRect.centerX() - (strokeWidth + 1) / 2, selectorRect.bottom + strokeWidth / 4, highlightPaint);
        } else if (selectorRect.left > trackRect.centerX()) {
            canvas.drawRect(trackRect.centerX() + (strokeWidth + 1) / 2, selectorRect.top - strokeWidth / 4, selectorRect.left + cornerRadius, selectorRect.bottom + strokeWidth / 4, highlightPaint);
        }
        // Outline first, then the translucent fill over the same box.
        canvas.drawRoundRect(selectorRect, cornerRadius, cornerRadius, activePaint);
        canvas.drawRoundRect(selectorBounds, cornerRadius, cornerRadius, selectorPaint);
    }

    /**
     * Takes half the selector width plus fraction × trackWidth. For example, fraction 0.5 with
     * width 300 and selector 45 gives 22 + 150 = 172.
     */
    protected float getXForSelector(final SliderSelector selector) {
        final float fraction = selector.getFraction();
        return this.selectorWidth / 2 + fraction * this.trackWidth;
    }

    /**
     * Called from the selector's fraction-change hook. It requests a redraw over the track's
     * left-to-right span, with the remaining edges placed selectorWidth + 20 px either side of
     * getXForSelector's result.
     */
    protected void invalidateSelector(final SliderSelector selector) {
        final float x = this.getXForSelector(selector);
        final int padding = this.selectorWidth + 20;
        this.invalidate((int) this.trackRect.left, (int) (x - padding), (int) this.trackRect.right, (int) (x + padding));
    }

    /**
     * Tests the pointer that caused this action; all four edges of trackArea count as inside.
     */
    protected boolean isTouchInside(final MotionEvent event) {
        final int index = event.getActionIndex();
        float x = event.getX(index);
        float y = event.getY(index);
        return x <= this.trackArea.right && x >= this.trackArea.left && y >= this.trackArea.top && y <= this.trackArea.bottom;
    }

    /**
     * A down inside the track captures that pointer, replacing any pointer captured earlier, and
     * raises the fill alpha from 96 to 126. The value itself changes only on later moves.
     */
    protected boolean handlePointerDown(final MotionEvent event) {
        boolean consumed = false;
        final int index = event.getActionIndex();
        if (index < event.getPointerCount()) {
            final int pointerId = event.getPointerId(index);
            if (this.isTouchInside(event)) {
                this.selector.setPosition(pointerId);
                this.selector.setPressed(true);
                this.selectorPaint.setAlpha(126);
                this.invalidate();
                consumed = true;
            }
        }
        return consumed;
    }

    /**
     * Only the captured pointer's up or cancel releases the selector and restores alpha 96. Other
     * pointers just trigger a redraw.
     */
    protected boolean handlePointerUp(final MotionEvent event) {
        boolean consumed = false;
        final int index = event.getActionIndex();
        if (index < event.getPointerCount()) {
            if (event.getPointerId(index) == this.selector.getPosition()) {
                consumed = true;
                this.selector.setPosition(-1);
                this.selector.setPressed(false);
                this.selectorPaint.setAlpha(96);
            }
            this.invalidate();
        }
        return consumed;
    }

    /**
     * There is no hit test here, so dragging past the track keeps working while valueFromX clamps
     * x. The listener receives the snapped value. Redraws happen even when no captured pointer is
     * found.
     */
    protected boolean handlePointerMove(final MotionEvent event) {
        boolean consumed = false;
        for (int i = 0; i < event.getPointerCount(); ++i) {
            if (event.getPointerId(i) == this.selector.getPosition()) {
                consumed = true;
                float value = this.valueFromX(event.getX(i));
                value = snapToCenter(value);
                if (this.listener != null) {
                    this.listener.onValueChanged(value);
                }
                break;
            }
        }
        this.invalidate();
        return consumed;
    }

    /**
     * The interval is open: 0.51 becomes 0.5, but 0.48 and 0.52 are kept. Both branches store the
     * result on the selector.
     */
    protected float snapToCenter(float value) {
        //snap to center
        if (value > 0.48f && value < 0.52f) {
            value = 0.5f;
            this.setSelectorValue(value);
        } else {
            this.setSelectorValue(value);
        }
        return value;
    }

    /**
     * Maps the pointer x to the selector's center position. With trackRect left 6, right 306,
     * selector 45 and stroke 6: minX is 34, maxX is 278 and width is 243, so x 156 gives 0.502,
     * which snaps to 0.5.
     */
    protected float valueFromX(final float x) {
        final float minX = this.trackRect.left + this.selectorWidth / 2 + strokeWidth;
        final float maxX = this.trackRect.right - this.selectorWidth / 2 - strokeWidth;
        final float width = this.trackRect.width() - this.selectorWidth - (strokeWidth * 2);
        final float clampedX = Math.min(Math.max(x, minX), maxX);
        return (clampedX - minX) / width;
    }

    /**
     * Returns the selector's left edge: travel × (value − 0.5) from the centered position. With
     * the same numbers, a 44 px-wide rect and center 156, value 0.5 gives 134 and value 0 gives
     * 134 − 121.5 = 12.5.
     */
    protected float xFromValue(final float value) {
        return (trackRect.width() - selectorWidth - strokeWidth * 2) * (value - 0.5f) +
                (trackRect.centerX() - selectorRect.width() / 2f);
    }

    private void setSelectorValue(final float value) {
        this.selector.setFraction(value);
        // Only the horizontal position changes; the vertical inset set in onMeasure is kept.
        this.selectorRect.offsetTo(this.xFromValue(value), (float) this.selectorRect.top);
        this.copySelectorBounds();
    }

    private void copySelectorBounds() {
        // Must follow every move of selectorRect so the fill stays on the outline.
        this.selectorBounds.set(this.selectorRect.left, this.selectorRect.top, this.selectorRect.right, this.selectorRect.bottom);
    }

    static {
        DEFAULT_TRACK_COLOR = Color.parseColor("#FFFFFF");
        DEFAULT_HIGHLIGHT_COLOR = Color.parseColor("#FFFFFF");
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true makes the detector report downs as handled; onTouchEvent keeps that
         * result only when the pointer handlers are skipped.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Sets the flag before resetting, so the enclosing onTouchEvent skips this same down.
            // The listener gets onReset rather than onValueChanged.
            skipNextTouch = true;
            FXFilterSliderView.this.setSelectorValue(0.5f);
            if (listener != null) {
                listener.onReset();
            }
            return true;
        }
    }

    /**
     * The constructor is private, so only the owning view creates one. The override forwards the
     * fraction-change hook to invalidateSelector.
     */
    public static class SliderSelector extends ClampedSelector {
        private final FXFilterSliderView sliderView;

        private SliderSelector(FXFilterSliderView sliderView) {
            this.sliderView = sliderView;
        }

        @Override
        protected void onFractionChanged() {
            sliderView.invalidateSelector(this);
        }
    }

    /**
     * onValueChanged receives fractions from drags and from notifying setSliderValue calls;
     * onReset follows a double tap.
     */
    public interface SliderValueListener {
        void onValueChanged(float value);
        void onReset();
    }
}
