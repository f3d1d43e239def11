package com.fensalia.miix.ahangmp3.v6.store;

import com.google.gson.annotations.SerializedName;

/**
 * One sound of a sample pack. Its id is the start of its file name, and its index is both its
 * slot in the native sampler and its place among the pack's files.
 */
public class Sample {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("color")
    private String color;
    @SerializedName("type")
    private int type;
    @SerializedName("index")
    private int index;

    public Sample(String id, String name, String color, int type, int index) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.type = type;
        this.index = index;
    }

    public String getId() {
        return id;
    }

    public String getFilePrefix() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public int getIndex() {
        return index;
    }

    public int getPosition() {
        return index;
    }
}
