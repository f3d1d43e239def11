/*
 * Edits the pitch interval as a whole percent through a dialog seek bar and announces the new
 * value inside the app. Binding reads the stored fraction from shared preferences, using 0.3 when
 * it is missing, and moves the slider to it. The listener keeps the label in step and pushes the
 * slider off zero. A positive close stores the fraction and sends a local broadcast carrying it,
 * so receivers registered with LocalBroadcastManager can apply it at once.
 */
package com.renvoza.core.ui.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;

public class PitchIntervalDialog extends DialogPreference {

    private TextView valueText;
    private SeekBar slider;

    @TargetApi(21)
    public PitchIntervalDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(context, attrs);
    }

    public PitchIntervalDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    public PitchIntervalDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public PitchIntervalDialog(Context context) {
        super(context);

        readAttributes(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if(attrs == null) {
            return;
        }

        // The layout is set only when attributes are given.
        setDialogLayoutResource(AppResourceIds.LayoutRes.dialog_preference_pitch);
    }

    @Override
    protected View onCreateDialogView() {
        View dialogView = super.onCreateDialogView();
        valueText = (TextView) dialogView.findViewById(AppResourceIds.IdRes.tv_value);
        slider = (SeekBar) dialogView.findViewById(AppResourceIds.IdRes.sliderAutomix);
        slider.setOnSeekBarChangeListener(new PitchSliderListener());
        // Progress counts whole percent, so 60 stands for a fraction of 0.60.
        slider.setMax(60);
        return dialogView;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        SharedPreferences pref = getSharedPreferences();
        Resources resources = view.getResources();
        // The value is read directly under the key from resources, with 0.3 when nothing is
        // stored.
        float pitchDefValue = pref.getFloat(resources.getString(AppResourceIds.StringIds.prefKeyManagePitchInterval), 0.3f);

        // The stored fraction times 100 gives the progress, so 0.3 becomes 30 and is shown as 30%.
        slider.setProgress(Math.round(pitchDefValue * 100));
        updateValueText(Math.round(pitchDefValue * 100));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            int progress = slider.getProgress();
            // Progress 25 is saved as 0.25.
            persistFloat(progress / 100f);

            // The same fraction is broadcast inside the app only, and receivers match on this
            // action and read this extra.
            Intent intent = new Intent("Build_Key.NEW_PITCH_VARIATION");
            intent.putExtra("Build_Key.PITCH_VARIATION", progress / 100f);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    private void updateValueText(int progress) {
        // Shows the whole percent, for example 25%.
        valueText.setText(String.valueOf(progress).concat("%"));
    }

    private class PitchSliderListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Keep the interval at 1% at least
            if (progress < 0.01f) {
                updateValueText(1);
                slider.setProgress(1);
            } else {
                updateValueText(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
