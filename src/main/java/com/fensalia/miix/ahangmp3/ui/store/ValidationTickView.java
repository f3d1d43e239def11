/*
 * Animated check mark. onMeasure works out a line of points, first a short descent and then a
 * longer rise, and starts an int animator that raises pointProgress. Each raise triggers a redraw
 * that shows more of the points.
 */
package com.fensalia.miix.ahangmp3.ui.store;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.fensalia.miix.ahangmp3.R;

public class ValidationTickView extends View {

  private Paint paint;
  private float[] points;
  private int viewWidth;
  private int viewHeight;
  private ObjectAnimator pointAnimator;
  private int pointProgress;

  public ValidationTickView(Context context) {
    super(context);
    initPaint(context);
  }

  public ValidationTickView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint(context);
  }

  public ValidationTickView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ValidationTickView(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initPaint(context);
  }

  private void initPaint(Context context) {
    paint = new Paint();
    paint.setColor(context.getResources().getColor(R.color.renvoza_orange));
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(8f);
    paint.setAntiAlias(true);

    // The target values are filled in by onMeasure. The animator reaches setPointProgress through
    // the property name.
    pointAnimator = ObjectAnimator.ofInt(this, "pointProgress", 0);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewWidth = getMeasuredWidth() - 10;
    viewHeight = getMeasuredHeight() - 10;

    // Example: measured 110 by 110 gives width and height 100 and 150 floats. Points 1 to 25 go
    // from y 52 down to 100, and points 25 to 74 rise from y 100 to 2.
    points = new float[viewWidth * 6 / 4];
    for (int i = 1; i <= viewWidth / 4; i++) {
      points[i * 2] = i;
      points[i * 2 + 1] = viewHeight - tickOffset(i);
    }

    for (int i = viewWidth / 4; i < viewWidth / 4 * 3; i++) {
      points[i * 2] = i;
      points[i * 2 + 1] = viewHeight + tickOffset(i);
    }

    // For the example, (150 - 20) / 2 = 65 points. The animation starts only on the first measure,
    // while progress is still 0.
    pointAnimator.setIntValues(0, (points.length - 20) / 2);
    if (!pointAnimator.isStarted() && pointProgress == 0) {
      pointAnimator.start();
    }
  }

  public void setPointProgress(int currentPoint) {
    pointProgress = currentPoint;
    invalidate();
  }

  private float tickOffset(int i) {
    return viewHeight / 2 - i * ((viewHeight * 2f) / viewWidth);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Offset 8 skips the first four points. Count is in floats, so pointProgress * 2 floats draw
    // pointProgress points.
    canvas.drawPoints(points, 8, pointProgress * 2, paint);
  }
}
