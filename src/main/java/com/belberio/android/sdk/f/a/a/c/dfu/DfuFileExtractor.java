/*
 * Copies master.zip and slave.zip from the app's assets into its internal files directory, so the
 * DFU service can read them by path. extractFiles() builds both target paths and copies the assets
 * when either file is missing, after which the getters return those files.
 */
package com.belberio.android.sdk.f.a.a.c.dfu;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extract DFU files from assets, and copy them to a location accessible by the DFU Service.
 */
class DfuFileExtractor {

    private File masterFile;
    private Context context;

    private File masterZip;
    private File slaveZip;

    DfuFileExtractor(Context context) {
        this.context = context.getApplicationContext();
        masterFile = null;
        masterZip = null;
        slaveZip = null;
    }

    /**
     * Copies in 1024-byte chunks until read() returns no more data, then closes both streams, so
     * the caller's input stream is consumed and closed.
     */
    static void copyStream(InputStream inputStream, File outputFile) throws IOException {
        OutputStream outputStream = new FileOutputStream(outputFile);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }

        outputStream.close();
        inputStream.close();
    }

    boolean extractFiles(String masterFile) {
        // The paths are set on every call, so the getters return null only before the first call.
        masterZip = new File(context.getFilesDir().getAbsolutePath() + File.separator + "master.zip");
        slaveZip = new File(context.getFilesDir().getAbsolutePath() + File.separator + "slave.zip");

        // Copying happens when a target file is missing; once both exist they are kept and the
        // method returns false.
        if (!(masterZip.exists() && masterZip.isFile() && slaveZip.exists() && slaveZip.isFile())) {
            {
                try {
                    copyStream(context.getAssets().open("master/" + "master.zip"), masterZip);
                    copyStream(context.getAssets().open("slave/" + "slave.zip"), slaveZip);
                    return true;
                } catch (IOException e) {
                    // On failure the stack trace is printed and false is returned; a master.zip
                    // copied before the failure stays in place.
                    e.printStackTrace();
                }

                return false;
            }
        }
        return false;
    }

    File getMasterFile() {
        return masterZip;
    }

    File getSlaveFile() {
        return slaveZip;
    }
}
