/*
 * Draws a grid of lines and a round cursor that one finger drags. It reports each touch to a
 * GridPressedListener as X and Y ratios of the view size, flipping Y when centerAxes is set.
 * onMeasure stores the bounds, places the cursor on first layout and works out the cell size.
 * onDraw paints the lines, then optional labels from a BackgroundDrawer, then the cursor with its
 * glow. A lock keeps the cursor drawn after release and holds back onReleased on pointer up, while
 * changing the lock fires onPressed or onReleased itself. The nested GridCursor holds the position
 * and asks for a redraw around itself when its fraction changes.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.renvoza.core.ui.selector.Selector;
import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;

public class GridView extends View
{

    private final GridCursor cursor = new GridCursor(this);

    private final Paint cursorFill = new Paint();
    private final Paint cursorStroke = new Paint();

    /**
     * Read from a resource in initAttributes and multiplied by cursorSize to get glowRadius.
     */
    private float glowRatio = 1.0f;

    private final Rect bounds = new Rect();
    private final Paint linePaint = new Paint();
    /**
     * Target spacing only: onMeasure widens cells so that a whole number of them spans the view.
     */
    private final float horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.fx_grid_lines_space);
    private final float verticalSpacing = getResources().getDimensionPixelSize(R.dimen.fx_grid_lines_space);

    private int cursorSize, strokeWidth, lineWidth, cellWidth, cellHeight;
    private int width, height;

    private boolean locked;
    private boolean centerAxes;

    /**
     * Float copies of the bounds, used for the ratio maths and the move clamp.
     */
    private float left, right, top, bottom;

    private Drawable cursorGlow;
    /**
     * Half the side of the square used both for drawing the glow and for the redraw area.
     */
    private int glowRadius;

    private BackgroundDrawer backgroundDrawer;

    private GridPressedListener listener;

    public GridView(Context context)
    {
        super(context);
        initAttributes(context, null);
    }

    public GridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public GridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // A zero-sized pass is skipped, so the earlier bounds and cell sizes remain.
        if (width != 0 && height != 0)
        {
            bounds.set(0, 0, width, height);

            left = bounds.left;
            right = bounds.right;
            top = bounds.top;
            bottom = bounds.bottom;

            // (-1, -1) is the marker set in initAttributes, so only the first real measure places
            // the cursor. Example: 400x300 with cursorSize 30 gives (200, 120).
            if (cursor.getX() == -1 && cursor.getY() == -1)
                cursor.moveTo(width / 2, height / 2 - cursorSize);

            // Example: width 1000 and spacing 96 give h = 10 and cellWidth = 100. A view narrower
            // than the spacing gives h = 0 and falls back to the spacing, which avoids dividing by
            // zero.
            int h = divideFloat(bounds.width(), horizontalSpacing);
            cellWidth = h == 0 ? (int) horizontalSpacing : divideInt(bounds.width(), h);

            int h2 = divideFloat(bounds.height(), verticalSpacing);
            cellHeight = h2 == 0 ? (int) verticalSpacing : divideInt(bounds.height(), h2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int w = bounds.width();
        int h = bounds.height();

        drawGrid(canvas, w, h);

        // Labels are drawn after the lines so that they sit on top of them.
        drawBackground(canvas, w, h);

        // The glow shows only while a finger is down; a locked, released cursor is drawn as the
        // ring alone.
        if (cursor.isPressed())
        {
            cursorGlow.setBounds((int) (cursor.getX() - glowRadius), (int) (cursor.getY() - glowRadius), (int) (cursor.getX() + glowRadius), (int) (cursor.getY() + glowRadius));
            cursorGlow.draw(canvas);
            drawCursor(canvas, cursor);
        } else if (locked && !cursor.isPressed()) {
            drawCursor(canvas, cursor);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean ret = false;
        // The masked action drops the pointer-index bits, so secondary pointer downs and ups take
        // the same paths. Returning false for an ACTION_DOWN outside the bounds means the rest of
        // that gesture is not delivered to this view.
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                ret = onPointerDown(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                ret = onPointerUp(event);
                break;

            case MotionEvent.ACTION_MOVE:
                ret = onPointerMove(event);
                break;
        }
        return ret;
    }

    public void setOnGridPressedListener(GridPressedListener listener)
    {
        this.listener = listener;
    }

    public void setDrawBackgroundTexts(BackgroundDrawer backgroundDrawer)
    {
        this.backgroundDrawer = backgroundDrawer;
        invalidate();
    }

    /**
     * Every call notifies the listener, even when the value is unchanged. Locking reports the
     * cursor's current spot as a press so the effect applies there, and unlocking reports a
     * release.
     */
    public void setIsLocked(boolean locked)
    {
        this.locked = locked;
        if(!this.locked && listener != null) {
            listener.onReleased();
        }else if(this.locked && listener != null) {
            if (centerAxes)
                listener.onPressed(toRatioX(cursor.getX()), 1.0f - toRatioY(cursor.getY()));
            else
                listener.onPressed(toRatioX(cursor.getX()), toRatioY(cursor.getY()));
        }
        invalidateCursor(cursor);
    }

    public boolean isLocked()
    {
        return this.locked;
    }

    /**
     * The fill's alpha is set after setColor because setColor replaces the alpha too. Calling
     * mutate keeps the colour filter off other users of the same drawable.
     */
    public void setStyle(int color)
    {
        cursorStroke.setColor(color);
        cursorFill.setColor(color);
        cursorFill.setAlpha(40);
        cursorGlow.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        invalidate();
    }

    public void setCenterAxes(boolean centerAxes)
    {
        this.centerAxes = centerAxes;
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        DisplayMetrics display = context.getResources().getDisplayMetrics();

        // Indices 0 to 3 follow the styleable's order, with defaults of 15 dp, 2 dp, 1 dp and
        // true.
        final TypedArray dur = context.getTheme().obtainStyledAttributes(attrs, AppAttrs.Styleable.GridView, 0, 0);

        try
        {
            cursorSize = dur.getDimensionPixelSize(0, dpToPx(display, 15f));
            strokeWidth = dur.getDimensionPixelSize(1, dpToPx(display, 2f));
            lineWidth = dur.getDimensionPixelSize(2, dpToPx(display, 1f));

            centerAxes = dur.getBoolean(3, true);

        } finally {
            dur.recycle();
        }

        TypedValue typedValue = new TypedValue();
        // getFloat needs the dimen resource to be stored as a float value.
        getContext().getResources().getValue(R.dimen.fx_grid_ratio_shadow_size, typedValue, true);
        glowRatio = typedValue.getFloat();

        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(ContextCompat.getColor(context, R.color.fx_grid_bg_line_color));

        cursorFill.setColor(ContextCompat.getColor(context, R.color.fx_grid_circle_intern_color));
        cursorFill.setAntiAlias(true);
        cursorFill.setAlpha(40);
        cursorStroke.setColor(ContextCompat.getColor(context, R.color.primary_color_deck_A));
        cursorStroke.setAntiAlias(true);
        cursorStroke.setStrokeWidth(strokeWidth);
        cursorStroke.setStyle(Paint.Style.STROKE);
        cursorGlow = ContextCompat.getDrawable(getContext(), R.drawable.grid_curseur_lueur);
        // This marker tells onMeasure to centre the cursor.
        cursor.moveTo(-1, -1);
        // Example: cursorSize 30 and ratio 2.0 give glowRadius 60.
        glowRadius = (int) (glowRatio * cursorSize);
    }

    private void drawBackground(Canvas canvas, int w, int h)
    {
        if (backgroundDrawer != null)
            backgroundDrawer.drawLabels(canvas, w, h);
    }

    private void drawGrid(Canvas canvas, int w, int h)
    {
        // Lines start two thirds of a cell in and stop within an eighth of a cell of the far edge.
        // Example: w 1000 and cellWidth 100 draw x = 66, 166, ..., 966, since 966 is under the
        // limit of 988.
        int limitW = w - (cellWidth / 8);
        int limitH = h - (cellHeight / 8);

        for (int x = cellWidth * 2 / 3; x < limitW; x += cellWidth)
            canvas.drawLine(x, 0f, x, h, linePaint);

        for (int y = cellHeight * 2 / 3; y < limitH; y += cellHeight)
            canvas.drawLine(0f, y, w, y, linePaint);
    }

    private void drawCursor(Canvas canvas, GridCursor cursor)
    {
        float x = cursor.getX();
        float y = cursor.getY();

        float offsetWidth = cursorSize;

        // The Selector fraction grows the radius by up to a fifth of cursorSize, with integer
        // division. Example: cursorSize 30 and fraction 1 give 36.
        if (Float.compare(cursor.getFraction(), 0f) != 0)
            offsetWidth += cursor.getFraction() * (cursorSize / 5);

        // The ring's radius adds half the stroke width, so its inner edge lines up with the fill.
        canvas.drawCircle(x, y, strokeWidth / 2 + offsetWidth, cursorStroke);
        canvas.drawCircle(x, y, offsetWidth, cursorFill);
    }

    protected boolean onPointerDown(MotionEvent event)
    {
        boolean downed = false;
        int index = event.getActionIndex();

        // Only pointer index 0 can start a drag; any further finger is ignored.
        if (index < event.getPointerCount() && isInside(event) && index < 1)
        {
            // Stores the pointer index that later move and up events are matched against.
            cursor.setPosition(index);
            cursor.setPressed(true);

            float x = clampX(event, index);
            float y = clampY(event, index);

            cursor.moveTo(x, y);

            if (listener != null)
            {
                if (centerAxes)
                    listener.onPressed(toRatioX(x), 1.0f - toRatioY(y));
                else
                    listener.onPressed(toRatioX(x), toRatioY(y));
            }

            invalidateCursor(cursor);

            downed = true;
        }

        return downed;
    }

    protected boolean onPointerUp(MotionEvent event)
    {
        boolean upped = false;
        int index = event.getActionIndex();

        if (index < event.getPointerCount())
        {
            // The cursor is released only when its own pointer goes up, but any pointer up sends
            // onReleased when unlocked.
            if (index == cursor.getPosition())
            {
                upped = true;
                cursor.setPosition(-1);
                cursor.setPressed(false);
            }

            // While locked, the listener gets no release, so the effect stays on.
            if (!locked && listener != null)
                listener.onReleased();

            invalidateCursor(cursor);
        }

        return upped;
    }

    protected boolean onPointerMove(MotionEvent event)
    {
        boolean moved = false;
        int index = event.getActionIndex();

        // For ACTION_MOVE the action index is 0, so moves match only while the cursor holds
        // pointer 0. After an up, the stored position is -1 and moves are ignored.
        if (index == cursor.getPosition())
        {
            float x = clampX(event, index);
            float y = clampY(event, index);

            // A second clamp to the bounds edges, applied after the inset clamp.
            if (x <= left) x = left;
            if (x >= right) x = right;
            if (y <= top) y = top;
            if (y >= bottom) y = bottom;

            cursor.moveTo(x, y);

            if (listener != null)
            {
                if (centerAxes)
                    listener.onMoved(toRatioX(x), 1.0f - toRatioY(y));
                else
                    listener.onMoved(toRatioX(x), toRatioY(y));
            }

            invalidateCursor(cursor);

            moved = true;
        }

        return moved;
    }

    protected void invalidateCursor(GridCursor cursor)
    {
        float x = cursor.getX();
        float y = cursor.getY();

        // Only the square of glowRadius around the cursor is redrawn.
        invalidate((int) x - glowRadius, (int) y - glowRadius, (int) x + glowRadius, (int) y + glowRadius);
    }

    protected boolean isInside(MotionEvent event)
    {
        int index = event.getActionIndex();
        float x = event.getX(index);
        float y = event.getY(index);

        // All four edges count as inside.
        return x >= bounds.left && x <= bounds.right && y >= bounds.top && y <= bounds.bottom;
    }

    private float clampX(MotionEvent event, int index)
    {
        // The inset is the largest radius the cursor can reach, so the ring stays inside the view.
        // Example: 2 + 30 + 6 = 38, so with width 400, x stays between 38 and 362.
        float maxBounds = strokeWidth + cursorSize + cursorSize / 5;
        return Math.max(maxBounds, Math.min(event.getX(index), width - maxBounds));
    }

    private float clampY(MotionEvent event, int index)
    {
        float maxBounds = strokeWidth + cursorSize + cursorSize / 5;
        return Math.max(maxBounds, Math.min(event.getY(index), height - maxBounds));
    }

    private float toRatioX(float x)
    {
        // Example: x 38 over width 400 gives 0.095. Because of the inset, reported ratios stay
        // short of 0 and 1.
        return (x - left) / (right - left);
    }

    private float toRatioY(float y)
    {
        return (y - top) / (bottom - top);
    }

    protected static int dpToPx(DisplayMetrics display, float dp)
    {
        // The pixel value is truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, display);
    }

    private static int divideInt(int a, int b)
    {
        return (int) ((float) a / b);
    }

    private static int divideFloat(int a, float b)
    {
        return (int) (a / b);
    }

    /**
     * All coordinates are ratios of the view size, with Y possibly flipped.
     */
    public interface GridPressedListener
    {
        void onPressed(float x, float y);

        void onMoved(float x, float y);

        void onReleased();
    }

    public interface BackgroundDrawer
    {
        void drawLabels(Canvas canvas, int width, int height);
    }

    /**
     * Uses Selector's pressed flag, pointer position and fraction, and adds the centre point.
     */
    private static class GridCursor extends Selector
    {
        private final GridView view;
        private float cx, cy;

        private GridCursor(GridView view)
        {
            this.view = view;
        }

        @Override
        protected void onFractionChanged()
        {
            view.invalidateCursor(this);
        }

        public void moveTo(float x, float y)
        {
            cx = x;
            cy = y;
        }

        public float getX()
        {
            return cx;
        }

        public float getY()
        {
            return cy;
        }
    }
}
