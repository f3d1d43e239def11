package com.renvoza.core.share;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage volumes of the device.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * Paths of the primary external storage and of the secondary storages the system names in the
     * SECONDARY_STORAGE environment variable, without duplicates.
     */
    public static List<String> getStoragePaths() {
        List<String> paths = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null) {
            paths.add(primary.getAbsolutePath());
        }
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            for (String path : secondary.split(File.pathSeparator)) {
                if (!path.isEmpty() && !paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }
}
