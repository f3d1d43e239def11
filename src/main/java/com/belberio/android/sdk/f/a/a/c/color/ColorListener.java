package com.belberio.android.sdk.f.a.a.c.color;

/**
 * Listener interface to get notified of changes to the BUS color
 */
public interface ColorListener {

    /**
     * Called when the color of the BUS changes
     *
     * @param color The new color
     */
    void onColorChanged(int color);

}
