// Host stand-in: the media metadata reader of a device, which reads the duration of a wave file (see the class comment).
package com.fensalia.miix.ahangmp3.host;

import android.media.MediaMetadataRetriever;

import com.android.providers.media.MediaProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

/**
 * Stands in for the device's media metadata reader. On a device it reads the duration of a file
 * from the file itself; Robolectric's reader knows only the values a test adds. This one answers
 * what a test added, else the duration of a wave file read from its header (a mix saved by the
 * mixer is one). Registered for every test and the start in robolectric.properties.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowDeviceMediaMetadataRetriever extends ShadowMediaMetadataRetriever {

    private String path;

    @Override
    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
    }

    @Override
    @Implementation
    protected String extractMetadata(int keyCode) {
        String value = super.extractMetadata(keyCode);
        if (value == null && keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION && path != null) {
            try {
                return String.valueOf(MediaProvider.wavDuration(new File(path)));
            } catch (IOException e) {
                return null;
            }
        }
        return value;
    }
}
