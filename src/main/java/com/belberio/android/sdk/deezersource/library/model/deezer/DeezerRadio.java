/*
 * Maps a radio's id, title and picture from the JSON API for the Radio interface; the cover is
 * never resized.
 */
package com.belberio.android.sdk.deezersource.library.model.deezer;

import com.google.gson.annotations.SerializedName;
import com.sdk.android.djit.datamodels.Radio;

public class DeezerRadio extends DeezerItem implements Radio {
    @SerializedName("id")
    private String mId;
    @SerializedName("title")
    private String mName;
    @SerializedName("picture")
    private String mPicture;

    @Override
    public String getRadioName() {
        return mName;
    }

    @Override
    public String getCover(int width, int height) {
        // The requested size is ignored and the stored picture URL is returned unchanged.
        return mPicture;
    }

    @Override
    public String getDataId() {
        return mId ;
    }

    @Override
    public int getDataType() {
        return 204;
    }
}
