/*
 * Downloads a track's audio over HTTP into a temporary file, from either its stream endpoint or
 * its download endpoint, and reports the outcome to a listener. Each public call builds a query
 * URL from the client id, the optional token and the track id, then startDownload hands it to a
 * new DownloadTask. The task fetches and writes the body on a worker thread and publishes progress
 * and the final result on the main thread. On success it stores the file in the shared cache under
 * the track id.
 */
package com.belberio.android.sdk.soundcloudsource.library.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.sdk.android.djit.source.remote.DownloadListener;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A downloader for SoundCloud track.
 */
public class SoundCloudDownloader{

    private String clientId;
    private String oauthToken;
    private Handler handler;
    /**
     * Id of the most recent request; each DownloadTask copies it when it is constructed in
     * startDownload.
     */
    private String trackId;
    private DownloadListener listener;
    /**
     * Shared with the caller; each successful download is put here, which can evict an older file
     * and delete it.
     */
    private DownloadedFileCache cache;

    public SoundCloudDownloader(String clientId, String oauthToken, DownloadListener listener, DownloadedFileCache cache) {
        this.clientId = clientId;
        this.oauthToken = oauthToken;
        this.listener = listener;
        this.cache = cache;

        // Bound to the constructing thread's Looper, so that thread must have one; it carries
        // onDownloadStarted from the worker thread back to the listener.
        handler = new Handler();
    }

    /**
     * Requests the stream endpoint. A null track id or client id fails at once through the
     * listener and starts no task; a null token only leaves the oauth_token parameter out.
     */
    public void streamTrack(final String trackId) {
        if(trackId == null || clientId == null) {
            if(listener != null) listener.onDownloadFailed();
            return;
        }

        // A later call overwrites this, but each task keeps the id it was started with for its
        // temp file and cache entry.
        this.trackId = trackId;

        StringBuilder request = new StringBuilder();
        try {
            // The base URL comes from a system property, falling back to the default API host;
            // each value is URL-encoded, so an id "a b" is sent as "a+b".
            request.append(System.getProperty("renvoza.soundcloud.apiUrl", "https://api.soundcloud.com")).append("/tracks/")
                            .append(URLEncoder.encode(trackId, "UTF-8"))
                            .append("/stream")
                            .append("?client_id=")
                            .append(URLEncoder.encode(clientId, "UTF-8"));
            if (oauthToken != null) {
                request.append("&oauth_token=")
                        .append(URLEncoder.encode(oauthToken, "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException e) {
            // Every JVM must support UTF-8, so this path is not expected; if it is reached, the
            // partly built URL is still passed to startDownload.
            Log.e("ContentValues", e.getMessage());
        }

        startDownload(request.toString());
    }

    /**
     * Same checks and encoding as streamTrack, but the request targets the /download path instead
     * of /stream.
     */
    public void downloadTrack(final String trackId) {
        if(trackId == null || clientId == null) {
            if(listener != null) listener.onDownloadFailed();
            return;
        }

        this.trackId = trackId;

        StringBuilder request = new StringBuilder();
        try {
            request.append(System.getProperty("renvoza.soundcloud.apiUrl", "https://api.soundcloud.com")).append("/tracks/")
                            .append(URLEncoder.encode(trackId, "UTF-8"))
                            .append("/download")
                            .append("?client_id=")
                            .append(URLEncoder.encode(clientId, "UTF-8"));
            if (oauthToken != null) {
                request.append("&oauth_token=")
                        .append(URLEncoder.encode(oauthToken, "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException e) {
            Log.e("ContentValues", e.getMessage());
        }

        startDownload(request.toString());
    }

    /**
     * A malformed URL is reported as a failure synchronously on the calling thread; otherwise the
     * task runs in the background and this returns at once. AsyncTask.execute must be called from
     * the main thread.
     */
    private void startDownload(String request) {
        try {
            URL url = new URL(request);
            new DownloadTask().execute(url);
        } catch (MalformedURLException e) {
            Log.e("ContentValues", e.getMessage());
            if(listener != null) {
                listener.onDownloadFailed();
            }
        }
    }

    /**
     * Takes a URL as input, reports progress as a byte count, and returns the file, or null for
     * failure. An AsyncTask runs only once, so each download creates a new task.
     */
    private class DownloadTask extends AsyncTask<URL, Long, File> {
        /**
         * Content length from the response, which OkHttp gives as -1 when unknown; the listener
         * receives it as is.
         */
        private long totalBytes;
        /**
         * Captured at construction, after the caller has set trackId, so later calls do not change
         * this task's temp file name or cache key.
         */
        private final String taskTrackId = trackId;

        @Override
        protected File doInBackground(URL... params) {
            return downloadFile(params);
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            reportProgress(values);
        }

        @Override
        protected void onPostExecute(File file) {
            deliverResult(file);
        }

        /**
         * Reports cancellation as a failure, because AsyncTask skips onPostExecute for a cancelled
         * task.
         */
        @Override
        protected void onCancelled(){
            if(listener != null) {
                listener.onDownloadFailed();
            }
        }

        /**
         * Only the first URL is used. An error status or any IOException discards the file
         * and returns null, which reports failure.
         */
        protected File downloadFile(URL... params) {
            File file = null;

            OkHttpClient client = new OkHttpClient();
            com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .url(params[0])
                    .build();

            try {
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                // For an error status the body is closed so the connection is released, and no
                // temp file is created.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return null;
                }

                ResponseBody body = response.body();
                totalBytes = body.contentLength();

                InputStream input  = new BufferedInputStream(body.byteStream(), 8192);

                // Destination to download the file.
                file = File.createTempFile("tmp-soundcloud-" + taskTrackId, ".mp3");
                // The file otherwise stays until the cache removes it, a failure deletes it, or
                // the JVM exits.
                file.deleteOnExit();
                final File resultFile = file;
                // The listener receives the file path before any bytes are written, and the file
                // keeps growing while the loop below runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadStarted(resultFile);
                        }
                    }
                });
                byte[] data = new byte[4096];
                long downloadedBytes = 0;

                OutputStream output = new FileOutputStream(file);

                // Download the file from the URL, reporting progress every tenth read.
                int bytesRead;
                // i counts reads modulo 10, so with 25 reads progress is published after reads 1,
                // 11 and 21; bytes from later reads are only seen through completion.
                int i = 0;
                while ((bytesRead = input.read(data)) != -1) {
                    if(bytesRead > 0) {
                        output.write(data, 0, bytesRead);
                        downloadedBytes += bytesRead;
                        if(i == 0) {
                            publishProgress(downloadedBytes);
                        }
                    }
                    i++;
                    i %= 10;
                }

                // Close the stream.
                output.close();
                input.close();
                body.close();

            } catch (IOException e) {
                e.printStackTrace();
                // Deletes the partly written file and returns null, even though onDownloadStarted
                // may already have handed the file to the listener.
                if (file != null) {
                    file.delete();
                }
                file = null;
            }

            return file;
        }

        protected void reportProgress(Long... values) {
            if(listener != null)
                listener.onDownloadProgress(totalBytes, values[0]);
        }

        protected void deliverResult(File file) {
            if (file != null) {
                // Stored before the listener is told. LruCache counts each entry as size 1 by
                // default, so a full cache evicts its least recently used file, and a repeated
                // track id replaces the old entry; both cases delete the old file.
                cache.put(taskTrackId, file);
            }
            // Report the downloaded file.
            if (listener != null) {
                if (file == null) {
                    listener.onDownloadFailed();
                }
                else {
                    listener.onDownloadCompleted(file);
                }
            }
        }
    }
}
