package com.fensalia.miix.ahangmp3.v6.fx.ui.beatgrid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fensalia.miix.ahangmp3.R;

/**
 * A row of squares choosing the beat grid preset: a tap on a square chooses its preset and turns
 * the grid on, a tap on the chosen square turns it off. While on, the progress through the grid
 * is drawn as a line across the squares.
 */
public class SquaresView extends View {

    private static final int SQUARE_COUNT = 4;

    public interface OnSquareChangedListener {
        /**
         * @param count    the preset chosen, 1 for the first square
         * @param isActive false when the chosen square was tapped again
         */
        void onSquareChanged(int count, boolean isActive);
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cellRect = new RectF();
    private OnSquareChangedListener listener;
    private int squarePadding;
    private int cornerRadius;
    private int checkedIndex = -1;
    private int lastIndex = 0;
    private float progress;

    public SquaresView(Context context) {
        super(context);
        init(context);
    }

    public SquaresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        Resources resources = getResources();
        squarePadding = resources.getDimensionPixelSize(R.dimen.fx_pad_square_padding);
        cornerRadius = resources.getDimensionPixelSize(R.dimen.fx_pad_square_radius);

        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.roll_pad_square_background));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.fx_pad_square_stroke_width));
        strokePaint.setColor(ContextCompat.getColor(context, R.color.roll_pad_square_accent_inactive));
        activePaint.setStrokeWidth(strokePaint.getStrokeWidth());
        textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.fx_pad_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
        setStyle(ContextCompat.getColor(context, R.color.primary_color_deck_A));
    }

    public void setOnSquareChangedListener(OnSquareChangedListener listener) {
        this.listener = listener;
    }

    public void setStyle(int color) {
        activePaint.setColor(color);
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Shows the grid as on, with the last chosen preset, or as off; the listener is not told.
     */
    public void setChecked(boolean checked) {
        checkedIndex = checked ? lastIndex : -1;
        if (!checked) {
            progress = 0;
        }
        invalidate();
    }

    /**
     * @param progress the position in the grid, from 0 to 1
     */
    public void setPrgressBeatgrid(float progress) {
        this.progress = Math.min(1f, progress);
        invalidate();
    }

    private float cellWidth() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return (width - squarePadding * (SQUARE_COUNT - 1)) / SQUARE_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = cellWidth();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < SQUARE_COUNT; i++) {
            float left = getPaddingLeft() + i * (cellWidth + squarePadding);
            cellRect.set(left, top, left + cellWidth, bottom);
            canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, backgroundPaint);
            boolean checked = i == checkedIndex;
            activePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, checked ? activePaint : strokePaint);
            canvas.drawText(String.valueOf(i + 1), cellRect.centerX(),
                    cellRect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        if (checkedIndex != -1 && progress > 0) {
            float x = getPaddingLeft() + progress * (getWidth() - getPaddingLeft() - getPaddingRight());
            activePaint.setStyle(Paint.Style.FILL);
            canvas.drawLine(x, top, x, bottom, activePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return event.getActionMasked() == MotionEvent.ACTION_UP || super.onTouchEvent(event);
        }
        float x = event.getX() - getPaddingLeft();
        int index = (int) (x / (cellWidth() + squarePadding));
        if (x < 0 || index >= SQUARE_COUNT) {
            return false;
        }
        boolean active = index != checkedIndex;
        lastIndex = index;
        checkedIndex = active ? index : -1;
        invalidate();
        if (listener != null) {
            listener.onSquareChanged(index + 1, active);
        }
        return true;
    }
}
