/*
 * Launches the system image-capture activity with a file URI chosen in advance under external
 * storage, and when the matching result returns it hands that URI to a CoverListener. Instances
 * come only from the nested Builder, which requires a context, a request code of at least 1, a
 * non-empty folder name and a listener. Call startCamera before onActivityResult: it keeps the URI
 * in a field and in private preferences keyed by request code, so the result can still be matched
 * after the helper is rebuilt.
 */
package com.renvoza.core.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.renvoza.core.AppResourceIds;

/**
 * Classe utilitaire pour prendre une photo via le l'APN
 */
public class CameraCoverHelper {

    private static final String PREFS_NAME = "camera_cover_helper";
    /**
     * The request code is appended to this prefix, so request code 7 uses the key "output_uri_7"
     * and helpers with different codes keep separate slots.
     */
    private static final String PREF_OUTPUT_URI = "output_uri_";

    private Context context;
    private int requestCode;
    private String folderName;
    private Uri outputUri;
    private CoverListener listener;

    private CameraCoverHelper() {}

    public void startCamera (Activity activity) {

        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // prepare l'uri de sortie de l'image capturée
        outputUri = createOutputUri();

        // force l'uri en sortie
        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // Saved before launching so the target survives if this helper is rebuilt before the
        // result arrives; apply() writes asynchronously, and the value is stored even when the
        // launch below fails.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(PREF_OUTPUT_URI + requestCode, outputUri.toString()).apply();

        try {
            // Any exception, such as no activity handling the capture intent, becomes a short
            // toast instead of propagating, and no result will come back.
            activity.startActivityForResult(imageIntent, requestCode);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getText(AppResourceIds.StringIds.share_mix_helper_camera_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Si la camera est présente sur l'appareil
     * @return
     */
    public boolean isCameraAvailable () {
        PackageManager pm = context.getPackageManager();
        // True when the device declares the camera system feature; whether a capture app is
        // installed is not checked here.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Recuperation du résultat de l'APN
     * @param requestCode le code de requête
     * @param resultCode résultat
     * @param data datas
     * @return handled
     */
    public boolean onActivityResult (int requestCode, int resultCode, Intent data) {

        boolean handled = false;

        // A false return lets the caller pass the result on to other helpers; a matching code
        // returns true even when the user cancels.
        if (requestCode == this.requestCode) {

            handled = true;

            if (resultCode == Activity.RESULT_OK) {
                // The URI was prepared in startCamera and kept in preferences in case this object
                // is recreated between the two calls. The file's existence is not checked.
                if (outputUri == null) {
                    String saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                            .getString(PREF_OUTPUT_URI + requestCode, null);
                    if (saved != null) {
                        outputUri = Uri.parse(saved);
                    }
                }
                // The data intent is ignored because the camera wrote to the EXTRA_OUTPUT URI; if
                // neither the field nor preferences hold a URI, the listener receives null.
                listener.onCoverSelected(outputUri);
            }
        }

        return handled;
    }

    private Uri createOutputUri() {
        return Uri.fromFile(ImageFileUtils.createImageFile(folderName));
    }


    public static class Builder {

        private CameraCoverHelper helper = new CameraCoverHelper();
        private Context context;

        public Builder setContext(Context context) {
            // Only the application context is kept, so the built helper holds no activity.
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            helper.requestCode = requestCode;
            return this;
        }

        public Builder setFolderName(String folderName) {
            helper.folderName = folderName;
            return this;
        }

        public Builder setCoverListener(CoverListener listener) {
            helper.listener = listener;
            return this;
        }

        /**
         * Checks context, request code, folder name and listener in that order and throws
         * IllegalArgumentException at the first one missing; each call returns the same helper
         * instance the setters filled.
         */
        public CameraCoverHelper build () {

            if (context == null) {
                throw new IllegalArgumentException("use with(Context)");
            }

            helper.context = context;

            if (helper.requestCode <= 0) {
                throw new IllegalArgumentException("use setRequestCode(int) with value [1;n]");
            }

            if (helper.folderName == null || helper.folderName.isEmpty()) {
                throw new IllegalArgumentException("use setFolderName(String)");
            }

            if (helper.listener == null) {
                throw new IllegalArgumentException("use setCoverListener(CoverListener)");
            }

            return helper;
        }
    }
}
