package com.belberio.android.sdk.deezersource.library.model.deezer;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the Deezer models: the source the item was served by, and the error object Deezer puts
 * in place of the item when a request fails.
 */
public class DeezerItem {

    protected int mSourceId;

    @SerializedName("error")
    private DeezerError mError;

    public int getSourceId() {
        return mSourceId;
    }

    public void setSourceId(int sourceId) {
        mSourceId = sourceId;
    }

    public DeezerError getError() {
        return mError;
    }
}
