package com.belberio.android.sdk.end.config.device;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The device screen size the ads are fitted to: the width is the short side and the height the
 * long side, whatever the orientation.
 */
public final class AdStorage {

    private final int width;
    private final int height;

    public AdStorage(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = Math.min(metrics.widthPixels, metrics.heightPixels);
        height = Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
