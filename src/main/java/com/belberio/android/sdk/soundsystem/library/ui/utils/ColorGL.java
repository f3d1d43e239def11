package com.belberio.android.sdk.soundsystem.library.ui.utils;

import android.graphics.Color;

/**
 * A colour as OpenGL takes it: red, green, blue and alpha from 0 to 1.
 */
public class ColorGL {

    public float red;
    public float green;
    public float blue;
    public float alpha;

    /**
     * @param argb colour as an Android ARGB int
     */
    public static ColorGL makeColor(int argb) {
        ColorGL color = new ColorGL();
        color.red = Color.red(argb) / 255f;
        color.green = Color.green(argb) / 255f;
        color.blue = Color.blue(argb) / 255f;
        color.alpha = Color.alpha(argb) / 255f;
        return color;
    }

    /**
     * @return {red, green, blue, alpha}
     */
    public static float[] makeColorArray(int argb) {
        ColorGL color = makeColor(argb);
        return new float[]{color.red, color.green, color.blue, color.alpha};
    }
}
