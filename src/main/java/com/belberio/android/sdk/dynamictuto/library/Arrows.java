/*
 * Draws animated arrow groups on a canvas around a focused rectangle, choosing one of four layouts
 * from the direction value: a stack of upward arrows, two rows of rightward arrows, two columns of
 * downward arrows, or four arrows pointing outward from the rectangle's edges. The stacked and
 * outward layouts change color on a clock, stepping every 800 ms each time draw is called. The row
 * and column layouts instead fade in one by one, driven by two one-second animators that restart
 * each other through PingPongListener until cancel() is called. The animators write progress
 * through setProgressAlpha, and draw reads it in applyStepAlpha.
 */
package com.belberio.android.sdk.dynamictuto.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Animated arrows to put on the focused part of the screen.
 */
public class Arrows {

    /**
     * Value 6 moves the drawing to the rectangle's top edge and value 7 shifts row and column
     * arrows left; other values change nothing.
     */
    private int variant;
    /**
     * Selects the layout in draw: 0 stacked, 1 vertical, 2 horizontal, 3 cross; any other value
     * draws nothing.
     */
    private int direction;
    private int shiftFromCenter;
    private ObjectAnimator forwardAnimator;
    private ObjectAnimator backwardAnimator;
    /**
     * Animation position from 0 to 1, written by the animators and read only by applyStepAlpha.
     */
    private float progress;

    /**
     * the size of the lines.
     */
    private float bigLineLength;
    private float smallLineLength;

    /**
     * the empty space between arrows.
     */
    private float spaceBetweenArrows;

    /**
     * angle of lines.
     */
    private double angleLeft;
    private double angleRight;

    /**
     * Colors of the arrow.
     */
    private int[] colors;

    /**
     * the paint to use to draw the lines.
     */
    private Paint paint;

    /**
     * the color index now running.
     */
    private int colorIndex;

    /**
     * the last step's time. We decrease the color each 800 ms.
     */
    private long lastStepTime;

    public Arrows(Context context, int variant, int direction) {
        this.variant = variant;
        this.direction = direction;

        // get resources to retrieve sizes.
        Resources resources = context.getResources();

        // stroke size
        float strokeWidth = resources.getDimension(AppResources.DimenIds.tuto_tuto_animated_arrow_width);

        // lines' size
        bigLineLength = resources.getDimensionPixelSize(AppResources.DimenIds.tuto_animated_arrow_big_line);
        smallLineLength = resources.getDimensionPixelSize(AppResources.DimenIds.tuto_animated_arrow_small_line);

        // space between arrows.
        spaceBetweenArrows = resources.getDimensionPixelSize(AppResources.DimenIds.tuto_space_between_arrows);
        shiftFromCenter = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_shift_from_center);

        // initialize animation for the horizontal (2) and vertical (1) arrows
        if ((direction == 2) || (direction == 1)) {
            PingPongListener listener = new PingPongListener();

            // The "progressAlpha" property name makes the animator call setProgressAlpha on each
            // frame; each pass lasts 1000 ms, so a full fade-in plus fade-out takes 2 s.
            forwardAnimator = ObjectAnimator.ofFloat(Arrows.this, "progressAlpha", 0f, 1f);
            forwardAnimator.setDuration(1000);
            forwardAnimator.addListener(listener);
            // Only the forward animator starts here; the backward one is started by the listener.
            // The loop runs until cancel().
            forwardAnimator.start();

            backwardAnimator = ObjectAnimator.ofFloat(Arrows.this, "progressAlpha", 1f, 0f);
            backwardAnimator.setDuration(1000);
            backwardAnimator.addListener(listener);
        }

        // lines' angle
        angleLeft = Math.toRadians(180 - 45);
        angleRight = Math.toRadians(45);

        // colors of the arrow
        colors = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#949496"), Color.parseColor("#616163"), Color.parseColor("#424146")};

        // initialize paint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        // Starting at 3 gives the first stacked arrow colors[3]; advanceColor then counts down 2,
        // 1, 0 and wraps back to 3.
        colorIndex = 3;
        lastStepTime = System.currentTimeMillis();
    }

    /**
     * Stops the looping animation of the horizontal and vertical arrows.
     */
    public void cancel() {
        // Listeners are removed before cancelling because cancel() also delivers onAnimationEnd,
        // which would otherwise start the opposite animator and keep the loop running. Both
        // animators are created together, so testing one for null covers both.
        if (forwardAnimator != null) {
            forwardAnimator.removeAllListeners();
            backwardAnimator.removeAllListeners();
            forwardAnimator.cancel();
            backwardAnimator.cancel();
        }
    }

    /**
     * Only stores the value; the caller's next draw call shows it through applyStepAlpha.
     */
    public void setProgressAlpha(float alpha) {
        progress = alpha;
    }

    /**
     * Draw the arrow.
     *
     * @param canvas the canvas on which you want to draw.
     * @param x      the center x.
     * @param y      the center y.
     * @param width  the width of the focused area.
     * @param height the height of the focused area.
     */
    public void draw(Canvas canvas, float x, float y, float width, float height) {
        // The color clock advances only while draw keeps being called, so it pauses when nothing
        // is drawn.
        advanceColor();

        // variant 6: start from the top edge of the rectangle
        if (variant == 6) {
            // Example: y 500, height 200, spacing 10 gives y = 500 - 100 + 10 = 410.
            y = (y - height / 2) + spaceBetweenArrows;
        }
        // variant 7: shift the animated arrows to the left
        if (((direction == 2) || (direction == 1)) && (variant == 7)) {
            // Example: spacing 10 and line length 40 move x left by (10 + 40) * 2 = 100.
            x -= ((spaceBetweenArrows + bigLineLength) * 2);
        }

        if (direction == 0) {
            drawStackedArrows(canvas, x, y);
        } else if (direction == 2) {
            drawHorizontalArrows(canvas, x, y);
        } else if (direction == 1) {
            drawVerticalArrows(canvas, x, y);
        } else if (direction == 3) {
            drawCrossArrows(canvas, x, y, width, height);
        }
    }

    /**
     * Decrease the color index each 800ms.
     */
    private void advanceColor() {
        long now = System.currentTimeMillis();
        // At most one step per call however long the gap was, so a 3-second pause still moves the
        // index by only one.
        if (now - lastStepTime > 800) {
            colorIndex--;
            lastStepTime = now;

            if (colorIndex == -1) {
                colorIndex = 3;
            }
        }
    }

    private void drawStackedArrows(Canvas canvas, float x, float y) {
        for (int i = 0; i < 4; i++) {
            // With colorIndex 3 the four arrows use colors 3, 0, 1, 2; after the next step, index
            // 2 gives 2, 3, 0, 1, so the pattern appears to move along the stack. setColor also
            // resets alpha, because these colors are opaque.
            paint.setColor(colors[(colorIndex + i) % 4]);
            canvas.drawLine(x, y, x, y - bigLineLength, paint);
            canvas.drawLine(x, y - bigLineLength, (float) (x + smallLineLength * Math.cos(angleLeft)), (float) ((y - bigLineLength) + smallLineLength * Math.sin(angleLeft)), paint);
            canvas.drawLine(x, y - bigLineLength, (float) (x + smallLineLength * Math.cos(angleRight)), (float) ((y - bigLineLength) + smallLineLength * Math.sin(angleRight)), paint);

            // Each arrow sits one shaft plus one gap above the previous one, so the stack grows
            // upward from y.
            y -= (spaceBetweenArrows + bigLineLength);
        }
    }

    /**
     * Step s fades from 0 to 255 while progress runs from 0.2s to 0.2s + 0.4; it is 0 before that
     * window and 255 after it. Example: progress 0.5 at step 1 gives (0.3 * 255) / 0.4 = 191.
     */
    private void applyStepAlpha(int step) {
        int alpha;
        if (step == 0) {
            if (progress >= 0 && progress <= 0.4f) {
                alpha = (int) ((progress * 255) / (0.4f));
            } else if (progress > 0.4f) {
                alpha = 255;
            } else
                alpha = 0;
        } else if (step == 1) {
            if (progress >= 0.2f && progress <= 0.6f) {
                alpha = (int) (((progress - 0.2f) * 255) / (0.4f));
            } else if (progress > 0.6f) {
                alpha = 255;
            } else
                alpha = 0;
        } else if (step == 2) {
            if (progress >= 0.4f && progress <= 0.8f) {
                alpha = (int) (((progress - 0.4f) * 255) / (0.4f));
            } else if (progress > 0.8f) {
                alpha = 255;
            } else
                alpha = 0;
        } else if (step == 3) {
            if (progress >= 0.6f && progress <= 1f) {
                alpha = (int) (((progress - 0.6f) * 255) / (0.4f));
            } else
                alpha = 0;
        } else
            alpha = 0;
        paint.setAlpha(alpha);
    }

    private void drawHorizontalArrows(Canvas canvas, float x, float y) {
        // Two rows are drawn, at y - shiftFromCenter and y + shiftFromCenter, each holding four
        // arrows that start half a gap right of x.
        float currentY = y - shiftFromCenter;
        float currentX = x+spaceBetweenArrows / 2;
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < 4; i++) {
                // Going forward, the leftmost arrow fades in first; going backward, it takes step
                // 3, whose window lies at the highest progress. As progress falls it fades out
                // first, so both phases sweep left to right. At progress 1 every arrow is at 255.
                applyStepAlpha(forwardAnimator.isRunning()?i:3-i);
                canvas.drawLine(currentX, currentY, currentX + bigLineLength, currentY, paint);
                // Angles 225° and 135° put the head lines back up-left and down-left from the
                // right end, so each arrow points right.
                canvas.drawLine(currentX + bigLineLength, currentY, (float) (currentX + bigLineLength + smallLineLength * Math.cos(Math.toRadians(225))), (float) (currentY + smallLineLength * Math.sin(Math.toRadians(225))), paint);
                canvas.drawLine(currentX + bigLineLength, currentY, (float) (currentX + bigLineLength + smallLineLength * Math.cos(Math.toRadians(135))), (float) (currentY + smallLineLength * Math.sin(Math.toRadians(135))), paint);
                currentX += (spaceBetweenArrows + bigLineLength);
            }
            currentY += (shiftFromCenter * 2);
            currentX = x+spaceBetweenArrows / 2;
        }
    }

    private void drawVerticalArrows(Canvas canvas, float x, float y) {
        // Two columns sit at x ± shiftFromCenter; the head angles used with sin for x and cos for
        // y point each arrow down. Alpha follows the same sweep as the horizontal rows, running
        // top to bottom.
        float currentX = x - shiftFromCenter;
        float currentY = y+spaceBetweenArrows / 2;
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < 4; i++) {
                applyStepAlpha(forwardAnimator.isRunning()?i:3-i);
                canvas.drawLine(currentX, currentY, currentX, currentY + bigLineLength, paint);
                canvas.drawLine(currentX, currentY + bigLineLength, (float) (currentX + smallLineLength * Math.sin(Math.toRadians(135))), (float) (currentY + bigLineLength + smallLineLength * Math.cos(Math.toRadians(135))), paint);
                canvas.drawLine(currentX, currentY + bigLineLength, (float) (currentX + smallLineLength * Math.sin(Math.toRadians(225))), (float) (currentY + bigLineLength + smallLineLength * Math.cos(Math.toRadians(225))), paint);
                currentY += (spaceBetweenArrows + bigLineLength);
            }
            currentX += (shiftFromCenter * 2);
            currentY = y+spaceBetweenArrows / 2;
        }
    }

    private void drawCrossArrows(Canvas canvas, float x, float y, float width, float height) {
        // colorIndex % 2 alternates between colors[1] and colors[0]: index 3 gives 1, 2 gives 0, 1
        // gives 1, 0 gives 0, so the cross blinks every 800 ms.
        paint.setColor(colors[colorIndex % 2]);

        // top arrow
        float topYEnd = (y - height / 2 - bigLineLength);
        canvas.drawLine(x, y - height / 2, x, topYEnd, paint);
        canvas.drawLine(x, topYEnd, (float) (x + smallLineLength * Math.cos(angleLeft)), (float) (topYEnd + smallLineLength * Math.sin(angleLeft)), paint);
        canvas.drawLine(x, topYEnd, (float) (x + smallLineLength * Math.cos(angleRight)), (float) (topYEnd + smallLineLength * Math.sin(angleRight)), paint);

        // right arrow
        float rightXEnd = (x + width / 2 + bigLineLength);
        canvas.drawLine(x + width / 2, y, rightXEnd, y, paint);
        canvas.drawLine(rightXEnd, y, (float) (rightXEnd + smallLineLength * Math.cos(angleLeft + Math.toRadians(90))), (float) (y + smallLineLength * Math.sin(angleLeft + Math.toRadians(90))), paint);
        canvas.drawLine(rightXEnd, y, (float) (rightXEnd + smallLineLength * Math.cos(angleRight + Math.toRadians(90))), (float) (y + smallLineLength * Math.sin(angleRight + Math.toRadians(90))), paint);

        // bottom arrow
        float bottomYEnd = (y + height / 2 + bigLineLength);
        canvas.drawLine(x, y + height / 2, x, bottomYEnd, paint);
        canvas.drawLine(x, bottomYEnd, (float) (x + smallLineLength * Math.cos(angleLeft + Math.toRadians(180))), (float) (bottomYEnd + smallLineLength * Math.sin(angleLeft + Math.toRadians(180))), paint);
        canvas.drawLine(x, bottomYEnd, (float) (x + smallLineLength * Math.cos(angleRight + Math.toRadians(180))), (float) (bottomYEnd + smallLineLength * Math.sin(angleRight + Math.toRadians(180))), paint);

        // left arrow
        float leftXEnd = (x - width / 2 - bigLineLength);
        canvas.drawLine(x - width / 2, y, leftXEnd, y, paint);
        canvas.drawLine(leftXEnd, y, (float) (leftXEnd + smallLineLength * Math.cos(angleLeft + Math.toRadians(270))), (float) (y + smallLineLength * Math.sin(angleLeft + Math.toRadians(270))), paint);
        canvas.drawLine(leftXEnd, y, (float) (leftXEnd + smallLineLength * Math.cos(angleRight + Math.toRadians(270))), (float) (y + smallLineLength * Math.sin(angleRight + Math.toRadians(270))), paint);
    }

    /**
     * Shared by both animators: when either one ends, the other starts, so progress moves 0 to 1
     * and back again until cancel() removes this listener.
     */
    private class PingPongListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            if (animation == forwardAnimator) {
                backwardAnimator.start();
            } else {
                forwardAnimator.start();
            }
        }
    }

}
