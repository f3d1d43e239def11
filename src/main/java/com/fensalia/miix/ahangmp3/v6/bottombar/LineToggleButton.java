/*
 * Toggle button that draws its own label centred above a horizontal line, with two independent
 * states. The checked state sets the text colour, and a separate activate flag sets the line
 * colour. Colours, line width, gap and the line-to-width ratio come from styled attributes.
 * onMeasure computes the positions that onDraw uses, and onDraw draws only the text and the line.
 */
package com.fensalia.miix.ahangmp3.v6.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.renvoza.core.fonts.FontManager;
import com.fensalia.miix.ahangmp3.AppAttrs;

public class LineToggleButton extends CompoundButton {

    private static final int defaultTextChecked = Color.parseColor("#FD9D56");
    private static final int defaultTextUnchecked = Color.parseColor("#808087");
    private static final int defaultLineActive = Color.parseColor("#FD9D56");
    private static final int defaultLineInactive = Color.parseColor("#2F3137");
    /**
     * Fraction of the view width covered by the centred line, 0.5 by default.
     */
    private float widthRatio;
    private Paint textPaint;
    private Paint linePaint;
    private int centerX;
    private int textBaseline;
    private float lineStartX;
    private float lineEndX;
    private float lineY;
    private int textHeight;
    /**
     * Label copied from getText once during construction and measured at that time.
     */
    private String text;
    private Rect textBounds;
    private int textCheckedColor;
    private int textUncheckedColor;
    private int lineActiveColor;
    private int lineInactiveColor;
    private int lineStrokeWidth;
    private int lineGap;
    /**
     * Line state, kept apart from the checked state of CompoundButton.
     */
    private boolean activate;

    public LineToggleButton(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public LineToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Reads attributes, then creates the paints and measures the label. The paints must exist
     * before measureText uses textPaint.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.LineToggleButton);
        try {
            textCheckedColor = typedArray.getColor(3, defaultTextChecked);
            textUncheckedColor = typedArray.getColor(0, defaultTextUnchecked);
            lineActiveColor = typedArray.getColor(4, defaultLineActive);
            lineInactiveColor = typedArray.getColor(5, defaultLineInactive);
            lineStrokeWidth = typedArray.getDimensionPixelOffset(1, 12);
            lineGap = typedArray.getDimensionPixelOffset(2, 16);
            widthRatio = typedArray.getFloat(6, 0.5F);
        } finally {
            typedArray.recycle();
        }
        activate = false;
        text = getText().toString();
        initPaints();
        measureText();
        setClickable(true);
    }

    private void initPaints() {

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Initial text colour follows whatever checked state is set at this point.
        textPaint.setColor(isChecked() ? textCheckedColor : textUncheckedColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getTextSize());
        FontManager.getInstance().applyDefaultTypeface(textPaint);

        linePaint = new Paint();
        linePaint.setColor(lineInactiveColor);
        linePaint.setStrokeWidth(lineStrokeWidth);
    }

    private void measureText() {

        textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        textHeight = textBounds.height();
    }

    /**
     * Centres a block made of the text height, gap and line stroke vertically. Subtracting
     * textBounds.top, which lies above the baseline and is negative, turns the block's top into a
     * baseline. For height 100, text 20 tall with top -16 and bottom 4, stroke 12 and gap 16, the
     * block top is (100 - 20 - 12 - 16) / 2 = 26. The baseline is then 42 and lineY is 42 + 4 + 16
     * + 6 = 68, so the line spans 62 to 74, leaving 26 pixels below.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A width of 200 at ratio 0.5 gives a line from 50 to 150.
        int lineWidth = (int) (widthRatio * width);
        centerX = width / 2;
        textBaseline = (height - textHeight - lineStrokeWidth - lineGap) / 2 - textBounds.top;
        lineStartX = (width - lineWidth) / 2;
        lineEndX = lineStartX + lineWidth;
        lineY = textBaseline + textBounds.bottom + lineGap + (lineStrokeWidth / 2);
    }

    /**
     * The superclass is not called, so only the label and the line appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(text, centerX, textBaseline, textPaint);
        canvas.drawLine(lineStartX, lineY, lineEndX, lineY, linePaint);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Guard for calls made before initPaints has run, while the paint does not exist yet.
        if (textPaint != null) {
            updateTextColor(checked);
        }
    }

    private void updateTextColor(boolean checked) {

        if (checked) {
            textPaint.setColor(textCheckedColor);
        } else {
            textPaint.setColor(textUncheckedColor);
        }
        invalidate();
    }

    private void updateLineColor(boolean activate) {

        if (activate) {
            linePaint.setColor(lineActiveColor);
        } else {
            linePaint.setColor(lineInactiveColor);
        }
        // postInvalidate, unlike invalidate in updateTextColor, may be called from a non-UI
        // thread.
        postInvalidate();
    }

    public void setActivate(boolean activate) {
        this.activate = activate;
        // Before the paints exist, only the flag is kept, and initPaints starts with the inactive
        // line colour.
        if (linePaint != null) {
            updateLineColor(activate);
        }
    }

    public boolean isActivate() {
        return activate;
    }

    /**
     * Each colour setter stores the colour and repaints using the current checked or activate
     * state.
     */
    public void setColorTextUnchecked(int textUncheckedColor) {
        this.textUncheckedColor = textUncheckedColor;
        updateTextColor(isChecked());
    }

    public void setColorTextChecked(int textCheckedColor) {
        this.textCheckedColor = textCheckedColor;
        updateTextColor(isChecked());
    }

    public void setColorLineActivate(int lineActiveColor) {
        this.lineActiveColor = lineActiveColor;
        updateLineColor(isActivate());
    }

    public void setColorLineDeactivate(int lineInactiveColor) {
        this.lineInactiveColor = lineInactiveColor;
        updateLineColor(isActivate());
    }
}
