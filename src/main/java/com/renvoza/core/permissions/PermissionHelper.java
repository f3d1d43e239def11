package com.renvoza.core.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions a screen needs before it loads: the loading is requested once
 * every permission is granted, and a loader is shown while some are missing.
 */
public class PermissionHelper {

    private static final int REQUEST_CODE_PERMISSIONS = 4242;

    /**
     * Told when the screen may load.
     */
    public interface LoadListener {
        void onLoadRequested();
    }

    /**
     * Shows and hides the loader covering the screen while permissions are missing.
     */
    public interface PermissionListener {
        void showLoader(String[] permissions);

        void hideLoader();
    }

    private final Activity activity;
    private final String[] permissions;
    private LoadListener loadListener;
    private PermissionListener permissionListener;

    public PermissionHelper(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    /**
     * Requests the loading at once when every permission is granted; otherwise shows the loader and
     * asks for the missing permissions.
     */
    public void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (loadListener != null) {
                loadListener.onLoadRequested();
            }
        } else {
            String[] missingPermissions = missing.toArray(new String[missing.size()]);
            if (permissionListener != null) {
                permissionListener.showLoader(missingPermissions);
            }
            ActivityCompat.requestPermissions(activity, missingPermissions, REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * To be called with the activity's permission results: once all are granted the loader is
     * hidden and the loading requested; a refusal leaves the loader, from which the user asks again.
     */
    public void handleRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (permissionListener != null) {
            permissionListener.hideLoader();
        }
        if (loadListener != null) {
            loadListener.onLoadRequested();
        }
    }
}
