/*
 * Text view that draws a horizontal stroke through its vertical middle, over the text, inset by
 * the same padding at both ends. The stroke width, colour and padding come from resources.
 */
package com.fensalia.miix.ahangmp3.ui.store;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.ui.common.MyTextView;

public class StruckText extends MyTextView {

  private Paint strokePaint;
  private int padding;

  public StruckText(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadTypeface(context, attrs);
  }

  public StruckText(Context context) {
    super(context);
    loadTypeface(context, null);
  }

  /**
   * Both constructors call this after the parent constructor. Besides the inherited typeface
   * loading, it builds the stroke paint and reads the padding.
   */
  @Override
  protected void loadTypeface(Context context, AttributeSet attrs) {
    super.loadTypeface(context, attrs);
    Resources res = context.getResources();
    strokePaint = new Paint();
    strokePaint.setStrokeWidth(res.getDimension(R.dimen.store_oblique_stroke_width));
    strokePaint.setColor(ContextCompat.getColor(context, R.color.store_oblique_store_color));
    padding = context.getResources().getDimensionPixelOffset(R.dimen.store_oblique_stroke_padding);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // For a view 200 px wide with 10 px padding, the line runs from x 10 to x 190 at half the
    // height.
    canvas.drawLine(padding, getHeight() / 2, getWidth() - padding, getHeight() / 2, strokePaint);
  }
}
