/*
 * Builds a ready DjitPlaylistMultisource. It constructs it with 10, initialises it with the
 * context and registers each provider name to notify. It calls updateProvider once all are
 * registered, then attaches the track builder.
 */
package com.belberio.android.sdk.multisourcelib.playlist;

import android.content.Context;

import com.belberio.android.sdk.playlistmultisource.library.DjitPlaylistMultisource;
import com.belberio.android.sdk.playlistmultisource.library.djitplaylist.DjitTrack;

import java.util.List;

/**
 * Factory generating Djit Playlist Multisource
 * Configure it with corresponding providers
 */
public class PlaylistMultisourceFactory {

    public static DjitPlaylistMultisource create(Context context, List<String> providers, DjitTrack.DjitTrackBuilder builder) {
        DjitPlaylistMultisource multisource = new DjitPlaylistMultisource(10);
        multisource.init(context);

        // A null or empty provider list skips registration, and updateProvider still runs.
        if (providers != null && !providers.isEmpty()) {
            for (String provider : providers) {
                multisource.addProviderToNotify(provider);
            }
        }

        multisource.updateProvider();
        multisource.setDjitTrackBuilder(builder);
        return multisource;
    }

}
