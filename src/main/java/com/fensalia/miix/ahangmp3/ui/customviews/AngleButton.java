/*
 * Pie-wedge touch button that a host view draws and feeds touches to, covering sweepAngle degrees
 * of the circle inscribed in bounds from startAngle on. draw builds the wedge path on first use,
 * strokes the divider at the start angle and, while pressed, fills the wedge and draws a ripple
 * circle clipped to it before the subclass draws its icon. handleTouchEvent hit-tests the touch
 * against both the circle and the angle range, then starts two animators that set ripple alpha and
 * radius through reflection. Each setter then calls the subclass's refreshRipple, and a finished
 * fade to zero alpha clears pressed.
 */
package com.fensalia.miix.ahangmp3.ui.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

public abstract class AngleButton {
    protected final Paint fillPaint;
    protected final Paint strokePaint;
    protected final RectF bounds;
    protected final int startAngle;
    protected final int sweepAngle;
    protected final boolean clockwise;
    protected boolean enabled = true;
    protected boolean checked;
    protected boolean highlighted = true;
    protected boolean pressed;
    protected int fillColor;
    protected int strokeColor;
    protected int rippleAlpha;
    protected float rippleRadius;
    protected PointF anchor;
    protected PointF arcEnd;
    protected PointF center;
    private Path wedgePath;
    private boolean pathReady;
    private PointF touchPoint = new PointF();
    protected ObjectAnimator alphaAnimator;
    protected ObjectAnimator radiusAnimator;

    public AngleButton(boolean clockwise, RectF bounds, int startAngle, int sweepAngle, int fillColor, int strokeColor, int strokeWidth) {
        this.clockwise = clockwise;
        this.bounds = bounds;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;

        this.fillColor = fillColor;
        fillPaint = new Paint();
        fillPaint.setColor(this.fillColor);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);

        this.strokeColor = strokeColor;
        strokePaint = new Paint();
        strokePaint.setColor(this.strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);

        // ObjectAnimator finds setFadeRippleEffect by the property name; rippleAlpha is still 0
        // here, and real start and end values are set on every press and release.
        alphaAnimator = ObjectAnimator.ofInt(this, "fadeRippleEffect", rippleAlpha);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a fade that ends at alpha 0, as the release fade does, clears pressed; the
                // press fade ends at the fill colour's alpha and leaves it pressed.
                if (rippleAlpha == 0) {
                    setPressed(false);
                }
            }
        });

        // Drives setRadiusRippleEffect; growing up to the full bounds width makes the clipped
        // circle cover the whole wedge wherever the touch began.
        radiusAnimator = ObjectAnimator.ofFloat(this, "radiusRippleEffect", 0);
        radiusAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * draw calls this only once, because pathReady is never cleared; after the shared bounds RectF
     * is changed, call it again to rebuild the anchor, points and wedge.
     */
    public void updatePath() {
        anchor = computeAnchor();
        arcEnd = getArcEnd();
        center = getRectCenter();
        wedgePath = new Path();
        // Path goes from the centre out to the arc's start point, along the arc by sweepAngle
        // degrees, and back to the centre; angles use Android's convention of 0 at three o'clock
        // and positive clockwise on screen.
        wedgePath.moveTo(bounds.centerX(), bounds.centerY());
        wedgePath.lineTo(arcEnd.x, arcEnd.y);
        wedgePath.arcTo(bounds, startAngle, sweepAngle);
        wedgePath.close();

        pathReady = true;
    }

    /**
     * Subclass supplies this point; updatePath stores it in anchor on every rebuild, and this
     * class does not read it itself.
     */
    public abstract PointF computeAnchor();

    /**
     * Half the width serves as radius, so bounds is taken as square; e.g. bounds 0..200 and
     * startAngle 90 give cos 0, sin 1, so the point is (100, 200), straight below the centre.
     */
    private PointF getArcEnd() {
        float radius = bounds.width() / 2;
        float angle = (float) Math.toRadians(startAngle);
        float x = (float) (bounds.centerX() + radius * Math.cos(angle));
        float y = (float) (bounds.centerY() + radius * Math.sin(angle));

        return new PointF(x, y);
    }

    private PointF getRectCenter() {
        return new PointF(bounds.centerX(), bounds.centerY());
    }

    public abstract void refreshRipple();

    public void draw(Canvas canvas) {
        if (!pathReady) {
            updatePath();
        }

        if (enabled) {
            // Only the radius at the start angle is stroked, as a divider line; nothing is drawn
            // while disabled.
            canvas.drawLine(arcEnd.x, arcEnd.y, center.x, center.y, strokePaint);

            if (pressed) {
                // One paint fills both the wedge and the ripple circle, so both take the animated
                // alpha; the clip keeps the circle inside the wedge and restore removes it for the
                // icon.
                fillPaint.setAlpha(rippleAlpha);
                canvas.drawPath(wedgePath, fillPaint);
                canvas.save();
                canvas.clipPath(wedgePath);
                canvas.drawCircle(touchPoint.x, touchPoint.y, rippleRadius, fillPaint);
                canvas.restore();
            }

            drawIcon(canvas);
        }
    }

    public boolean handleTouchEvent(MotionEvent event) {
        boolean eventConsumed;
        // Touches outside the wedge, or any touch while disabled, go unconsumed, and a pressed
        // button is released once the finger slides out.
        if (isInside(event.getX(), event.getY())) {
            // Actions other than DOWN and UP inside the wedge, such as MOVE, are consumed without
            // changing state.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchPoint.set(event.getX(), event.getY());
                    onPress();
                    break;
                case MotionEvent.ACTION_UP:
                    onRelease();
                    break;
            }
            eventConsumed = true;
        } else {
            if (pressed) {
                onRelease();
            }
            eventConsumed = false;
        }

        return eventConsumed;
    }

    private boolean isInside(float x, float y) {
        if (!enabled) {
            return false;
        }
        // check if we're inside the circle
        float dx = x - bounds.centerX();
        float dy = y - bounds.centerY();
        // Holds the radius first and is squared on the next line, so the test needs no square
        // root; points on the circle's edge count as outside.
        float squaredRadius = bounds.width() / 2;
        squaredRadius *= squaredRadius;

        if (dx * dx + dy * dy >= squaredRadius) {
            return false;
        }

        // check if we're inside the angle
        // compute angle2 which starts at the top and goes positive clockwise
        float angle2 = (float) Math.toDegrees(Math.atan2(x - bounds.centerX(), y - bounds.centerY()));
        // Result lies in -90..270 and matches the arc angles: right of centre gives 0, below 90,
        // left 180, above -90; e.g. straight below, atan2(0, dy) is 0 and |0 - 180| - 90 = 90.
        angle2 = Math.abs(angle2 - 180) - 90;
        boolean handled;

        // Wedges ending at or before 270 use a plain range; past that the overflow wraps to
        // negative angles, e.g. start 225 sweep 90 accepts 225..270 and -90..-45.
        if (startAngle + sweepAngle <= 270) {
            handled = angle2 >= startAngle && angle2 < startAngle + sweepAngle;
        } else {
            handled = (angle2 >= startAngle && angle2 < 270 || angle2 < startAngle + sweepAngle - 360);
        }

        return handled;
    }

    private void onPress() {
        // Each press restarts the ripple from zero at the new touch point: alpha climbs from its
        // current value to the fill colour's alpha in 50 ms, and the radius waits those 50 ms,
        // then grows over one second.
        rippleRadius = 0;
        setPressed(true);

        if (alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        alphaAnimator.setIntValues(rippleAlpha, Color.alpha(fillColor));
        alphaAnimator.setDuration(50);
        alphaAnimator.setStartDelay(0);
        alphaAnimator.start();

        if (radiusAnimator.isRunning()) {
            radiusAnimator.cancel();
        }
        radiusAnimator.setFloatValues(0, bounds.width());
        radiusAnimator.setDuration(1000);
        radiusAnimator.setStartDelay(50);
        radiusAnimator.start();
    }

    private void onRelease() {
        if (radiusAnimator.isRunning()) {
            radiusAnimator.cancel();
        }
        // A ripple that has not reached full width is finished in 300 ms from its current radius.
        if (rippleRadius != bounds.width()) {
            radiusAnimator.setFloatValues(rippleRadius, bounds.width());
            radiusAnimator.setDuration(300);
            radiusAnimator.setStartDelay(0);
            radiusAnimator.start();
        }

        if (alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        // Fade waits for the share of those 300 ms still needed, so the ripple fills the wedge
        // before it vanishes; e.g. radius 50 of width 200 gives 300 * 0.75 = 225 ms, full width
        // gives 0.
        long startDelay = (long) (300 * (1 - (rippleRadius / bounds.width())));
        alphaAnimator.setDuration(50);
        alphaAnimator.setStartDelay(startDelay);
        alphaAnimator.setIntValues(rippleAlpha, 0);
        alphaAnimator.start();
    }

    public abstract void drawIcon(Canvas canvas);

    /**
     * Sets the flag only; a redraw comes from the next ripple update.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean getClockwise() {
        return clockwise;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        strokePaint.setColor(this.strokeColor);
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        fillPaint.setColor(this.fillColor);
    }

    /**
     * Each animator frame lands here and then in the subclass's refreshRipple hook.
     */
    public void setRadiusRippleEffect(float rippleRadius) {
        this.rippleRadius = rippleRadius;
        refreshRipple();
    }

    public void setFadeRippleEffect(int rippleAlpha) {
        this.rippleAlpha = rippleAlpha;
        refreshRipple();
    }
}
