package com.belberio.android.sdk.dynamictuto.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view drawing a filled triangular arrow.
 */
public class ArrowIndicator extends View {

    /**
     * Orientation of the arrow. Use the {@code arrowOrientation} attribute to specify it.
     */
    private int orientation;

    /**
     * The paint used to draw the arrow.
     */
    private Paint paint;

    /**
     * The path used to draw the arrow.
     */
    private Path path;

    /**
     * The measured width.
     */
    private int measuredWidth;

    /**
     * The measured height.
     */
    private int measuredHeight;

    //region Constructor

    public ArrowIndicator(Context context) {
        // Without attributes the orientation field keeps its default of 0, so a view created in
        // code points left, unlike an inflated view, which points up.
        super(context);
        initialize(context, null);
    }

    public ArrowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    //endregion

    //region Initialization

    private void initialize(Context context, AttributeSet attrs) {
        // read orientation from specific XML attributes, tip at the top by default
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.ArrowIndicator);
            try {
                // If the attribute is absent the tip points up (2); values 0 to 3 select left,
                // right, up and down, and any other value leaves the path empty so nothing is
                // drawn.
                orientation = typedArray.getInt(AppResources.StyleableIds.ArrowIndicator_arrowOrientation, 2);
            } finally {
                // Recycling in finally returns the shared attribute array even when reading it
                // throws.
                typedArray.recycle();
            }
        }

        // initialize the paint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        // initialize the path
        path = new Path();
    }

    //endregion

    //region View

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // save the measured size
        measuredWidth = getMeasuredWidth();
        // The path is built from these cached sizes, so it only fits the view after a measure
        // pass.
        measuredHeight = getMeasuredHeight();

        // build path now
        updatePath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // display the arrow
        canvas.drawPath(path, paint);
    }

    /**
     * Update path in order to draw the arrow.
     */
    private void updatePath() {
        // reset path
        path.reset();

        // The path is closed back to its start point so the triangle is filled as a single shape.
        if (orientation == 2) {
            // tip at the top center
            path.moveTo(0, measuredHeight);
            path.lineTo(measuredWidth, measuredHeight);
            // Integer division makes the tip land on the left pixel for odd widths, e.g. a width
            // of 21 puts it at x = 10.
            path.lineTo(measuredWidth / 2, 0);
            path.lineTo(0, measuredHeight);
        } else if (orientation == 1) {
            // tip at the right middle
            path.moveTo(0, 0);
            path.lineTo(0, measuredHeight);
            path.lineTo(measuredWidth, measuredHeight / 2);
            path.lineTo(0, 0);
        } else if (orientation == 0) {
            // tip at the left middle
            path.moveTo(measuredWidth, 0);
            path.lineTo(measuredWidth, measuredHeight);
            path.lineTo(0, measuredHeight / 2);
            path.lineTo(measuredWidth, 0);
        } else if (orientation == 3) {
            // tip at the bottom center
            path.moveTo(0, 0);
            path.lineTo(measuredWidth, 0);
            path.lineTo(measuredWidth / 2, measuredHeight);
            path.lineTo(0, 0);
        }
    }

    //endregion

    //region Public API

    /**
     * Change the orientation of the arrow indicator.
     *
     * @param orientation the new orientation.
     */
    public void setOrientation(int orientation) {
        // The path is rebuilt immediately, but no invalidate is issued, so the new arrow appears
        // only on the next redraw.
        this.orientation = orientation;

        // update path now !
        updatePath();
    }

    //endregion
}
