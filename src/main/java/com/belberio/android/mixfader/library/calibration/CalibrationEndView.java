/*
 * Final calibration page. It inflates its layout into itself, tints the check image with the
 * accent colour, and treats a click anywhere on the view as the end action, which it forwards to
 * the EndCalibrationCallback set by the activity. Without a callback the click does nothing.
 */
package com.belberio.android.mixfader.library.calibration;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belberio.android.mixfader.library.R;

/**
 * This view is displayed at the end of the calibration.
 */
public class CalibrationEndView extends LinearLayout implements View.OnClickListener {

    private EndCalibrationCallback callback;

    public CalibrationEndView(Context context) {
        super(context);
        init(context);
    }

    public CalibrationEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onEndCalibrationClicked(v);
        }
    }

    /**
     * Called from both constructors. The LayoutParams set here centre the page in the pager, and
     * the SRC_ATOP filter recolours only the image's opaque pixels.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_calibration_end, this);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        ImageView checkImage = (ImageView) findViewById(R.id.view_calibration_progress_image_view);
        checkImage.setColorFilter(ContextCompat.getColor(context, R.color.color_accent), PorterDuff.Mode.SRC_ATOP);

        setOnClickListener(this);
    }

    /**
     * Replaces any earlier callback; null makes clicks do nothing.
     */
    public void setEndCalibrationCallback(EndCalibrationCallback callback) {
        this.callback = callback;
    }

    /**
     * Callback executed when the user finish the calibration.
     */
    interface EndCalibrationCallback {

        void onEndCalibrationClicked(View v);
    }
}
