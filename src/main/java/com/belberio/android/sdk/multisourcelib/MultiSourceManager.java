/*
 * Keeps the app's music sources in one process-wide instance, each registered under an integer
 * key: 0 for the MediaStoreLibrary, 1 for the mixed local source, and 2 and 3 for sources built by
 * the service factories. Registration through registerSource notifies listeners, while init builds
 * the settings that decide which sources getEnabledSources reports. initialize must follow
 * registerDefaultSource, because it initializes the key-0 source. Track sources live in a separate
 * map, and one shared PlaybackState holds the play queue, the current track text and the
 * playlist-dialog fields.
 */
package com.belberio.android.sdk.multisourcelib;

import android.content.Context;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.belberio.android.sdk.multisourcelib.deezer.DeezerSourceFactory;
import com.belberio.android.sdk.multisourcelib.playlist.PlaylistMultisourceFactory;
import com.belberio.android.sdk.multisourcelib.settings.SourceSettings;
import com.belberio.android.sdk.multisourcelib.soundcloud.SoundcloudSourceFactory;
import com.belberio.android.sdk.multisourcelib.source.MixSourceFactory;
import com.belberio.android.sdk.playlistmultisource.library.DjitPlaylistMultisource;
import com.belberio.android.sdk.playlistmultisource.library.djitplaylist.DjitTrack;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.Source;
import com.sdk.android.djit.source.local.LocalSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;

public class MultiSourceManager {


    //Status Management
    private static MultiSourceManager instance = null;

    /**
     * Filled but never read here; enablement is decided by the SourceSettings built in init.
     */
    private boolean[] enabledSources = null;
    /**
     * Set true by initialize, only after the key-0 source's init has returned.
     */
    private boolean initialized = false;
    /**
     * Null until init runs, and isSourceEnabled treats null as every source disabled.
     */
    private SourceSettings settings;

    //Objects Management
    private RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
    /**
     * Created with the manager; getPlaybackState hands out this same object, so a change made
     * through it is seen by every caller.
     */
    private PlaybackState playbackState = new PlaybackState();
    /**
     * LocalSource per source ID, kept apart from sources and filled only by registerTrackSource.
     */
    private Map<Integer, LocalSource> trackSources = new HashMap<Integer, LocalSource>();
    /**
     * Registered sources keyed by the ID given at registration; a second put under a key replaces
     * the first, and as a HashMap it iterates in no fixed key order.
     */
    private Map<Integer, Source> sources = new HashMap<Integer, Source>();
    private List<SourceListener> listeners = new ArrayList<SourceListener>();
    /**
     * Private constructor (singleton); all sources start enabled.
     */
    private MultiSourceManager() {
        enabledSources = new boolean[7];
        Arrays.fill(enabledSources, true);
    }


    /*****************************************************************************/
    // METHODS
    /*****************************************************************************/

    /**
     * Singleton method for the MultiSourceManager.
     * @return The instance of the MultiSourceManager.
     */
    public static MultiSourceManager getInstance() {
        // Creates the single instance lazily on the first call; later calls return that same
        // object.
        if (instance == null) {
            instance = new MultiSourceManager();
        }
        return instance;
    }


    /*****************************************************************************/
    // METHODS (PUBLIC) - SETS
    /*****************************************************************************/

    public void setLogLevel(RestAdapter.LogLevel logLevel) {
        // Read by the register methods that build sources through factories, so it must be set
        // before those calls to reach the new sources.
        this.logLevel = logLevel;
    }

    /**
     * False until init has built settings, so getEnabledSources is empty before then.
     */
    public boolean isSourceEnabled(int id) {
        return (settings != null && settings.isEnabled(id));
    }

    /*****************************************************************************/
    // METHODS (PUBLIC) - REGISTERS
    /*****************************************************************************/

    public void init(Context context, boolean verboseLogging, RestAdapter.LogLevel logLevel) {
        // Must run before isSourceEnabled or getEnabledSources can report any source as enabled.
        settings = new SourceSettings.SourceSettingsBuilder().with(context).build();
    }


    public void registerSource(Source source, int id){
        // Replaces any source already stored under this ID.
        sources.put(id, source);

        for(SourceListener listener : listeners){
            // Listeners are told in the order they were added; because of the cast, a source must
            // be a MusicSource whenever any listener is present, or ClassCastException is thrown.
            listener.onSourceRegistered((MusicSource) source, id);
        }

    }

    public void registerDefaultSource() {
        MediaStoreLibrary mediaStoreLibrary = new MediaStoreLibrary();
        // Key 0 is the one initialize reads; unlike registerSource, this put notifies no listener
        // and silently replaces any key-0 source.
        sources.put(0, mediaStoreLibrary);
    }

    public void registerDeezerSource(Context context, String appID, String[] permissions, boolean use16, String tokenPreferenceID){

        // The factory builds and initializes the source with the current logLevel and gives it ID
        // 2, the same number used as its key here.
        DeezerSource source = DeezerSourceFactory.create(context, appID, permissions, use16, tokenPreferenceID, logLevel);

        registerSource(source, 2);
    }

    /**
     * Add the remote source with corresponding parameters.
     * @param context  a context for the source.
     * @param appID  the Remote Service registered appID.
     * @param appPreferenceID  the APP Data Preference file name.
     */
    public void registerRemoteSource(Context context, String keyStoreClass, String keyAlias, String appID, String appPreferenceID) {
        Source source = SoundcloudSourceFactory.create(context, keyStoreClass, keyAlias, appID, appPreferenceID, logLevel);

        // Stored under key 3, after the factory has built it with the current logLevel.
        registerSource(source, 3);
    }

    /**
     * Register the Master Library Source.
     * @param context  a context for Factories.
     */
    public void registerLocalSource(Context context){
        Source source = (Source) MixSourceFactory.createSource(context, logLevel);

        // Stored under key 1; the factory result is cast to Source before registration.
        registerSource(source, 1);
    }


    /**
     * Returns a new instance of DjitPlaylistMultisource for the given Ids based in the Standard DjitTrack
     *
     * @return a new instance of DjitPlaylistMultisource for the given Ids based in the Standard DjitTrack.
     */
    public DjitPlaylistMultisource createPlaylistSource(Context context,
                                                              List<String> sourceIds, DjitTrack.DjitTrackBuilder builder) {
        // Delegates wholly to the factory; the new instance is not added to sources and no
        // listener is told.
        return PlaylistMultisourceFactory.create(context, sourceIds, builder);
    }



    /*****************************************************************************/
    // METHODS (PUBLIC) - MANAGEMENT
    /*****************************************************************************/

    public void registerTrackSource(LocalSource local, int sourceID){
        // Replaces any track source stored earlier for this ID.
        trackSources.put(sourceID, local);
    }

    /**
     * Returns the track source registered under the given ID, or null.
     */
    public LocalSource getTrackSource(int ID) {
        // Scans entries comparing unboxed keys, giving the same result as a direct lookup: the
        // LocalSource stored for ID, or null.
        for (Map.Entry<Integer, LocalSource> entry : trackSources.entrySet()) {
            if (entry.getKey().intValue() == ID) return entry.getValue();
        }

        return null;
    }

    /**
     * Initializes the default source.
     */
    public void initialize(Context context){
        // Needs a source under key 0, normally from registerDefaultSource; otherwise getSource
        // returns null, init throws NullPointerException and initialized stays false.
        Source source = getSource(0);
        source.init(context);

        initialized = true;
    }


    /*****************************************************************************/
    // METHODS (PUBLIC) - GETS
    /*****************************************************************************/

    public List<MusicSource> getSources(){
        // A new list each call, so editing it leaves the registered sources unchanged.
        List<MusicSource> sourceList = new ArrayList<MusicSource>();

        for (Map.Entry<Integer, Source> entry : sources.entrySet()) {
            sourceList.add((MusicSource) entry.getValue());
        }

        return sourceList;
    }

    public List<MusicSource> getEnabledSources(){
        List<MusicSource> sourceList = new ArrayList<MusicSource>();

        for (Map.Entry<Integer, Source> entry : sources.entrySet()) {
            // Filters by the source's own getId, not its map key; the two match only where
            // registration used the same number, as registerDeezerSource does with 2.
            if (isSourceEnabled(entry.getValue().getId())){
                sourceList.add((MusicSource) entry.getValue());
            }
        }

        return sourceList;
    }

    public MusicSource getSource(int ID){
        // Null for an unregistered ID; the cast throws if the stored Source is not a MusicSource.
        return (MusicSource) sources.get(ID);
    }


    /*****************************************************************************/
    // METHODS (PUBLIC) - LISTENERS
    /*****************************************************************************/


    public void addListener(SourceListener listener){
        // contains uses equals, so a listener equal to one already present is not added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SourceListener listener){
        // Removes one matching listener, and does nothing if it was never added.
        listeners.remove(listener);
    }

    /*****************************************************************************/
    // GETTERS AND SETTERS
    /*****************************************************************************/

    public PlaybackState getPlaybackState() {
        return playbackState;
    }


    /*****************************************************************************/
    // INNER CLASSES
    /*****************************************************************************/


    public class PlaybackState {

        /**
         * Handed out live by getTracks and never replaced, so callers change the queue by editing
         * this list.
         */
        private List<Track> tracks = new ArrayList<Track>();
        /**
         * Starts at -1, before any valid index into tracks; setCurrentIndex stores whatever it is
         * given.
         */
        private int currentIndex = -1;
        private String currentTitle = null;
        private String currentArtist = null;
        /**
         * The playlist a playlist dialog works on: its source, its id, the name typed for it and
         * the tracks a new playlist starts with.
         */
        private int sourceId = 0;
        private String playlistId = null;
        private String playlistName = null;
        private List<Track> playlistContent = new ArrayList<Track>();


        /*****************************************************************************/
        // CONSTRUCTORS
        /*****************************************************************************/

        PlaybackState() {

        }


        /*****************************************************************************/
        // GETTERS AND SETTERS
        /*****************************************************************************/

        public List<Track> getTracks() {
            return tracks;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        public String getCurrentTitle() {
            return currentTitle;
        }

        public void setCurrentTitle(String currentTitle) {
            this.currentTitle = currentTitle;
        }

        public String getCurrentArtist() {
            return currentArtist;
        }

        public void setCurrentArtist(String currentArtist) {
            this.currentArtist = currentArtist;
        }

        public int getSourceId() {
            return sourceId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public String getPlaylistId() {
            return playlistId;
        }

        public void setPlaylistId(String playlistId) {
            this.playlistId = playlistId;
        }

        public String getPlaylistName() {
            return playlistName;
        }

        public void setPlaylistName(String playlistName) {
            this.playlistName = playlistName;
        }

        public List<Track> getPlaylistContent() {
            return playlistContent;
        }

        public void setPlaylistContent(List<Track> playlistContent) {
            // Stores the caller's list itself, so later edits to that list show up here.
            this.playlistContent = playlistContent;
        }
    }

}
