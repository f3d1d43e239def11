package com.renvoza.core.share;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * Asks the media scanner to scan one file, so that it shows up in the device library.
 */
public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

    private final MediaScannerConnection connection;
    private final String path;
    private final String mimeType;

    /**
     * @param path      path of the file to scan.
     * @param extension extension of the file, with or without its dot (".mp3").
     */
    public MediaScanClient(Context context, String path, String extension) {
        this.path = path;
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        this.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        this.connection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    public void connect() {
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(path, mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
