package com.belberio.android.mixfader.library.calibration;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Utility class used for dimension conversions.
 */
public final class DimensionUtils {

    //region METHODS

    /**
     * Convert the dp given to corresponding display pixels.
     * @param metrics the display metrics. Cant be null.
     * @param dp the value in dp to convert.
     * @return pixel value.
     */
    public static float dipToPixels(DisplayMetrics metrics, float dp) {
        // The result is dp times the display density, for example 16 dp at density 2.0 gives 32.0
        // pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    //endregion

}
