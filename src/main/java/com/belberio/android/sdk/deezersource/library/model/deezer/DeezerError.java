/*
 * Gson holder for an API error's type, message and code; there are no accessors, so the values can
 * be read only by reflection.
 */
package com.belberio.android.sdk.deezersource.library.model.deezer;

import com.google.gson.annotations.SerializedName;

public class DeezerError {
    @SerializedName("type")
    private String mType;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("code")
    private String mCode;
}
