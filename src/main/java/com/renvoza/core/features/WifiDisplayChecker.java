/*
 * Reports whether a wireless display is connected. It calls DisplayManager's getWifiDisplayStatus
 * through reflection, writes the returned object into a Parcel and reads its first int; a non-zero
 * value counts as connected. Below API 17, or when the reflective call fails, the result is false.
 */
package com.renvoza.core.features;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.InvocationTargetException;

public class WifiDisplayChecker {

    @SuppressLint("NewApi")
    public static boolean isWifiDisplayConnected(Context context) {
        boolean isWifiDisplayConnected = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayManager displayManager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);

            // The parcel comes from the pool and is recycled in the finally block on every path.
            Parcel parcel = Parcel.obtain();
            try {
                Parcelable wifiDisplayStatus = (Parcelable)displayManager.getClass().getDeclaredMethod("getWifiDisplayStatus").invoke(displayManager);
                wifiDisplayStatus.writeToParcel(parcel, 0);
                // Rewinds to the start so readInt returns the first value that writeToParcel
                // wrote.
                parcel.setDataPosition(0);
                int state = parcel.readInt();
                isWifiDisplayConnected = (state != 0);
            } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
                e.printStackTrace();
            } finally {
                parcel.recycle();
            }
        }
        return isWifiDisplayConnected;
    }

}
