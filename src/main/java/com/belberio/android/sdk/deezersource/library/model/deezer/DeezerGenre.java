/*
 * Maps a genre's id and name from the JSON API for the Genre interface; genres carry no picture.
 */
package com.belberio.android.sdk.deezersource.library.model.deezer;

import com.google.gson.annotations.SerializedName;
import com.sdk.android.djit.datamodels.Genre;

public class DeezerGenre extends DeezerItem implements Genre {

    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;

    @Override
    public String getGenreName() {
        return mName;
    }

    @Override
    public String getCover(int width, int height) {
        // No picture is mapped, so every size request returns null.
        return null;
    }

    @Override
    public String getDataId() {
        return mId ;
    }

    @Override
    public int getDataType() {
        return 205;
    }
}
