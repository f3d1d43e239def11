/*
 * Gson model of the store's pack list response, with @SerializedName mapping each field to its
 * JSON key. A key absent from the JSON leaves its field null. The two id lists set the display
 * order, featured first.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SamplePackList {
    @SerializedName("store_featured_distribution")
    private List<String> featuredDistribution;
    @SerializedName("store_main_distribution")
    private List<String> mainDistribution;
    @SerializedName("sample_packs")
    private List<SamplePack> samplePacks;

    public List<String> getFeaturedDistribution() {
        return featuredDistribution;
    }

    public List<String> getMainDistribution() {
        return mainDistribution;
    }

    public List<SamplePack> getSamplePacks() {
        return samplePacks;
    }

}
