/*
 * Carries one orientation's creative as Gson maps it from the server's JSON: uuid, media url,
 * type, mime type, size, background color, fullscreen flag, skip button placement, skip timer and
 * mute flag. The key strings live in the nested JSONKeys class. isValid decides whether
 * InterstitialAd.markFilled accepts the data.
 */
package com.belberio.android.sdk.end.djitads;

import android.webkit.URLUtil;

import com.google.gson.annotations.SerializedName;

/**
 * @hide
 */
final class InterstitialAdMetaData {
    @SerializedName(JSONKeys.UUID)
    private String uuid;

    @SerializedName(JSONKeys.URL)
    private String url;

    @SerializedName(JSONKeys.IS_FULLSCREEN)
    private boolean fullscreen;

    @SerializedName(JSONKeys.TYPE)
    private String type;

    @SerializedName(JSONKeys.MIME_TYPE)
    private String mimeType;

    /**
     * Primitive fields such as this one keep 0 or false when the JSON omits their key.
     */
    @SerializedName(JSONKeys.SIZE)
    private long size;

    @SerializedName(JSONKeys.BG_COLOR)
    private String bgColor;

    /**
     * A nested object that is null when its key is absent; toString then prints nothing for it.
     */
    @SerializedName(JSONKeys.SKIP_GRAVITY)
    private InterstitialAdSkipGravity skipGravity;

    @SerializedName(JSONKeys.IS_SKIPPABLE)
    private boolean skippable;

    @SerializedName(JSONKeys.SKIP_TIMER)
    private long skipTimer;

    @SerializedName(JSONKeys.IS_MUTED)
    private boolean muted;

    @Override
    public String toString() {
        return "InterstitialAdMetaData{" +
                "mUuid='" + uuid + '\'' +
                ", mUrl='" + url + '\'' +
                ", mIsFullscreen=" + fullscreen +
                ", mType='" + type + '\'' +
                ", mMimeType='" + mimeType + '\'' +
                ", mSize='" + size + '\'' +
                ", mBgColor='" + bgColor + '\'' +
                (skipGravity != null ? skipGravity.toString() : "") +
                ", mIsSkippable=" + skippable +
                ", mSkipTimer=" + skipTimer +
                ", mIsMuted=" + muted +
                '}';
    }

    /**
     * Check if the meta data are valid.
     *
     * @return true when the meta data is valid, false otherwise
     */
    public boolean isValid() {
        return uuid != null && url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getBgColor() {
        return bgColor;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public long getSkipTimer() {
        return skipTimer;
    }

    public boolean isMuted() {
        return muted;
    }

    public InterstitialAdSkipGravity getSkipGravity() {
        return skipGravity;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * @hide
     */
    private static class JSONKeys {
        /**
         * Each value must match the server's key exactly; a mismatch leaves the field at its
         * default.
         */
        public static final String UUID = "uuid";
        public static final String URL = "url";
        public static final String IS_FULLSCREEN = "is_fullscreen";
        public static final String TYPE = "type";
        public static final String MIME_TYPE = "mime_type";
        public static final String SIZE = "size";
        public static final String BG_COLOR = "bg_color";
        public static final String SKIP_GRAVITY = "skip_gravity";
        public static final String IS_SKIPPABLE = "is_skippable";
        public static final String SKIP_TIMER = "skip_timer";
        public static final String IS_MUTED = "is_muted";
    }
}
