package com.garlemex.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Class gathering miscellaneous utility functions
 */
public final class SdkUtils {


    /** Charset to use for UTF-8 encoding. */
    public static final Charset UTF8 = Charset.forName("UTF-8");


    /**
     * Return the value for the *user-agent* header
     *
     * @param context
     *            The Android context the calling activity is ran in
     * @param appId
     *            The application id
     * @return The *user-agent* value to use
     */
    public static String userAgent(Context context, String appId) {
        /*
         * User-Agent Header: The User-Agent request-header field contains
         * information about the user agent originating the request. This is for
         * statistical purposes, the tracing of protocol violations, and
         * automated recognition of user agents for the sake of tailoring
         * responses to avoid particular user agent limitations. User agents
         * SHOULD include this field with requests. The field can contain
         * multiple product tokens (section 3.8) and comments identifying the
         * agent and any subproducts which form a significant part of the user
         * agent. By convention, the product tokens are listed in order of their
         * significance for identifying the application.
         */
        Locale currentLocale;
        // A null context is allowed; the default locale and "Unknown" device type are used then.
        if (context != null)
            currentLocale = context.getResources().getConfiguration().locale;
        else
            currentLocale = Locale.getDefault();

        String currentLanguage = currentLocale.getLanguage();

        String type;
        String osversion = Build.VERSION.RELEASE;

        // smallestScreenWidthDp exists only from API 13; above that, 600 dp or more counts as a
        // tablet.
        if (Build.VERSION.SDK_INT > 13) { // Ice Cream Sandwich and later
            if (context == null) {
                type = "Unknown";
            } else if ((context.getResources().getConfiguration().smallestScreenWidthDp) >= 600) {
                // Device smallest screen side in dip is at least 600 dips
                type = "Tablet";
            } else {
                type = "Mobile";
            }
        } else if (Build.VERSION.SDK_INT >= 11) {
            // In other devices (Android >= 3.0, < 4.0)
            // we assume it's a tablet
            type = "Tablet";
        } else {
            // In other devices (Android < 3.0)
            // we assume it's a smartphone
            type = "Mobile";
        }

        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;

        // Locale.US keeps the format independent of the user's locale. The version slot is an
        // empty string, giving "DeezerSDK/ (Android; ...".
        String userAgent = String.format(Locale.US, "DeezerSDK/%s (Android; %s; %s; %s; app:%s) %s %s", "", osversion, type,
                currentLanguage, appId, manufacturer, model);
        return userAgent;
    }

    /**
     * Check that a permission was granted. If not, an alert box will be shown.
     *
     * @param context
     *            The Android context the calling activity is ran in
     * @param permission
     *            The permission to check, as a string : e.g.
     *            android.permission.MODIFY_AUDIO_SETTINGS
     * @return true if the permission was granted
     */
    public static boolean checkPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also grants when this app holds the permission itself.
        boolean rc = PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(permission);
        if (!rc) {
            // Needs an Activity context for the alert to show; the check result is returned either
            // way.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Missing permission");
            builder.setMessage(String.format(Locale.US, "An action cannot be performed because the application is missing the following permission : %s", permission));
            builder.create().show();
        }
        return rc;
    }


}
