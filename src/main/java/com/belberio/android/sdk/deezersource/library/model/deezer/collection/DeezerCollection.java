package com.belberio.android.sdk.deezersource.library.model.deezer.collection;

import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerError;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a Deezer list: the items, the total count and the link to the next page, or the
 * error object when the request failed.
 */
public class DeezerCollection<T> {

    @SerializedName("data")
    private List<T> mData;
    @SerializedName("total")
    private int mTotal;
    @SerializedName("next")
    private String mNext;
    @SerializedName("error")
    private DeezerError mError;

    public List<T> getData() {
        return mData;
    }

    public int getTotal() {
        return mTotal;
    }

    public String getNext() {
        return mNext;
    }

    public DeezerError getError() {
        return mError;
    }
}
