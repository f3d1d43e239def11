// Stand-in for QuickScroll (com.andraskindler.quickscroll, served by no registry), written from its
// callers: a fast-scroll bar on the right edge of a list. Its handle follows the list's scroll;
// dragging it jumps the list to the row under the finger and shows that row's label beside it. One
// look serves every type and style the callers ask for.
package com.andraskindler.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class QuickScroll extends View {

    private static final float HANDLE_WIDTH_DP = 8f;
    private static final float HANDLE_MIN_HEIGHT_DP = 32f;
    private static final float TOUCH_WIDTH_DP = 32f;
    private static final float INDICATOR_SIZE_DP = 56f;

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private ListView list;
    private Scrollable scrollable;

    private int handleInactiveColor = Color.GRAY;
    private int handleActiveColor = Color.DKGRAY;
    private int handleStrokeColor = Color.BLACK;
    private int indicatorBackgroundColor = Color.DKGRAY;
    private int indicatorStrokeColor = Color.DKGRAY;
    private int indicatorTextColor = Color.WHITE;

    /**
     * Where the handle stands, from 0 (top) to 1 (bottom), and how much of the list is visible.
     */
    private float scrollFraction;
    private float visibleFraction = 1f;
    private boolean dragging;
    private String label;

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24f * getResources().getDisplayMetrics().scaledDensity);
    }

    public void init(int type, ListView list, Scrollable scrollable, int style) {
        this.list = list;
        this.scrollable = scrollable;
        invalidate();
    }

    public void setHandlebarColor(int inactive, int activeBase, int activeStroke) {
        handleInactiveColor = inactive;
        handleActiveColor = activeBase;
        handleStrokeColor = activeStroke;
        invalidate();
    }

    public void setIndicatorColor(int background, int stroke, int text) {
        indicatorBackgroundColor = background;
        indicatorStrokeColor = stroke;
        indicatorTextColor = text;
        invalidate();
    }

    /**
     * To be called from the list's scroll listener.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (dragging) {
            return;
        }
        int hidden = totalItemCount - visibleItemCount;
        visibleFraction = totalItemCount > 0 ? Math.min(1f, visibleItemCount / (float) totalItemCount) : 1f;
        scrollFraction = hidden > 0 ? Math.min(1f, firstVisibleItem / (float) hidden) : 0f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round((INDICATOR_SIZE_DP + TOUCH_WIDTH_DP) * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private int rowCount() {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (list == null || scrollable == null || rowCount() <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the strip along the right edge is the scroller; elsewhere the list below
                // gets the touch.
                if (visibleFraction >= 1f || event.getX() < getWidth() - TOUCH_WIDTH_DP * density) {
                    return false;
                }
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollTo(event.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                label = null;
                invalidate();
                return wasDragging;
            default:
                return dragging;
        }
    }

    private void scrollTo(float y) {
        float track = getHeight() - getPaddingTop() - getPaddingBottom();
        scrollFraction = track > 0 ? Math.max(0f, Math.min(1f, (y - getPaddingTop()) / track)) : 0f;
        int rows = rowCount();
        int row = Math.min(rows - 1, (int) (scrollFraction * rows));
        label = scrollable.getIndicatorForPosition(row, 0);
        list.setSelection(list.getHeaderViewsCount() + scrollable.getScrollPosition(row, 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (list == null || visibleFraction >= 1f) {
            return;
        }
        float right = getWidth();
        float track = getHeight() - getPaddingTop() - getPaddingBottom();
        float handleHeight = Math.max(HANDLE_MIN_HEIGHT_DP * density, track * visibleFraction);
        float top = getPaddingTop() + scrollFraction * Math.max(0f, track - handleHeight);
        rect.set(right - HANDLE_WIDTH_DP * density, top, right, top + handleHeight);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dragging ? handleActiveColor : handleInactiveColor);
        canvas.drawRect(rect, paint);
        if (!dragging) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(handleStrokeColor);
        canvas.drawRect(rect, paint);
        if (label != null) {
            float size = INDICATOR_SIZE_DP * density;
            float centerY = Math.max(getPaddingTop() + size / 2, Math.min(getHeight() - size / 2, rect.centerY()));
            float indicatorRight = right - TOUCH_WIDTH_DP * density;
            rect.set(indicatorRight - size, centerY - size / 2, indicatorRight, centerY + size / 2);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(indicatorBackgroundColor);
            canvas.drawRoundRect(rect, size / 8, size / 8, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(indicatorStrokeColor);
            canvas.drawRoundRect(rect, size / 8, size / 8, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(indicatorTextColor);
            canvas.drawText(label.trim(), rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
