/*
 * Turns a streamed Retrofit download into a temporary .mp3 file and reports each stage to an
 * optional DownloadListener. On success, handleResponse reads the body length and stream and
 * starts DownloadTask, which copies the stream on a background thread. The listener gets
 * onDownloadStarted with the file while it is still being filled, then periodic progress, then
 * completion or failure. A finished file is put in the shared DownloadedFileCache under the file
 * id. Retrofit errors, a bad body, an I/O error or cancellation all end in onDownloadFailed.
 */
package com.belberio.android.sdk.edjingmixsource.library.rest;

import android.os.AsyncTask;
import android.os.Handler;

import com.sdk.android.djit.source.remote.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback used to process server response for file download.
 */
public class DownloadCallback implements Callback<Response> {

	private String fileId;
	private DownloadListener listener;
    private DownloadedFileCache cache;
    private Handler handler;

	public DownloadCallback(String fileId, DownloadListener listener, DownloadedFileCache cache) {
		this.fileId = fileId;
		this.listener = listener;
        this.cache = cache;
        // The Handler binds to the constructing thread's Looper, so the callback must be created
        // on a thread that has one; onDownloadStarted is delivered there.
        handler = new Handler();
	}

	@Override
	public void success(Response result, Response response) {
		handleResponse(result, response);
	}

	public void handleResponse(Response result, Response response) {
		try {
			// If reading the body length or stream throws, failure is reported at once and no task
			// starts.
			long size = result.getBody().length();
			InputStream in = result.getBody().in();
            new DownloadTask(size).execute(in);

		} catch (Exception e) {
			e.printStackTrace();
			if ( listener != null ){
				listener.onDownloadFailed();
			}
		}
	}

	@Override
	public void failure(RetrofitError error) {
		if ( listener != null ){
			listener.onDownloadFailed();
		}
	}

    private class FileDeliveryRunnable implements Runnable {

        private File file;

        public FileDeliveryRunnable(File tmpFile) {
            file = tmpFile;
        }

        @Override
        public void run() {
            if ( listener != null ) {
                listener.onDownloadStarted(file);
            }
        }
    }

    private class DownloadTask extends AsyncTask<InputStream, Long, File> {

        private long totalLength;

        public DownloadTask(long totalLength) {
            this.totalLength = totalLength;
        }

        @Override
        protected File doInBackground(InputStream... params) {
            return downloadStream(params);
        }

        protected File downloadStream(InputStream... inputStreams) {
            int bytesRead;
            int count = 0;
            int readReportFrequency = 10;
            long progress = 0;
            InputStream in = inputStreams[0];
            File tmpFile = null;
            try {
                // The file id is part of the temp file name; a failure here or during reading is
                // printed and returns null.
                tmpFile = File.createTempFile("tmp" + fileId, ".mp3");
                tmpFile.deleteOnExit();
                // This is posted before any bytes are written, so the listener gets the file while
                // it is still growing.
                handler.post(new FileDeliveryRunnable(tmpFile));
                byte[] buf = new byte[4096];
                OutputStream output = new FileOutputStream(tmpFile);
                while ((bytesRead = in.read(buf)) != -1) {
                    if (bytesRead > 0) {
                        output.write(buf, 0, bytesRead);
                        progress += bytesRead;
                        // progress is only published every readReportFrequency reads
                        if (count == 0) {
                            publishProgress(progress);
                        }
                    }
                    // count cycles from 0 to 9 and advances on every read, even an empty one, so
                    // progress is published on reads 1, 11, 21 and so on; with full 4096-byte
                    // reads that is after 4096, then 45056 bytes.
                    count++;
                    count %= readReportFrequency;
                }
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
                tmpFile = null;
            }
            return tmpFile;
        }

        protected void onProgressUpdate(Long... values) {
            reportProgress(values);
        }

        protected void reportProgress(Long... values) {
            if ( listener != null ) {
                // The total is the body length given at construction.
                listener.onDownloadProgress(totalLength, values[0]);
            }
        }


        protected void onPostExecute(File tmpFile) {
            finish(tmpFile);
        }

        /**
         * Only a successful file is cached, and it is cached before the listener is told, so it is
         * already there when onDownloadCompleted runs.
         */
        protected void finish(File tmpFile) {
            if(tmpFile != null) {
                cache.put(fileId, tmpFile);
            }
            if ( listener != null ){
                if(tmpFile == null) {
                    listener.onDownloadFailed();
                }
                else {
                    listener.onDownloadCompleted(tmpFile);
                }
            }
        }

        @Override
        protected void onCancelled() {
            if(listener != null) {
                listener.onDownloadFailed();
            }
        }

    }

}
