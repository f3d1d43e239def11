/*
 * Reports whether a package is installed by asking PackageManager for its info, and treats
 * NameNotFoundException as absent.
 */
package com.belberio.android.sdk.rewardedactions.library.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean packageManagerFound = true;

        PackageManager pm = context.getPackageManager();
        try {
            // Only the exception matters here, so the returned info is thrown away.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            packageManagerFound = false;
        }

        return packageManagerFound;
    }
}
