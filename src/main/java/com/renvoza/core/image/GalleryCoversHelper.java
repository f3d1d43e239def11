/*
 * Opens the app's GalleryCoversActivity with a list of cover strings, then copies the image it
 * returns into a folder on external storage and hands the copy's URI to a CoverListener. Instances
 * come only from the nested Builder, which requires a context, a request code of at least 1, a
 * non-empty folder name and a listener. The host activity must forward onActivityResult; the
 * listener is called only after the asynchronous copy succeeds.
 */
package com.renvoza.core.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.renvoza.core.activities.library.share.GalleryCoversActivity;

import java.util.List;

/**
 * Classe qui va choisir une photo via GalleryCoversActivity
 */
public class GalleryCoversHelper {

    private static final String TAG = GalleryCoversHelper.class.getName();

    private Context context;
    private int requestCode;
    private String folderName;
    private CoverListener listener;

    private GalleryCoversHelper() {}

    /**
     * Returns true for any result carrying this helper's request code, whatever the result code,
     * so the caller can stop dispatching it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        boolean handled = false;

        if (requestCode == this.requestCode) {

            handled = true;

            if (resultCode == Activity.RESULT_OK) {
                // The returned location is passed on as a string; ImageFileUtils decides from its
                // scheme whether to read it as a file, a content URI or a web URL.
                String coverPath = data.getData().toString();

                ImageFileUtils.copyImage(context, coverPath, this.folderName, new ImageFileUtils.CopyFileListener() {
                    @Override
                    public void onCopyStarted() {
                        Log.d(TAG, "Start to copy image");
                    }

                    @Override
                    public void onCopySaved(Uri uri) {
                        Log.d(TAG, "Image saved to: " + uri.toString());
                        // Receives the URI of the new copy inside folderName, not the location the
                        // gallery returned.
                        listener.onCoverSelected(uri);
                    }

                    @Override
                    public void onCopyFailed() {
                        // A failed copy is only logged; the listener gets no call.
                        Log.d(TAG, "Fail to copy image");
                    }
                });

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "User go back");
            } else {
                Log.d(TAG, "Open gallery failed");
            }
        }

        return handled;
    }

    public void startGalleryCovers(Activity activity, List<String> coverListEvent) {
        // The intent is built with the stored application context, while the result comes back to
        // the passed activity under requestCode.
        activity.startActivityForResult(GalleryCoversActivity.newIntent(context, coverListEvent), requestCode);
    }

    public static class Builder {

        private GalleryCoversHelper helper = new GalleryCoversHelper();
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

        public GalleryCoversHelper build () {

            if (context == null) {
                throw new IllegalArgumentException("use with(Context)");
            }

            // The application context is taken here rather than in setContext, so until build the
            // builder holds whatever context it was given.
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
