/*
 * Button that loads its font from the app's assets under fonts/, taking the file name from the
 * first attribute of the MyToggleButton styleable or, when that attribute is unset, from a default
 * font string resource.
 */
package com.fensalia.miix.ahangmp3.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;

/**
 * Custom Button for handling font
 */
public class MyButton extends Button {
    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadTypeface(context, attrs);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTypeface(context, attrs);
    }

    /**
     * Load typeface from asset
     */
    protected void loadTypeface(Context context, AttributeSet attrs) {
        // No default style attribute or resource is passed, so only values from the layout
        // attributes or the current theme are seen.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, AppAttrs.Styleable.MyToggleButton, 0, 0);
        Typeface typeface;
        try {
            String fontName = attributes.getString(0);
            if (fontName != null) {
                typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            } else {
                typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getResources().getString(R.string.renvoza_default_font));
            }
        } finally {
            // Recycling in finally returns the TypedArray even if createFromAsset throws for a
            // missing font, in which case setTypeface is never reached.
            attributes.recycle();
        }
        setTypeface(typeface);
    }
}
