/*
 * A text view that acts as the pad for one sample. A press inside its measured area shows the "on"
 * background for the sample's color and asks the presenter to play the sample at this pad's index.
 * Lifting, cancelling or sliding out shows the "off" background again. setPresenter must be called
 * before the first touch, because a press calls the presenter directly.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;

import com.renvoza.core.fonts.FontManager;
import com.renvoza.core.share.Preconditions;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.store.Sample;

public class SamplePad extends AppCompatTextView {

    /**
     * Local rectangle (0, 0, width, height), refreshed on every measure. It stays empty until the
     * first measure, so touches before layout never count as inside.
     */
    private final Rect bounds = new Rect();
    /**
     * Records which background is showing, so updatePressedState can skip redundant redraws.
     */
    private boolean pressed = false;
    private SamplerPresenter presenter;
    private Sample sample;
    private final int padIndex;

    public SamplePad(Context context, Sample sample, int index) {
        super(context);

        Preconditions.checkNotNull(sample);
        this.sample = sample;
        this.padIndex = index;
        setupPad();
    }

    private void setupPad() {
        setClickable(true);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(getContext(), R.color.sampler_text_pad));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sampler_pad_text_size));
        FontManager.getInstance().applyBoldTypeface(this);
        setText(sample.getName());
        updatePressedState(false, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }

        // getX and getY are relative to this view, as bounds is. Example: a finger goes down
        // inside and then slides out, so the move lands in the else branch and releases the pad.
        // Sliding back in returns true on ACTION_MOVE without pressing again, so the sample plays
        // once per down.
        if (bounds.contains((int) event.getX(), (int) event.getY())) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    updatePressedState(true, false);
                    presenter.playSample(sample, padIndex);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    updatePressedState(false, false);
                    return true;
            }
        } else if (pressed) {
            updatePressedState(false, false);
        }

        // Other actions inside, and every event outside, fall through to the default text view
        // handling.
        return super.onTouchEvent(event);
    }

    public void setPresenter(SamplerPresenter presenter) {
        this.presenter = presenter;
    }

    public void updatePressedState(boolean pressed, boolean force) {
        // force redraws even when the state is unchanged, which setup and setSample need after the
        // sample or text changes.
        if (force || this.pressed != pressed) {
            switch (sample.getColor()) {
                case "blue":
                    setBackgroundResource(pressed ? R.drawable.pad_on_1 : R.drawable.pad_off_1);
                    break;
                case "red":
                    setBackgroundResource(pressed ? R.drawable.pad_on_2 : R.drawable.pad_off_2);
                    break;
                case "green":
                    setBackgroundResource(pressed ? R.drawable.pad_on_3 : R.drawable.pad_off_3);
                    break;
                case "orange":
                    setBackgroundResource(pressed ? R.drawable.pad_on_4 : R.drawable.pad_off_4);
                    break;
                default:
                    break;
            }

            this.pressed = pressed;
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Disabled pads are drawn at 20% opacity, and onTouchEvent ignores their touches.
        setAlpha(clickable ? 1.0f : 0.2f);
    }

    public void setSample(Sample sample) {
        Preconditions.checkNotNull(sample);
        this.sample = sample;
        setText(this.sample.getName());
        updatePressedState(false, true);
    }
}
