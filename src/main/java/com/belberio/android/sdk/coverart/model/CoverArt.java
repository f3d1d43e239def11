package com.belberio.android.sdk.coverart.model;

/**
 * A cover found for a library item, stored by the cover-art cache: the item's data type and id,
 * the uri of the cover and when it was last used.
 */
public class CoverArt {

    public Long _id;
    public long mDataId;
    public int mDataType;
    public String mDataUri;
    public long mTimestampLastUsage;
}
