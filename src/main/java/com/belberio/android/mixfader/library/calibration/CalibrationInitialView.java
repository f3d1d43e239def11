/*
 * First calibration page. It shows the start button and intro text; on a click it forwards to the
 * StartCalibrationCallback and switches itself to a waiting state with a progress bar. The
 * activity uses it as page 0 and moves to page 1 when the device reports the calibration start.
 */
package com.belberio.android.mixfader.library.calibration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belberio.android.mixfader.library.R;

/**
 * This view is the first visible while the user use the calibration.
 */
public class CalibrationInitialView extends LinearLayout implements View.OnClickListener {

    private StartCalibrationCallback callback;
    private View startButton;
    private View progressBar;
    private TextView textView;

    public CalibrationInitialView(Context context) {
        super(context);
        init(context);
    }

    public CalibrationInitialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by both constructors, so every new instance begins in the idle state, with the button
     * visible, the progress bar gone and the start text shown.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_calibration_initial, this);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        startButton = findViewById(R.id.view_calibration_initial_button);
        startButton.setOnClickListener(this);
        startButton.setVisibility(VISIBLE);

        progressBar = findViewById(R.id.view_calibration_initial_progress_bar);
        progressBar.setVisibility(GONE);

        textView = (TextView) findViewById(R.id.view_calibration_initial_text_view);
        textView.setText(R.string.settings_mixfader_calibration_start_main_text);
    }

    @Override
    public void onClick(View v) {
        // The waiting state is applied only when a callback is set, and only after the callback
        // has run, so a click before setStartCalibrationButtonCallback leaves the page as it was.
        if (callback != null) {
            callback.onStartCalibrationButtonClicked(v);

            startButton.setVisibility(GONE);

            textView.setText(R.string.settings_mixfader_calibration_waiting_subtext);
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * The activity sets this in setupPages.
     */
    public void setStartCalibrationButtonCallback(StartCalibrationCallback callback) {
        this.callback = callback;
    }

    interface StartCalibrationCallback {

        void onStartCalibrationButtonClicked(View v);
    }
}
