/*
 * Draws a label centred horizontally with a bracket-shaped line on each side. Each line rises from
 * near the bottom, runs across at mid height and stops a margin short of the text. Label, colour,
 * text size, stroke, margin and asset font are read once at construction; afterwards only the
 * colour can change, through setDefaultColor. The path is rebuilt on every measure, so onDraw only
 * replays it.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.renvoza.core.share.DisplayUtils;
import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;

public class SamplerLinkView extends View {

    private static final int DEFAULT_COLOR = Color.parseColor("#808087");
    /**
     * One density-independent pixel converted with the system display metrics; public so that
     * SamplerButtonsLayout can offset by it.
     */
    public static final int DEFAULT_STROKE = (int) dpToPx(1);

    private int color;
    private int strokeWidth;
    private int textSize;
    private String label;

    private Paint linePaint;
    private Paint textPaint;

    private Path linePath;
    private float lineMargin;

    private int textHeight;
    private int textY;
    private int textX;

    private Rect textBounds;
    private Typeface typeface;
    private int textWidth;

    public SamplerLinkView(Context context) {
        super(context);

        readAttributes(context, null);
    }

    public SamplerLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.SamplerLinkView);

        try {
            label = a.getString(3);
            color = a.getColor(4, DEFAULT_COLOR);
            textSize = a.getDimensionPixelSize(2, (int) DisplayUtils.spToPx(context.getResources().getDisplayMetrics(), 1));
            strokeWidth = a.getDimensionPixelOffset(1, DEFAULT_STROKE);
            // Defaults to 10 raw pixels, not scaled by density.
            lineMargin = a.getDimensionPixelOffset(5, 10);

            // The font is loaded from assets under fonts/, taken from the attribute if given or
            // otherwise from the default font string resource; loading is skipped in the layout
            // editor.
            if (!isInEditMode()) {
                String fontPath = a.getString(0);
                if (fontPath != null) {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontPath);
                } else {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getResources().getString(R.string.renvoza_default_font));
                }
            }

        } finally {
            a.recycle();
        }

        if (label == null) {
            label = "SAMPLER";
        }

        // The paints must exist before initTextBounds, which measures the label with textPaint.
        initPaints();
        initTextBounds();
        linePath = new Path();
    }

    private void initPaints() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        if (typeface != null && !isInEditMode()) {
            textPaint.setTypeface(typeface);
        }

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(strokeWidth);
    }

    private void initTextBounds() {
        textBounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        textHeight = textBounds.height();
        textWidth = textBounds.width();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        textX = width / 2;
        // The baseline is chosen so the text's measured box is centred in the height minus the
        // stroke. textBounds.top is negative, so subtracting it moves the baseline down. With
        // height 80, text height 20, stroke 2 and top -18, the baseline is 29 + 18 = 47.
        textY = (height - textHeight - strokeWidth) / 2 - textBounds.top;

        // These halvings are integer divisions done before the conversion to float, so a 3-pixel
        // stroke gives an inset of 1.
        float top = (height - strokeWidth) / 2;
        float bottom = height - lineMargin;
        float leftLeft = strokeWidth / 2;
        // The gap between the two horizontal segments is the text width plus a margin on each
        // side. With width 200, text width 60 and margin 10, the left segment ends at 60 and the
        // right one starts at 140.
        float leftRight = (width - textWidth) / 2 - lineMargin;
        float rightLeft = (width + textWidth) / 2 + lineMargin;
        float rightRight = width - strokeWidth / 2;

        linePath.reset();
        linePath.moveTo(leftLeft, bottom);
        linePath.lineTo(leftLeft, top);
        linePath.lineTo(leftRight, top);
        // moveTo starts a new subpath, so nothing is stroked across the label gap.
        linePath.moveTo(rightLeft, top);
        linePath.lineTo(rightRight, top);
        linePath.lineTo(rightRight, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLabel(canvas);
        drawLines(canvas);
    }

    private void drawLabel(Canvas canvas) {
        canvas.drawText(label, textX, textY, textPaint);
    }

    private void drawLines(Canvas canvas) {
        canvas.drawPath(linePath, linePaint);
    }

    private static float dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return dp * density;
    }

    /**
     * Recolours both the text and the lines and requests a redraw.
     */
    public void setDefaultColor(int color) {
        this.color = color;
        this.textPaint.setColor(this.color);
        this.linePaint.setColor(this.color);
        invalidate();
    }
}
