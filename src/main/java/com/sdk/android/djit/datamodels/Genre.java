package com.sdk.android.djit.datamodels;

public interface Genre extends Data {

    String getGenreName();
}
