/*
 * Draws a filled triangle whose colour and direction come from XML attributes. applyAttributes
 * reads them and creates the paint and an empty path. onMeasure rebuilds the path to fit the
 * measured bounds, and onDraw fills it.
 */
package com.fensalia.miix.ahangmp3.ui.rewardedaction;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.fensalia.miix.ahangmp3.AppAttrs;

public class ArrowView extends View {
    /**
     * Colour used when the attribute set gives none.
     */
    private final static int defaultColor = Color.parseColor("#3f4346");
    private Paint paint;
    private int arrowDirection;
    private Path path;

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    public ArrowView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        int color;

        TypedArray attributesArray = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.ArrowView);
        try {
            // Index 0 is the direction, defaulting to 0, and index 1 is the colour.
            arrowDirection = attributesArray.getInt(0, 0);
            color = attributesArray.getColor(1, defaultColor);
        } finally {
            attributesArray.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Direction 0 points up, with its base along the bottom and its apex at the top centre:
        // 40x20 gives (0,20),(40,20),(20,0). Direction 1 points right. Any other value leaves the
        // path empty, so nothing is drawn.
        if (arrowDirection == 0) {
            path.reset();
            path.moveTo(0, height);
            path.lineTo(width, height);
            // Integer division rounds the apex down, e.g. width 41 gives x=20.
            path.lineTo(width / 2, 0);
            path.close();
        } else if (arrowDirection == 1) {
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(0, height);
            path.lineTo(width, height / 2);
            path.close();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
