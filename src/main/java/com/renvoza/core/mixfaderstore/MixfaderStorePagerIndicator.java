/*
 * Draws a row of filled dots, one per ViewPager page, and paints the current page's dot over again
 * in the selected color. setupForViewPager attaches the view as a page listener and reads the page
 * count. onPageSelected stores the page and redraws. updateLayout recomputes the row's start and
 * vertical center from the measured size, so it runs again after each measure and after each new
 * pager.
 */
package com.renvoza.core.mixfaderstore;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.share.DisplayUtils;

public class MixfaderStorePagerIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Fallback colors used when no attribute supplies one.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#aaaaaa");

    private static final int SELECTED_COLOR = Color.parseColor("#ffffff");

    private final Paint defaultPaint = new Paint();
    private final Paint selectedPaint = new Paint();

    /**
     * Gap between dots and at both ends of the row, in pixels.
     */
    private float padding;
    private float radius;
    private int defaultColor;
    private int selectedColor;

    private int pageCount;
    private int currentPage;
    /**
     * Left edge of the dot row and its vertical middle, both recomputed by updateLayout.
     */
    private float startX;
    private float centerY;
    private ViewPager viewPager;

    public MixfaderStorePagerIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public MixfaderStorePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public MixfaderStorePagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MixfaderStorePagerIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void setupForViewPager(ViewPager viewPager) {
        // Detaching from a previous pager keeps that pager from also changing the current page.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        // The pager's adapter must already be set; later changes to its count are not re-read.
        this.pageCount = this.viewPager.getAdapter().getCount();

        updateLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured width and height are only known here, so the row is re-centered after each
        // measure.
        updateLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float currentX;
        for (int i = 0; i < pageCount; ++i) {
            // Centers lie 2 × radius + padding apart; with radius 2.5 and padding 6, dots 0 and 1
            // land at startX + 7.25 and startX + 18.25.
            currentX = startX + (float) (radius * (2 * i + 0.5) + padding * (i + 1));
            canvas.drawCircle(currentX, centerY, radius, defaultPaint);
            if (i == currentPage) {
                // The selected dot is drawn on top of the default one at the same spot.
                canvas.drawCircle(currentX, centerY, radius, selectedPaint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateLayout() {
        float centerX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // Counts dots plus gaps, including both ends: three pages with radius 2.5 and padding 6
        // give 3 × 5 + 4 × 6 = 39 pixels.
        float indicatorWidth = pageCount * 2 * radius + (pageCount + 1) * padding;

        this.centerY = centerY;
        startX = centerX - indicatorWidth / 2;
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);

        defaultPaint.setAntiAlias(true);
        defaultPaint.setColor(defaultColor);
        defaultPaint.setStyle(Paint.Style.FILL);

        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setStyle(Paint.Style.FILL);

        // Gives the layout editor preview five dots with the second one selected, since no pager
        // exists there.
        if (isInEditMode()) {
            pageCount = 5;
            currentPage = 1;
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Views built in code get 6 dp spacing, a 2.5 dp radius converted to pixels, and the
        // fallback colors.
        if (attrs == null) {
            this.padding = DisplayUtils.dpToPx(displayMetrics, 6);
            this.radius = DisplayUtils.dpToPx(displayMetrics, 2.5f);

            this.defaultColor = DEFAULT_COLOR;
            this.selectedColor = SELECTED_COLOR;
        } else {
            Resources.Theme theme = context.getTheme();
            // Each attribute missing from the XML falls back to the same defaults.
            TypedArray typedArray = theme.obtainStyledAttributes(attrs, AppResourceIds.Styleable.MixfaderStorePagerIndicator, 0, 0);
            try {
                this.padding = typedArray.getDimension(AppResourceIds.Styleable.MixfaderStorePagerIndicator_vpi_indicator_padding, DisplayUtils.dpToPx(displayMetrics, 6));

                this.radius = typedArray.getDimension(AppResourceIds.Styleable.MixfaderStorePagerIndicator_vpi_indicator_radius, DisplayUtils.dpToPx(displayMetrics, 2.5f));

                this.defaultColor = typedArray.getColor(AppResourceIds.Styleable.MixfaderStorePagerIndicator_vpi_default_color, DEFAULT_COLOR);

                this.selectedColor = typedArray.getColor(AppResourceIds.Styleable.MixfaderStorePagerIndicator_vpi_selected_color, SELECTED_COLOR);
            } finally {
                // The TypedArray is recycled even if a read throws.
                typedArray.recycle();
            }
        }
    }
}
