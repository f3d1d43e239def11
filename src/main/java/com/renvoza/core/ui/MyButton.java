/*
 * Button that swaps in a custom typeface at construction, but only on tablets or on API levels
 * below Lollipop. Both constructors call applyFont, which reads a defaultFont attribute from the
 * MyToggleButton styleable and loads that file from the assets fonts folder, falling back to
 * FontManager's default typeface when no name is given.
 */
package com.renvoza.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.fonts.FontManager;

public class MyButton extends Button {

    private Typeface typeface;

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context, attrs);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    @SuppressWarnings("ResourceType")
    protected void applyFont(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AppResourceIds.Styleable.MyToggleButton, 0, 0);
        boolean isTablet = context.getResources().getBoolean(AppResourceIds.BoolResources.isTablet);

        // On Lollipop-or-newer phones this block is skipped and the button keeps the font from its
        // style; otherwise a defaultFont of "Bold.ttf" loads assets/fonts/Bold.ttf.
        if (isTablet || Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            try {
                String customFont = typedArray.getString(AppResourceIds.Styleable.MyToggleButton_defaultFont);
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
