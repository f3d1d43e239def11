/*
 * Maps the logged-in user's id, name, picture and subscription status from the JSON API for the
 * User interface.
 */
package com.belberio.android.sdk.deezersource.library.model.deezer;

import com.google.gson.annotations.SerializedName;
import com.sdk.android.djit.datamodels.User;

public class DeezerUser extends DeezerItem implements User {

    /**
     * These values are compared against the string returned by getStatus, not parsed as numbers.
     */
    public static final String USER_PREMIUM_PLUS = "2";
    public static final String USER_PREMIUM = "1";
    public static final String USER_FREE = "0";

    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("picture")
    private String mPicture;
    /**
     * Unlike the other fields, this one has package-level access, so classes in this package can
     * read it directly.
     */
    @SerializedName("status")
    String mStatus;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getCover(int width, int height) {
        // The requested size is ignored and the stored picture URL is returned as is.
        return mPicture;
    }

    @Override
    public String getDataId() {
        return mId ;
    }

    @Override
    public int getDataType() {
        return 210;
    }

    public String getStatus() {
        return mStatus;
    }
}
