/*
 * TextView that applies a custom typeface on tablets or below Lollipop. It uses the same
 * asset-font lookup and FontManager fallback as MyButton, but reads the font name from its own
 * MyTextView styleable. All three constructors go through applyFont.
 */
package com.renvoza.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.fonts.FontManager;

public class MyTextView extends TextView {

    private Typeface typeface;

    /**
     * Built from code with a null attribute set, so no layout attribute can name a font here.
     */
    public MyTextView(Context context) {
        super(context);
        applyFont(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context, attrs);
    }

    @SuppressWarnings("ResourceType")
    private void applyFont(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AppResourceIds.Styleable.MyTextView, 0, 0);
        boolean isTablet = context.getResources().getBoolean(AppResourceIds.BoolResources.isTablet);

        // isInEditMode skips font loading when the view is rendered in the layout editor, leaving
        // the default font there; on Lollipop-or-newer phones the platform font is kept as well.
        if (!isInEditMode() && (isTablet || Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT)) {
            try {
                String customFont = typedArray.getString(AppResourceIds.Styleable.MyTextView_defaultFont);
                if (customFont != null) {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + customFont);
                } else {
                    typeface = FontManager.getInstance().getDefaultTypeface();
                }

            } finally {
                typedArray.recycle();
            }
            setTypeface(typeface);
        }
    }
}
