/*
 * Builds timestamped JPEG paths under a folder of external storage and copies an image from a
 * file, content or http(s) URI into such a path on an AsyncTask. copyImage parses the source
 * string, has CopyTask.Builder create the destination path and choose how to open the source from
 * its scheme, then executes the task. onCopyStarted runs on the background thread before the bytes
 * are streamed; onCopySaved with the destination URI or onCopyFailed follows on the main thread
 * through onPostExecute.
 */
package com.renvoza.core.image;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Classe utilitaires pour la gestion des images
 */
public class ImageFileUtils {

    private static final String TAG = ImageFileUtils.class.getName();

    /**
     * Créer la cover sous forme de fichier
     * @param folderName le nom du dossier
     * @return le nom du fichier + chemin
     */
    public static File createImageFile (String folderName) {
        // folderName becomes a direct subfolder of the root of shared external storage.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), folderName);

        File imageFile = null;

        // mkdirs runs only when the folder is missing; if creation fails the method returns null,
        // which CopyTask.Builder turns into an IllegalArgumentException.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(TAG, "failed to create directory");
        } else {
            // Only a path is made here, not a file, and the stamp has one-second resolution: a
            // call at 14:05:09 gives IMG_<date>_140509.jpg, so two calls in the same second get
            // the same path and the later copy overwrites the earlier.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            imageFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
        }
        return imageFile;
    }

    /**
     * Créer une image à partir d'un autre fichier, puis attribue la nouvelle image à un événement
     * @param context le contexte
     * @param sourcePath le chemin d'accès au fichier source
     * @param targetFolderName le nom du dossier à enregistrer
     * @param listener {@link CopyFileListener }
     */
    public static void copyImage (Context context, String sourcePath, String targetFolderName, CopyFileListener listener) {
        // A null or empty source is ignored: no task runs and the listener gets no callback.
        if (sourcePath != null && !sourcePath.isEmpty()) {
            Uri sourceUri = Uri.parse(sourcePath);

                try {
                    CopyTask task = new CopyTask.Builder()
                            .setContext(context)
                            .setSrcUri(sourceUri)
                            .setDstFolder(targetFolderName)
                            .setCopyFileListener(listener)
                            .build();
                    task.getDestUri();
                    // Returns at once; doInBackground runs on the AsyncTask executor.
                    task.execute();
                } catch (IllegalArgumentException exc) {
                    // Builder errors, including a failed folder creation or a malformed URL, are
                    // only printed, and the listener is not called.
                    exc.printStackTrace();
                }
            }
    }

    /**
     * Interface permettant d'écouter les événements de la recopie d'un fichier
     */
    public interface CopyFileListener {


        /**
         * Au démarrage de la copie
         */
        void onCopyStarted();
        /**
         * Si la copie à réussie
         * @param uri
         */
        void onCopySaved(Uri uri);

        /**
         * Si elle à échoué
         */
        void onCopyFailed();
    }

    /**
     * One-shot copy job: the Builder fills dstFile, sourceType and the source fields, and execute
     * runs copy off the main thread.
     */
    private static class CopyTask extends AsyncTask<Void, Void, Boolean> {
        private Uri srcUri;
        private Context context;
        private URL srcUrl;
        private File dstFile;
        private CopyFileListener listener;
        /**
         * One of Builder's SOURCE_ constants; it stays 0 for any other scheme, which makes
         * openSource return null.
         */
        private int sourceType;

        @Override
        protected Boolean doInBackground(Void... voids) {
            return copy(voids);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            notifyResult(result);
        }

        /**
         * Fonction permettant de donner un inputStrean du fichier source
         * @return
         */
        private InputStream openSource() throws IOException {

            InputStream sourceStream = null;

            // No default branch: an unset type leaves the stream null, and copy turns that into a
            // failure.
            switch (sourceType) {

                case Builder.SOURCE_FILE:
                    File uriSrcFile = new File(srcUri.getPath());

                    if (! (uriSrcFile.exists() && uriSrcFile.isFile())) {
                        // Caught by copy's IOException handlers, so the copy is reported as failed.
                        throw new FileNotFoundException("uriSrcFile is invalide : " + srcUri.toString());
                    }

                    sourceStream = new FileInputStream(uriSrcFile);
                    break;

                case Builder.SOURCE_WEB:
                    // Network errors surface as IOException and so as a failed copy.
                    sourceStream = srcUrl.openStream();
                    break;

                case Builder.SOURCE_CONTENT:
                    ContentResolver contentResolver = context.getContentResolver();
                    // ContentResolver.openInputStream can return null, which copy also reports as
                    // a failure.
                    sourceStream = contentResolver.openInputStream(srcUri);
                    break;
            }
            return sourceStream;
        }

        /**
         * Donne l'URI final, l'url chemin d'accès de l'image
         * @return
         */
        private Uri getDestUri() {
            // on converdi en URI
            return Uri.fromFile(dstFile);
        }

        protected Boolean copy(Void... voids) {
            boolean saved = false;
            InputStream is = null;
            FileOutputStream fos = null;

            // Called on the background thread before any I/O, so a listener must not touch views
            // here.
            listener.onCopyStarted();

            try {
                // on ouvre la source
                is = openSource();
                if (is == null) {
                    throw new IOException("no source stream : " + srcUri);
                }

                // on prepare la destination
                fos = new FileOutputStream(dstFile);

                // on copie
                byte[] buffer = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read signals end of stream; only the len bytes
                // actually read are written, so the last partial chunk is exact.
                while((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }

                // Reached only after every byte is written; a later failure while closing in
                // finally does not clear it.
                saved = true;
            } catch (FileNotFoundException exc) {
                exc.printStackTrace();
            } catch (IOException exc) {
                exc.printStackTrace();
            } finally {
                // on ferme la source
                if (is != null) {
                    try {
                        // Both streams are closed even after a failure; close errors are printed
                        // and do not change the result.
                        is.close();
                    } catch (IOException exc) {
                        exc.printStackTrace();
                    }
                }
                // on ferme la destination
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException exc) {
                        exc.printStackTrace();
                    }
                }
            }

            return saved;
        }

        protected void notifyResult(Boolean result) {
            // Boolean.TRUE reports the destination URI; false or null reports failure.
            if (result != null && result) {
                listener.onCopySaved(getDestUri());
            } else {
                listener.onCopyFailed();
            }
        }


        public static class Builder {

            /**
             * The task is created eagerly and its fields are set directly, so build returns this
             * same instance every time.
             */
            private CopyTask task = new CopyTask();
            private Uri srcUri;
            private Context context;
            private String dstFolder;

            public static final int SOURCE_FILE = 1;
            public static final int SOURCE_CONTENT = 2;
            public static final int SOURCE_WEB = 3;

            public CopyTask.Builder setContext(Context context) {
                this.context = context;
                return this;
            }

            public CopyTask.Builder setSrcUri(Uri srcUri) {
                this.srcUri = srcUri;
                return this;
            }

            public CopyTask.Builder setDstFolder(String dstFolder) {
                this.dstFolder = dstFolder;
                return this;
            }

            public CopyTask.Builder setCopyFileListener(CopyFileListener listener) {
                task.listener = listener;
                return this;
            }

            /**
             * Checks source, destination folder and listener, then creates the destination path,
             * so the folder is made on disk even if a later scheme step throws.
             */
            public CopyTask build() {

                if (srcUri == null || srcUri.toString().isEmpty()) {
                    throw new IllegalArgumentException("use setSrcUri(Uri)");
                }

                if (dstFolder == null || dstFolder.isEmpty()) {
                    throw new IllegalArgumentException("use setDstFolder(String)");
                }

                if (task.listener == null) {
                    throw new IllegalArgumentException("use setCopyFileListener(CopyFileListener)");
                }

                // Ce sera le nom du fichier creer pour enregistrer la cover
                task.dstFile = ImageFileUtils.createImageFile(dstFolder);
                if (task.dstFile == null) {
                    throw new IllegalArgumentException("failed to create folder");
                }
                // cas 1: c'est une URL
                if (srcUri.getScheme().equals("http") || srcUri.getScheme().equals("https")) {
                    task.sourceType = SOURCE_WEB;
                    try {
                        task.srcUrl = new URL(srcUri.toString());
                    } catch (MalformedURLException exc) {
                        exc.printStackTrace();
                        throw new IllegalArgumentException("malfomed url : " + srcUri.toString());
                    }
                }
                // cas 2: c'est un content
                else if (srcUri.getScheme().equals("content")) {
                    task.sourceType = SOURCE_CONTENT;

                    // Only the content case needs a context, because only it reads through a
                    // ContentResolver; the application context is stored.
                    if (context != null) {
                        task.context = context.getApplicationContext();
                    } else {
                        throw new IllegalArgumentException("use with(Context)");
                    }
                    task.srcUri = srcUri;
                }
                // cas 3: c'est un fichier
                else if (srcUri.getScheme().equals("file")) {
                    // File URIs are opened from srcUri.getPath(); any other scheme falls through
                    // with sourceType 0 and fails later in copy.
                    task.sourceType = SOURCE_FILE;
                    task.srcUri = srcUri;
                }

                return task;
            }
        }
    }

}
