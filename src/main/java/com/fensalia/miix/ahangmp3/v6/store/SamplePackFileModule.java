/*
 * Creates a SamplePackFileManager rooted in the given application's files directory.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Application;

public class SamplePackFileModule {

    SamplePackFileManager provideSamplePackFileManager(Application application) {
        return new SamplePackFileManager(application);
    }
}
