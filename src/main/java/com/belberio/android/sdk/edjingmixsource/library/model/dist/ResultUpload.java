package com.belberio.android.sdk.edjingmixsource.library.model.dist;

import com.google.gson.annotations.SerializedName;

/**
 * The mix server's answer to a new mix: its id and share link, and where to upload its files.
 */
public class ResultUpload {

    @SerializedName("id")
    private String mixId;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("mix_upload_url")
    private String mixUploadUrl;
    @SerializedName("cover_upload_url")
    private String coverUploadUrl;

    public String getMixId() {
        return mixId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getMixUploadUrl() {
        return mixUploadUrl;
    }

    public String getCoverUploadUrl() {
        return coverUploadUrl;
    }
}
