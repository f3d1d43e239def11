/*
 * Guesses whether the device is rooted from build tags and the presence of two files, treating
 * emulators differently.
 */
package com.belberio.android.sdk.end;

import android.content.Context;
import android.os.Build;

import java.io.File;

class RootDetector {

    static boolean isRooted(Context context) {
        boolean rooted = true;

        final boolean isEmulator = isEmulator(context);
        final String buildTags = android.os.Build.TAGS;

        // On a real device, test-keys tags count as rooted at once; otherwise Superuser.apk on any
        // device, or su on a non-emulator, decides.
        if (!(isEmulator) && (buildTags != null) && (buildTags.contains("test-keys"))) {
            rooted = true;
        } else {
            rooted = new File("/system/app/Superuser.apk").exists();
            if (!rooted && !isEmulator) {
                final File file = new File("/system/xbin/su");
                rooted = file.exists();

            }
        }
        return rooted;
    }

    private static boolean isEmulator(Context context) {
        return "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT) || ContextHelper.getSystemFeature(context) == null;
    }

}
