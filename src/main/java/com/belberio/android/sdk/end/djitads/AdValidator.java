/*
 * Checks whether ad media may be downloaded and shown: media type and subtype, file size per
 * top-level type, and video resolution against the device size. AdDownloadManager calls
 * areAllValid on metadata before downloading, isSupportedType and isSizeAllowed on each response,
 * and isVideoResolutionValid on a saved video file.
 */
package com.belberio.android.sdk.end.djitads;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.belberio.android.sdk.end.EndManager;
import com.belberio.android.sdk.end.config.device.AdStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class AdValidator {

    /**
     * Limits are strict: a 10,000,000 byte video or a 2,000,000 byte image is rejected, one byte
     * less passes; any type other than video or image is rejected.
     */
    static boolean isSizeAllowed(long size, String adType) {
        if ("video".equalsIgnoreCase(adType)) {
            // limit size for videos to 10mb
            return 10000000 > size;
        } else if ("image".equalsIgnoreCase(adType)) {
            // limit size for pictures to 2mb
            return 2000000 > size;
        } else {
            // only image and video allowed
            return false;
        }
    }

    /**
     * Example: image/png splits into image and png and passes; text/plain fails in
     * isSupportedType; a string without exactly one slash fails at once.
     */
    static boolean isValidContentType(String contentType) {
        final String[] split = contentType.split("/");

        if (split.length == 2) {
            final String mediaType = split[0];
            final String mediaExtension = split[1];

            return isSupportedType(mediaType, mediaExtension);
        } else {
            return false;
        }
    }

    /**
     * Case-insensitive; an unknown top-level type returns false without checking the subtype.
     */
    static boolean isSupportedType(String mediaType, String mediaExtension) {
        boolean isSupported = false;

        if ("video".equalsIgnoreCase(mediaType)) {
            isSupported = isVideoExtension(mediaExtension);
        } else if ("image".equalsIgnoreCase(mediaType)) {
            isSupported = isImageExtension(mediaExtension);
        }

        return isSupported;
    }

    private static boolean isVideoExtension(String extension) {
        return extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("webm");
    }

    private static boolean isImageExtension(String extension) {
        return extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif") ||
                extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("bmp") ||
                extension.equalsIgnoreCase("webp");
    }


    /**
     * Returns true for an empty list; stops at the first entry with no mime type, an unknown type,
     * an invalid mime string, or a video over 10,000,000 bytes. Image size is not checked here but
     * on download.
     */
    public static boolean areAllValid(List<InterstitialAdMetaData> adMetaDataList) {
        boolean valid = true;
        for (InterstitialAdMetaData adMetaData : adMetaDataList) {
            String mimeType = adMetaData.getMimeType();
            if (mimeType == null) {
                valid = false;
                break;
            }

            if ("video".equalsIgnoreCase(adMetaData.getType())) {
                if (adMetaData.getSize() > 10000000 || !isValidContentType(mimeType)) {
                    valid = false;
                    break;
                }
            } else if ("image".equalsIgnoreCase(adMetaData.getType())) {
                if (!isValidContentType(mimeType)) {
                    valid = false;
                    break;
                }
            } else {
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Builds the same landscape-then-portrait list as AdDownloadManager.collectMetaData before
     * validating it.
     */
    public static boolean isAdValid(InterstitialAd interstitialAd2) {
        List<InterstitialAdMetaData> adMetaDataList = new ArrayList<>();
        InterstitialAdMetaData adLandscapeMetaData = interstitialAd2.getLandscapeMetaData();
        InterstitialAdMetaData adPortraitMetaData = interstitialAd2.getPortraitMetaData();
        if (adLandscapeMetaData != null) {
            adMetaDataList.add(adLandscapeMetaData);
        }
        if (adPortraitMetaData != null) {
            adMetaDataList.add(adPortraitMetaData);
        }
        return areAllValid(adMetaDataList);
    }

    /**
     * Example: on a 1080 by 1920 device a 1920 by 1080 video passes, since its smaller side 1080
     * fits the width and its larger side 1920 fits the height; a 1280 by 2000 video fails on 2000.
     */
    public static boolean isVideoResolutionValid(String path) throws IOException {
        EndManager endManager = EndManager.getInstance();
        AdStorage adStorage = endManager.getAdStorage();

        // without device information the resolution is not checked
        boolean valid = true;
        // Without AdStorage the file is not opened and the video counts as valid.
        if (adStorage != null) {
            int width = adStorage.getWidth();
            int height = adStorage.getHeight();

            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(path);

            if (Build.VERSION.SDK_INT >= 14) {
                // ICE_CREAM_SANDWICH

                String textVideoWidth = metadataRetriever.extractMetadata(MediaMetadataRetriever
                                .METADATA_KEY_VIDEO_WIDTH),
                        textVideoHeight = metadataRetriever.extractMetadata
                        (MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                // Missing width or height metadata makes the video invalid.
                if ((textVideoWidth == null || textVideoHeight == null)) {
                    valid = false;
                } else {
                    int videoWidth = Integer.valueOf(textVideoWidth);
                    int videoHeight = Integer.valueOf(textVideoHeight);

                    if (Math.min(videoWidth, videoHeight) > width * 1.0f ||
                            Math.max(videoWidth, videoHeight) > height * 1.0f) {
                        valid = false;
                    }
                }

            } else {
                // Before API 14 the size comes from a decoded frame; when no frame is returned the
                // video stays valid.
                Bitmap videoFrame = metadataRetriever.getFrameAtTime();
                if (videoFrame != null) {
                    int videoWidth = videoFrame.getWidth();
                    int videoHeight = videoFrame.getHeight();

                    videoFrame.recycle();

                    if (Math.min(videoWidth, videoHeight) > width * 1.0f ||
                            Math.max(videoWidth, videoHeight) > height * 1.0f) {
                        valid = false;
                    }
                }
            }
            // Frees the retriever's native resources once the check is done.
            metadataRetriever.release();
        }
        return valid;
    }

}
