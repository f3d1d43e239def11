/*
 * Draws a vertical slider whose value is a fraction held in a nested ClampedSelector model, and
 * lets the user drag it by touch. The constructor reads styled attributes and builds the paints
 * and empty rectangles. onMeasure then derives the bounds, track, indicator and thumb rectangles,
 * and both drawing and touch mapping depend on them, so they only make sense after a measure pass.
 * onDraw paints the track, then the fill between the thumb and either the center line or the
 * bottom, then the thumb at the y mapped from the fraction. Touch events go first to a
 * GestureDetector, whose double tap resets the value to 0.5, and then to down, move and up
 * handlers. These handlers store the dragging pointer's id in the model and report to an optional
 * listener.
 */
package com.renvoza.core.ui.platine.fx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.ui.selector.ClampedSelector;
import com.renvoza.core.ui.selector.Selector;

public class SliderView extends View {
    private static final int DEFAULT_STROKE_COLOR = Color.parseColor("#1C1D1F");
    private static final int DEFAULT_THUMB_LINE_COLOR = Color.parseColor("#FFFFFF");
    private static final int DEFAULT_INDICATOR_COLOR = Color.parseColor("#757579");
    private static final int DEFAULT_ACTIVE_BACKGROUND_COLOR = Color.parseColor("#FF1C1C1F");
    private static final int DEFAULT_INACTIVE_BACKGROUND_COLOR = Color.parseColor("#FF2B2C2F");
    private static final int DEFAULT_TRACK_ZERO_COLOR = Color.parseColor("#FFFB9B55");
    private static final int DEFAULT_THUMB_BACKGROUND_COLOR = Color.parseColor("#FFFFFF");
    private static final int DEFAULT_THUMB_HOVER_COLOR = Color.parseColor("#B2B2B2");
    private static final int DEFAULT_HOVERED_BACKGROUND_COLOR = Color.parseColor("#1AFFFFFF");

    //Interface
    public interface OnSliderValueChangeListener {
        /**
         * onValueChanged receives the fraction from a drag or from setSliderValue; onTouchStart
         * and onTouchEnd bracket a press by the tracked pointer; onReset follows a double tap.
         */
        void onValueChanged(float value);
        void onTouchStart();
        void onTouchEnd();
        void onReset();
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one; every callback site
     * checks for null, so passing null silences them.
     */
    public void setOnSliderValueChangeListener(OnSliderValueChangeListener listener) {
        valueChangeListener = listener;
    }

    //Geometry samples
    protected Rect textBounds;
    /**
     * View area inset by strokeSize on every side; onMeasure also copies it into trackRect.
     */
    protected RectF bounds;
    /**
     * Runs from the text height down to indicatorSize below the top of bounds; its bottom becomes
     * indicatorBottom.
     */
    protected RectF indicatorRect;
    /**
     * After onMeasure this equals bounds; its height and center drive the mapping between fraction
     * and y.
     */
    protected RectF trackRect;
    protected RectF innerTrackRect;
    /**
     * Left, right and height are fixed in onMeasure; drawThumb moves its top on every draw.
     */
    protected RectF thumbRect;
    protected RectF fillRect;

    //Slider Info
    protected int thumbHeight;
    protected int thumbWidth;
    protected float indicatorSize;
    protected String indicatorText;
    protected Typeface typeface;
    /**
     * Read from attributes but then replaced by the measured pixel height of indicatorText, so
     * empty text gives 0.
     */
    protected int indicatorContainerHeight;
    /**
     * Bottom of indicatorRect in pixels, reserved at both ends of the track by positionToValue and
     * valueToPosition.
     */
    protected int indicatorBottom;
    protected int trackOffset;
    protected int activeBackgroundColor, inactiveBackgroundColor, trackZeroColor, hoveredBackgroundColor;
    protected int thumbBackgroundColor;
    protected int thumbHoverColor;
    protected int thumbLineColor;
    protected boolean drawThumbLine;

	/**
	 * When true, the fill runs from the thumb to the track bottom and no center line is drawn;
	 * otherwise the fill runs between the thumb and the center line.
	 */
	private boolean bottomMode;
	
    protected int thumbRadius;
	/**
	 * Used as the horizontal inset of the thumb and its line, and also as the vertical inset of
	 * innerTrackRect.
	 */
	protected int thumbHorizontalPadding;
    protected int trackHeight;
    protected int indicatorColor;
    protected int strokeSize;
    protected int strokeColor;
    /**
     * Stroke width of both the center line and the thumb line.
     */
    protected int lineZeroHeight;

    //Slider properties
    private boolean isActive;

    //Painters
    protected Paint activePaint, inactivePaint, hoveredPaint, strokePaint, indicatorPaint, trackZeroPaint;
    protected Paint thumbPaint;
    protected Paint thumbHoverPaint, thumbLinePaint;

    //Helpers
    private OnSliderValueChangeListener valueChangeListener;
    private GestureDetector gestureDetector;
    /**
     * A double tap sets this to skip the slider handlers for one event, which is the same down
     * that completed the double tap; skipping clears it.
     */
    private boolean ignoreNextTouch;
    /**
     * Holds the fraction and the pressed flag, and its position holds the id of the pointer
     * dragging the thumb, or -1 after release.
     */
    private SliderModel sliderModel;

    /**
     * Selector that asks its owning view to repaint the thumb region when its fraction changes;
     * the private constructor means only SliderView can create one.
     */
    public static class SliderModel extends ClampedSelector {
        private SliderView view;

        @SuppressLint("NewApi")
        private SliderModel(SliderView view) {
            this.view = view;
        }

        @Override
        protected void onFractionChanged() {
            view.invalidateThumb(this);
        }
    }

    /**
     * All setup happens in initFromAttributes, so the rectangles exist but stay empty until
     * onMeasure runs.
     */
    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initFromAttributes(context, attrs);
    }

    /**
     * Wraps the superclass state in a Bundle together with the fraction and the active flag;
     * onRestoreInstanceState reads back the same keys.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Bundle.Keys.SAVED_INSTANCE", superState);
        bundle.putFloat("Bundle.Keys.EQUALIZER_VALUES", getSliderValue());
        bundle.putBoolean("Bundle.Keys.ACTIVE_STATE", isActive);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            super.onRestoreInstanceState(bundle.getParcelable("Bundle.Keys.SAVED_INSTANCE"));
            // Restores the value without notifying the listener.
            setSliderValue(bundle.getFloat("Bundle.Keys.EQUALIZER_VALUES"), false);
            isActive = bundle.getBoolean("Bundle.Keys.ACTIVE_STATE");
        } else {
            // Any state other than the Bundle written above sends empty state to the superclass
            // and leaves the value and active flag unchanged.
            super.onRestoreInstanceState(View.BaseSavedState.EMPTY_STATE);
        }
    }

    /**
     * Initialize view from XML attributes.
     * @param context the Context to call resources and themes.
     * @param attrs the defined attributes to be found in the resource.
     */
    protected void initFromAttributes(Context context, AttributeSet attrs) {

        // Generate SliderModel.
        sliderModel = new SliderModel(this);

        // Get styled attributes.
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
				AppResourceIds.Styleable.SliderView, 0, 0);
		// The finally block recycles the TypedArray even if one of the reads throws.
		try {
			// Get thumb properties.
			thumbHeight = attributes.getDimensionPixelSize(AppResourceIds.Styleable.SliderView_ThumbHeight, 10);
            thumbWidth = attributes.getDimensionPixelSize(AppResourceIds.Styleable.SliderView_ThumbWidth, 45);
            thumbHorizontalPadding = attributes.getDimensionPixelSize(AppResourceIds.Styleable.SliderView_ThumbHorizontalPadding, 8);
            thumbLineColor = attributes.getColor(AppResourceIds.Styleable.SliderView_ThumbLineColor, DEFAULT_THUMB_LINE_COLOR);
            drawThumbLine = attributes.getBoolean(AppResourceIds.Styleable.SliderView_DrawThumbLine, false);
            // The default radius of 0 gives the thumb square corners.
            thumbRadius = attributes.getDimensionPixelSize(AppResourceIds.Styleable.SliderView_thumbRadius, 0);
            thumbBackgroundColor = attributes.getColor(AppResourceIds.Styleable.SliderView_ColorThumbBackgroundNormal, DEFAULT_THUMB_BACKGROUND_COLOR);
            thumbHoverColor = attributes.getColor(AppResourceIds.Styleable.SliderView_ColorThumbBackgroundHover, DEFAULT_THUMB_HOVER_COLOR);

			bottomMode = attributes.getBoolean(AppResourceIds.Styleable.SliderView_IsBottomMode, false);
			
            // Get indicator properties.
            indicatorText = attributes.getString(AppResourceIds.Styleable.SliderView_StringIndicator);
            // A missing indicator string becomes empty, so the text measuring and drawing below
            // never receive null.
            if (indicatorText == null) {
                indicatorText = "";
            }
            String fontName = attributes.getString(AppResourceIds.Styleable.SliderView_FontDefault);
            // Font assets are not loaded in the layout editor; typeface stays null and the paint
            // keeps its default font.
            if (!isInEditMode()){
                if (fontName != null) {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/"+fontName);
                }

            }

            indicatorSize = attributes.getDimensionPixelSize(AppResourceIds.Styleable.SliderView_IndicatorSize, 23);
            indicatorColor = attributes.getColor(AppResourceIds.Styleable.SliderView_ColorIndicator, DEFAULT_INDICATOR_COLOR);

            // Get track properties.
            strokeColor = attributes.getColor(AppResourceIds.Styleable.SliderView_ColorStroke, DEFAULT_STROKE_COLOR);
            activeBackgroundColor = attributes.getColor(AppResourceIds.Styleable.SliderView_ColorBackgroundActive, DEFAULT_ACTIVE_BACKGROUND_COLOR);
            inactiveBackgroundColor = attributes.getColor(AppResourceIds.Styleable.SliderView_ColorBackgroundInactive, DEFAULT_INACTIVE_BACKGROUND_COLOR);
            hoveredBackgroundColor = attributes.getColor(AppResourceIds.Styleable.SliderView_ColorBackgroundHovered, DEFAULT_HOVERED_BACKGROUND_COLOR);
            trackZeroColor = attributes.getColor(AppResourceIds.Styleable.SliderView_ColorTrackZero, DEFAULT_TRACK_ZERO_COLOR);
            strokeSize = attributes.getDimensionPixelSize(AppResourceIds.Styleable.SliderView_StrokeSize, 1);
            lineZeroHeight = attributes.getDimensionPixelSize(AppResourceIds.Styleable.SliderView_LineZeroHeight, 4);

            indicatorContainerHeight = attributes.getDimensionPixelSize(AppResourceIds.Styleable.SliderView_HeightIndicatorContainer, 30);

            // Get the slider value.
            float value = attributes.getFloat(AppResourceIds.Styleable.SliderView_FXSliderValue, 0.5f);
            // Seeds the model from the attribute; the default 0.5 places the thumb at the track's
            // center.
            sliderModel.setFraction(value);

        } finally {
			attributes.recycle();
		}

        // Create View bounds objects.
        textBounds = new Rect();
		bounds = new RectF();
		indicatorRect = new RectF();
        thumbRect = new RectF();
        trackRect = new RectF();
        fillRect = new RectF();
        innerTrackRect = new RectF();

        // Initialize the painters.
        trackZeroPaint = new Paint();
        trackZeroPaint.setColor(trackZeroColor);
        trackZeroPaint.setStrokeWidth(lineZeroHeight);

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);

        activePaint = new Paint();
        activePaint.setColor(activeBackgroundColor);

        inactivePaint = new Paint();
        inactivePaint.setColor(inactiveBackgroundColor);

        hoveredPaint = new Paint();
        hoveredPaint.setColor(hoveredBackgroundColor);

        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setTextSize(indicatorSize);
        indicatorPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setAntiAlias(true);
        if (typeface != null) {
            // La police n'est appliquée que sur tablette ou avant Lollipop.
            if (context.getResources().getBoolean(AppResourceIds.BoolResources.isTablet)
                    || Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
                indicatorPaint.setTypeface(typeface);
            }
        }

        // Utilisation de la hauteur réelle du texte.
        indicatorPaint.getTextBounds(indicatorText, 0, indicatorText.length(), textBounds);
        // After this, the HeightIndicatorContainer attribute has no effect on layout or drawing.
        indicatorContainerHeight = textBounds.bottom - textBounds.top;

        thumbPaint = new Paint();
        thumbPaint.setColor(thumbBackgroundColor);
        thumbPaint.setAntiAlias(true);

        thumbHoverPaint = new Paint();
        thumbHoverPaint.setColor(thumbHoverColor);
        thumbHoverPaint.setAntiAlias(true);
        
        thumbLinePaint = new Paint();
        thumbLinePaint.setColor(thumbLineColor);
        thumbLinePaint.setStrokeWidth(lineZeroHeight);
        
        // Prepare the gesture detector.
        gestureDetector = new GestureDetector(context, new SliderGestureListener());
        ignoreNextTouch = false;
    }

    /**
     * Measures with the default View rules, then derives every rectangle from the measured size.
     * Example: a 100 by 400 view with strokeSize 1, padding 8, thumbHeight 10 and indicatorSize 23
     * gives bounds and trackRect 1,1,99,399, innerTrackRect 1,9,99,391 with center 200, thumbRect
     * 9,195,91,205, indicatorBottom 24 and trackHeight 382.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth(), h = getMeasuredHeight();

        bounds.set(strokeSize, strokeSize, w - strokeSize, h - strokeSize);

        indicatorRect.set(bounds.left, bounds.top + indicatorContainerHeight, bounds.right, bounds.top + indicatorSize);

        trackRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        innerTrackRect.set(bounds.left, bounds.top + thumbHorizontalPadding, bounds.right, bounds.bottom - thumbHorizontalPadding);

        // Generate the thumb rectangle.
        thumbRect.set(innerTrackRect.left + thumbHorizontalPadding, innerTrackRect.centerY() - thumbHeight/2, innerTrackRect.right - thumbHorizontalPadding, innerTrackRect.centerY() + thumbHeight/2);

        // Set track values.
        indicatorBottom = (int) indicatorRect.bottom;
        trackOffset = 0;
        trackHeight = (int) innerTrackRect.height();
    }

    /**
     * The track and fill are drawn first so the thumb paints on top of them.
     */
    @Override
    protected void onDraw(Canvas drawCanvas) {
        super.onDraw(drawCanvas);

        // Render the SliderView track.
        drawTrack(drawCanvas);

        // Get the slider model.
        SliderModel slider = sliderModel;
        drawThumb(drawCanvas, slider);
    }

    private void drawTrack(Canvas drawCanvas) {
    	// We render the active or inactive base (stroke).
        if (isActive) {
            // The active state paints both rectangles in one color; the inactive state draws the
            // stroke color first and the inactive background over it.
            drawCanvas.drawRoundRect(bounds, 3, 3, activePaint);
            drawCanvas.drawRoundRect(trackRect, 3, 3, activePaint);
        } else {
            drawCanvas.drawRoundRect(bounds, 3, 3, strokePaint);
            drawCanvas.drawRoundRect(trackRect, 3, 3, inactivePaint);
        }

        //On ecrit l'indicateur
       drawCanvas.drawText(indicatorText, indicatorRect.centerX(), indicatorRect.centerY() + indicatorContainerHeight / 2, indicatorPaint);

    // Get the thumb y from the value.
        float y = valueToPosition(sliderModel.getFraction());

        // y is the thumb's top edge from valueToPosition, so the fill edge lines up with the top
        // of the thumb.
        if (bottomMode) {
            // We fill from y down to the bottom of the track.
            fillRect.set(thumbRect.left, y, thumbRect.right, innerTrackRect.bottom);
        }
        else {
            // We fill between y and the center line.
            if (y <= innerTrackRect.centerY()){
                // Above the center the fill runs from y down to the center, and below it runs from
                // the center down to y, so fillRect never gets a negative height.
                fillRect.set(thumbRect.left, y, thumbRect.right, innerTrackRect.centerY());

            }
            else if (y > innerTrackRect.centerY()){
                fillRect.set(thumbRect.left, innerTrackRect.centerY(), thumbRect.right, y);
            }
            // Zero line across the track, inset 3 px at each end, drawn only in centered mode.
            drawCanvas.drawLine(innerTrackRect.left+3, innerTrackRect.centerY(), innerTrackRect.right-3, innerTrackRect.centerY(), trackZeroPaint);

        }
        drawCanvas.drawRect(fillRect, hoveredPaint);
    }

    /**
     * Moves thumbRect so its top sits at the mapped y while keeping its left edge and size, then
     * paints it.
     */
    private void drawThumb(Canvas drawCanvas, SliderModel slider) {
        thumbRect.offsetTo(thumbRect.left, valueToPosition(slider.getFraction()));

        Paint paint = thumbPaint;
        // The hover color marks a thumb held by the tracked pointer.
        if (slider.isPressed()) {
            paint = thumbHoverPaint;
        }

        drawCanvas.drawRoundRect(thumbRect, thumbRadius, thumbRadius, paint);

        // Dessin de la ligne du curseur
        if (drawThumbLine){
	        // The line spans the thumb width minus thumbHorizontalPadding on each side, at the
	        // thumb's vertical center.
	        float myX = thumbRect.left; 
	        drawCanvas.drawLine(myX + thumbHorizontalPadding, thumbRect.centerY(), thumbRect.right - thumbHorizontalPadding, thumbRect.centerY(), thumbLinePaint);
        }
    }


    /**
     * Writes the fraction to the model, optionally passes the argument to the listener as given,
     * then repaints the whole track area. State restore calls this with false, so restoring never
     * fires onValueChanged.
     */
    public void setSliderValue(float value, boolean invokeListener) {
        sliderModel.setFraction(value);

        if (invokeListener && valueChangeListener != null) {
            valueChangeListener.onValueChanged(value);
        }

        invalidate((int) trackRect.left, (int) trackRect.top, (int) trackRect.right, (int) trackRect.bottom);
    }

    /**
     * By positionToValue's mapping, 0 is the top of the usable track and 1 is the bottom.
     */
    public float getSliderValue() {
        return sliderModel.getFraction();
    }

    /**
     * Returns indicatorBottom plus the fraction's share of trackHeight plus half the thumb height;
     * with the onMeasure example, 0.5 gives 24 + 191 + 5 = 220.
     */
    protected float getThumbY(SliderModel model) {
        return indicatorBottom + trackHeight * model.getFraction() + thumbHeight / 2;
    }

    /**
     * Invalidates the full track width over a band reaching thumbHeight plus 20 px above and below
     * getThumbY; for y 220 and thumbHeight 10 that is 190 to 250.
     */
    protected void invalidateThumb(SliderModel model) {
        float y = getThumbY(model);
        invalidate((int) (trackRect.left), (int) (y - thumbHeight - 20), (int) (trackRect.right), (int) (y + thumbHeight + 20));
    }

    /**
     * Tests the pointer that caused the event: x must lie within innerTrackRect, and y must lie
     * from its top to its bottom extended by the indicator height.
     */
    protected boolean isTouchInside(MotionEvent event, Selector selector) {
        int index = event.getActionIndex();
        float x = event.getX(index);
        float y = event.getY(index);
        return x <= innerTrackRect.right && x >= innerTrackRect.left && y >= innerTrackRect.top && y <= innerTrackRect.bottom + indicatorRect.height();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The gesture result is kept unless a slider handler overrides it.
        boolean result = gestureDetector.onTouchEvent(event);

        // The detector runs first, so a double tap that completes on this ACTION_DOWN has already
        // set the flag, and that same down skips onPointerDown.
        if (!ignoreNextTouch) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    result = onPointerDown(event);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    result = onPointerMove(event);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                // For ACTION_CANCEL the action index is 0, so the first pointer's id is compared
                // against the tracked one.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP: {
                    result = onPointerUp(event);
                    break;
                }
            }
        } else {
            // Any event type clears the flag, so exactly one event is skipped.
            ignoreNextTouch = false;
        }

        return result;
    }

    /**
     * Releases the thumb only when the lifting pointer's id equals the id stored in the model, and
     * resets it to -1 so later moves match no pointer. Other pointers lifting still cause a redraw
     * but no callback.
     */
    protected boolean onPointerUp(MotionEvent event) {
        boolean result = false;
        int count = event.getPointerCount();
        int activeIndex = event.getActionIndex();
        
        if (activeIndex < count) {
            int pointerID = event.getPointerId(activeIndex);
            if (pointerID == sliderModel.getPosition()) {
                result = true;

                sliderModel.setPosition(-1);
                sliderModel.setPressed(false);
                
                if (valueChangeListener != null) {
                    valueChangeListener.onTouchEnd();
                }
            }
            invalidate();
        }

        return result;
    }

    /**
     * Finds the tracked pointer among the event's pointers and converts its y to a fraction.
     * snapToCenter stores it in the model, and then it is reported to the listener. With no
     * tracked pointer the value is unchanged, but the view is still redrawn.
     */
    protected boolean onPointerMove(MotionEvent event) {
        boolean result = false;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            int id = event.getPointerId(i);
            if (id == sliderModel.getPosition()) {
                result = true;
                // With the onMeasure example, y 200 gives (200 - 25) / 350 = 0.5.
                float fraction = snapToCenter(positionToValue(event.getY(i)));
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChanged(fraction);
                }
                break;
            }
        }
        invalidate();
        return result;
    }

    /**
     * A down inside the track claims the thumb for that pointer id, replacing any earlier one, and
     * marks it pressed; the value itself changes only on the moves that follow.
     */
    protected boolean onPointerDown(MotionEvent event) {
        boolean result = false;
        int index = event.getActionIndex();
        if (index >= event.getPointerCount()) {
            return false;
        }
        int id = event.getPointerId(index);
        if (isTouchInside(event, sliderModel)) {
            sliderModel.setPosition(id);
            sliderModel.setPressed(true);
            if (valueChangeListener != null) {
                valueChangeListener.onTouchStart();
            }
            invalidate();
            result = true;
        }

        return result;
    }

	/**
	 * Writes the value to the model, replacing any value strictly between 0.48 and 0.52 with 0.5;
	 * for example 0.49 becomes 0.5 while 0.48 stays 0.48. The caller gets back the same value the
	 * model received.
	 */
	protected float snapToCenter(float value) {
		if (value > 0.48f && value < 0.52f) {
			sliderModel.setFraction(0.5f);
			return 0.5f;
		}
		sliderModel.setFraction(value);
		return value;
	}

    /**
     * Clamps y to the span from trackRect.top plus indicatorBottom to trackRect.bottom minus
     * indicatorBottom, then scales it to 0 at the top and 1 at the bottom. With the onMeasure
     * example the span is 25 to 375, so y 100 gives 75 / 350, about 0.214, and any y above 25
     * gives 0.
     */
    protected float positionToValue(float position) {
        float value = Math.min(Math.max(position, trackRect.top+indicatorBottom), trackRect.bottom-indicatorBottom);
        return ((value - (trackRect.top + indicatorBottom)) / (trackRect.height() - indicatorBottom * 2.0f));
    }

    /**
     * Gives the thumb's top y as the fraction's distance from 0.5, times the usable height, plus
     * the top of a centered thumb. Example: usable height 398 - 48 = 350 and centered top 200 - 5
     * = 195, so 0 gives 20, 0.5 gives 195 and 1 gives 370.
     */
    protected float valueToPosition(float value) {
        return (value - 0.5f ) * (trackRect.height() - (indicatorBottom * 2.0f))+((trackRect.centerY())-(thumbRect.height()/2.0f));
    }

    /**
     * Only the paint is updated; the new color appears on the next redraw, since no invalidation
     * is requested here.
     */
    public void setColorTrackZero(int colorTrackZero) {
        trackZeroColor = colorTrackZero;
        trackZeroPaint.setColor(trackZeroColor);
    }

    /**
     * Switches the track between the active and inactive paints and requests a full redraw; the
     * flag is also saved with instance state.
     */
    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
        invalidate();
    }

    private class SliderGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Resets to the center and calls onReset rather than onValueChanged, and sets the flag
            // so the down that completed the double tap does not press the thumb.
            ignoreNextTouch = true;
            sliderModel.setFraction(0.5f);
            if (valueChangeListener != null) {
                valueChangeListener.onReset();
            }
            return true;
        }
    }
}
