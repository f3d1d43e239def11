/*
 * TextView that sets its typeface from a font file in the app's assets under fonts/, named by the
 * first attribute of the MyTextView styleable or, when that is unset, by a default font string
 * resource; every constructor ends by loading it.
 */
package com.fensalia.miix.ahangmp3.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;

/**
 * Custom TextView for handling font
 */
public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
        // With null attrs no attribute can be set, so getString(0) gives null and the default font
        // resource is used.
        loadTypeface(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTypeface(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadTypeface(context, attrs);
    }

    /**
     * Load Typeface from asset
     */
    protected void loadTypeface(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, AppAttrs.Styleable.MyTextView, 0, 0);
        Typeface typeface;
        try {
            String fontName = attributes.getString(0);
            if (fontName != null) {
                typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            } else {
                typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getResources().getString(R.string.renvoza_default_font));
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if loading the font throws;
            // the typeface is applied only after a successful load.
            attributes.recycle();
        }
        setTypeface(typeface);
    }
}
