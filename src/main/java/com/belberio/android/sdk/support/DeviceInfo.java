/*
 * Builds a plain-text, newline-separated report of the running app and device for a message body:
 * the app label and version, a two-letter country and language, two identifiers, and OS and
 * hardware fields from Build. buildDescription gathers everything in one pass, and
 * getAppVersionName supplies only the version line.
 */
package com.belberio.android.sdk.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;
import java.util.UUID;

public final class DeviceInfo {

    public static String buildDescription(Context context) {
        final StringBuilder systemBuilder = new StringBuilder();
        systemBuilder.append("app name: ").append(context.getApplicationInfo().loadLabel(context.getPackageManager())).append("\n");
        systemBuilder.append("app version: ").append(getAppVersionName(context)).append("\n");

        // Cut to at most two characters, so a three-letter code such as "fil" becomes "fi"; a
        // shorter or empty value passes through unchanged.
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
        if (language.length() > 2) {
            language = language.substring(0, 2);
        }

        // The region gets the same two-character cut, so a numeric region such as "419" is
        // reported as "41".
        String country = Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
        if (country.length() > 2) {
            country = country.substring(0, 2);
        }

        systemBuilder.append("country: ").append(country).append("\n");
        systemBuilder.append("language: ").append(language).append("\n\n");

        String deviceId = Build.SERIAL;
        systemBuilder.append("uuid: ").append(deviceId).append("\n");

        // When the secure setting yields null, a fresh random UUID is used instead, so this line
        // then differs on every call.
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        systemBuilder.append("deviceid: ").append(deviceId).append("\n");

        // OS infos
        systemBuilder.append("os: ").append("Android").append("\n");
        systemBuilder.append("osVersion: ").append(Build.VERSION.RELEASE).append("\n");

        // Device infos
        systemBuilder.append("sdk: ").append(Build.VERSION.SDK_INT).append("\n");
        systemBuilder.append("os name: ").append(Build.DISPLAY).append("\n");
        systemBuilder.append("device name: ").append(Build.DEVICE).append("\n");
        systemBuilder.append("device version: ").append(Build.VERSION.INCREMENTAL).append("\n");
        systemBuilder.append("device model: ").append(Build.MODEL).append("\n");
        systemBuilder.append("device brand: ").append(Build.BRAND).append("\n");
        systemBuilder.append("device fingerPrint: ").append(Build.FINGERPRINT).append("\n");

        return systemBuilder.toString();
    }

    private static String getAppVersionName(Context context) {
        // Returned as is when the package lookup throws NameNotFoundException, which is swallowed.
        String version = "unknown version name";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        return version;
    }
}
