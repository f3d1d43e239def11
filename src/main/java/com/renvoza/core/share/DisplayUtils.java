/*
 * Converts dp and sp sizes to pixels for the given display metrics; dpToPx truncates the result
 * toward zero, while spToPx keeps the fraction.
 */
package com.renvoza.core.share;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DisplayUtils {

    public static int dpToPx(DisplayMetrics metrics, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static float spToPx(DisplayMetrics metrics, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

}
