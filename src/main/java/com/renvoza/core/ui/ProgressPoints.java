/*
 * Draws three filled circles in a row that swell one after another as a looping busy indicator.
 * readAttributes loads the colour, base circle radius and spacing, then builds an ObjectAnimator
 * that drives setCalculatingBpmProgress from 0 to 1 every 1.5 seconds. That setter turns the
 * animation position into one radius per circle and invalidates. onDraw paints the circles around
 * the centre of the square area chosen in onMeasure, and setProgress adds a separate scale that
 * enlarges and spreads all three.
 */
package com.renvoza.core.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.share.DisplayUtils;

public class ProgressPoints extends View {

    private static final int defaultColor = Color.parseColor("#fd9c55");

    private Paint paint;

    private int radius;
    private int centerX;
    private int centerY;

    private ObjectAnimator bpmAnimator;
    /**
     * Current radii in pixels from setCalculatingBpmProgress, each between circleRadius and 1.5
     * times circleRadius; they stay 0 until the animator first calls the setter.
     */
    private float leftRadius;
    private float centerRadius;
    private float rightRadius;

    private int circleRadius;
    private int circlePadding;

    /**
     * Extra scale used by onDraw that is multiplied by circleRadius in pixels, so small values
     * matter: with circleRadius 13 and progress 0.1 each radius becomes 2.3 times its animated
     * size.
     */
    private float progress;

    public ProgressPoints(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ProgressPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressPoints(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    public ProgressPoints(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @SuppressWarnings("ResourceType")
    private void readAttributes(Context context, AttributeSet attrs) {
        final Resources.Theme theme = context.getTheme();
        final TypedArray typedArray = theme.obtainStyledAttributes(attrs, AppResourceIds.Styleable.ProgressPoints, 0, 0);
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        int colorPoints;
        try {
            colorPoints = typedArray.getColor(AppResourceIds.Styleable.ProgressPoints_colorPoints, defaultColor);
            // Attribute values are truncated to whole pixels; by default the radius is 13dp and
            // circlePadding, the distance between neighbouring circle centres, is 20dp.
            circleRadius = typedArray.getDimensionPixelOffset(AppResourceIds.Styleable.ProgressPoints_circleRadius, DisplayUtils.dpToPx(displayMetrics, 13f));
            circlePadding = typedArray.getDimensionPixelOffset(AppResourceIds.Styleable.ProgressPoints_circlePadding, DisplayUtils.dpToPx(displayMetrics, 20f));
        } finally {
            typedArray.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colorPoints);

        // ObjectAnimator finds setCalculatingBpmProgress by reflection from this property name, so
        // renaming that method stops the animation; the linear interpolator and endless repeat
        // make every 1.5 s cycle identical.
        bpmAnimator = ObjectAnimator.ofFloat(this, "calculatingBpmProgress", 0.f, 1.f);
        bpmAnimator.setDuration(1500L);
        bpmAnimator.setInterpolator(new LinearInterpolator());
        bpmAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation runs only while the view is attached; cancelling it on detach stops setter
        // calls and redraws for a view that is off screen.
        bpmAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        bpmAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // The smaller side wins, so a 120x80 measurement gives an 80x80 view with radius and
        // centre at 40.
        int size = Math.min(w, h);
        radius = size / 2;

        // Force to be a square
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);

        centerX = radius;
        centerY = radius;

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The outer circles sit circlePadding to the left and right of the centre and move further
        // out as progress grows, while the middle circle stays put.
        canvas.drawCircle(centerX - circlePadding - circlePadding * circleRadius * progress, centerY, leftRadius + leftRadius * circleRadius * progress, paint);

        canvas.drawCircle(centerX, centerY, centerRadius + centerRadius * circleRadius * progress, paint);

        canvas.drawCircle(centerX + circlePadding + circlePadding * circleRadius * progress, centerY, rightRadius + rightRadius * circleRadius * progress, paint);
    }

    /**
     * Calculate the animation of the circles with the progress set from value 0 to 1
     *
     * @param progress the progress
     */
    public void setCalculatingBpmProgress(float progress) {
        float leftCircleFactor;
        float centerCircleFactor;
        float rightCircleFactor;
        // Each factor rises from 0 to 1 over 0.2 of the cycle and falls back over the next 0.2.
        // The centre circle lags the left by 0.1 and the right lags by 0.2, so the peaks fall at
        // 0.2, 0.3 and 0.4 and all circles rest from 0.6 to 1. At 0.25 the factors are 0.75, 0.75
        // and 0.25.
        if (progress < 0.1f) {
            centerCircleFactor = 0;
            leftCircleFactor = progress / 0.2f;
            rightCircleFactor = 0;
        } else if (progress < 0.2f) {
            leftCircleFactor = progress / 0.2f;
            centerCircleFactor = (progress - 0.1f) / 0.2f;
            rightCircleFactor = 0;
        } else if (progress < 0.3f) {
            leftCircleFactor = 1 - (progress - 0.2f) / 0.2f;
            centerCircleFactor = (progress - 0.1f) / 0.2f;
            rightCircleFactor = (progress - 0.2f) / 0.2f;
        } else if (progress < 0.4f) {
            leftCircleFactor = 1 - (progress - 0.2f) / 0.2f;
            centerCircleFactor = 1 - (progress - 0.3f) / 0.2f;
            rightCircleFactor = (progress - 0.2f) / 0.2f;
        } else if (progress < 0.5f) {
            centerCircleFactor = 1 - (progress - 0.3f) / 0.2f;
            rightCircleFactor = 1 - (progress - 0.4f) / 0.2f;
            leftCircleFactor = 0;
        } else if (progress < 0.6f) {
            rightCircleFactor = 1 - (progress - 0.4f) / 0.2f;
            leftCircleFactor = 0;
            centerCircleFactor = 0;
        } else {
            leftCircleFactor = 0;
            centerCircleFactor = 0;
            rightCircleFactor = 0;
        }
        // A factor of 0 keeps the base radius and 1 adds half of it; with circleRadius 13 and a
        // factor of 0.75 the radius is 13 + 0.75 * 6.5 = 17.875.
        leftRadius = circleRadius + leftCircleFactor * (0.5f * circleRadius);
        centerRadius = circleRadius + centerCircleFactor * (0.5f * circleRadius);
        rightRadius = circleRadius + rightCircleFactor * (0.5f * circleRadius);
        invalidate();
    }

    public void setColorCircle(int colorCircle) {
        // Only the paint changes; the new colour appears at the next redraw, which the running
        // animator triggers.
        paint.setColor(colorCircle);
    }

    /**
     * Set the progress to animate the radius of all circles in {@link #onDraw(Canvas)}
     *
     * @param progress the progress
     */
    public void setProgress(float progress) {
        // Nothing is invalidated here; the value takes effect at the next animator-driven redraw.
        this.progress = progress;
    }
}
