package com.sdk.android.djit.datamodels;

public interface Radio extends Data {

    String getRadioName();
}
