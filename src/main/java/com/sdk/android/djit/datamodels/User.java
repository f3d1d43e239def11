package com.sdk.android.djit.datamodels;

public interface User extends Data {

    String getName();
}
