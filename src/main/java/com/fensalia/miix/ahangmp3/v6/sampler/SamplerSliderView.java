/*
 * Vertical volume slider whose value runs from 0 at the bottom to 1 at the top, drawn as ticks, a
 * centre line, a level indicator and a thumb drawable. The value lives in a SliderSelector, which
 * also records the id of the pointer that grabbed the slider. Touch down inside the track captures
 * a pointer, moves of that pointer map its y to a value through positionToValue, and up or cancel
 * releases it. onDraw places the thumb from the stored value with valueToPosition, so both
 * mappings share one travel range: track height minus thumb height.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.renvoza.core.share.DisplayUtils;
import com.renvoza.core.ui.selector.ClampedSelector;
import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class SamplerSliderView extends View {
    private static final int TRACK_COLOR = Color.parseColor("#FF202127");
    private static final int TRACK_ACTIVE_COLOR = Color.parseColor("#FF525253");
    private static final int FILL_COLOR = Color.parseColor("#FF202127");
    private static final int WHITE_COLOR = Color.parseColor("#FFFFFFFF");
    private static final int TEXT_COLOR = Color.parseColor("#FF393C41");
    /**
     * Holds the fraction and the captured pointer id; the id is set to -1 on release.
     */
    private SliderSelector selector;
    private int fillColor;
    private int trackColor;
    private Paint fillPaint;
    private Paint labelPaint;
    private boolean showLabel;
    private Rect fullRect = new Rect();
    private Rect trackRect = new Rect();
    private Rect labelRect = new Rect();
    private RectF thumbRect = new RectF();
    private Paint trackPaint;
    private int indicatorColor;
    private Paint indicatorPaint;
    private Drawable thumb;
    private int activeTrackColor;
    private SliderValueListener valueListener;

    public SamplerSliderView(Context context) {
        super(context);

        initView(context, null);
    }

    public SamplerSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public SamplerSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    @TargetApi(21)
    public SamplerSliderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);

        selector = new SliderSelector(this);
        // Starts at the full value, with the thumb at the top.
        selector.setFraction(1f);

        thumb = getResources().getDrawable(R.drawable.pad_thumb);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 1 dp for tick lines, 4 dp for the centre line and the indicator, and 14 sp for the
        // label.
        int trackStroke = DisplayUtils.dpToPx(displayMetrics, 1);
        int strokeWidth = DisplayUtils.dpToPx(displayMetrics, 4);
        float textSize = DisplayUtils.spToPx(displayMetrics, 14);

        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(trackStroke);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);

        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(strokeWidth);
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setColor(TEXT_COLOR);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(textSize);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppAttrs.Styleable.SamplerSliderView, 0, 0);

        try {
            showLabel = a.getBoolean(0, false);
            indicatorColor = a.getColor(1, WHITE_COLOR);
        } finally {
            a.recycle();
        }

        fillColor = FILL_COLOR;
        trackColor = TRACK_COLOR;
        activeTrackColor = TRACK_ACTIVE_COLOR;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        fullRect.set(getPaddingLeft(), getPaddingTop(),  getPaddingLeft() + contentWidth, contentHeight + getPaddingTop());
        if (showLabel) {
            // With a label shown, its band takes the top tenth of the height and the track fills
            // the rest.
            labelRect.set(fullRect.left, fullRect.top, fullRect.right, (int)(fullRect.height() * .1f));
            trackRect.set(fullRect.left, labelRect.bottom, fullRect.right, fullRect.bottom);
        } else {
            trackRect.set(fullRect);
        }

        // The thumb spans the full content width, is as tall as its drawable and is centred on the
        // track; only its vertical position changes when drawn.
        thumbRect.set(getPaddingLeft(), trackRect.centerY() - thumb.getIntrinsicHeight() / 2, contentWidth + getPaddingLeft(), trackRect.centerY() + thumb.getIntrinsicHeight() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Moved before drawTicks because the indicator line starts at the thumb's centre.
        thumbRect.offsetTo(thumbRect.left, valueToPosition(selector.getFraction()));
        drawTicks(canvas);
        drawThumb(canvas);
    }

    private void drawTicks(Canvas canvas) {
        if (showLabel) {
            float textWidth = labelPaint.measureText("VOL");
            canvas.drawText("VOL", labelRect.centerX() - textWidth / 2f, labelRect.centerY() - labelPaint.ascent(), labelPaint);
        }

        int tickCount = 10;
        // Ticks are spread over the thumb centre's travel, from half a thumb below the track top
        // to half a thumb above its bottom. With a 200-pixel track and a 40-pixel thumb, the 10
        // ticks are 160 / 9, about 17.8, pixels apart. The first and last ticks are long and the
        // rest are short.
        float interTickDistance = (trackRect.height() - thumbRect.height()) / (tickCount - 1f);
        int longTickLength = trackRect.width() / 4;
        int shortTickLength = trackRect.width() / 8;
        for (int i = 0; i < tickCount; i++) {
            float tickY = (trackRect.top) + thumbRect.height() / 2 + interTickDistance * i;
            // Each tick starts one short length from the centre line, leaving a gap around it, and
            // extends outward.
            float leftTickX = trackRect.centerX() - shortTickLength;
            canvas.drawLine(leftTickX, tickY, leftTickX - (i == 0 || i == tickCount - 1 ? longTickLength : shortTickLength), tickY, trackPaint);
            float rightTickX = trackRect.centerX() + shortTickLength;
            canvas.drawLine(rightTickX, tickY, rightTickX + (i == 0 || i == tickCount - 1 ? longTickLength : shortTickLength), tickY, trackPaint);
        }

        float lineX = trackRect.centerX();
        float lineTop = trackRect.top + thumbRect.height() / 2;
        float lineBottom = trackRect.bottom - thumbRect.height() / 2;
        canvas.drawLine(lineX, lineTop, lineX, lineBottom, fillPaint);
        // The indicator runs from the thumb centre down to the bottom of the travel, so its length
        // grows with the value.
        canvas.drawLine(lineX, thumbRect.centerY(), lineX, lineBottom, indicatorPaint);
    }

    private void drawThumb(Canvas canvas) {
        thumb.setBounds((int) thumbRect.left, (int) thumbRect.top, (int) thumbRect.right, (int) thumbRect.bottom);
        thumb.draw(canvas);
    }

    public void setOnSliderValueChangeListener(SliderValueListener valueListener) {
        this.valueListener = valueListener;
    }

    /**
     * Does nothing when the value is unchanged. The listener is called only when alert is true,
     * and it receives the selector's stored fraction rather than the argument. The redraw is
     * posted to the view's message queue.
     */
    public void setSliderValue(float value, boolean alert) {
        if(value != selector.getFraction()) {
            setSelectorValue(value);
            if (alert && valueListener != null) {
                valueListener.onValueChanged(getSliderValue());
            }
            post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

    public float getSliderValue() {
        return selector.getFraction();
    }

    protected boolean isTouchInside(MotionEvent event) {
        int index = event.getActionIndex();
        float x = event.getX(index);
        float y = event.getY(index);
        return x <= trackRect.right && x >= trackRect.left && y >= trackRect.top && y <= trackRect.bottom + trackRect.height();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled slider turns every event into a cancel, so the event goes through onPointerUp
        // and no touch can grab or move the thumb.
        if (!isEnabled()) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handled = onPointerDown(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                handled = onPointerUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handled = onPointerMove(event);
        }
        return handled;
    }

    protected boolean onPointerDown(MotionEvent event) {
        boolean handled = false;
        int index = event.getActionIndex();

        // Captures the pointer only if it lands inside the track; its id is stored in the selector
        // and the track switches to its active colour.
        if (index < event.getPointerCount()) {
            int pointerId = event.getPointerId(index);
            if (isTouchInside(event)) {
                selector.setPosition(pointerId);
                selector.setPressed(true);
                trackPaint.setColor(activeTrackColor);
                invalidate();
                handled = true;
            }
        }
        return handled;
    }

    protected boolean onPointerUp(MotionEvent event) {
        boolean handled = false;
        int index = event.getActionIndex();

        if (index < event.getPointerCount()) {
            int pointerId = event.getPointerId(index);
            // Only the captured pointer releases the slider; other pointers lifting leave it
            // grabbed, though a redraw is still requested.
            if (pointerId == selector.getPosition()) {
                handled = true;
                selector.setPosition(-1);
                selector.setPressed(false);
                trackPaint.setColor(trackColor);
            }
            invalidate();
        }
        return handled;
    }

    protected boolean onPointerMove(MotionEvent event) {
        boolean handled = false;
        // Scans every pointer for the captured id, since a move event carries all pointers and a
        // pointer's index can differ from its id.
        for (int i = 0; i < event.getPointerCount(); i++) {
            int pointerId = event.getPointerId(i);
            if (pointerId == selector.getPosition()) { // is the current pointer
                setSliderValue(positionToValue(event.getY(i)), true);
                handled = true;
                break;
            }
        }
        return handled;
    }

    protected float setSelectorValue(float value) {
        selector.setFraction(value);
        return value;
    }

    protected float positionToValue(float position) {
        // Clamps y to the thumb centre's travel, then maps it linearly so that the top gives 1 and
        // the bottom gives 0. With track top 0, height 200 and a 40-pixel thumb, y 20 gives 1, y
        // 180 gives 0 and y 100 gives 1 - 80 / 160 = 0.5.
        position = Math.min(Math.max(position, trackRect.top + thumbRect.height() / 2), trackRect.bottom - thumbRect.height() / 2);
        return 1f - ((position - (trackRect.top + thumbRect.height() / 2)) / (trackRect.height() - thumbRect.height()));
    }

    protected float valueToPosition(float value) {
        // Returns the thumb's top edge. On the same track, value 0.5 gives 80, so the thumb spans
        // 80 to 120 with its centre at 100, matching positionToValue.
        return trackRect.top + (1f - value) * (trackRect.height() - thumbRect.height());
    }

    public void applySkin(SkinBase skin, int index) {
        Context context = getContext();

        // Skin resources are looked up by integer keys; index 0 picks one indicator colour key and
        // any other index picks the other.
        setBackgroundResource(skin.getResourceId(503));

        indicatorColor = ContextCompat.getColor(context, skin.getResourceId(index == 0 ? 1 : 2));
        indicatorPaint.setColor(indicatorColor);

        fillColor = ContextCompat.getColor(context, skin.getResourceId(502));
        fillPaint.setColor(fillColor);

        trackColor = ContextCompat.getColor(context, skin.getResourceId(501));
        activeTrackColor = ContextCompat.getColor(context, skin.getResourceId(406));
        trackPaint.setColor(trackColor);

        // The thumb rectangle is rebuilt because the new drawable's intrinsic height may differ;
        // this uses trackRect from the last measure.
        thumb = ContextCompat.getDrawable(context, skin.getResourceId(500));
        thumbRect.set(getPaddingLeft(), trackRect.centerY() - thumb.getIntrinsicHeight() / 2, getMeasuredWidth() - getPaddingRight(), trackRect.centerY() + thumb.getIntrinsicHeight() / 2);

        invalidate();
    }

    public interface SliderValueListener {

        /**
         * Receives the selector's fraction after a change; touch moves give values from 0 to 1.
         */
        void onValueChanged(float value);
    }

    public static class SliderSelector extends ClampedSelector {

        private SamplerSliderView owner;

        /**
         * Private, so only the slider itself creates its selector.
         */
        private SliderSelector(SamplerSliderView owner) {
            this.owner = owner;
        }

        @Override
        protected void onFractionChanged() {
            // Every fraction change redraws the owning slider.
            owner.invalidate();
        }

    }

}
