/*
 * Draws a horizontal crossfade slider whose value is a fraction held in a SliderState. It draws a
 * scale of ticks, a centre line, a coloured fill from the view centre to the thumb, and the thumb
 * itself. onMeasure derives trackRect and thumbRect, and both drawing and the x-to-fraction
 * mapping depend on them. Touches reach a GestureDetector first, where a double tap recentres the
 * value to 0.5 and makes onTouchEvent skip that event. Otherwise the down, move and up handlers
 * follow one pointer id and turn its x into a snapped fraction. Code sets values through
 * applyValue or through a 500 ms animation that updates silently on each frame.
 */
package com.fensalia.miix.ahangmp3.v6.bottombar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Property;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.renvoza.core.ui.selector.ClampedSelector;
import com.fensalia.miix.ahangmp3.AppAttrs;

public class CrossfaderSliderView extends View {

    private static final int backgroundDefault = Color.parseColor("#27282A");
    private static final int defaultLineColor = Color.parseColor("#7F7F7F");
    private static final int accentOrange = Color.parseColor("#FD9C55");
    private static final int blackColor = Color.parseColor("#000000");
    private static final int defaultHandleColor = Color.parseColor("#55555A");
    private static final int defaultHintColor = Color.parseColor("#717171");
    private static final int whiteColor = Color.parseColor("#FFFFFF");
    /**
     * Whole view area, with trackRect below being the same area less padding. Both are filled in
     * onMeasure and read by every drawing and mapping method.
     */
    protected final RectF bounds = new RectF();
    protected final RectF trackRect = new RectF();
    protected final Paint centerLinePaint = new Paint();
    protected final Paint hoveredLeftPaint = new Paint();
    protected final Paint hoveredRightPaint = new Paint();
    protected final Paint indicatorPaint = new Paint();
    protected final Paint externalIndicatorPaint = new Paint();
    /**
     * Sized in onMeasure to keep the thumb's aspect ratio and moved to the current value at each
     * draw. The scale and xToValue use only its width.
     */
    protected final RectF thumbRect = new RectF();
    protected final Paint handlePaint = new Paint();
    protected final Paint handleEdgePaint = new Paint();
    protected final Paint thumbLinePaint = new Paint();
    /**
     * Thumb size in pixels, replaced by the bitmap's size when a thumb drawable is present.
     * thumbRect uses only the height-to-width ratio, while positionFor and invalidateThumb use
     * thumbWidth directly.
     */
    protected int thumbWidth;
    protected int thumbHeight;
    protected int thumbPadding;
    protected int thumbMargin;
    protected int strokeWidth;
    protected int indicatorColor;
    protected int indicatorExternalColor;
    protected int centerLineColor;
    protected int hoveredLeftColor;
    protected int hoveredRightColor;
    protected int backgroundColor;
    protected int handleColor;
    protected int highlightColor;
    protected int thumbLineColor;
    /**
     * When non-null the thumb is drawn as this bitmap, with thumbBounds as the whole bitmap source
     * rectangle.
     */
    protected BitmapDrawable thumbDrawable;
    protected Rect thumbBounds;
    /**
     * Inset from the top and bottom of the view at which the scale ticks start and end.
     */
    protected int linePadding;
    /**
     * Set by setPitchValueWithAnimation and cancelled by onPointerDown, so a new touch stops an
     * animation in progress.
     */
    protected ObjectAnimator pitchAnimator;
    /**
     * Holds the current fraction and the id of the pointer being dragged, which is -1 after
     * release.
     */
    private SliderState selector;
    private ValueChangeListener valueListener;
    private boolean thinLines;
    private int contentWidth;
    private int contentHeight;
    private GestureDetector gestureDetector;
    /**
     * Raised by the double tap handler so onTouchEvent skips its own switch for the event that
     * completed the double tap, then cleared on the next call.
     */
    private boolean skipTouch;

    public CrossfaderSliderView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CrossfaderSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CrossfaderSliderView(Context context,
                                AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * The four-argument View constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CrossfaderSliderView(Context context,
                                AttributeSet attrs,
                                int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * Packs the superclass state and the current fraction into one Bundle under fixed keys that
     * onRestoreInstanceState reads back.
     */
    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable("Bundle.Keys.SAVED_INSTANCE", superState);

        state.putFloat("Bundle.Keys.EQUALIZER_VALUES", getSliderValue());

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {

            Bundle settingsState = (Bundle) state;
            Parcelable superState = settingsState.getParcelable("Bundle.Keys.SAVED_INSTANCE");
            super.onRestoreInstanceState(superState);

            // Restored silently, because intercept is false and the listener is not told about the
            // restored value.
            applyValue(settingsState.getFloat("Bundle.Keys.EQUALIZER_VALUES"), false);

        } else {
            // State not created by onSaveInstanceState is dropped, and the superclass receives the
            // empty state instead.
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    /**
     * Builds the selector, reads every styled attribute with a default, then configures all paints
     * and the gesture detector. Each constructor runs it once.
     */
    protected void readAttributes(Context context, AttributeSet attrs) {
        // Created before the try block because the initial fraction below is stored in it.
        selector = new SliderState(this);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppAttrs.Styleable.CrossfaderSliderView, 0, 0);
        try {
            thumbWidth = a.getDimensionPixelSize(14, 50);
            thumbHeight = a.getDimensionPixelSize(12, 45);
            thumbPadding = a.getDimensionPixelSize(13, 0);
            thumbMargin = a.getDimensionPixelSize(11, 2);
            linePadding = a.getDimensionPixelOffset(17, 10);
            strokeWidth = a.getDimensionPixelSize(10, 3);

            indicatorColor = a.getColor(3, defaultLineColor);
            indicatorExternalColor = a.getColor(18, defaultLineColor);
            centerLineColor = a.getColor(0, blackColor);
            hoveredLeftColor = a.getColor(1, accentOrange);
            hoveredRightColor = a.getColor(2, accentOrange);
            backgroundColor = a.getColor(4, backgroundDefault);
            handleColor = a.getColor(7, defaultHandleColor);
            highlightColor = a.getColor(6, defaultHintColor);
            thumbLineColor = a.getColor(8, whiteColor);

            thinLines = a.getBoolean(19, false);

            // A thumb drawable overrides the thumbWidth and thumbHeight dimensions with its
            // bitmap's pixel size.
            thumbDrawable = (BitmapDrawable) a.getDrawable(23);
            if (thumbDrawable != null) {
                thumbWidth = thumbDrawable.getBitmap().getWidth();
                thumbHeight = thumbDrawable.getBitmap().getHeight();
                thumbBounds = new Rect(0, 0, thumbWidth, thumbHeight);
            }

            // Initial fraction, which is 0.5 (the centre) when the attribute is absent.
            float initPos = a.getFloat(20, 0.5f);
            selector.setFraction(initPos);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }

        indicatorPaint.setColor(indicatorColor);
        // Integer division, so the default stroke of 3 gives scale ticks 1 pixel wide.
        indicatorPaint.setStrokeWidth(strokeWidth / 3);
        // Alpha is set after setColor because setColor replaces alpha too. 150 is the resting
        // level, raised to 255 while a pointer is down.
        indicatorPaint.setAlpha(150);

        externalIndicatorPaint.setColor(indicatorExternalColor);
        externalIndicatorPaint.setStrokeWidth(strokeWidth / 3);
        externalIndicatorPaint.setAlpha(150);

        centerLinePaint.setColor(centerLineColor);
        centerLinePaint.setStrokeWidth(strokeWidth);
        centerLinePaint.setStrokeCap(Paint.Cap.ROUND);

        hoveredLeftPaint.setColor(hoveredLeftColor);
        // thinLines halves the fill line width, so 3 becomes 1 under integer division.
        hoveredLeftPaint.setStrokeWidth(thinLines ? strokeWidth / 2 : strokeWidth);

        hoveredRightPaint.setColor(hoveredRightColor);
        hoveredRightPaint.setStrokeWidth(thinLines ? strokeWidth / 2 : strokeWidth);

        handlePaint.setColor(handleColor);
        handlePaint.setAntiAlias(true);

        handleEdgePaint.setColor(handleColor);
        handleEdgePaint.setAntiAlias(true);

        thumbLinePaint.setColor(thumbLineColor);
        thumbLinePaint.setStrokeWidth(strokeWidth);

        // The detector only feeds double taps back into the view; single touches are handled in
        // onTouchEvent.
        gestureDetector = new GestureDetector(context, new GestureListener());
        skipTouch = false;
    }

    /**
     * Caches the padded content size and recomputes bounds, trackRect and thumbRect on each
     * measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        trackRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + contentWidth, getPaddingTop() + contentHeight);

        int halfHeight = contentHeight / 2;

        // The thumb fills the content height less thumbPadding on each side, and its width follows
        // the thumb aspect ratio in integer pixels. For example, content height 100, padding 0 and
        // a 50 by 45 thumb give halfHeight 50 and halfWidth 50*50/45 = 55.
        halfHeight = halfHeight - thumbPadding;
        int halfWidth = halfHeight * thumbWidth / thumbHeight;
        thumbRect.set(
                trackRect.centerX() - halfWidth,
                trackRect.centerY() - halfHeight,
                trackRect.centerX() + halfWidth,
                trackRect.centerY() + halfHeight);
    }

    /**
     * The scale is drawn before the thumb so the thumb covers any ticks it overlaps.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScale(canvas);
        drawThumb(canvas, selector);
    }

    /**
     * Draws a centre tick, five ticks on each side and a horizontal centre line. Ticks sit step
     * apart, starting half a thumb width inside each track end and moving toward the centre, and
     * each step inwards shortens a tick by height at both ends. For a track from 0 to 300 with a
     * 60-pixel thumb, step is (270 - 150) / 5 = 24. The right ticks then sit at 270, 246, 222, 198
     * and 174, and the left ticks at 30, 54, 78, 102 and 126.
     */
    private void drawScale(Canvas canvas) {

        float top = bounds.top;
        float centerX = bounds.centerX();
        float paddingRightLeft = thumbRect.width() / 2;
        float right = trackRect.right;
        float step = ((right - thumbRect.width() / 2) - trackRect.centerX()) / 5;

        // Full-height tick at the view centre, inset by linePadding at both ends.
        canvas.drawLine(centerX, top + linePadding, centerX, bounds.bottom - linePadding, indicatorPaint);

        float f = bounds.top + linePadding;
        // Shortening per tick is a fifth of the distance from the tick top to just above the
        // vertical centre, so even the innermost tick still reaches past the centre line.
        float height = Math.abs(f - (bounds.centerY() - strokeWidth)) / 5f;
        // Right-hand ticks, outermost first; only the outermost (i == 0) uses the external paint.
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(trackRect.right - paddingRightLeft - (i * step),
                    (i * height) + f,
                    trackRect.right - paddingRightLeft - (i * step),
                    bounds.bottom - linePadding - i * height,
                    i == 0 ? externalIndicatorPaint : indicatorPaint);
        }

        // Left-hand ticks, mirroring the right-hand ones from the left track end.
        for (int j = 0; j < 5; j++) {
            canvas.drawLine((j * step) + (trackRect.left + paddingRightLeft),
                    f + (j * height),
                    (j * step) + (trackRect.left + paddingRightLeft),
                    bounds.bottom - linePadding - j * height,
                    j == 0 ? externalIndicatorPaint : indicatorPaint);

        }

        // Horizontal centre line, inset from the track ends by a sixth of the thumb width.
        canvas.drawLine(trackRect.left + thumbRect.width() / 6, bounds.centerY(),
                trackRect.right - thumbRect.width() / 6, bounds.centerY(),
                centerLinePaint);
    }

    /**
     * Moves thumbRect to the value's x, draws the fill from the view centre to the thumb centre,
     * then draws the thumb on top.
     */
    private void drawThumb(Canvas canvas, SliderState state) {

        // thumbRect keeps its size from onMeasure; only its left edge changes here.
        thumbRect.offsetTo(valueToX(state.getFraction()), thumbRect.top);
        Paint paint;
        // Values below 0.5 use the left colour, and 0.5 and above use the right colour.
        if (state.getFraction() - 0.5f < 0) {
            paint = hoveredLeftPaint;
        } else {
            paint = hoveredRightPaint;
        }

        canvas.drawLine(bounds.centerX(), bounds.centerY(),
                thumbRect.centerX(), bounds.centerY(),
                paint);

        if (thumbDrawable != null) {

            // The bitmap is scaled from its full bounds into thumbRect.
            canvas.drawBitmap(thumbDrawable.getBitmap(), thumbBounds, thumbRect, handlePaint);
        } else {
            // Without a bitmap the thumb is a rounded rectangle in handleColor, with a vertical
            // grip line inset by thumbPadding.
            canvas.drawRoundRect(thumbRect, 3.f, 3.f, handlePaint);
            canvas.drawLine(thumbRect.centerX(), thumbRect.top + thumbPadding,
                    thumbRect.centerX(), thumbRect.bottom - thumbPadding, thumbLinePaint);
        }
    }

    public void setOnSliderValueChangeListener(ValueChangeListener valueListener) {
        this.valueListener = valueListener;
    }

    /**
     * setColor also sets alpha, so the resting alpha of 150 is applied again afterwards.
     */
    public void setColorIndicator(int color) {
        indicatorColor = color;
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setAlpha(150);
        invalidate();
    }

    /**
     * Resolves a colour resource through ContextCompat and applies it as setColorIndicator does;
     * the other Resource setters follow the same pattern.
     */
    public void setColorIndicatorResource(int colorResId) {
        int colorInt = ContextCompat.getColor(getContext(), colorResId);
        setColorIndicator(colorInt);
    }

    public void setColorIndicatorExternal(int color) {
        indicatorExternalColor = color;
        externalIndicatorPaint.setColor(indicatorExternalColor);
        externalIndicatorPaint.setAlpha(150);
        invalidate();
    }

    public void setColorIndicatorExternalResource(int colorResId) {
        int colorInt = ContextCompat.getColor(getContext(), colorResId);
        setColorIndicatorExternal(colorInt);
    }

    public void setColorCenterLine(int color) {
        centerLineColor = color;
        centerLinePaint.setColor(centerLineColor);
        invalidate();
    }

    public void setColorCenterLineResource(int colorResId) {
        int colorInt = ContextCompat.getColor(getContext(), colorResId);
        setColorCenterLine(colorInt);
    }

    public void setColorCenterLineHoveredLeft(int color) {
        hoveredLeftColor = color;
        hoveredLeftPaint.setColor(hoveredLeftColor);
        invalidate();
    }

    public void setColorCenterLineHoveredLeftResource(int colorResId) {
        int colorInt = ContextCompat.getColor(getContext(), colorResId);
        setColorCenterLineHoveredLeft(colorInt);
    }

    public void setColorCenterLineHoveredRight(int color) {
        hoveredRightColor = color;
        hoveredRightPaint.setColor(hoveredRightColor);
        invalidate();
    }

    public void setColorCenterLineHoveredRightResource(int colorResId) {
        int colorInt = ContextCompat.getColor(getContext(), colorResId);
        setColorCenterLineHoveredRight(colorInt);
    }

    /**
     * Only the bitmap size is updated here, and thumbRect is resized on the next measure. Passing
     * null keeps the last size and switches drawing to the rounded thumb.
     */
    public void setThumbDrawable(BitmapDrawable drawable) {
        thumbDrawable = drawable;
        if (thumbDrawable != null) {
            thumbWidth = thumbDrawable.getBitmap().getWidth();
            thumbHeight = thumbDrawable.getBitmap().getHeight();
            thumbBounds = new Rect(0, 0, thumbWidth, thumbHeight);
        }
        invalidate();
    }

    /**
     * Central setter for the value, where intercept decides whether the listener hears about it.
     * setSliderValue and the double tap pass true, while restore and animation frames pass false.
     * The invalidated area is the content size measured from the view origin.
     */
    public void applyValue(float value, boolean intercept) {
        selector.setFraction(value);
        if (intercept && valueListener != null)
            valueListener.onValueChanged(value);

        invalidate(0, 0, contentWidth, contentHeight);
    }

    /**
     * Public setter that also notifies the listener.
     */
    public void setSliderValue(float value) {
        applyValue(value, true);
    }

    /**
     * Per-frame target of the animation, which never notifies the listener.
     */
    private void setAnimatedPitchValue(float value) {
        this.applyValue(value, false);
    }

    /**
     * Animates from the current value to pitchValue over 500 ms with a decelerating curve. The
     * value is wrapped in a one-element float array for ObjectAnimator.ofObject.
     */
    public void setPitchValueWithAnimation(float pitchValue) {

        // Linear element-wise interpolation between the two arrays. With one element, a start of
        // 0.2, an end of 0.8 and a fraction of 0.5 give 0.5.
        TypeEvaluator<float[]> pitchValuesEvaluator = new TypeEvaluator<float[]>() {
            @Override
            public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
                return interpolate(fraction, startValue, endValue);
            }

            public float[] interpolate(float t, float[] vector1, float[] vector2) {
                float[] newXYZ = new float[vector1.length];
                float currentFloat;
                for (int i = 0; i < vector1.length; i++) {
                    currentFloat = vector1[i] + (vector2[i] - vector1[i]) * t;
                    newXYZ[i] = currentFloat;
                }
                return newXYZ;
            }
        };

        // The property forwards each frame to setAnimatedPitchValue, which skips the listener
        // on every frame.
        Property<CrossfaderSliderView, float[]> pitchProperty =
                new Property<CrossfaderSliderView, float[]>(float[].class, "animatedPitchValue") {
                    @Override
                    public float[] get(CrossfaderSliderView view) {
                        // Reads the current value wrapped in a fresh one-element array.
                        return new float[]{view.getSliderValue()};
                    }

                    @Override
                    public void set(CrossfaderSliderView view, float[] value) {
                        view.setAnimatedPitchValue(value[0]);
                    }
                };
        pitchAnimator = ObjectAnimator.ofObject(this, pitchProperty,
                pitchValuesEvaluator,
                new float[]{getSliderValue()},
                new float[]{pitchValue});
        pitchAnimator.setDuration(500);
        pitchAnimator.setInterpolator(new DecelerateInterpolator());
        pitchAnimator.start();

        // The listener receives the final value once, right after the animation starts and before
        // the thumb reaches it.
        if (valueListener != null)
            valueListener.onValueChanged(pitchValue);
    }

    public float getSliderValue() {
        return selector.getFraction();
    }

    /**
     * Thumb centre in view coordinates, used only to place the dirty region: track width times
     * fraction, plus half the thumb width and thumbMargin. A track 300 wide, fraction 0.5,
     * thumbWidth 50 and margin 2 give 150 + 25 + 2 = 177.
     */
    protected float positionFor(SliderState selector) {
        return (trackRect.width() * selector.getFraction()) + (thumbWidth / 2) + thumbMargin;
    }

    protected void invalidateThumb(SliderState thumb) {

        float position = positionFor(thumb);
        // Half-width of the redrawn strip is half the thumb plus 35 pixels. That is 60 for a
        // 50-pixel thumb, covering 117 to 237 in the example above at full view height.
        int dirty = (thumbWidth / 2) + 35;
        invalidate((int) (position - dirty), (int) bounds.top, (int) (position + dirty), (int) bounds.bottom);
    }

    /**
     * Cancels only a non-null, running animator, so it accepts null before any animation has
     * started.
     */
    protected static void cancelAnimator(Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Checks the pointer that caused the action. It must lie within the view's height and within
     * its width widened by 20 pixels on each side.
     */
    protected boolean isTouchInside(MotionEvent event) {
        final int index = event.getActionIndex();
        final float touchX = event.getX(index);
        final float touchY = event.getY(index);
        return (touchY >= bounds.top && touchY <= bounds.bottom) &&
                (touchX >= bounds.left - 20 && touchX <= bounds.right + 20);
    }

    /**
     * The gesture detector sees every event first. Unless a double tap just set skipTouch, the
     * action goes to the pointer handlers, whose result replaces the detector's. Other actions
     * return the detector's result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean isHandled = gestureDetector.onTouchEvent(event);

        if (!skipTouch) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    isHandled = onPointerDown(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    isHandled = onPointerMove(event);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    isHandled = onPointerUp(event);
                    break;

            }
        } else {
            // The skipped event is the one that completed the double tap, so it neither starts a
            // drag nor moves the value.
            skipTouch = false;
        }

        return isHandled;
    }

    /**
     * Starts tracking the new pointer if it is inside the view, cancelling any value animation
     * first. The value does not change on down; it changes only on the moves that follow.
     */
    protected boolean onPointerDown(MotionEvent event) {
        boolean isHandled = false;

        cancelAnimator(pitchAnimator);

        final int index = event.getActionIndex();
        if (index < event.getPointerCount()) {
            final int pointerId = event.getPointerId(index);
            if (isTouchInside(event)) {
                // The selector stores the pointer id, which onPointerMove and onPointerUp compare
                // against. A second finger inside the view takes over tracking.
                selector.setPosition(pointerId);
                selector.setPressed(true);
                externalIndicatorPaint.setAlpha(255);
                indicatorPaint.setAlpha(255);

                invalidate();
                isHandled = true;
            }
        }

        return isHandled;
    }

    /**
     * Stops tracking only when the lifted pointer is the tracked one, setting the id to -1 and
     * returning the ticks to alpha 150. The view is redrawn either way.
     */
    protected boolean onPointerUp(MotionEvent event) {
        boolean isHandled = false;
        final int index = event.getActionIndex();
        if (index < event.getPointerCount()) {
            int id = event.getPointerId(index);
            if (id == selector.getPosition()) {
                selector.setPosition(-1);
                selector.setPressed(false);
                externalIndicatorPaint.setAlpha(150);
                indicatorPaint.setAlpha(150);
                isHandled = true;
            }
            invalidate();
        }
        return isHandled;
    }

    /**
     * Finds the tracked pointer among all current pointers, converts its x to a snapped fraction
     * that snapValue stores, and reports that value to the listener. Moves of untracked pointers
     * change nothing.
     */
    protected boolean onPointerMove(MotionEvent event) {
        boolean isHandled = false;

        for (int index = 0; index < event.getPointerCount(); ++index) {
            if (event.getPointerId(index) == selector.getPosition()) {
                final float x = event.getX(index);
                isHandled = true;
                float val = snapValue(xToValue(x));
                if (valueListener != null)
                    valueListener.onValueChanged(val);
                break;
            }
        }
        invalidate();

        return isHandled;
    }

    /**
     * Stores and returns the value, replacing anything strictly between 0.48 and 0.52 with 0.5. So
     * 0.49 becomes 0.5, while 0.48 and 0.52 are kept.
     */
    protected float snapValue(float newValue) {
        if (newValue > 0.48f && newValue < 0.52f) { // magnet value to the center
            selector.setFraction(0.5f);
            newValue = 0.5f;
        } else {
            selector.setFraction(newValue);
        }
        return newValue;
    }

    /**
     * Maps x to a fraction from 0 to 1 over the range the thumb's left edge can travel, clamping x
     * to half a thumb inside each track end. With a track from 0 to 300 and a 60-pixel thumb the
     * range is 240. Then x = 150 gives (150 - 30) / 240 = 0.5, and any x at or below 30 gives 0.
     */
    protected float xToValue(float x) {

        x = Math.max(x, trackRect.left + thumbRect.width() / 2);
        x = Math.min(x, trackRect.right - thumbRect.width() / 2);
        x -= (trackRect.left + thumbRect.width() / 2);
        final float range = (trackRect.width() - thumbRect.width());
        return (x) / range;
    }

    /**
     * Inverse of xToValue for the thumb's left edge. On the same track, 0.5 gives 0 + 240 * 0.5 =
     * 120, putting the thumb centre at 150.
     */
    protected float valueToX(float value) {
        final float dx = (trackRect.width() - thumbRect.width()) * value;
        return trackRect.left + dx;
    }

    /**
     * onValueChanged comes from drags, setSliderValue, the start of an animation and double taps.
     * onReset comes only from a double tap, after its onValueChanged(0.5).
     */
    public interface ValueChangeListener {
        void onReset();

        void onValueChanged(float value);
    }

    /**
     * Selector bound to its owning view; its private constructor means only the view creates it.
     */
    public static class SliderState extends ClampedSelector {

        private CrossfaderSliderView owner;

        private SliderState(CrossfaderSliderView owner) {
            this.owner = owner;
        }


        /**
         * Redraws only the strip around the thumb, through invalidateThumb.
         */
        @Override
        protected void onFractionChanged() {
            owner.invalidateThumb(this);
        }
    }

    /**
     * Used only to detect double taps.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        /**
         * Recentres the slider. skipTouch stops onTouchEvent from treating this tap as a drag, the
         * value becomes 0.5 with onValueChanged(0.5), and onReset follows.
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            skipTouch = true;
            snapValue(0.5f);
            applyValue(0.5f, true);
            if (valueListener != null)
                valueListener.onReset();
            return true;
        }
    }

}
