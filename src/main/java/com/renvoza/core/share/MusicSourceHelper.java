/*
 * Maps a music source to its display name, icon and highlight color, all taken from
 * AppResourceIds. Names and icons are picked by the source's class. For names, the local source is
 * recognized by id 0; for icons, by the MediaStoreLibrary type. Any source outside these cases
 * throws IllegalArgumentException. Colors depend only on the numeric id and fall back to a default
 * color.
 */
package com.renvoza.core.share;

import android.content.Context;

import com.renvoza.core.AppResourceIds;
import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixSource;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.belberio.android.sdk.playlistmultisource.library.DjitPlaylistMultisource;
import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.sdk.android.djit.source.MusicSource;

public final class MusicSourceHelper {

    /**
     * Looks the source up by id in the MultiSourceManager singleton and delegates to the overload
     * that takes the source object.
     */
    public static String getMusicSourceName(Context context, int sourceId) {
        return getMusicSourceName(context, MultiSourceManager.getInstance().getSource(sourceId));
    }

    public static String getMusicSourceName(Context context, MusicSource source) {
        String musicSourceName;
        // Id 0 is tested before any class check, so whichever source carries id 0 gets the local
        // name whatever its type.
        if (source.getId() == 0) {
            musicSourceName = context.getString(AppResourceIds.StringIds.music_source_name_local);
        } else if (source instanceof SoundCloudLibrary) {
            musicSourceName = context.getString(
                    AppResourceIds.StringIds.music_source_name_soundcloud);
        } else if (source instanceof DeezerSource) {
            musicSourceName = context.getString(AppResourceIds.StringIds.music_source_name_deezer);
        } else if (source instanceof RenvozaMixSource) {
            musicSourceName = context.getString(
                    AppResourceIds.StringIds.music_source_name_edjingmix);
        } else if (source instanceof DjitPlaylistMultisource) {
            musicSourceName = context.getString(
                    AppResourceIds.StringIds.music_source_name_multisource_playlist);
        } else {
            throw new IllegalArgumentException("Unsupported music source. Found: " + source);
        }
        return musicSourceName;
    }

    /**
     * Needs no Context because it returns drawable resource ids, which the caller resolves.
     */
    public static int getMusicSourceIcon(MusicSource source) {
        int musicSourceIcon;
        if (source instanceof MediaStoreLibrary) {
            musicSourceIcon = AppResourceIds.DrawableRes.ic_local;
        } else if (source instanceof SoundCloudLibrary) {
            musicSourceIcon = AppResourceIds.DrawableRes.ic_soundcloud;
        } else if (source instanceof DeezerSource) {
            musicSourceIcon = AppResourceIds.DrawableRes.ic_deezer;
        } else if (source instanceof RenvozaMixSource) {
            musicSourceIcon = AppResourceIds.DrawableRes.ic_my_mixs;
        } else if (source instanceof DjitPlaylistMultisource) {
            musicSourceIcon = AppResourceIds.DrawableRes.ic_multisource;
        } else {
            throw new IllegalArgumentException("Unsupported music source. Found: " + source);
        }
        return musicSourceIcon;
    }

    /**
     * Matches raw ids only. Id 0 gives the local color, 2 the Deezer color and 3 the SoundCloud
     * color; every other id gets the default color, including the other sources handled above.
     */
    public static int getMusicSourceColor(Context context, int sourceId) {
        if (sourceId == 0) {
            return context.getResources()
                    .getColor(AppResourceIds.ColorIds.selector_color_local);
        } else if (sourceId == 2) {
            return context.getResources()
                    .getColor(AppResourceIds.ColorIds.selector_color_deezer);
        } else if (sourceId == 3) {
            return context.getResources()
                    .getColor(AppResourceIds.ColorIds.selector_color_soundcloud);
        } else {
            return context.getResources()
                    .getColor(AppResourceIds.ColorIds.selector_color_default);
        }

    }

}
