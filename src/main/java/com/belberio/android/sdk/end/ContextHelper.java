package com.belberio.android.sdk.end;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;

/**
 * Device facts read through the context.
 */
final class ContextHelper {

    private ContextHelper() {
    }

    /**
     * @return the device's Bluetooth feature, or null when the device has none (an emulator)
     */
    static Object getSystemFeature(Context context) {
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        if (features != null) {
            for (FeatureInfo feature : features) {
                if (PackageManager.FEATURE_BLUETOOTH.equals(feature.name)) {
                    return feature;
                }
            }
        }
        return null;
    }
}
