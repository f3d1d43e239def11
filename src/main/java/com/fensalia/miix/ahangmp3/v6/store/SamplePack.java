package com.fensalia.miix.ahangmp3.v6.store;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A pack of samples as the store lists it.
 */
public class SamplePack {

    @SerializedName("id")
    private String id;
    @SerializedName("version")
    private int version;
    @SerializedName("name")
    private String name;
    @SerializedName("artist")
    private String artist;
    @SerializedName("cover")
    private String cover;
    @SerializedName("samples")
    private List<Sample> samples;

    public SamplePack(String id, int version, String name, String artist, String cover,
            List<Sample> samples) {
        this.id = id;
        this.version = version;
        this.name = name;
        this.artist = artist;
        this.cover = cover;
        this.samples = samples;
    }

    public String getId() {
        return id;
    }

    public String getPackId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public List<Sample> getSamples() {
        return samples;
    }
}
