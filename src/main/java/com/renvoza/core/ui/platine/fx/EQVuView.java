/*
 * Draws a vertical dashed level meter for one deck channel. init reads colors and the dash count
 * from style attributes, builds four stroke paints and four paths, and looks up the controller of
 * deck 0; setDeck repoints it. onMeasure turns the view height into dash and gap lengths and color
 * thresholds. setLevel reads the controller's channel 1 meter value, clears the paths and requests
 * a redraw. onDraw then draws a full-height background column with the colored segments up to the
 * level on top, so the drawn level changes only after setLevel.
 */
package com.renvoza.core.ui.platine.fx;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.renvoza.core.AppResourceIds.Styleable;

public class EQVuView extends View {

    /**
     * Define default, low, mid and high colors
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#FF26272d");
    private static final int LOW_COLOR = Color.parseColor("#FFFDE3D0");
    private static final int MID_COLOR = Color.parseColor("#FFFB9B55");
    private static final int HIGH_COLOR = Color.parseColor("#FFFC0000");

    /**
     * RectF represents the View bounds, with coordinates stored into real floats
     */
    protected RectF bounds;

    /**
     * Segment paths: background, then low, mid and high
     */
    protected Path[] segmentPaths;

    /**
     * Default, Low, Mid and High paints
     */
    protected Paint defaultPaint;
    protected Paint lowPaint;
    protected Paint midPaint;
    protected Paint highPaint;

    /*
        Colors for paints
     */
    protected int defaultColor;
    protected int lowColor;
    protected int midColor;
    protected int highColor;

    /**
     * Width of the bar
     */
    protected float barWidth;

    /**
     * Dash painting parameters
     */
    private float dashOn;
    private float dashOff;


    /**
     * First controller the deck singleton returns for deckId; setLevel reads its meter value.
     */
    private SSDeckController deckController = null;
    protected int deckId = 0;

    /**
     * Number of dashes over the full height, from the dash_step_N attribute or 16 when it is
     * missing.
     */
    private int dashStepCount;

    /**
     * Dash painting parameters
     */
    protected DashPathEffect dashEffect = null;


    private int viewHeight;
    /**
     * Heights above the meter's bottom, in pixels, where the low color gives way to the next
     * color.
     */
    private float midThreshold;
    private float highThreshold;

    /**
     * The required level value
     */
    private float[] levels;


    public EQVuView(Context context) {
        super(context);
        init(context, null);
    }

    public EQVuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EQVuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EQVuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    protected void init(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.EQVuView, 0, 0);
        try {
            defaultColor = a.getColor(Styleable.EQVuView_ColorVUDefault, DEFAULT_COLOR);
            lowColor = a.getColor(Styleable.EQVuView_ColorVULow, LOW_COLOR);
            midColor = a.getColor(Styleable.EQVuView_ColorVUMid, MID_COLOR);
            highColor = a.getColor(Styleable.EQVuView_ColorVUHigh, HIGH_COLOR);
            dashStepCount = a.getInt(Styleable.EQVuView_dash_step_N, 16);
        } finally {
            a.recycle();
        }

        //Define paints
        defaultPaint = new Paint();
        defaultPaint.setStyle(Paint.Style.STROKE);
        defaultPaint.setColor(defaultColor);
        lowPaint = new Paint();
        lowPaint.setStyle(Paint.Style.STROKE);
        lowPaint.setColor(lowColor);
        midPaint = new Paint();
        midPaint.setStyle(Paint.Style.STROKE);
        midPaint.setColor(midColor);
        highPaint = new Paint();
        highPaint.setStyle(Paint.Style.STROKE);
        highPaint.setColor(highColor);

        //Define paths
        segmentPaths = new Path[4];
        // Index 0 is the background column; indices 1 to 3 are the low, mid and high segments.
        for (int i = 0; i <= 3; i++) {
            segmentPaths[i] = new Path();
        }


        // deckId is still 0 here, so every new view starts on deck 0 until setDeck is called.
        deckController = (SSDeckController) SSDeck.getInstance().getDeckControllersForId(deckId).get(0);
        bounds = new RectF();
        levels = new float[]{0f, 0f};

    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int segmentWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        barWidth = segmentWidth;
        bounds.set(0, 0, segmentWidth, viewHeight);

        // With a height of 320 and 16 steps, each step is 20 pixels: a gap of about 6.67 and a
        // dash of about 13.33, so one dash plus its gap fills one step.
        float segment = (float) viewHeight / dashStepCount;
        dashOff = segment / 3f;
        dashOn = segment - dashOff;

        //EQ Section
        midThreshold = ((int) (dashStepCount * 0.8f)) * segment;
        // Both thresholds use the same formula: the dash count is truncated before scaling, so 16
        // steps give 12, and a 320-pixel view gets 240 pixels, the top of the twelfth step.
        highThreshold = ((int) (dashStepCount * 0.8f)) * segment;


        // The effect is built once, on the first measure with a positive height; later measures,
        // even at another height, keep those first intervals. Before that, the paints get a null
        // effect and draw solid lines.
        if (dashEffect == null && viewHeight > 0) {
            float[] intervals = new float[]{dashOn, dashOff};
            dashEffect = new DashPathEffect(intervals, 0);
        }

        defaultPaint.setPathEffect(dashEffect);
        lowPaint.setPathEffect(dashEffect);
        midPaint.setPathEffect(dashEffect);
        highPaint.setPathEffect(dashEffect);

        // The stroke is as wide as the view and drawn along the center line, so each dash fills
        // the full width.
        defaultPaint.setStrokeWidth(barWidth);
        lowPaint.setStrokeWidth(barWidth);
        midPaint.setStrokeWidth(barWidth);
        highPaint.setStrokeWidth(barWidth);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLevels(canvas);
    }

    private void drawLevels(Canvas canvas) {

        //Only the first channel level is drawn
        float levelL = levels[0];
        float levelH;


        float centerX = bounds.centerX();
        // levelH is the meter value scaled by the view height; a value of 0.5 on a 320-pixel view
        // gives 160.
        levelH = levelL * viewHeight;

        // Canvas y grows downward, so columns run from near the bottom toward the top. Starting
        // half a gap in from each end leaves a path one gap shorter than the height, which 16
        // dashes and 15 gaps fill exactly.
        segmentPaths[0].moveTo(centerX, viewHeight - dashOff / 2f);
        segmentPaths[0].lineTo(centerX, 0 + dashOff / 2f);
        canvas.drawPath(segmentPaths[0], defaultPaint);

        //Segment 1 Low EQ
        segmentPaths[1].moveTo(centerX, viewHeight - dashOff / 2f);
        // A level at or under the threshold draws one low segment: 160 on the 320-pixel example
        // ends at y = 316.67 - 160 = 156.67.
        if (levelH <= midThreshold) {
            segmentPaths[1].lineTo(centerX, viewHeight - dashOff / 2f - levelH);
            canvas.drawPath(segmentPaths[1], lowPaint);
        }

        else if (levelH > midThreshold && levelH <= highThreshold) {
            segmentPaths[1].lineTo(centerX, (viewHeight - dashOff / 2f) - midThreshold);
            canvas.drawPath(segmentPaths[1], lowPaint);

            //Segment 2 Mid EQ
            segmentPaths[2].moveTo(centerX, (viewHeight - dashOff / 2f) - midThreshold);
            segmentPaths[2].lineTo(centerX, (viewHeight - dashOff / 2f) - levelH);
            canvas.drawPath(segmentPaths[2], midPaint);
        }

        else if (levelH > highThreshold) {

            // Above the threshold, the low part stops at the threshold, the mid segment spans the
            // two thresholds, and the high segment continues to the level. With 288 and both
            // thresholds at 240, low ends at y = 76.67 and high runs from there to y = 28.67.
            segmentPaths[1].lineTo(centerX, (viewHeight - dashOff / 2f) - midThreshold);
            canvas.drawPath(segmentPaths[1], lowPaint);

            //Segment 2 Mid EQ
            segmentPaths[2].moveTo(centerX, (viewHeight - dashOff / 2f) - midThreshold);
            segmentPaths[2].lineTo(centerX, (viewHeight - dashOff / 2f) - highThreshold);
            canvas.drawPath(segmentPaths[2], midPaint);

            //Segment 3 High EQ
            segmentPaths[3].moveTo(centerX, (viewHeight - dashOff / 2f) - highThreshold);
            segmentPaths[3].lineTo(centerX, (viewHeight - dashOff / 2f) - levelH);
            canvas.drawPath(segmentPaths[3], highPaint);
        }
    }

    /**
     * Refreshes the level from the deck's channel 1 VU meter; the given value is ignored.
     */
    public void setLevel(float value) {
        // Resetting all four paths before invalidating lets the next draw rebuild them from the
        // new level.
        levels[0] = deckController.getVuMeterChannel1Value();
        for (int i = 0; i <= 3; i++) {
            segmentPaths[i].reset();
        }
        invalidate();
    }

    /**
     * Repoints the meter to the first controller for the given deck; the current level stays until
     * the next setLevel.
     */
    public void setDeck(int id) {
        this.deckId = id;
        deckController = (SSDeckController) SSDeck.getInstance().getDeckControllersForId(deckId).get(0);
    }


    public void setLowColor(int color) {
        // Only the paint changes; the new color appears at the next draw, which this method
        // doesn't request.
        lowPaint.setColor(color);
    }

}
