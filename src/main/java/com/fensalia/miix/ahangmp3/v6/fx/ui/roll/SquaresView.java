/*
 * Draws a 2x2 touch pad of beat fractions and reports multi-touch presses to one listener. Touches
 * are tracked in a list aligned with the event's pointer indexes, and each entry remembers the
 * cell under it. The activated grid, indexed [column][row], holds which cells are lit. On a press,
 * or when a finger slides to another cell, the cell's roll ratio is sent rather than its position,
 * and the first finger of a gesture is flagged as down. When a release leaves no lit cell, or the
 * gesture is cancelled, updateContent is called instead. onMeasure fills the bounds and cell sizes
 * that hit testing and drawing use.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.roll;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fensalia.miix.ahangmp3.R;

import java.util.LinkedList;

public class SquaresView extends View {

    /**
     * Receives the roll ratio of a pressed square and a flag that is true only for the first
     * finger of a gesture; updateContent signals that no square is lit any more.
     */
    public interface OnSquareChangedListener {
        void onSquareToggled(int position, boolean down);

        void updateContent();
    }

    // Listener
    private OnSquareChangedListener listener;
    // Paint
    protected Paint strokePaint;
    protected Paint activePaint;
    protected Paint activeTextPaint;
    protected Paint inactiveTextPaint;
    protected Paint backgroundPaint;
    // Colors
    protected int accentColor;
    protected int inactiveAccentColor;
    protected int backgroundColor;
    // States
    protected Typeface typeface;
    /**
     * Lit state per cell, indexed [column][row] like the label and ratio tables.
     */
    protected boolean[][] activated;
    protected Rect bounds;
    /**
     * One entry per tracked pointer, kept at the same index as that pointer in the MotionEvent, so
     * insertions and removals use the action index.
     */
    private final LinkedList<TouchPointer> pointers = new LinkedList<>();
    // Properties
    private int width;
    private int height;
    private float cellWidth;
    private float cellHeight;
    protected int textSize;
    protected int cornerRadius;
    protected int strokeWidth;
    protected int textPadding;
    protected int squarePadding;

    /**
     * point stays null when the pointer went down outside every cell or in a gap.
     */
    protected class TouchPointer {
        float x;
        float y;
        Point point;

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        public Point getPoint() {
            return point;
        }

        public void setPoint(Point point) {
            this.point = point;
        }
    }

    // Labels of each button as they are displayed in the UI.
    private static final String[][] fractionLabels = {
            {"1/8", "1"},
            {"1/4", "1/2"}
    };


    /**
     * Roll ratio of each square: the roll repeats 1/ratio of a beat.
     */
    private static final int[][] squareIds = {
            {8, 1},
            {4, 2}
    };

    /**
     * Reused by drawSquare so no rectangle is allocated on each draw.
     */
    private final RectF cellRect = new RectF();

    // Constructor
    @TargetApi(21)
    public SquaresView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public SquaresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SquaresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SquaresView(Context context) {
        super(context);
        init(context);
    }

    // Handler event
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each handled action returns true, which keeps the view receiving the rest of the
        // gesture; other actions return false.
        int action = event.getActionMasked();
        boolean handlerState = false;
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                handlerState = onPointerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                handlerState = onPointerUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                handlerState = onCancel();
                break;
            case MotionEvent.ACTION_MOVE:
                handlerState = onPointerMove(event);
                break;
        }
        return handlerState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        // The subtraction and halving happen in int arithmetic before the float assignment, so an
        // odd width loses half a pixel: width 301 with squarePadding 10 gives a cellWidth of 145,
        // not 145.5.
        cellWidth = (width - squarePadding * (2 - 1)) / 2;
        cellHeight = (height - squarePadding * (2 - 1)) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw labels & buttons
        float left, right, top, bottom;
        String label;
        for (int i = 0; i < 2; i++) {
            // Columns run left to right and rows top to bottom, each step adding one cell plus the
            // gap.
            left = bounds.left + i * (cellWidth + squarePadding);
            right = left + cellWidth;
            for (int j = 0; j < 2; j++) {
                top = bounds.top + j * (cellHeight + squarePadding);
                bottom = top + cellHeight;
                drawSquare(canvas, left, top, right, bottom, i, j);

                label = fractionLabels[i][j];
                // The baseline sits below the top-left inset by the absolute value of ascent plus
                // descent; with ascent -30 and descent 8 that adds 22. Both text paints share size
                // and typeface, so measuring with inactiveTextPaint fits either state.
                canvas.drawText(label, left + strokeWidth + textPadding,
                        top + strokeWidth + textPadding + Math.abs(inactiveTextPaint.ascent() + inactiveTextPaint.descent()),
                        activated[i][j] ? activeTextPaint : inactiveTextPaint);
            }
        }
    }

    // Setter
    public void setOnSquareChangedListener(OnSquareChangedListener l) {
        listener = l;
    }

    /**
     * Only the active paints take the new color; outlines and labels of unlit squares keep
     * inactiveAccentColor.
     */
    public void setStyle(int color) {
        accentColor = color;
        activeTextPaint.setColor(accentColor);
        activePaint.setColor(accentColor);
        invalidate();
    }

    protected void init(Context ctx) {
        Resources resources = getResources();
        textSize = resources.getDimensionPixelSize(R.dimen.fx_pad_text_size);
        backgroundColor = ContextCompat.getColor(ctx, R.color.roll_pad_square_background);
        accentColor = ContextCompat.getColor(ctx, R.color.primary_color_deck_A);
        inactiveAccentColor = ContextCompat.getColor(ctx, R.color.roll_pad_square_accent_inactive);
        squarePadding = resources.getDimensionPixelSize(R.dimen.fx_pad_square_padding);

        textPadding = resources.getDimensionPixelSize(R.dimen.fx_pad_square_text_padding);
        cornerRadius = resources.getDimensionPixelSize(R.dimen.fx_pad_square_radius);
        strokeWidth = resources.getDimensionPixelSize(R.dimen.fx_pad_square_stroke_width);

        // The font is loaded from assets each time the view is constructed.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Regular.ttf");

        activated = new boolean[2][2];
        bounds = new Rect();
        // Background
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        // Stroke
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(inactiveAccentColor);
        // Activated button
        activePaint = new Paint(strokePaint);
        activePaint.setColor(accentColor);
        // Label
        activeTextPaint = new Paint();
        activeTextPaint.setColor(accentColor);
        activeTextPaint.setTextAlign(Paint.Align.LEFT);
        activeTextPaint.setTextSize(textSize);
        activeTextPaint.setTypeface(typeface);
        activeTextPaint.setAntiAlias(true);
        // Copy of the active label paint that differs only in color.
        inactiveTextPaint = new Paint(activeTextPaint);
        inactiveTextPaint.setColor(inactiveAccentColor);
    }


    // Drawing methods
    protected void drawSquare(Canvas canvas, float left, float top, float right, float bottom, int col, int row) {
        // The fill is drawn first so the outline lies on top of it.
        cellRect.set(left, top, right, bottom);
        canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, backgroundPaint);

        canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, activated[col][row] ? activePaint : strokePaint);
    }

    // Handler methods
    protected boolean onPointerDown(MotionEvent event) {
        int index = event.getActionIndex();
        TouchPointer pointer = new TouchPointer();
        pointer.setX(event.getX());
        pointer.setY(event.getY());
        Point position = findPointAt(event, index);
        if (position != null) {
            pointer.setPoint(position);
            activated[position.x][position.y] = true;
            // pointers.isEmpty() is checked before this pointer is added, so down is true only for
            // the first finger of the gesture.
            notifyListener(position, pointers.isEmpty());
            invalidate();
        }
        // Added even when no cell was hit, so later list indexes still match the event's pointer
        // indexes.
        pointers.add(index, pointer);
        return true;
    }

    protected boolean onPointerUp(MotionEvent event) {
        int index = event.getActionIndex();
        // Computed before removal: true when the lifted finger is the newest tracked pointer.
        boolean isLastIndex = index == (pointers.size() - 1);
        TouchPointer pointer = pointers.remove(index);
        if (pointer != null) {
            Point position = pointer.getPoint();
            if (position != null) {
                activated[position.x][position.y] = false;
                // While other cells stay lit and the newest pointer was lifted, the listener is
                // switched back to the newest remaining pointer that sits on a cell; holding 1/8
                // then 1/2 and lifting 1/2 sends 8 again, while lifting 1/8 instead sends nothing.
                if (getNumberOfActivatedButton() == 0) {
                    if (listener != null) {
                        listener.updateContent();
                    }
                } else if (isLastIndex) {
                    position = getLastButtonActiveByPointer();
                    if (position == null) {
                        position = getFirstActivatedButton();
                        if (position != null) {
                            notifyListener(position, false);
                        }
                    } else {
                        notifyListener(position, false);
                    }
                }
                invalidate();
            }
        }
        return true;
    }

    /**
     * Drops every pointer and lit cell and calls updateContent once, whatever was held.
     */
    protected boolean onCancel() {
        pointers.clear();
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++)
                activated[i][j] = false;
        }
        if (listener != null) {
            listener.updateContent();
        }
        invalidate();
        return true;
    }

    protected boolean onPointerMove(MotionEvent event) {
        TouchPointer pointer;
        Point oldPosition, newPosition;
        boolean equals;
        boolean handled = false;
        for (int i = 0; i < event.getPointerCount(); i++) {
            // Event pointer i is matched to list entry i, relying on the alignment kept by the
            // down and up handlers.
            pointer = pointers.get(i);
            if (pointer != null) {
                pointer.setX(event.getX());
                pointer.setY(event.getY());
                oldPosition = pointer.getPoint();
                newPosition = findPointAt(event, i);
                // A null cell (gap or outside) keeps the previous cell lit, so sliding off the pad
                // does not release it.
                if (newPosition != null) {
                    equals = newPosition.equals(oldPosition);
                    if (oldPosition != null && !equals) {
                        activated[oldPosition.x][oldPosition.y] = false;
                    }
                    // Only a move into a different cell notifies, with down false; the old cell is
                    // unlit first, so one finger lights one cell at a time.
                    if (!equals) {
                        pointer.setPoint(newPosition);
                        activated[newPosition.x][newPosition.y] = true;
                        notifyListener(newPosition, false);
                    }
                }
            }
            handled = true;
        }
        invalidate();
        return handled;
    }

    protected Point getLastButtonActiveByPointer() {
        TouchPointer pointer;
        // Scans from the newest pointer backwards, skipping pointers that are not on a cell.
        for (int i = pointers.size() - 1; i >= 0; i--) {
            pointer = pointers.get(i);
            if (pointer.getPoint() != null)
                return pointer.getPoint();
        }
        return null;
    }

    private int getNumberOfActivatedButton() {
        int counter = 0;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++)
                if (activated[i][j])
                    counter++;
        }
        return counter;
    }

    protected Point getFirstActivatedButton() {
        TouchPointer p = pointers.getFirst();
        return p != null ? p.getPoint() : null;
    }

    protected Point findPointAt(MotionEvent event, int pointerIndex) {
        Point p = null;
        if (pointerIndex < event.getPointerCount()) {
            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);
            if (bounds.contains((int) x, (int) y)) {
                // Dividing by the integer half width gives a fractional column from 0 up to 2; a
                // fraction within squarePadding/width of a whole number counts as gap and returns
                // null. With width 300 and squarePadding 10, x 152 from the left gives 1.013,
                // within 0.033 of 1, so null; x 160 gives 1.067 and column 1. The same test
                // rejects thin strips at the outer edges.
                float col = (x - bounds.left) / ((bounds.width()) / 2);
                if (Math.abs(col - Math.round(col)) < ((float) squarePadding / (float) width))
                    return null;
                // Rows use the same gap test along the height.
                float row = (y - bounds.top) / ((bounds.height()) / 2);
                if (Math.abs(row - Math.round(row)) < ((float) squarePadding / (float) height))
                    return null;
                // Keeps both indexes inside the 2x2 grid before the fraction is truncated.
                if (col < 2 && row < 2)
                    p = new Point((int) col, (int) row);
            }
        }
        return p;
    }

    private void notifyListener(Point point, boolean down) {
        // The listener gets the square's ratio from squareIds rather than its position; the cell
        // at column 1, row 1 sends 2.
        if (listener != null)
            listener.onSquareToggled(squareIds[point.x][point.y], down);
    }
}
