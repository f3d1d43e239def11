/*
 * Downloads the image and video files of interstitial ads into per-placement folders under the
 * app's files directory, then marks the ad loaded. destroy must run once before requestAd, because
 * it reads the device size and creates the ad/interstitial folder; requestAd throws until then.
 * requestAd validates the ad's landscape and portrait metadata, deletes files no longer listed,
 * stops if an _invalid marker exists, and hands the missing files to an AdBatchDownloader thread.
 * That thread runs one AdFileDownloadTask per file on a two-thread pool, waits on a shared
 * CountDownLatch, and calls markLoaded only when all tasks succeeded.
 */
package com.belberio.android.sdk.end.djitads;

import android.content.Context;
import android.graphics.Bitmap;

import com.belberio.android.sdk.end.EndManager;
import com.belberio.android.sdk.end.config.device.AdStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.Okio;

class AdDownloadManager extends AdController {

    /**
     * Sampled images are re-encoded as PNG, which is lossless, so the quality of 100 passed to
     * compress has no effect.
     */
    private static final Bitmap.CompressFormat imageCompressFormat = Bitmap.CompressFormat.PNG;

    /**
     * Set by the first destroy call; requestAd throws while it is false, and later destroy calls
     * do nothing.
     */
    private boolean initialized = false;


    /**
     * Resolves to filesDir/ad/interstitial; each placement gets a subfolder named by its placement
     * id.
     */
    private File adDirectory;
    private final AdListeners adRepository = AdListeners.getInstance();

    /**
     * Shared by every download task, with 30 second connect and read timeouts.
     */
    private okhttp3.OkHttpClient httpClient;

    /**
     * Two workers, so at most two files download at once across all batches; the batch thread
     * waits outside this pool.
     */
    private ExecutorService executor;

    /**
     * Device size from AdStorage, used as the bounds when images are sampled down.
     */
    private int targetWidth;
    private int targetHeight;

    /**
     * Set true when a batch starts and false on each way a batch ends.
     */
    private boolean downloading;

    /**
     * Holds the latest batch; a new requestAd replaces the reference without stopping an earlier
     * thread.
     */
    private AdBatchDownloader downloadThread;

    /**
     * The pool and HTTP client exist before destroy runs, so tasks can be built as soon as
     * requestAd is allowed.
     */
    protected AdDownloadManager() {
        executor = Executors.newFixedThreadPool(2);
        createHttpClient();
    }

    @Override
    void destroy() {

        if (!initialized) {
            initialized = true;

            final EndManager endManager = EndManager.getInstance();
            final Context context = endManager.getContext();

            // The context is needed for getFilesDir below, so it is checked before any folder is
            // created.
            Preconditions.checkNotNull(context, "End manager initialization failed.");


            // store resolution
            applyConfig(endManager.getAdStorage());

            // define storage directories
            final File filesDir = context.getFilesDir();
            final File rootAdDirectory = resolveFile(filesDir, "/ad");
            adDirectory = resolveFile(rootAdDirectory, "/interstitial");
        }
    }

    @Override
    boolean requestAd(InterstitialAd ad) {
        // Stays false when markLoading refuses, the metadata is invalid, or an _invalid marker
        // exists; true once a download starts or nothing needs downloading.
        boolean operationDone = false;

        if (!initialized) {
            throw new IllegalStateException("Initialize this manager first.");
        }
        // When markLoading returns false nothing is validated, deleted or downloaded.
        if (ad.markLoading()) {


            // get ad info
            String placementId = ad.getPlacementId();
            List<InterstitialAdMetaData> adMetaDataList = collectMetaData(ad);
            // resolveFile joins plain strings, so the separator must be prefixed to the placement
            // id.
            File targetDirectory = resolveFile(adDirectory, File.separator +
                    placementId);

            // check if ad are valid
            if (!AdValidator.areAllValid(adMetaDataList)) {
                // Rejected metadata is reported before any file in the folder is touched.
                notifyError(placementId, "AD_ERROR_INVALID_FORMAT",
                        "Ad format is not valid.", true);
            } else {
                // check for old/invalid files
                deleteStaleFiles(adMetaDataList, targetDirectory);

                // A marker left by an earlier AdFileDownloadTask blocks every retry for this
                // placement until deleteStaleFiles removes it once its uuid is no longer listed;
                // notifyUser is false here because the task that wrote it already reported its
                // error with notifyUser true.
                if (hasInvalidFile(targetDirectory)) {
                    notifyError(placementId, "AD_ERROR_INVALID_FILE",
                            "Error empty file. Only used to avoid to download not valid Ad",
                            false);

                } else {

                    // Only metadata whose uuid has no file in the folder yet is downloaded.
                    List<InterstitialAdMetaData> adMetaDataToDownl = getAdsToDownload
                            (adMetaDataList,
                            targetDirectory);
                    // An empty list means every file is already on disk, so the ad is marked
                    // loaded at once.
                    if (!adMetaDataToDownl.isEmpty()) {

                        // start download
                        downloadThread = new AdBatchDownloader(ad, targetDirectory,
                                adMetaDataToDownl);
                        downloadThread.start();
                        downloading = true;
                    } else {
                        // no download needed but set the ad to ready
                        isAdReady(ad);
                    }
                    operationDone = true;
                }
            }

        }
        return operationDone;
    }

    /**
     * Scans only the top level of the folder; for example a file named abc_invalid makes this
     * return true.
     */
    private boolean hasInvalidFile(File directory) {
        File[] files = directory.listFiles();

        // listFiles returns null when the folder is missing, which counts as having no marker.
        if (files == null || files.length <= 0) {
            return false;
        }

        for (File file : files) {
            if (file.getName().contains("_invalid")) {
                // there is an "_invalid" file in the ad directory
                return true;
            }
        }

        return false;
    }

    /**
     * Expects a non-null AdStorage.
     */
    private void applyConfig(AdStorage adStorage) {
        targetHeight = adStorage.getHeight();
        targetWidth = adStorage.getWidth();
    }

    private void createHttpClient() {

        httpClient = new okhttp3.OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    }

    /**
     * Returns markLoaded's result, which both callers ignore.
     */
    private boolean isAdReady(InterstitialAd ad) {
        return ad.markLoaded();
    }

    /**
     * Example: with uuids A and B listed and only a file named A present, only B is returned;
     * matching is by substring of the file name.
     */
    private List<InterstitialAdMetaData> getAdsToDownload(List<InterstitialAdMetaData>
                                                                  adMetaDataList,
                                                          File targetDirectory) {
        // Removal works on a copy so the list being iterated stays intact.
        List<InterstitialAdMetaData> adMetaDataToDownload = new ArrayList<>(adMetaDataList);

        // remove the ads that already have a file from the list
        File[] oldFiles = targetDirectory.listFiles();
        if (oldFiles != null && oldFiles.length > 0) {
            for (File oldFile : oldFiles) {
                for (InterstitialAdMetaData adMetaData : adMetaDataList) {
                    if (oldFile.getName().contains(adMetaData.getUuid())) {
                        adMetaDataToDownload.remove(adMetaData);
                        break;
                    }
                }
            }
        }
        return adMetaDataToDownload;
    }

    /**
     * Example: with uuids A and B listed and files A, C and B_invalid present, only C is deleted,
     * since B_invalid contains B.
     */
    private void deleteStaleFiles(List<InterstitialAdMetaData> adMetaDataList, File
            targetDirectory) {
        File[] oldFiles = targetDirectory.listFiles();
        if (oldFiles != null && oldFiles.length > 0) {
            File pictureFile;

            for (File oldFile : oldFiles) {
                boolean delete = true;

                // check for absence
                for (InterstitialAdMetaData adMetaData : adMetaDataList) {
                    if (oldFile.getName().contains(adMetaData.getUuid())) {
                        delete = false;
                        break;
                    }
                }

                if (delete) {
                    pictureFile = new File(targetDirectory, oldFile.getName());
                    pictureFile.delete();
                }
            }
        }
    }

    /**
     * Landscape comes first; an orientation with null metadata is left out, so the list may be
     * empty.
     */
    private List<InterstitialAdMetaData> collectMetaData(InterstitialAd ad) {
        InterstitialAdMetaData adLandscapeMetaData = ad.getLandscapeMetaData();
        InterstitialAdMetaData adPortraitMetaData = ad.getPortraitMetaData();

        List<InterstitialAdMetaData> adMetaDataList = new ArrayList<>();
        if (adLandscapeMetaData != null) {
            adMetaDataList.add(adLandscapeMetaData);
        }
        if (adPortraitMetaData != null) {
            adMetaDataList.add(adPortraitMetaData);
        }
        return adMetaDataList;
    }

    /**
     * Builds the path from the root's absolute path plus the suffix and lets
     * FileUtils.createDirectory create it.
     */
    private File resolveFile(File root, String createAdPath) {
        return FileUtils.createDirectory(root.getAbsolutePath() + createAdPath);
    }

    /**
     * Looks the ad up again by placement id; nothing is reported when the lookup finds no ad.
     */
    private void notifyError(String placementId, String error, String description, boolean
            notifyUser) {
        AdError adError = new AdError(error, description, notifyUser);
        InterstitialAd interstitialAd2 = adRepository.getAd(placementId);
        if (interstitialAd2 != null) {
            interstitialAd2.notifyError(adError);
        }
    }

    /**
     * Downloads one file to targetFile; each outcome calls finish, which records the result and
     * counts the shared latch down.
     */
    private class AdFileDownloadTask implements Runnable {

        private final okhttp3.Call call;
        private final File targetFile;
        private final CountDownLatch latch;
        /**
         * Holds the placement id passed by the batch, used for every error report.
         */
        private final String adId;
        private boolean succeeded;


        /**
         * The call is created here so cancel can reach it even before the pool runs the task.
         */
        AdFileDownloadTask(okhttp3.OkHttpClient client, String url, File targetFile, CountDownLatch latch,
                           String adId) {
            this.targetFile = targetFile;
            this.adId = adId;
            this.latch = latch;
            okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
            call = client.newCall(request);
        }

        @Override
        public void run() {
            download();
        }

        /**
         * Clears the result first so a task that ends after cancellation still reads as failed
         * unless it finishes later with success.
         */
        void cancel() {
            succeeded = false;
            call.cancel();
        }

        boolean isSucceeded() {
            return succeeded;
        }

        private void download() {
            okhttp3.Response response = null;
            try {
                // execute the request
                response = call.execute();
                // handle response
                if (response.isSuccessful()) {
                    // handle body
                    okhttp3.ResponseBody responseBody = response.body();
                    okhttp3.MediaType contentType = responseBody.contentType();


                    // A file passes only if it has a content type, that type is supported and
                    // its size is within the limit for its top-level type.
                    if (contentType != null &&
                            AdValidator.isSupportedType(contentType.type(), contentType.subtype()) &&
                            AdValidator.isSizeAllowed(responseBody.contentLength(), contentType
                                    .type())) {
                        // Images are decoded and re-encoded in memory; every other accepted type
                        // is a video, streamed straight to disk.
                        if (contentType.type().equalsIgnoreCase("image")) {
                            saveImage(responseBody.bytes());
                            finish(true);

                        } else {
                            // else video
                            writeBody(responseBody);

                            // check
                            if (!AdValidator.isVideoResolutionValid(targetFile
                                    .getAbsolutePath())) {
                                // video is too big
                                targetFile.delete();

                                // mark the ad as invalid
                                File invalidFile =
                                        new File(targetFile.getAbsolutePath() + "_invalid");
                                // The marker file, named after the uuid with _invalid appended,
                                // makes hasInvalidFile stop the next requestAd for this placement.
                                invalidFile.createNewFile();

                                notifyError(adId, "AD_ERROR_VIDEO_RESOLUTION_NOT_VALID",
                                        "The video resolution is more than 1.0 times " +
                                                "higher than the device one",
                                        true);
                                finish(false);
                            } else {
                                // video is valid
                                finish(true);
                            }
                        }
                    } else {
                        notifyError(adId, "AD_ERROR_INVALID_FORMAT",
                                "Invalid content. We can't save this file " +
                                        "because it hasn't the good format.",
                                true);
                        finish(false);

                        // create an empty file so that this ad is not downloaded again
                        new File(targetFile.getAbsolutePath() + "_invalid").createNewFile();
                    }
                } else {
                    // else request failed
                    notifyError(adId, "AD_ERROR_NETWORK",
                            "Error during the request to get the ads.", true);
                    finish(false);
                }
            } catch (IOException e) {
                // Removes any partial file so getAdsToDownload will request it again next time.
                targetFile.delete();
                notifyError(adId, "AD_ERROR_CANT_SAVE_FILE",
                        "An error occurred during copy of the file on disk.", true);
                finish(false);
            } finally {
                // Closing the response on every path releases the connection.
                if (response != null) {
                    response.close();
                }
            }
        }

        /**
         * Streams the body with Okio instead of loading a video of up to 10 MB into memory.
         */
        private void writeBody(okhttp3.ResponseBody body) throws IOException {
            // write bytes to file
            BufferedSink output = Okio.buffer(Okio.sink(targetFile));
            output.writeAll(body.source());

            // close sink
            output.close();
        }

        /**
         * Decodes in RGB_565 sampled to the device size, compresses to PNG in memory, then writes
         * the bytes to targetFile.
         */
        private void saveImage(byte[] bytes) throws IOException {
            // decode byte array
            Bitmap bitmap = BitmapDecoder.decodeSampled(bytes, Bitmap
                            .Config.RGB_565,
                    targetWidth,
                    targetHeight);

            // compress bitmap to byte array again
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(imageCompressFormat, 100, out);
            byte[] compressed = out.toByteArray();

            // write byte array to file
            FileOutputStream fos = new FileOutputStream(targetFile);
            fos.write(compressed);
            fos.flush();
            fos.close();
        }

        /**
         * succeeded must be set before countDown: CountDownLatch makes writes before countDown
         * visible to a thread returning from await.
         */
        private void finish(boolean success) {
            // set result
            succeeded = success;

            // decrement latch
            latch.countDown();
        }
    }


    private class AdBatchDownloader extends Thread {
        private final File targetDirectory;
        private final List<InterstitialAdMetaData> metaDataList;
        private final int count;
        private final InterstitialAd ad;

        private AdFileDownloadTask[] tasks;

        AdBatchDownloader(InterstitialAd ad, File targetDirectory, List<InterstitialAdMetaData>
                metaDataList) {
            this.ad = ad;
            this.targetDirectory = targetDirectory;
            this.metaDataList = metaDataList;
            // Fixed at construction so the latch count equals the number of tasks.
            this.count = metaDataList.size();
            tasks = new AdFileDownloadTask[count];
        }

        @Override
        public void run() {
            // create latch
            CountDownLatch latch = new CountDownLatch(count);

            InterstitialAdMetaData adMetaData;
            // create tasks
            for (int i = 0; i < metaDataList.size(); i++) {
                adMetaData = metaDataList.get(i);

                // Each file is named by its uuid alone, the name getAdsToDownload and
                // deleteStaleFiles match against.
                File temporaryFile = new File(targetDirectory, adMetaData.getUuid());

                tasks[i] = new AdFileDownloadTask(httpClient, adMetaData.getUrl(), temporaryFile,
                        latch, ad.getPlacementId());

                // execute task on thread pool
                executor.execute(tasks[i]);
            }

            // wait tasks for completion
            try {
                // Waits with no timeout until every task has called finish.
                latch.await();

                // all tasks are done, so check result
                for (AdFileDownloadTask task : tasks) {
                    // The first failed task ends the batch without marking the ad loaded; files
                    // that did succeed stay on disk and the tasks already reported their own
                    // errors.
                    if (!task.isSucceeded()) {
                        downloading = false;

                        return;
                    }
                }
            } catch (InterruptedException e) {
                // cancel all downloads
                for (AdFileDownloadTask task : tasks) {
                    task.cancel();
                }

                onFailure();
                downloading = false;

                return;
            }

            // all files are downloaded / the Ad is ready
            downloading = false;
            // Reached only when every task succeeded.
            isAdReady(ad);

        }

        private void onFailure() {
            FileUtils.deleteRecursively(targetDirectory);
            notifyError(ad.getPlacementId(), "AD_ERROR_DOWNLOAD_FILE_FAILED",
                    "An error occurred during files downloading.",
                    true);
        }
    }
}
