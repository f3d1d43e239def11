package com.belberio.android.sdk.end.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Package-private helpers that read the host application's label and icon from its
 * ApplicationInfo.
 */
final class AppInfo {

    /**
     * The local label of application
     *
     * @param context the context
     * @return the application label
     */
    static String getAppLabel(Context context) {
        Preconditions.checkNotNull(context);
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Used as the notification title when a push carries an empty title.
        return applicationInfo.loadLabel(packageManager).toString();
    }

    /**
     * The application icon
     *
     * @param context the context
     * @return the application icon
     */
    static int getAppIcon(Context context) {
        Preconditions.checkNotNull(context);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // A resource id, which may be 0 if the application declares no icon.
        return applicationInfo.icon;
    }
}
