// Host stand-in: the media player of a device, which reads file and http(s) sources (see the class comment).
package com.fensalia.miix.ahangmp3.host;

import android.media.MediaPlayer;
import android.net.Uri;

import com.android.providers.media.MediaProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stands in for the device's media player. On a device it plays a file or streams an http(s)
 * source; Robolectric's player knows only the sources a test adds and refuses any other. This one
 * answers what a test added, else it reads the source as a device does: a missing file fails
 * setDataSource, and prepareAsync fetches the source on a thread of its own and takes its duration
 * from the wave header. The player's own listeners then get prepared, and completion once the
 * duration has passed on the player's looper, or the error (MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)
 * when the source can't be read or is no wave. It renders no audio. Registered for every test and
 * the start in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class ShadowDeviceMediaPlayer extends ShadowMediaPlayer {

    /** The source given to setDataSource, until doSetDataSource takes it. */
    private String given;
    /** The source this player reads itself, and what it knows of it; null for what a test added. */
    private String source;
    private MediaInfo info;

    @Override
    @Implementation
    protected void setDataSource(String path) throws IOException {
        given = getMediaInfo(DataSource.toDataSource(path)) == null ? path : null;
        Uri uri = Uri.parse(path);
        if (given != null && (uri.getScheme() == null || uri.getScheme().equals("file"))
                && !new File(uri.getPath()).isFile()) {
            throw new FileNotFoundException(path + ": open failed: ENOENT (No such file or directory)");
        }
        super.setDataSource(path);
    }

    @Override
    public void doSetDataSource(DataSource dataSource) {
        source = given;
        given = null;
        // the duration is known once prepareAsync has read the source
        info = source == null ? null : new MediaInfo(0, -1);
        if (info == null) {
            super.doSetDataSource(dataSource);
        }
    }

    @Override
    public MediaInfo getMediaInfo() {
        return info != null ? info : super.getMediaInfo();
    }

    @Override
    @Implementation
    protected void prepareAsync() {
        super.prepareAsync();
        final String path = source;
        final MediaInfo reading = info;
        if (reading == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration;
                try {
                    duration = readDuration(path);
                } catch (IOException e) {
                    duration = -1;
                }
                final long read = duration;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // a reset, a release or another source since leaves this read unanswered
                        if (info != reading || getState() != State.PREPARING) {
                            return;
                        }
                        if (read < 0) {
                            invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                        } else {
                            // its completion comes once the duration has passed
                            info = new MediaInfo((int) read, -1);
                            invokePreparedListener();
                        }
                    }
                });
            }
        }, "MediaPlayer " + path).start();
    }

    /** Reads a file in place; fetches any other source into a file first, as a device buffers a stream. */
    private static long readDuration(String path) throws IOException {
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null || uri.getScheme().equals("file")) {
            return MediaProvider.wavDuration(new File(uri.getPath()));
        }
        File buffer = File.createTempFile("stream", ".wav");
        try {
            try (InputStream in = new URL(path).openStream()) {
                Files.copy(in, buffer.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return MediaProvider.wavDuration(buffer);
        } finally {
            buffer.delete();
        }
    }
}
