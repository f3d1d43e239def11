package com.belberio.android.sdk.edjingmixsource.library.model.dist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The mixes a device published.
 */
public class ResultMixes {

    @SerializedName("mixes")
    private List<RenvozaMixDist> mixes;
}
