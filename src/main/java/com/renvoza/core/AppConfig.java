package com.renvoza.core;

import android.content.Context;

import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerTrack;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.model.TrackItem;
import com.belberio.android.sdk.playlistmultisource.library.DjitPlaylistMultisource;
import com.belberio.android.sdk.playlistmultisource.library.djitplaylist.DjitTrack;
import com.belberio.android.sdk.soundcloudsource.library.model2.SoundCloudTrack;
import com.renvoza.core.lifecycle.ListHelperFactory;
import com.renvoza.core.selection.Selectable;
import com.renvoza.core.share.CorePreferences;
import com.renvoza.core.share.convert.TrackHelper;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.local.LocalSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit.RestAdapter;

/**
 * Configuration of the library shared by its screens: the music sources (registered by
 * {@link #init(Context)}), the licence state the app reports, the deck the library loads on and the
 * sound-system loader the app hands on.
 * <p/>
 * The Deezer and SoundCloud app credentials and the partner token are read from the system
 * properties renvoza.deezer.appId, renvoza.deezer.partnerToken, renvoza.soundcloud.clientId,
 * renvoza.soundcloud.clientSecret and renvoza.soundcloud.redirectUri.
 */
public class AppConfig {

    /**
     * What the Deezer login asks the user to grant.
     */
    private static final String[] DEEZER_PERMISSIONS = new String[]{
            "basic_access", "offline_access", "manage_library", "listening_history"
    };

    private static AppConfig instance;

    private static boolean fullPackVersion = false;
    private static boolean addTrackPopupEnabled = true;
    private static int loadedTrackCount = 0;
    private static int selectedDeck = 0;
    private static boolean loadingFromDeck = false;
    private static boolean skipStacking = false;
    private static Selectable soundSystemLoader;
    private static Context appContext;
    private static final ListHelperFactory listHelperFactory = new ListHelperFactory();

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Registers the music sources under their ids (0 device library, 1 recorded mixes, 2 Deezer,
     * 3 SoundCloud, 10 app playlists) and loads the device library. Called once by the
     * application.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        addTrackPopupEnabled = CorePreferences.isAddToQueuePopup(appContext);

        MultiSourceManager manager = MultiSourceManager.getInstance();
        manager.init(appContext, false, RestAdapter.LogLevel.NONE);
        manager.registerDefaultSource();
        manager.initialize(appContext);

        manager.registerLocalSource(appContext);
        manager.registerTrackSource((LocalSource) manager.getSource(1), 1);

        manager.registerDeezerSource(appContext, System.getProperty("renvoza.deezer.appId", "0"),
                DEEZER_PERMISSIONS, true, System.getProperty("renvoza.deezer.partnerToken", ""));
        manager.registerRemoteSource(appContext,
                System.getProperty("renvoza.soundcloud.clientId", ""),
                System.getProperty("renvoza.soundcloud.clientSecret", ""),
                System.getProperty("renvoza.soundcloud.redirectUri", appContext.getPackageName() + "://soundcloud"),
                "https://soundcloud.com/");

        DjitPlaylistMultisource playlists = manager.createPlaylistSource(appContext,
                Collections.<String>emptyList(), new PlaylistTrackBuilder());
        manager.registerSource(playlists, 10);
    }

    public static MultiSourceManager getMultiSourceManager() {
        return MultiSourceManager.getInstance();
    }

    /**
     * The source registered under the id, or null.
     */
    public MusicSource getSource(int id) {
        return MultiSourceManager.getInstance().getSource(id);
    }

    /**
     * Drops the cached copies of the bundled sample files once, the first time it is called.
     */
    public void clearCaches(Context context) {
        if (!CorePreferences.isClearCache(context)) {
            TrackHelper.deleteSampleCacheFiles(context);
            CorePreferences.setClearCache(context);
        }
    }

    /**
     * Forgets which deck the library was opened for, when the mixer is left.
     */
    public static void clear() {
        selectedDeck = 0;
        loadingFromDeck = false;
        skipStacking = false;
    }

    // Licence state, reported by the app from its purchases.

    public static void setFullPackVersion(boolean fullPack) {
        fullPackVersion = fullPack;
    }

    public static boolean isFullPackVersion() {
        return fullPackVersion;
    }

    /**
     * The free version loads a limited number of tracks and plays previews of remote tracks.
     */
    public static boolean isFreeVersion() {
        return !fullPackVersion;
    }

    /**
     * The limited version shows its banner in the device library and the scratch samples page.
     */
    public static boolean isLimitedVersion() {
        return !fullPackVersion;
    }

    public static boolean isFullPackBannerEnabled() {
        return !fullPackVersion;
    }

    public static int getLoadedTrackCount() {
        return loadedTrackCount;
    }

    public static void setLoadedTrackCount(int count) {
        loadedTrackCount = count;
    }

    // Options of the library screens.

    public static boolean isRestrictedMode() {
        return false;
    }

    public static boolean isAutomixHidden() {
        return false;
    }

    public static boolean isPlayTrackEnabled() {
        return false;
    }

    public static boolean isQueueRestoreDisabled() {
        return false;
    }

    public static boolean isAddTrackPopupEnabled() {
        return addTrackPopupEnabled;
    }

    public static void setAddTrackPopupEnabled(boolean enabled) {
        addTrackPopupEnabled = enabled;
    }

    public static ListHelperFactory getListHelperFactory() {
        return listHelperFactory;
    }

    /**
     * The source ids in the order the user chose for the search, which also orders the source
     * colours; 100 stands for the devices row.
     */
    public static List<Integer> getColors(Context context) {
        List<Integer> order = CorePreferences.getSearchOrder(context);
        return order != null ? order : Arrays.asList(0, 3, 2, 100);
    }

    // The deck the library loads a track on.

    public static void setSelectedDeck(int deck) {
        selectedDeck = deck;
    }

    public static int getSelectedDeck() {
        return selectedDeck;
    }

    public static void setLoadingFromDeck(boolean fromDeck) {
        loadingFromDeck = fromDeck;
    }

    public static void setSkipStacking(boolean skip) {
        skipStacking = skip;
    }

    /**
     * Tells the library screens whether the sound system is still loading (selectable).
     */
    public static void setSoundSystemLoader(Selectable loader) {
        soundSystemLoader = loader;
    }

    public static Selectable getSoundSystemLoader() {
        return soundSystemLoader;
    }

    // Bundled content.

    /**
     * The two tracks the mixer tutorial loads on the decks, copied from the app assets.
     */
    public static ArrayList<Track> getTutorialTracks(Context context) {
        ArrayList<Track> tracks = new ArrayList<>();
        tracks.add(TrackHelper.createDownloadedTrack(context, -1, "tutorial_track_1.mp3",
                "sample_tutorial_1_", "Tutorial A", "", "", 0));
        tracks.add(TrackHelper.createDownloadedTrack(context, -2, "tutorial_track_2.mp3",
                "sample_tutorial_2_", "Tutorial B", "", "", 0));
        return tracks;
    }

    /**
     * The scratch sample of the Scratch page, copied from the app assets.
     */
    public static Track getSampleTrack() {
        return TrackHelper.createDownloadedTrack(appContext, -3, "scratch_sample.mp3",
                "sample_scratch_", "Scratch sample", "", "", 0);
    }

    /**
     * The instrumental of the Scratch page, copied from the app assets.
     */
    public static Track getInstrumentalTrack() {
        return TrackHelper.createDownloadedTrack(appContext, -4, "scratch_instrumental.mp3",
                "sample_instrumental_", "Instrumental", "", "", 0);
    }

    /**
     * The two loops of the Scratch page, copied from the app assets.
     */
    public static List<Track> getLoopTracks() {
        return Arrays.asList(
                TrackHelper.createDownloadedTrack(appContext, -5, "scratch_loop_1.mp3",
                        "sample_loop_1_", "Loop 1", "", "", 0),
                TrackHelper.createDownloadedTrack(appContext, -6, "scratch_loop_2.mp3",
                        "sample_loop_2_", "Loop 2", "", "", 0));
    }

    /**
     * Stores a track in an app playlist and gives it back: the playlist row keeps the track's
     * own JSON, rebuilt into the track of its type when it is played.
     */
    private static class PlaylistTrackBuilder implements DjitTrack.DjitTrackBuilder {

        @Override
        public DjitTrack fromTrack(Track track) {
            DjitTrack djitTrack = new DjitTrack.Builder()
                    .setTitle(track.getTrackName())
                    .setArtist(track.getTrackArtist())
                    .setAlbum(track.getTrackAlbum())
                    .setDuration((int) track.getTrackDuration())
                    .setCover(track.getCover(0, 0))
                    .setInfo(track.toJson())
                    .setOriginTrackDataType(track.getDataType())
                    .setOriginTrackSourceId(track.getSourceId())
                    .setOriginTrackId(track.getDataId())
                    .build();
            djitTrack.setCanBeRecorded(track.canBeRecorded());
            return djitTrack;
        }

        @Override
        public Track fromDjitTrack(DjitTrack djitTrack) {
            Track track;
            switch (djitTrack.getOriginTrackDataType()) {
                case 100:
                    track = new TrackItem();
                    break;
                case 200:
                    track = new DeezerTrack();
                    break;
                case 400:
                    track = new SoundCloudTrack();
                    break;
                case 700:
                    track = new RenvozaMix();
                    break;
                default:
                    return null;
            }
            track.fromJson(djitTrack.getInfo());
            track.setSourceId(djitTrack.getOriginTrackSourceId());
            return track;
        }
    }
}
