package com.belberio.android.mixfader.library.calibration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.belberio.android.mixfader.library.R;

/**
 * Draws the fader track and the knob at the position the mixfader reports.
 */
public class MixFaderCrossFaderView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public MixFaderCrossFaderView(Context context) {
        this(context, null);
    }

    public MixFaderCrossFaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.GRAY);
        knobPaint.setColor(ContextCompat.getColor(context, R.color.color_accent));
    }

    /**
     * @param progress the position, from 0 (left) to 1 (right); values outside are clamped.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float knobWidth = Math.max(height / 2f, 1f);
        float centerY = height / 2f;
        trackPaint.setStrokeWidth(Math.max(height / 10f, 1f));
        canvas.drawLine(knobWidth / 2f, centerY, getWidth() - knobWidth / 2f, centerY, trackPaint);
        float left = progress * (getWidth() - knobWidth);
        canvas.drawRect(left, 0, left + knobWidth, height, knobPaint);
    }
}
