/*
 * Draws a filter response curve over a background grid with LOW and HIGH labels, and turns a
 * one-finger touch into position ratios for a GridPressedListener. onMeasure derives the inset
 * content area, a buffer with one curve sample per pixel column, and the grid spacing. onDraw then
 * recomputes those samples from cutoffRatio and resonance, using the convergent or divergent
 * formula chosen by setIsConvergent, and strokes and fills a smoothed path. Locking keeps the line
 * at full opacity and replays a press or release to the listener, and lifting the finger while
 * locked sends nothing.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.curve.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.renvoza.core.ui.selector.Selector;
import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;

public class TekaCurveView extends View {

  /**
   * Label text paint plus the measured bounds of the LOW and HIGH strings, filled once by
   * applyAttributes. The HIGH width is what right-aligns that label.
   */
  protected final Paint labelPaint;
  protected final Rect lowLabelBounds = new Rect();
  protected final Rect highLabelBounds = new Rect();
  /**
   * Pixel offset for label placement, also used as the text baseline.
   */
  protected final float labelPadding;

  private final Path fillPath = new Path();
  private final Path strokePath = new Path();
  private final Paint fillPaint = new Paint();
  private final Paint linePaint = new Paint();
  private final Rect contentRect = new Rect();
  /**
   * Remembers the pointer index that started the touch, so onPointerUp can match the lifting
   * pointer against it.
   */
  private final PressSelector pointerSelector = new PressSelector();
  private final Paint gridPaint = new Paint();
  /**
   * Wanted distance between grid lines. onMeasure stretches it into gridSpacingX and gridSpacingY
   * so the lines divide the content evenly.
   */
  private final float gridLineSpacingX;
  private final float gridLineSpacingY;
  /**
   * Last touch point in view pixels, kept for replaying onPressed on lock. It stays at -1/-1 until
   * the first measure centers it.
   */
  private float touchX;
  private float touchY;
  private int width;
  private int height;
  /**
   * Edges of the content rect, used to clamp drags and to normalize positions.
   */
  private int minX;
  private int maxX;
  private int minY;
  private int maxY;
  private int insetPx;
  private boolean touching = false;
  /**
   * Corner values divided into each sampled frequency by the curve formulas; they are set only
   * through setFilterRatios.
   */
  private float cutoffRatio;
  private float resonance;

  private int gridSpacingX;
  private int gridSpacingY;
  private GridPressedListener gridPressedListener;
  private boolean convergent = false;
  private boolean locked;
  /**
   * One y coordinate per pixel column of the content width, reallocated on each measure and
   * rewritten on each draw.
   */
  private float[] curvePoints;

  public TekaCurveView(Context context) {
    super(context);
    gridLineSpacingX = getResources().getDimensionPixelSize(R.dimen.fx_curve_lines_space);
    gridLineSpacingY = getResources().getDimensionPixelSize(R.dimen.fx_curve_lines_space);
    labelPadding = getResources().getDimensionPixelSize(R.dimen.fx_curve_text_padding);
    labelPaint = new Paint();
    applyAttributes(context, null);
  }

  public TekaCurveView(Context context, AttributeSet attrs) {
    super(context, attrs);
    gridLineSpacingX = getResources().getDimensionPixelSize(R.dimen.fx_curve_lines_space);
    gridLineSpacingY = getResources().getDimensionPixelSize(R.dimen.fx_curve_lines_space);
    labelPadding = getResources().getDimensionPixelSize(R.dimen.fx_curve_text_padding);
    labelPaint = new Paint();
    applyAttributes(context, attrs);
  }

  public TekaCurveView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    gridLineSpacingX = getResources().getDimensionPixelSize(R.dimen.fx_curve_lines_space);
    gridLineSpacingY = getResources().getDimensionPixelSize(R.dimen.fx_curve_lines_space);
    labelPadding = getResources().getDimensionPixelSize(R.dimen.fx_curve_text_padding);
    labelPaint = new Paint();
    applyAttributes(context, attrs);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // The content area is the measured size shrunk by insetPx on every side.
    contentRect.set(insetPx, insetPx, getMeasuredWidth() - insetPx, getMeasuredHeight() - insetPx);

    minX = contentRect.left;
    maxX = contentRect.right;
    minY = contentRect.top;
    maxY = contentRect.bottom;

    width = maxX - minX;
    height = maxY - minY;

    curvePoints = new float[width];

    // -1/-1 is the unset marker from applyAttributes; the first measure puts the touch point at
    // the center. The vertical coordinate uses the content height.
    if (touchX == -1 && touchY == -1) {
      touchX = width / 2;
      touchY = minY + height / 2;
    }

    // The wanted spacing is rounded down to a count of lines, then the size is split by that
    // count: width 300 and spacing 40 give 7 lines and gridSpacingX 42. Content narrower than one
    // spacing gives 0 lines, so the raw spacing is used and no division by zero occurs.
    int allLineX = divideByFloat(contentRect.width(), gridLineSpacingX);
    gridSpacingX =
        allLineX == 0 ? (int) gridLineSpacingX : divideToInt(contentRect.width(), allLineX);

    int allLineY = divideByFloat(contentRect.height(), gridLineSpacingY);
    gridSpacingY =
        allLineY == 0 ? (int) gridLineSpacingY : divideToInt(contentRect.height(), allLineY);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int allWidth = contentRect.width();
    drawGrid(canvas, allWidth, contentRect.height());
    drawLabels(canvas, allWidth);

    // The fill is always faint, and the line is drawn at full alpha only while touched or locked.
    fillPaint.setAlpha(70);
    if (!touching && !locked) {
      linePaint.setAlpha(70);
    } else {
      linePaint.setAlpha(255);
    }

    drawCurve(canvas);
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    boolean handled = false;

    // Masking strips the pointer index bits, so secondary pointer actions reach the same cases.
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
        handled = onPointerDown(ev);
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
        handled = onPointerUp(ev);
        break;
      case MotionEvent.ACTION_MOVE:
        handled = onPointerMove(ev);
        break;
    }

    // Returning false for a down outside the content means this view gets no further events of
    // that gesture.
    return handled;
  }

  private void applyAttributes(Context context, AttributeSet attrs) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int lineThickness;

    // obtain and apply custom attributes
    final TypedArray attrArray = context.getTheme()
        .obtainStyledAttributes(attrs, AppAttrs.Styleable.TekaCurveView, 0, 0);
    try {
      lineThickness = attrArray.getDimensionPixelSize(0, dpToPx(metrics, 1));
      insetPx = attrArray.getDimensionPixelSize(1, dpToPx(metrics, 0));
    } finally {
      attrArray.recycle();
    }

    fillPaint.setColor(ContextCompat.getColor(context, R.color.fx_curve_fill_color));
    fillPaint.setAntiAlias(true);

    linePaint.setColor(ContextCompat.getColor(context, R.color.primary_color_deck_B));
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setStrokeWidth(lineThickness);
    linePaint.setStrokeCap(Paint.Cap.ROUND);
    linePaint.setStrokeJoin(Paint.Join.ROUND);
    linePaint.setStrokeWidth(6);
    linePaint.setAntiAlias(true);

    labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.fx_grid_text_edge_size));
    labelPaint.setColor(Color.parseColor("#404041"));
    labelPaint.setTypeface(
        Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf"));
    labelPaint.setStrokeWidth(dpToPx(metrics, 0.8f));
    // Label sizes are measured once here, so they depend on the text size and typeface set just
    // above.
    measureLabel("LOW", lowLabelBounds);
    measureLabel("HIGH", highLabelBounds);

    gridPaint.setStrokeWidth(dpToPx(metrics, 1));
    gridPaint.setStyle(Paint.Style.STROKE);
    gridPaint.setColor(ContextCompat.getColor(context, R.color.fx_grid_bg_line_color));

    // Marks the touch point as unset so the first onMeasure centers it.
    touchX = -1;
    touchY = -1;
  }

  private void drawCurve(Canvas canvas) {

    // Samples are rebuilt on every draw from the current ratios, so setFilterRatios only needs to
    // invalidate.
    if (convergent) {
      fillConvergentCurve(curvePoints, cutoffRatio, resonance);
    } else {
      fillDivergentCurve(curvePoints, cutoffRatio, resonance);
    }

    strokePath.reset();
    fillPath.reset();

    strokePath.moveTo(0, curvePoints[0]);

    fillPath.moveTo(0, curvePoints[0]);
    float nextY = 0;
    // Every third column from x=2 becomes a quadratic segment with the sample at x as control
    // point. Because secondPointX and x are ints, cx is x itself: for x=5, (6+5)/2 is 5, and the
    // endpoint y is the mean of samples 5 and 6. Stopping before length-2 keeps x+1 inside the
    // array.
    for (int x = 2; x < curvePoints.length - 2; x += 3) {
      final int secondPointX = x + 1;
      float cx = (secondPointX + x) / 2;
      final float cy = (curvePoints[x] + curvePoints[secondPointX]) / 2;
      final float endY = curvePoints[x];
      nextY = cy;
      strokePath.quadTo(x, endY, cx, nextY);
      fillPath.quadTo(x, endY, cx, nextY);
    }
    // The fill runs from the last endpoint to the right edge, down to the bottom, back to the left
    // edge and up to the start, closing the area under the curve.
    fillPath.lineTo(width, nextY);
    fillPath.lineTo(width, height);
    fillPath.lineTo(0, height);
    fillPath.lineTo(0, curvePoints[0]);

    // The stroke is drawn before the fill, so the translucent fill overlays the line.
    canvas.drawPath(strokePath, linePaint);

    canvas.drawPath(fillPath, fillPaint);
  }

  protected boolean onPointerDown(MotionEvent event) {
    boolean handled = false;
    int pointerPositionIndex = event.getActionIndex();

    // Only the first pointer (index 0) landing inside the content starts a touch; later fingers
    // are ignored.
    if (pointerPositionIndex < event.getPointerCount() && isInsideBounds(event)) {
      if (pointerPositionIndex < 1) {
        // register ACTION_DOWN
        pointerSelector.setPosition(pointerPositionIndex);
        handled = true;
        touchX = event.getX(pointerPositionIndex);
        touchY = event.getY(pointerPositionIndex);
        if (gridPressedListener != null) {
          gridPressedListener.onPressed(toNormalizedX(touchX), toNormalizedY(touchY));
        }
        touching = true;
      }
    }
    return handled;
  }

  protected boolean onPointerUp(MotionEvent event) {
    boolean handled = false;
    // check if is current pointer who sent ACTION_UP or similar
    int pointerPositionIndex = event.getActionIndex();
    if (pointerPositionIndex < event.getPointerCount()) {
      final int currentPointerPosition = pointerSelector.getPosition();
      if (pointerPositionIndex == currentPointerPosition) {
        handled = true;
        // While locked the listener gets no release, so the effect keeps running after the finger
        // lifts. The redraw dims the line unless the view is still locked.
        if (gridPressedListener != null && !locked) {
          gridPressedListener.onReleased();
        }
        touching = false;
        invalidate();
      }
    }
    return handled;
  }

  protected boolean onPointerMove(MotionEvent event) {
    int pointerPositionIndex = event.getActionIndex();

    // For ACTION_MOVE the action index is 0, so the first pointer is followed. Clamping keeps
    // ratios in 0..1: with content 10..310, x=400 becomes 310 and ratio 1.0. There is no redraw
    // here; the owner repaints through setFilterRatios.
    touchX = event.getX(pointerPositionIndex);
    touchY = event.getY(pointerPositionIndex);

    if (touchX <= minX) {
      touchX = minX;
    }
    if (touchX >= maxX) {
      touchX = maxX;
    }

    if (touchY <= minY) {
      touchY = minY;
    }
    if (touchY >= maxY) {
      touchY = maxY;
    }
    if (gridPressedListener != null) {
      gridPressedListener.onDragged(toNormalizedX(touchX), toNormalizedY(touchY));
    }
    return true;
  }

  protected boolean isInsideBounds(MotionEvent event) {
    boolean isInside = false;
    int pointerPositionIndex = event.getActionIndex();

    // These locals shadow the touch fields, so the bounds test leaves the stored touch point
    // unchanged.
    float touchX = event.getX(pointerPositionIndex);
    float touchY = event.getY(pointerPositionIndex);

    isInside = touchX >= contentRect.left
        && touchX <= contentRect.right
        && touchY >= contentRect.top
        && touchY <= contentRect.bottom;

    return isInside;
  }

  private void drawGrid(Canvas canvas, int allWidth, int allHeight) {

    //Draw vertical lines
    for (int x = gridSpacingX * 2 / 3, limitX = allWidth - gridSpacingX / 8; x < limitX;
         x += gridSpacingX) {
      canvas.drawLine(x, 0, x, allHeight, gridPaint);
    }

    //Draw horizontal lines
    for (int y = gridSpacingY * 2 / 3, limitY = allHeight - gridSpacingY / 8; y < limitY;
         y += gridSpacingY) {
      canvas.drawLine(0, y, allWidth, y, gridPaint);
    }
  }

  private void drawLabels(Canvas canvas, int allWidth) {
    // Both labels sit at baseline labelPadding. HIGH is shifted left by its measured width so it
    // ends the same distance from the right edge as LOW starts from the left.
    canvas.drawText("LOW", labelPadding * 2 / 3, labelPadding, labelPaint);
    canvas.drawText("HIGH", allWidth - highLabelBounds.width() - labelPadding * 2 / 3, labelPadding,
        labelPaint);
  }

  private float toNormalizedX(float currentX) {
    // Maps the content rect to 0..1: with minX 10 and maxX 310, x 160 gives 0.5. Y grows downward,
    // so the top edge is 0.
    return (currentX - minX) / (maxX - minX);
  }

  private float toNormalizedY(float currentY) {
    return (currentY - minY) / (maxY - minY);
  }

  public void setOnGridPressedListener(GridPressedListener listener) {
    gridPressedListener = listener;
  }

  public void setColors(int fillColor, int lineColor) {
    fillPaint.setColor(fillColor);
    linePaint.setColor(lineColor);
    invalidate();
  }

  public void setIsLocked(boolean locked) {
    // touching follows locked so the line stays bright while locked. Locking replays onPressed at
    // the last touch point and unlocking calls onReleased, so the listener's effect follows the
    // lock even without a touch.
    this.locked = locked;
    touching = this.locked;
    if (!this.locked && gridPressedListener != null) {
      gridPressedListener.onReleased();
    } else if (this.locked && gridPressedListener != null) {
      gridPressedListener.onPressed(toNormalizedX(touchX), toNormalizedY(touchY));
    }
    invalidate();
  }

  public boolean isLocked() {
    return locked;
  }


  public void setFilterRatios(float cutoffRatio, float resonance) {
    this.cutoffRatio = cutoffRatio;
    this.resonance = resonance;
    invalidate();
  }

  /**
   * Samples frequencies on a log scale from 20 to 20000 as z steps from 0 to 1; z=0.5 gives about
   * 632. Each sample is the dB sum of a second-order low-pass magnitude at cutoffRatio and a
   * high-pass magnitude at resonance, scaled by 0.02. The last array slot is not written.
   */
  private void fillConvergentCurve(float[] allYs, float cutoffRatio, float resonance) {
    final float step = 1.0f / (allYs.length - 1);
    final float upper = (float) Math.log10(20000);
    final float lower = (float) Math.log10(20);
    float z = 0;
    for (int i = 0; i < allYs.length - 1; ++i) {

      final float x = (float) Math.pow(10, (upper - lower) * z + lower);

      final float x1 = x / cutoffRatio;
      final float x2 = x / resonance; //FRQ2
      final double v = 1.0F - Math.pow(x1, 2.0F);

      final double a1 =
          20 * Math.log10(1.0F / Math.sqrt(Math.pow(v, 2) + Math.pow(x1 / 2.0F, 2)));
      final double a1prevents2 = Math.pow(x2, 2) / Math.sqrt(
          Math.pow(1.0F - Math.pow(x2, 2), 2) + Math.pow(x2 / 2.0F, 2));
      final double a1s3 = 20 * Math.log10(a1prevents2);
      allYs[i] = (float) ((a1 + a1s3) * 0.02f);

      // lerp(s, 0, height/2) is s*height/2, so y = height - (s + 1) * height/2. With height 200,
      // s=0 lands at 100, s=0.5 at 50 and s=-1 at the bottom.
      allYs[i] = height - (lerp(allYs[i], 0, height / 2) + height / 2);

      z += step;
    }
  }

  /**
   * Uses the same frequency sweep, but each sample takes the larger of the low-pass dB at
   * cutoffRatio and the high-pass dB at resonance. That value is scaled by 0.05 before the same
   * mapping to pixels.
   */
  private void fillDivergentCurve(float[] allYs, float cutoffRatio, float resonance) {
    final float step = 1.0f / (allYs.length - 1);
    final float upper = (float) Math.log10(20000);
    final float lower = (float) Math.log10(20);
    float z = 0;
    for (int i = 0; i < allYs.length - 1; ++i) {
      final float x = (float) Math.pow(10, (upper - lower) * z + lower);

      final float x1 = x / resonance;
      final float x2 = x / cutoffRatio; //FRQ2
      final double a1 = Math.pow(1.0F - Math.pow(x2, 2), 2) + Math.pow(x2 / 2, 2);
      final double a1signlehlineprevents2 =
          20 * Math.log10(1.0F / Math.sqrt(a1));
      final double a1prevents2 =
          Math.pow(x1, 2) / Math.sqrt(Math.pow(1.0 - Math.pow(x1, 2), 2) + Math.pow(x1 / 2, 2));
      final double a1s3 = 20 * Math.log10((a1prevents2));
      allYs[i] = Math.max((float) a1signlehlineprevents2, (float) a1s3);
      allYs[i] = 0.05f * allYs[i];
      allYs[i] = height - (lerp(allYs[i], 0, height / 2) + height / 2);
      z += step;
    }
  }

  /**
   * Runs linearly from max at s=0 to min at s=1, so the parameter named max is the start value.
   */
  private float lerp(float s, float max, float min) {
    return (min - max) * s + max;
  }

  /**
   * Set convergent or divergent curve
   *
   * @param convergent If set true. Fill curve with convergent algorithm.
   */
  public void setIsConvergent(boolean convergent) {
    this.convergent = convergent;
  }

  private void measureLabel(String text, Rect outRect) {
    labelPaint.getTextBounds(text, 0, text.length(), outRect);
  }

  /**
   * A Selector with a no-op fraction hook, used here only to hold the pressed pointer index.
   */
  private static class PressSelector extends Selector {

    @Override protected void onFractionChanged() {
    }
  }

  /**
   * Converts dp to pixels, truncating the fraction.
   */
  private static int dpToPx(DisplayMetrics metrics, float dpValue) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
  }

  private static int divideToInt(int a, int b) {
    return (int) ((float) a / b);
  }

  /**
   * Truncating division of a pixel length by a float spacing; 300 and 40 give 7.
   */
  private static int divideByFloat(int a, float b) {
    return (int) (a / b);
  }

  /**
   * Callbacks receive ratios of the content rect with the origin at top-left. onReleased may also
   * come from setIsLocked(false).
   */
  public interface GridPressedListener {
    void onPressed(float xRatio, float yRatio);
    void onDragged(float xRatio, float yRatio);
    void onReleased();
  }
}
