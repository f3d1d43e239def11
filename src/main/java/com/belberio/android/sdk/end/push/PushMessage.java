/*
 * Holds one push payload as Gson reads it from JSON, with single-letter keys mapped to readable
 * fields through @SerializedName. The category defaults to -1, so JSON without "k" still parses,
 * and PushHandlerImpl then rejects the message as having no category. Any string field missing
 * from the JSON stays null, and the dispatcher checks the field each category needs. After
 * parsing, the object only offers getters; Gson fills the private fields through the no-argument
 * constructor.
 */
package com.belberio.android.sdk.end.push;

import com.google.gson.annotations.SerializedName;

public class PushMessage {

    /* Fields ---------------------------------------------------------------------------------- */

    @SerializedName("k")
    private int category = -1;

    @SerializedName("id")
    private String id;

    @SerializedName("alert")
    private String message;

    @SerializedName("title")
    private String title;

    /**
     * This "p" is a key inside the decoded JSON. It is not the "p" bundle extra that carries the
     * whole JSON string.
     */
    @SerializedName("p")
    private String packageName;

    @SerializedName("u")
    private String url;

    @SerializedName("s")
    private String service;

    @SerializedName("d")
    private String data;

    @SerializedName("i")
    private String itemStoreId;

    /* Constructors ---------------------------------------------------------------------------- */

    public PushMessage() {

    }



    /* Getters / Setters ----------------------------------------------------------------------- */

    public int getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getService() {
        return service;
    }

    public String getData() {
        return data;
    }

    public String getItemStoreId() {
        return itemStoreId;
    }

    /* Public API ------------------------------------------------------------------------------ */

    @Override
    public String toString() {
        // Used for logging; a null field prints as the word null.
        return "Push{" +
                "mCategory=" + category +
                ", mId='" + id + '\'' +
                ", mMessage='" + message + '\'' +
                ", mTitle='" + title + '\'' +
                ", mPackage='" + packageName + '\'' +
                ", mUrl='" + url + '\'' +
                ", mService='" + service + '\'' +
                ", mData='" + data + '\'' +
                ", mItemStoreId='" + itemStoreId + '\'' +
                '}';
    }
}
