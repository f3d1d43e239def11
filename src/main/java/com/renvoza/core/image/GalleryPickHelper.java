/*
 * Lets the user pick an image from the media store with ACTION_PICK, then copies the chosen image
 * into a folder on external storage and reports the copy's URI to a CoverListener. Build it
 * through the nested Builder, which needs a context, a request code of at least 1, a non-empty
 * folder name and a listener. Call startGallery first, then forward the activity's
 * onActivityResult; the listener fires only after the asynchronous copy succeeds.
 */
package com.renvoza.core.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.renvoza.core.AppResourceIds;

/**
 * Classe qui gère la prise d'une photo via la gallery
 */
public class GalleryPickHelper {

    private static final String TAG = GalleryPickHelper.class.getName();

    private Context context;
    private int requestCode;
    private String folderName;
    private CoverListener listener;

    private GalleryPickHelper() {}

    public void startGallery(Activity activity) {

        // Limits the choice to the external images collection of the media store.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        try {
            // Any exception from the launch, such as no app able to handle the pick, becomes a
            // short toast, and no result will arrive.
            activity.startActivityForResult(pickIntent, requestCode);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getText(AppResourceIds.StringIds.share_mix_helper_gallery_error), Toast.LENGTH_SHORT).show();
        }

    }


    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        boolean handled = false;

        if (requestCode == this.requestCode) {

            handled = true;

            if (resultCode == Activity.RESULT_OK) {
                // A content-scheme URI is read later through the content resolver, which is why
                // the helper keeps a context.
                String coverPath = data.getData().toString();

                ImageFileUtils.copyImage(context, coverPath, this.folderName, new ImageFileUtils.CopyFileListener() {
                    @Override
                    public void onCopyStarted() {
                        Log.d(TAG, "Start to copy image");
                    }

                    @Override
                    public void onCopySaved(Uri uri) {
                        Log.d(TAG, "Image saved to: " + uri.toString());
                        // The listener gets the copy in folderName, so the picked original is left
                        // untouched.
                        listener.onCoverSelected(uri);
                    }

                    @Override
                    public void onCopyFailed() {
                        // Copy failures are only logged; onCoverSelected is not called for them.
                        Log.d(TAG, "Fail to copy image");
                    }
                });

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "User go back");
            } else {
                // Any result code other than OK or CANCELED, such as a first-user code, lands
                // here.
                Log.d(TAG, "Open gallery failed");
            }
        }

        return handled;
    }


    public static class Builder {

        private GalleryPickHelper helper = new GalleryPickHelper();
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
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

        public GalleryPickHelper build () {

            if (context == null) {
                throw new IllegalArgumentException("use with(Context)");
            }

            // Only the application context is stored in the helper, so it does not keep an
            // activity alive.
            helper.context = context.getApplicationContext();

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
