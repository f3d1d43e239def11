/*
 * ToggleButton with the same conditional custom-font logic as MyButton, reading defaultFont from
 * the MyToggleButton styleable. Every constructor calls applyFont, which is protected and can be
 * overridden. An override is called from these constructors, so it runs before the subclass's own
 * field initializers; ToggleImageButton uses this hook to set up its images.
 */
package com.renvoza.core.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.fonts.FontManager;

public class MyToggleButton extends ToggleButton {

    private Typeface typeface;

    /**
     * This constructor forwards to the four-argument platform ToggleButton constructor, which
     * exists only from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyToggleButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(context, attrs);
    }

    public MyToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context, attrs);
    }

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    public MyToggleButton(Context context) {
        super(context);
        applyFont(context, null);
    }

    @SuppressWarnings("ResourceType")
    protected void applyFont(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AppResourceIds.Styleable.MyToggleButton, 0, 0);

        boolean isTablet = context.getResources().getBoolean(AppResourceIds.BoolResources.isTablet) ;
        // The font is replaced only on tablets or below Lollipop; elsewhere the typed array's font
        // name is never read.
        if ( isTablet || Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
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
