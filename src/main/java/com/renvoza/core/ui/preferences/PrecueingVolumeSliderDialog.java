/*
 * Edits the precueing volume in whole percent from 0 to 100 and applies it to the first turntable
 * controller while the slider moves. Binding reads the stored fraction, using 0.5 when it is
 * missing, remembers it and sets the slider. Each label update also sets the controller's
 * precueing gain. A positive close stores the slider's fraction, and any other close puts back the
 * gain remembered at bind, so the live preview does not outlast a cancelled dialog.
 */
package com.renvoza.core.ui.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.renvoza.core.AppResourceIds;

public class PrecueingVolumeSliderDialog extends DialogPreference {

    private TextView valueText;
    private SeekBar slider;
    /**
     * Holds the bound value in percent, from 0 to 100, not as a fraction.
     */
    private float precueingVolume;

    @TargetApi(21)
    public PrecueingVolumeSliderDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(context, attrs);
    }

    public PrecueingVolumeSliderDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    public PrecueingVolumeSliderDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public PrecueingVolumeSliderDialog(Context context) {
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
        slider.setOnSeekBarChangeListener(new PrecueingSliderListener());
        // Progress is whole percent from 0 to 100, which maps to a gain from 0.0 to 1.0.
        slider.setMax(100);
        return dialogView;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        SharedPreferences pref = getSharedPreferences();
        Resources resources = view.getResources();
        float precueingVolumeDefValue = pref.getFloat(resources.getString(AppResourceIds.StringIds.prefKeyManagePrecueingVolume), 0.5f);
        // 0.5 becomes progress 50, and rounding turns 0.456 into 46.
        int progress = Math.round(precueingVolumeDefValue * 100);
        // Kept to restore the gain if the dialog is cancelled
        precueingVolume = progress;
        // setProgress reaches updateValueText through the listener only if the value changes, and
        // the direct call below covers the unchanged case, so the gain is set on every bind.
        slider.setProgress(progress);
        updateValueText(progress);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            // Only the stored value changes here, since the gain already matches the slider from
            // its last update.
            persistFloat(slider.getProgress() / 100f);
        } else {
            SSTurntableController turntableController = SSTurntable.getInstance().getTurntableControllers().get(0);
            // The gain is restored from the percent kept at bind, so 50 becomes 0.5.
            turntableController.setPrecueingGain(precueingVolume / 100);
        }
    }

    private void updateValueText(int progress) {
        valueText.setText(String.valueOf(progress).concat("%"));

        // Every label change also drives the live gain, so the new level takes effect while the
        // slider is dragged.
        SSTurntableController turntableController = SSTurntable.getInstance().getTurntableControllers().get(0);
        turntableController.setPrecueingGain((float)progress / 100);
    }

    private class PrecueingSliderListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateValueText(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
