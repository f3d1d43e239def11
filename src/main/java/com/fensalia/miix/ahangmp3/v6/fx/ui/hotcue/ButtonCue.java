/*
 * Draws one rounded-square hot cue button and runs a touch-driven state machine over four states,
 * reporting each change to a ButtonCueListener. DEFAULT marks an empty slot, SELECTED a slot with
 * a cue, ACTIVE a cue being held down, and CLEAR_BUTTON a cue offered for removal. Touch handlers
 * and the public setters change the state, and onDraw repaints from it through applyColors. Clear
 * mode is set from outside through setIsClearMode. It decides which buttons accept a press and
 * swaps the label for a reset icon. The accent colour and slot number come from XML attributes,
 * and all sizes come from dimension resources.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.hotcue;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ButtonCue extends View {

    /**
     * Visual and interaction states of a cue button.
     */
    @IntDef({Style.DEFAULT, Style.SELECTED, Style.ACTIVE, Style.CLEAR_BUTTON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style {

        int DEFAULT = 0;

        int SELECTED = 1;

        int ACTIVE = 2;

        int CLEAR_BUTTON = 3;
    }

    /**
     * onDraw indexes this array with cueIndex, so cueIndex must stay within 0..3.
     */
    public static final String[] cueLabels = new String[]{"A", "B", "C", "D"};

    /**
     * Read by applyColors and onDraw, and changed only by the touch handlers and the public
     * setters.
     */
    private
    @Style
    int state = Style.DEFAULT;

    /**
     * Slot number passed to every listener call and used to pick the label. It defaults to 0 when
     * no attributes are given.
     */
    private int cueIndex;
    /**
     * While true, only a button already in CLEAR_BUTTON accepts a new touch.
     */
    private boolean clearMode;

    private int textSize;
    private int squareRadius;
    private int strokeWidth;
    private int textPadding;
    private int resetCircleRadius;
    private int resetDrawablePadding;

    /**
     * May be null; every call is guarded, so the button still changes state without a listener.
     */
    private ButtonCueListener listener;

    private int activeColor;
    private int disabledColor;
    private int defaultBackgroundColor;
    private int resetCircleColor;

    /**
     * Filled in onMeasure and shared by drawing and by the hit tests in onMove and onRelease.
     */
    private RectF bounds;
    private Paint textPaint;
    private Paint backgroundPaint;
    private Paint strokePaint;
    private Paint circlePaint;
    private Drawable resetDrawable;

    public ButtonCue(Context context) {
        super(context);

        initAttributes(context, null);
    }

    public ButtonCue(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public ButtonCue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ButtonCue(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttributes(context, attrs);
    }

    /**
     * Attributes are read only when an AttributeSet is given. Otherwise activeColor keeps the
     * field default 0 and cueIndex stays 0.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.ButtonCue);
            try {
                // Styleable index 0 is read as the accent colour, with red as the fallback, and
                // index 1 as the cue slot.
                activeColor = a.getColor(0, Color.RED);
                cueIndex = a.getInt(1, 0);
            } finally {
                // Recycled in finally so the TypedArray is returned even if a read throws.
                a.recycle();
            }
        }

        disabledColor = ContextCompat.getColor(context, R.color.fx_hot_cue_disable);
        defaultBackgroundColor = ContextCompat.getColor(context,
                R.color.fx_hot_cue_default_background);
        resetDrawable = AppCompatDrawableManager.get().getDrawable(context, R.drawable.ic_reset_cue);
        resetCircleColor = ContextCompat.getColor(context, R.color.fx_hot_cue_reset_circle_color);

        Resources res = getResources();
        textSize = res.getDimensionPixelSize(R.dimen.fx_hot_cue_text_size);
        squareRadius = res.getDimensionPixelSize(R.dimen.fx_hot_cue_square_radius);
        strokeWidth = res.getDimensionPixelSize(R.dimen.fx_hot_cue_square_stroke_width);
        textPadding = res.getDimensionPixelSize(R.dimen.fx_hot_cue_square_text_padding);
        resetCircleRadius = res.getDimensionPixelSize(R.dimen.fx_hot_cue_square_reset_circle_radius);
        resetDrawablePadding = res.
                getDimensionPixelSize(R.dimen.fx_hot_cue_square_reset_drawable_padding);

        bounds = new RectF();

        // These initial colours match DEFAULT, but applyColors sets them again before every draw.
        backgroundPaint = new Paint();
        backgroundPaint.setColor(defaultBackgroundColor);

        strokePaint = new Paint();
        strokePaint.setColor(disabledColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Montserrat-Regular.ttf");
        textPaint = new Paint();
        textPaint.setColor(disabledColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(typeFace);
        textPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setColor(resetCircleColor);
        circlePaint.setAntiAlias(true);
    }

    /**
     * A held press is dropped without calling the listener, so after reattaching the button shows
     * as not pressed. In clear mode it shows as DEFAULT, otherwise as SELECTED.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (state == Style.ACTIVE) {
            if (clearMode) {
                state = Style.DEFAULT;
            } else {
                state = Style.SELECTED;
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth() - getPaddingTop() - getPaddingBottom();
        int height = getMeasuredHeight() - getPaddingLeft() - getPaddingRight();

        // Insetting by half the stroke keeps the whole outline inside the view. With no padding, a
        // width of 100 and a stroke of 4, the left edge is 2 and the right edge is 98.
        bounds.set(getPaddingLeft() + strokeWidth / 2, getPaddingTop() + strokeWidth / 2,
                width + getPaddingLeft() - strokeWidth / 2,
                height + getPaddingTop() - strokeWidth / 2);

        // The reset icon gets a square centred in bounds, with a half side equal to circle radius
        // minus padding. A radius of 20 and a padding of 6 give a 28 by 28 square.
        int spaceForDraw = resetCircleRadius - resetDrawablePadding;
        int centerX = (int) bounds.centerX();
        int centerY = (int) bounds.centerY();
        resetDrawable.setBounds(centerX - spaceForDraw, centerY - spaceForDraw,
                centerX + spaceForDraw, centerY + spaceForDraw);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paints are refreshed first so the shapes below use the colours of the current state.
        applyColors();

        canvas.drawRoundRect(bounds, squareRadius, squareRadius, backgroundPaint);
        canvas.drawRoundRect(bounds, squareRadius, squareRadius, strokePaint);

        // A clear button shows the circle and reset icon instead of the letter.
        if (state == Style.CLEAR_BUTTON) {
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), resetCircleRadius, circlePaint);
            resetDrawable.draw(canvas);
        } else {
            // The baseline is offset by the absolute sum of ascent and descent. With an ascent of
            // -30 and a descent of 8 that adds 22, on top of stroke and padding.
            canvas.drawText(cueLabels[cueIndex], (float) bounds.left + strokeWidth + textPadding,
                    (float) bounds.top + strokeWidth + textPadding +
                            Math.abs(textPaint.ascent() + textPaint.descent()),
                    textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false from ACTION_DOWN tells Android not to send the rest of that gesture to
        // this view.
        boolean consumeTouch = false;
        // Only getAction() is checked, with no masking, so multi-touch pointer actions fall to
        // the default branch and do not change the state.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                consumeTouch = onPressStart();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                consumeTouch = onMove(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                consumeTouch = onRelease(event);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled hold still sends the release, so every onCuePressed(true) gets a
                // matching false.
                if (state == Style.ACTIVE) {
                    if (listener != null) {
                        listener.onCuePressed(cueIndex, false);
                    }
                    state = Style.SELECTED;
                }
                break;
            }
            default:
                break;
        }
        // The view is redrawn after every event, whether or not the state changed.
        invalidate();

        return consumeTouch;
    }

    /**
     * Only DEFAULT and SELECTED move on a press. ACTIVE, and CLEAR_BUTTON outside clear mode,
     * consume the touch without changing state.
     */
    private boolean onPressStart() {
        boolean consumeTouch = true;
        // In clear mode a button that is not a clear button refuses the whole gesture.
        if (clearMode && state != Style.CLEAR_BUTTON) {
            consumeTouch = false;
        } else {
            switch (state) {
                // The first press on an empty slot asks the listener to create the cue, and then
                // the button shows as assigned.
                case Style.DEFAULT: {
                    if (listener != null) {
                        listener.inflateLayout(cueIndex);
                    }
                    state = Style.SELECTED;
                    break;
                }
                // Pressing an assigned slot starts a hold, which lasts until release, cancel or
                // dragging out.
                case Style.SELECTED: {
                    if (listener != null) {
                        listener.onCuePressed(cueIndex, true);
                    }
                    state = Style.ACTIVE;
                    break;
                }
                default:
                    break;
            }
        }
        return consumeTouch;
    }

    /**
     * Dragging outside bounds during a hold ends it. Moving back inside does not restart it.
     */
    private boolean onMove(MotionEvent event) {
        boolean consumeTouch = bounds.contains(event.getX(), event.getY());
        if (!consumeTouch && state == Style.ACTIVE) {
            if (listener != null) {
                listener.onCuePressed(cueIndex, false);
            }
            state = Style.SELECTED;
        }
        return consumeTouch;
    }

    /**
     * A release inside ends a hold or performs the clear. A release outside ends the press without
     * clearing anything.
     */
    private boolean onRelease(MotionEvent event) {
        boolean consumeEvent = bounds.contains(event.getX(), event.getY());
        if (consumeEvent) {
            switch (state) {
                case Style.ACTIVE: {
                    if (listener != null) {
                        listener.onCuePressed(cueIndex, false);
                    }
                    state = Style.SELECTED;
                    break;
                }
                case Style.CLEAR_BUTTON: {
                    if (listener != null) {
                        listener.onCueClear(cueIndex);
                    }
                    state = Style.DEFAULT;
                    break;
                }
                default:
                    break;
            }
        } else {
            // Outside release: a clear button keeps its state, and any other button is reported
            // released and set to SELECTED.
            if (state != Style.CLEAR_BUTTON) {
                if (listener != null) {
                    listener.onCuePressed(cueIndex, false);
                }
                state = Style.SELECTED;
            }
        }
        return consumeEvent;
    }

    /**
     * ACTIVE reverses the colours: the fill takes the accent colour and the letter takes the
     * background colour.
     */
    private void applyColors() {
        switch (state) {
            case Style.DEFAULT: {
                backgroundPaint.setColor(defaultBackgroundColor);
                strokePaint.setColor(disabledColor);
                textPaint.setColor(disabledColor);
                break;
            }
            case Style.SELECTED:
                backgroundPaint.setColor(defaultBackgroundColor);
                strokePaint.setColor(activeColor);
                textPaint.setColor(activeColor);
                break;
            case Style.ACTIVE:
                backgroundPaint.setColor(activeColor);
                strokePaint.setColor(activeColor);
                textPaint.setColor(defaultBackgroundColor);
                break;
            // The text colour is left alone here because no letter is drawn in this state.
            case Style.CLEAR_BUTTON:
                backgroundPaint.setColor(activeColor);
                strokePaint.setColor(activeColor);
                break;
            default:
                break;
        }
    }

    /**
     * Only a real change of mode does anything, so repeated calls with the same value are ignored.
     */
    public void setIsClearMode(boolean isClearMode) {
        if (clearMode != isClearMode) {
            clearMode = isClearMode;

            if (isClearMode) {
                switch (state) {
                    case Style.DEFAULT:
                        break;
                    case Style.SELECTED:
                        state = Style.CLEAR_BUTTON;
                        invalidate();
                        break;
                    // The held cue is released before the button turns into a clear button, so the
                    // press gets its matching release.
                    case Style.ACTIVE:
                        if (listener != null) {
                            listener.onCuePressed(cueIndex, false);
                        }
                        state = Style.CLEAR_BUTTON;
                        invalidate();
                        break;
                    default:
                        break;
                }
            } else {
                // On leaving clear mode a clear button returns to SELECTED, because it still holds
                // a cue.
                if (state == Style.CLEAR_BUTTON) {
                    state = Style.SELECTED;
                    invalidate();
                }
            }
        }
    }

    /**
     * Overwrites any state, including ACTIVE and CLEAR_BUTTON, without calling the listener.
     */
    public void setAssignedCue(boolean isAssignedCue) {
        if (isAssignedCue) {
            state = Style.SELECTED;
        } else {
            state = Style.DEFAULT;
        }
        invalidate();
    }

    public void setButtonCueListener(ButtonCueListener listener) {
        this.listener = listener;
    }

    /**
     * inflateLayout follows a press on an empty slot, onCuePressed comes in true/false pairs, and
     * onCueClear follows a release on a clear button.
     */
    public interface ButtonCueListener {

        void inflateLayout(int cueIndex);

        void onCuePressed(int cueIndex, boolean isCuePressed);

        void onCueClear(int cueIndex);
    }
}
