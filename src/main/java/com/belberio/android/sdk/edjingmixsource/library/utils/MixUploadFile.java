package com.belberio.android.sdk.edjingmixsource.library.utils;

import com.sdk.android.djit.source.local.UploadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

/**
 * The mix file sent to the upload server under the given name, telling the listener how much of
 * it was written.
 */
public class MixUploadFile extends TypedFile {

    private final String fileName;
    private final UploadListener listener;

    public MixUploadFile(String fileName, File file, UploadListener listener) {
        super("audio/mpeg", file);
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public String fileName() {
        return fileName;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        long total = length();
        long written = 0;
        InputStream in = new FileInputStream(file());
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (listener != null) {
                    listener.onUploadProgress(total, written);
                }
            }
        } finally {
            in.close();
        }
    }
}
