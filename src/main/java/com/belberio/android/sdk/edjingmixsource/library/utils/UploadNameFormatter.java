package com.belberio.android.sdk.edjingmixsource.library.utils;

/**
 * Makes a file name safe to send to the upload server.
 */
public final class UploadNameFormatter {

    private UploadNameFormatter() {
    }

    /**
     * Keeps letters, digits, dots, dashes and underscores; any other character becomes an
     * underscore.
     */
    public static String format(String fileName) {
        return fileName.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
