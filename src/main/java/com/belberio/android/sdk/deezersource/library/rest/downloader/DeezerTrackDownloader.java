package com.belberio.android.sdk.deezersource.library.rest.downloader;

import android.net.Uri;
import android.os.AsyncTask;

import com.sdk.android.djit.source.remote.DownloadListener;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads one Deezer track to a temporary file and keeps it in the pool under the track id.
 * A full track is asked from the partner server with the track id, the partner token and the
 * user's token; a preview is a plain file url. The listener hears of the download on the main
 * thread.
 */
public class DeezerTrackDownloader {

    private final String dataId;
    private final String partnerToken;
    private final String oauthToken;
    private final DownloadListener listener;
    private final DeezerDownloadPool pool;

    public DeezerTrackDownloader(String dataId, String partnerToken, String oauthToken,
                                 DownloadListener listener, DeezerDownloadPool pool) {
        this.dataId = dataId;
        this.partnerToken = partnerToken;
        this.oauthToken = oauthToken;
        this.listener = listener;
        this.pool = pool;
    }

    public DeezerTrackDownloader(String dataId, DownloadListener listener, DeezerDownloadPool pool) {
        this(dataId, null, null, listener, pool);
    }

    public void download(String url) {
        if (url == null) {
            if (listener != null) {
                listener.onDownloadFailed();
            }
            return;
        }
        String request = url;
        if (partnerToken != null || oauthToken != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("track_id", dataId);
            if (partnerToken != null) {
                builder.appendQueryParameter("partner_token", partnerToken);
            }
            if (oauthToken != null) {
                builder.appendQueryParameter("access_token", oauthToken);
            }
            request = builder.build().toString();
        }
        new DownloadTask().execute(request);
    }

    private class DownloadTask extends AsyncTask<String, Long, File> {

        private long totalBytes;
        private volatile File started;

        @Override
        protected File doInBackground(String... params) {
            File file = null;
            try {
                Response response = new OkHttpClient().newCall(new Request.Builder().url(params[0]).build()).execute();
                if (!response.isSuccessful()) {
                    response.body().close();
                    return null;
                }
                ResponseBody body = response.body();
                totalBytes = body.contentLength();
                file = File.createTempFile("tmp-deezer-" + dataId, ".mp3");
                file.deleteOnExit();
                InputStream input = body.byteStream();
                OutputStream output = new FileOutputStream(file);
                started = file;
                publishProgress(-1L);
                byte[] data = new byte[4096];
                long downloadedBytes = 0;
                int bytesRead;
                while ((bytesRead = input.read(data)) != -1) {
                    output.write(data, 0, bytesRead);
                    downloadedBytes += bytesRead;
                    publishProgress(downloadedBytes);
                }
                output.close();
                body.close();
            } catch (IOException e) {
                if (file != null) {
                    file.delete();
                }
                file = null;
            }
            return file;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            if (listener == null) {
                return;
            }
            if (values[0] < 0) {
                listener.onDownloadStarted(started);
            } else {
                listener.onDownloadProgress(totalBytes, values[0]);
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (file != null) {
                pool.put(dataId, file);
            }
            if (listener != null) {
                if (file == null) {
                    listener.onDownloadFailed();
                } else {
                    listener.onDownloadCompleted(file);
                }
            }
        }
    }
}
