/*
 * Finds stored interstitial ads on disk under the app's files directory, at
 * ad/interstitial/<placementId>/<adId>, and creates the base directory at construction.
 * getStoredAd returns a StoredAd holding the file's absolute path. When the placement directory or
 * ad file is missing, it instead sends an AD_ERROR_CANT_GET_FROM_STORAGE error to the
 * InterstitialAd registered for that placement in AdListeners, then returns null.
 */
package com.belberio.android.sdk.end.djitads;

import android.content.Context;

import java.io.File;

/**
 * Implement methods with a file system perspective
 * Directory
 * - ad
 *  -- interstitial
 *     --- placement_id
 */
class FileAdStorage extends AdStorage{

    private final File storageDir;
    private final AdListeners listeners;

    FileAdStorage(Context context){
        listeners = AdListeners.getInstance();
        // createDirectory throws IllegalStateException when the directory can be neither made nor
        // found, so construction fails in that case.
        storageDir = resolveDir(context.getFilesDir(), "/ad/interstitial");
    }

    @Override
    StoredAd getStoredAd(String placementId, String adId) {

        File placementDir = new File(storageDir, placementId);
        // reportError only notifies and does not return, so null is returned here when the
        // directory or file is missing.
        if(!placementDir.exists() || !placementDir.isDirectory()){
            reportError(placementId, "Wanted placement doesn't exist or is not a directory");
            return null;
        }

        File adFile = new File(placementDir, adId);
        if(!adFile.exists() || !adFile.isFile()){
            reportError(placementId, "Wanted ad doesn't exist or is not a file");
            return null;
        }

        return new StoredAd(adId, adFile.getAbsolutePath());
    }

    private File resolveDir(File root, String childPath){
        // childPath starts with a slash, so plain string joining yields a path such as
        // <filesDir>/ad/interstitial.
        String path = root.getAbsolutePath() + childPath;
        return FileUtils.createDirectory(path);
    }

    private void reportError(String placementId, String message){
        AdError error = new AdError("AD_ERROR_CANT_GET_FROM_STORAGE", message);

        // When no ad is registered for the placement, the error reaches no one and only the null
        // return signals the failure.
        InterstitialAd ad = listeners.getAd(placementId);
        if(ad != null){
            ad.notifyError(error);
        }

    }

}
