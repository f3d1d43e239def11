/*
 * Builds a vertical, centered layout, inflates view_calibration_progress into it and tints its
 * indeterminate progress bar with the accent color. It also keeps the text view so that
 * setTextProgress can change the message. Both constructors run initView after the superclass
 * constructor.
 */
package com.belberio.android.mixfader.library.calibration;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belberio.android.mixfader.library.R;

/**
 * User interface view indicating that the calibration process is running.
 * <p/>
 * It displays a standard indeterminate {@link ProgressBar} and a {@link TextView} that can be
 * customized through {@link #setTextProgress(int)}.
 */
public class CalibrationProgressView extends LinearLayout {

    private TextView progressText;

    public CalibrationProgressView(Context context) {
        super(context);
        initView(context);
    }

    public CalibrationProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * resId must be a string resource; progressText is always set here because each constructor
     * runs initView first.
     */
    public void setTextProgress(int resId) {
        progressText.setText(resId);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_calibration_progress, this);

        // These params give full parent width and wrap-content height.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // These lookups must follow inflate, because the children exist only after being inflated
        // into this layout.
        progressText = (TextView) findViewById(R.id.view_calibration_progress_text_view);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.view_calibration_progress_progress_bar);
        Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
        int color = ContextCompat.getColor(context, R.color.color_accent);
        // SRC_ATOP paints the accent color over the drawable's opaque pixels and keeps its
        // transparency.
        indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

}
