package com.renvoza.core.fonts;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;

/**
 * Lazily created singleton with no synchronization, so getInstance is meant for a single thread.
 */
public final class FontManager {
    private static FontManager instance;

    private Typeface defaultTypeface;
    private Typeface lightTypeface;
    private Typeface boldTypeface;

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }

        return instance;
    }

    private FontManager() {
    }

    /**
     * Must run before any apply method; until then every typeface is null and the apply methods
     * return false. Asset paths come from string resources, so a missing asset makes
     * createFromAsset throw.
     */
    public void loadFonts(Context context) {
        AssetManager assetManager = context.getAssets();
        Resources resources = context.getResources();

        defaultTypeface = Typeface.createFromAsset(assetManager,
                resources.getString(AppResourceIds.StringIds.renvoza_default_font_full_path));
        boldTypeface = Typeface.createFromAsset(assetManager,
                resources.getString(AppResourceIds.StringIds.renvoza_default_bold_font_full_path));
        lightTypeface = Typeface.createFromAsset(assetManager,
                resources.getString(AppResourceIds.StringIds.renvoza_default_light_font_full_path));
    }

    /**
     * Null if loadFonts has not run yet.
     */
    public Typeface getDefaultTypeface() {
        return defaultTypeface;
    }

    /**
     * @param paint non-null {@link Paint} to set its {@link Typeface}
     * @return true if default typeface has been applied, false otherwise
     */
    public boolean applyDefaultTypeface(Paint paint) {
        boolean success;
        // A null typeface leaves the paint unchanged rather than resetting it to the system
        // default.
        if (defaultTypeface == null) {
            success = false;
        } else {
            paint.setTypeface(defaultTypeface);
            success = true;
        }
        return success;
    }

    /**
     * Apply default typeface to the non-null {@link TextView} provided
     *
     * @param textView non-null {@link TextView} to set its {@link Typeface}
     * @return true if default typeface has been applied, false otherwise
     */
    public boolean applyDefaultTypeface(TextView textView) {
        return applyTypeface(textView, defaultTypeface);
    }

    /**
     * Apply bold typeface to the non-null {@link TextView} provided
     *
     * @param textView non-null {@link TextView} to set its {@link Typeface}
     * @return true if bold typeface has been applied, false otherwise
     */
    public boolean applyBoldTypeface(TextView textView) {
        return applyTypeface(textView, boldTypeface);
    }

    /**
     * Apply the given typeface to the non-null {@link TextView} provided
     *
     * @param view non-null {@link TextView} to set its {@link Typeface}
     * @return true if given typeface has been applied, false otherwise
     */
    private boolean applyTypeface(TextView view, Typeface typeface) {
        boolean success;
        if (typeface == null) {
            success = false;
        } else {
            view.setTypeface(typeface);
            success = true;
        }
        return success;
    }
}
