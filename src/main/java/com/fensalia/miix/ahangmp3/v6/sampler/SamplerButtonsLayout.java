/*
 * Places a link graphic above two toggle buttons, one in each half of the width, with both buttons
 * resting on a bottom offset read from attributes. The three children are found by id once
 * inflation finishes, so measuring, layout and setSkinColors need the inflated layout to contain
 * them. Heights are fractions of the height left after the bottom offset. The link view is placed
 * so that its two vertical legs fall over the button centres.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class SamplerButtonsLayout extends ViewGroup {

    /**
     * Stroke width of the link view, used to shift the link so that its left leg is centred on a
     * quarter of the width.
     */
    private static final int linkWidth = SamplerLinkView.DEFAULT_STROKE;
    private ToggleButton leftButton;
    private ToggleButton rightButton;
    private SamplerLinkView linkView;

    private int bottomOffset;

    public SamplerButtonsLayout(Context context) {
        super(context);

        readAttributes(context, null);
    }

    public SamplerButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public SamplerButtonsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public SamplerButtonsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftButton = findViewById(R.id.platine_main_container_left_sampler_button);
        rightButton = findViewById(R.id.platine_main_container_right_sampler_button);
        linkView = findViewById(R.id.sampler_linkview);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int contentHeight = getMeasuredHeight() - bottomOffset;
        int halfWidth = exactSpec(getMeasuredWidth() / 2);

        // Of 24 parts of the content height, the link gets 8 and each button gets 15; a content
        // height of 240 gives 80 and 150. linkWidth is added to the spec value itself, which
        // raises its size by that many pixels because the size sits in the low bits of a measure
        // spec.
        linkView.measure(halfWidth, exactSpec(8 * contentHeight / 24) + linkWidth);
        leftButton.measure(halfWidth, exactSpec(15 * contentHeight / 24));
        rightButton.measure(halfWidth, exactSpec(15 * contentHeight / 24));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int topOffset = getMeasuredHeight() / 16;
        // The link is half as wide as this layout and starts a quarter in, so its left leg sits
        // over the left button's centre and its right leg near three quarters of the width, over
        // the right button's centre.
        int leftOffset = getMeasuredWidth() / 4 - linkWidth / 2;
        linkView.layout(leftOffset, topOffset, leftOffset + linkView.getMeasuredWidth(), topOffset + linkView.getMeasuredHeight());

        // Both buttons end bottomOffset above the bottom edge; the left one is flush with the left
        // side and the right one with the right side.
        leftButton.layout(0, getMeasuredHeight() - leftButton.getMeasuredHeight() - bottomOffset,
                leftButton.getMeasuredWidth(), getMeasuredHeight() - bottomOffset);

        rightButton.layout(getMeasuredWidth() - rightButton.getMeasuredWidth(), getMeasuredHeight() - rightButton.getMeasuredHeight() - bottomOffset,
                getMeasuredWidth(), getMeasuredHeight() - bottomOffset);

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.SamplerButtonsLayout);

        try {
            bottomOffset = a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }

    private int exactSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    public void setSkinColors(SkinBase skin) {
        Context context = getContext();

        // Colours and backgrounds come from the skin by integer keys; onFinishInflate must already
        // have found the children.
        int lineColor = ContextCompat.getColor(context, skin.getResourceId(3));

        ColorStateList leftButtonTextColors = ContextCompat.getColorStateList(context, skin.getResourceId(403));
        ColorStateList rightButtonTextColors = ContextCompat.getColorStateList(context, skin.getResourceId(404));

        linkView.setDefaultColor(lineColor);

        leftButton.setBackgroundResource(skin.getResourceId(401));
        rightButton.setBackgroundResource(skin.getResourceId(402));
        leftButton.setTextColor(leftButtonTextColors);
        rightButton.setTextColor(rightButtonTextColors);
    }

}
