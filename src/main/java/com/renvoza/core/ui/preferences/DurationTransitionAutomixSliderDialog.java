/*
 * Edits a duration stored as a float preference through a dialog seek bar that moves in tenths
 * from 1.0 to 60.0. The constructors load resources, the default and the dialog layout.
 * onCreateView shows the stored value as the summary, onCreateDialogView wires up the slider,
 * onBindDialogView moves the slider to the stored value, and onDialogClosed saves only on a
 * positive close. Values are converted both ways between stored floats and slider progress, and
 * progressToDuration gives the forward direction.
 */
package com.renvoza.core.ui.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;

public class DurationTransitionAutomixSliderDialog extends DialogPreference {

    private TextView valueText;
    private SeekBar slider;
    /**
     * Integer resource used whenever no float has been persisted yet.
     */
    private int defaultDuration;
    /**
     * Assigned only in readAttributes, and every method that formats text reads it.
     */
    private Resources resources;

    @TargetApi(21)
    public DurationTransitionAutomixSliderDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(context, attrs);
    }

    public DurationTransitionAutomixSliderDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    public DurationTransitionAutomixSliderDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public DurationTransitionAutomixSliderDialog(Context context) {
        super(context);

        readAttributes(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes nothing below runs: the layout and default are not set, and resources
        // stays null.
        if(attrs == null) {
            return;
        }

        resources = context.getResources();
        defaultDuration = resources.getInteger(AppResourceIds.IntegerIds.settings_default_value_duration_transition);
        setDialogLayoutResource(AppResourceIds.LayoutRes.dialog_preference_automix);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // The summary shows the stored duration, or the default integer widened to a float when
        // nothing is stored yet.
        setSummary(resources.getString(AppResourceIds.StringIds.timePlural, getPersistedFloat(defaultDuration)));

        return view;
    }

    @Override
    protected View onCreateDialogView() {
        View dialogView = super.onCreateDialogView();
        valueText = (TextView) dialogView.findViewById(AppResourceIds.IdRes.tv_value);
        slider = (SeekBar) dialogView.findViewById(AppResourceIds.IdRes.sliderAutomix);
        slider.setOnSeekBarChangeListener(new DurationSliderListener());
        // 590 steps of a tenth on top of the base of 1 give a range from 1.0 to 60.0.
        slider.setMax(590);

        return dialogView;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // This is the inverse of progressToDuration: a stored 5.5 gives progress 45. Rounding
        // keeps the nearest tenth.
        float persistedDuration = getPersistedFloat(defaultDuration) - 1f;
        slider.setProgress(Math.round(persistedDuration * 10));
        // The label is also set directly, because setProgress only fires the listener when the
        // progress actually changes.
        updateValueText(Math.round(persistedDuration * 10));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // A negative or dismissed close leaves both the stored value and the summary as they were.
        if (positiveResult) {
            int progress = slider.getProgress();
            // The summary and the stored value use the same conversion, so progress 590 is stored
            // as 60.0.
            setSummary(resources.getString(AppResourceIds.StringIds.timePlural, progressToDuration(progress)));
            persistFloat(progressToDuration(progress));
        }
    }

    private void updateValueText(int progress) {
        valueText.setText(resources.getString(AppResourceIds.StringIds.timePlural, progressToDuration(progress)));
    }

    // Each slider step is a tenth, starting from 1
    private float progressToDuration(int progress) {
        // Progress is divided as a float, so progress 45 gives 1 + 4.5 = 5.5.
        return 1f + (progress) / 10f;
    }

    private class DurationSliderListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label follows the slider live, but nothing is saved until the dialog closes
            // positively.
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
