/*
 * Manages two playback decks: it loads tracks of several source types onto them, keeps which track
 * sits on each deck, and records the tracks played during a recording so a saved mix can list
 * them. loadTrack decides by track type whether to play a local file through loadFile or download
 * through loadTrackFromSource, whose per-deck DownloadProgressDispatcher is told when the file is
 * ready. The sound system calls back into the manager: onTrackLoaded starts playback that loadFile
 * marked as pending, onComputationComplete caches analysis data and BPM per track, and
 * onRecordingStart resets the recorded list. A single instance is shared through getInstance, and
 * the static preLoadStore holds the per-track preload data that these paths read and write.
 */
package com.renvoza.core.automix;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerTrack;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerUser;
import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixSource;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.belberio.android.sdk.multisourcelib.model.TrackItem;
import com.belberio.android.sdk.playlistmultisource.library.DjitPlaylistMultisource;
import com.belberio.android.sdk.playlistmultisource.library.djitplaylist.DjitTrack;
import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.belberio.android.sdk.soundcloudsource.library.model2.SoundCloudTrack;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckControllerCallbackManager;
import com.belberio.android.sdk.soundsystem.library.event.SSAnalyseObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSLoadTrackObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSRecordObserver;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.PreLoadDataUtils;
import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.SoundSystemPreloadData;
import com.renvoza.core.AppConfig;
import com.renvoza.core.database.CupboardDatabaseHelper;
import com.renvoza.core.models.FakeLocalTrack;
import com.renvoza.core.models.PreLoadData;
import com.renvoza.core.receivers.DeckStateReceiver;
import com.renvoza.core.share.AppUtils;
import com.renvoza.core.share.DownloadProgressDispatcher;
import com.renvoza.core.share.convert.TrackHelper;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.Source;
import com.sdk.android.djit.source.MusicSourceListener;
import com.sdk.android.djit.source.remote.RemoteSource;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.datamodels.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as analyse, load, playing-status and record observer, so the sound system drives most
 * of its state changes through the callbacks below.
 */
public class DeckManager implements SSAnalyseObserver,
    SSLoadTrackObserver, SSPlayingStatusObserver,
    SSRecordObserver {

  /**
   * Built on the first getInstance call and kept until release clears it.
   */
  private static DeckManager instance = null;
  /**
   * Shared by every method that reads or writes preload data, and set again each time a manager is
   * constructed.
   */
  public static CupboardDatabaseHelper preLoadStore;

  private Context context;

  /**
   * Holds the track last loaded on deck 0 and on deck 1, indexed by deck id.
   */
  private Track[] deckTracks;
  /**
   * Holds the track last added to recordedTracks for each deck, compared by reference in
   * queueTrack.
   */
  private Track[] queuedTracks;
  /**
   * Lists the tracks in the order they were queued since the last recording start;
   * createRenvozaMix turns it into the mix's music list.
   */
  private List<Track> recordedTracks;
  private MediaMetadataRetriever metadataRetriever;
  /**
   * Set by loadFile and read by onTrackLoaded, so playback starts only once the deck reports the
   * file is loaded.
   */
  private boolean[] autoPlayPending;

  private DeckManager(Context pContext) {
    // Only deck 0's controller list and the turntable list are checked here, and deck 1's first
    // controller is then fetched without a check. If either check fails, every field stays null,
    // yet getInstance still caches this object.
    if (SSDeck.getInstance().getDeckControllersForId(0).size() == 0
        || SSTurntable.getInstance().getTurntableControllers().size() == 0) {
      return;
    }

    context = pContext;
    deckControllers = new SSDeckController[2];
    callbackManagers = new SSDeckControllerCallbackManager[2];
    deckControllers[0] = SSDeck.getInstance().getDeckControllersForId(0).get(0);
    deckControllers[1] = SSDeck.getInstance().getDeckControllersForId(1).get(0);

    // Get callback managers for each deck
    callbackManagers[0] = deckControllers[0].getSSDeckControllerCallbackManager();
    callbackManagers[1] = deckControllers[1].getSSDeckControllerCallbackManager();
    // Set this observer on both callback managers
    callbackManagers[0].addPlayingStatusObserver(this);
    callbackManagers[0].addAnalyseObserver(this);
    callbackManagers[0].addLoadTrackObserver(this);
    callbackManagers[1].addPlayingStatusObserver(this);
    callbackManagers[1].addAnalyseObserver(this);
    callbackManagers[1].addLoadTrackObserver(this);
    // Only the first turntable controller reports recording start and stop.
    SSTurntable.getInstance().getTurntableControllers().get(0)
        .getSSTurntableControllerCallbackManager().addRecordObserver(this);
    recordedTracks = new ArrayList<>();
    deckTracks = new Track[2];
    queuedTracks = new Track[2];
    metadataRetriever = new MediaMetadataRetriever();
    // The database is opened here and stays open for the manager's lifetime.
    preLoadStore = CupboardDatabaseHelper.getInstance();
    preLoadStore.openDatabase();

    // One dispatcher per deck, indexed by deck id, so download progress listeners follow a deck
    // and not a track.
    deckLoaders = new DownloadProgressDispatcher[2];
    deckLoaders[0] = new DownloadProgressDispatcher(0);
    deckLoaders[1] = new DownloadProgressDispatcher(1);

    autoPlayPending = new boolean[2];
    autoPlayPending[0] = false;
    autoPlayPending[1] = false;
  }

  /**
   * The context passed on the first call is the one kept; later calls ignore their argument until
   * release is called.
   */
  public static DeckManager getInstance(Context context) {
    if (instance == null) {

      instance = new DeckManager(context);
    }
    return instance;
  }

  /**
   * Only drops the static reference; the observers added by the constructor and the opened
   * database are left as they are.
   */
  public static void release() {
    if (instance != null) {
      instance = null;
    }
  }

  /**
   * Loads a track onto the specified deck
   *
   * @param deck Deck index
   * @param pTrack Track to load onto deck [deck]
   * @param pAutoPlay whether the track should start to play as soon as it loaded
   * @return 0 when the loading started, 1 without network, 2 when the track may not be
   * recorded, 3 when the free load limit is reached
   */
  public int loadTrack(int deck, Track pTrack, boolean pAutoPlay) {
    // Set true for every track that is loaded straight from a file, and passed to the deck
    // broadcast so receivers can tell a file load from a download.
    boolean directLoad = false;
    boolean isPreviewTrack = false;

    if (AppConfig.isFreeVersion()) {
      // Example: with a count of 9 the load goes on and the count becomes 10; the next load
      // returns 3. The count is raised here, before the recordability and network checks that may
      // still return 2 or 1.
      if (AppConfig.getLoadedTrackCount() >= 10) {
        return 3;
      }
      AppConfig.setLoadedTrackCount(AppConfig.getLoadedTrackCount() + 1);
    }

    // These tracks are loaded without checking the network
    if ((pTrack instanceof DjitTrack) && ((DjitTrack) pTrack).getOriginTrackDataType() == 100) {
      directLoad = true;
    }

    if (pTrack instanceof FakeLocalTrack) {
      directLoad = true;
    } else if (AppConfig.isFreeVersion()) {
      isPreviewTrack = true;
    }

    MusicSource source = MultiSourceManager.getInstance().getSource(pTrack.getSourceId());
    List<SSTurntableController> turntableControllers = SSTurntable.getInstance().getTurntableControllers();
    // True only when at least one turntable controller exists and the first one is recording.
    boolean isSourceRecording = !turntableControllers.isEmpty() && turntableControllers.get(0).isRecording();
    if (!TrackHelper.isRecordableIfRequired(pTrack, source, isSourceRecording)) {
      return 2;
    }

    // Local items, fake local tracks, mixes and direct loads are exempt; any other track needs a
    // network connection or the method returns 1 without touching the decks.
    if (!(pTrack instanceof TrackItem) &&
        !(pTrack instanceof FakeLocalTrack) &&
        !(pTrack instanceof RenvozaMix) &&
        !directLoad &&
        !AppUtils.isNetworkConnected(context)) {
      return 1;
    }

    File playedFile = null;

    // Branch order matters for the RenvozaMix case: a mix with a data URI plays from disk, and one
    // without it is downloaded.
    if (pTrack instanceof TrackItem) {
      // The file path is handed to loadFile, which starts the sound system load and records the
      // autoplay wish.
      String path = ((TrackItem) pTrack).getFilePath();
      loadFile(pTrack.getDataId(), path, deck, pAutoPlay);
      directLoad = true;

    } else if (pTrack instanceof DeezerTrack) {

      // The Deezer source is looked up by the fixed id 2, not by the track's own source id as in
      // loadTrackFromSource.
      DeezerSource deezerLibrary =
          (DeezerSource) MultiSourceManager.getInstance().getSource(2);

      Source.Result<User> meResponse = deezerLibrary.getMe();
      DeezerUser deezerUser = null;

      if (!meResponse.getResultList().isEmpty()) {
        deezerUser = (DeezerUser) meResponse.getResultList().get(0);
      }

      // With no user returned or a status other than "2", only a preview is downloaded and kept in
      // playedFile; otherwise the full track goes through loadTrackFromSource. Neither path passes
      // pAutoPlay, so autoPlayPending is not set from here.
      if (deezerUser == null || !deezerUser.getStatus().equals("2")) {
        playedFile = deezerLibrary.downloadPreview(pTrack, deckLoaders[deck]);
      } else {
        loadTrackFromSource(pTrack, pTrack.getSourceId(), deck);
      }

      DeckStateReceiver.sendTrackDownloading(context, deck);

    } else if (pTrack instanceof SoundCloudTrack) {

      loadTrackFromSource(pTrack, pTrack.getSourceId(), deck);

      DeckStateReceiver.sendTrackDownloading(context, deck);

    } else if (pTrack instanceof RenvozaMix) {
      if (((RenvozaMix) pTrack).getDataUri() != null) {
        String path = ((RenvozaMix) pTrack).getDataUri();
        loadFile(pTrack.getDataId(), path, deck, pAutoPlay);
        directLoad = true;
      } else {
        loadTrackFromSource(pTrack, pTrack.getSourceId(), deck);
        DeckStateReceiver.sendTrackDownloading(context, deck);
      }
    } else if (pTrack instanceof FakeLocalTrack) {
      String path = ((FakeLocalTrack) pTrack).getUri().getPath();
      loadFile(pTrack.getDataId(), path, deck, pAutoPlay);
      directLoad = true;
    } else if (pTrack instanceof DjitTrack) {

      DjitPlaylistMultisource playlistMultisource =
          (DjitPlaylistMultisource) MultiSourceManager.getInstance().
              getSource(10);
      // The track is converted and the whole method runs again on the result, repeating every
      // check, including the free-version count. That recursive call stores and broadcasts the
      // converted track, not pTrack.
      Track trackToLoad = playlistMultisource.getDjitTrackBuilder().
          fromDjitTrack((DjitTrack) pTrack);

      return loadTrack(deck, trackToLoad, pAutoPlay);
    } else {
      // Track types with no branch fail loudly instead of silently leaving the deck unchanged.
      throw new IllegalArgumentException("Type of track not supported : "
          + pTrack.getClass().getSimpleName());
    }

    // A deck index other than 0 or 1 leaves deckTracks unchanged and sends no broadcast.
    if (deck == 0) {
      deckTracks[0] = pTrack;
      DeckStateReceiver.sendAddTrackToDeckA(context, pTrack.getTrackName(),
          pTrack.getTrackArtist(), getCoverArt(pTrack),
          pTrack.getTrackDuration(), pTrack.getDataId(), pAutoPlay, directLoad);
    } else if (deck == 1) {
      deckTracks[1] = pTrack;
      DeckStateReceiver.sendAddTrackToDeckB(context, pTrack.getTrackName(),
          pTrack.getTrackArtist(), getCoverArt(pTrack),
          pTrack.getTrackDuration(), pTrack.getDataId(), pAutoPlay, directLoad);
    }

    // Example: the first load on deck 1 sets both previousDeck and currentDeck to 1; a later load
    // on deck 0 then sets previousDeck to 1 and currentDeck to 0.
    previousDeck = (currentDeck == -1 ? deck : currentDeck);
    currentDeck = deck;

    // Only the Deezer preview branch sets playedFile, and the dispatcher is notified after the
    // deck broadcast has gone out.
    if (playedFile != null) {
      // Get the Preview loader in order to
      // notify it the file is ready to be set on a deck
      DownloadProgressDispatcher previewLoader = deckLoaders[deck];
      previewLoader.notifyFileReady(playedFile);
    }

    return 0;
  }

  /**
   * Indexed by deck id; filled by the constructor and used for every load, play and preload read.
   */
  private SSDeckController[] deckControllers;
  private SSDeckControllerCallbackManager[] callbackManagers;
  private DownloadProgressDispatcher[] deckLoaders;

  /**
   * Stays -1 until the first successful loadTrack, which lets the first load also set
   * previousDeck.
   */
  private int currentDeck = -1;
  private int previousDeck = -1;
  private int leftCount;
  private int rightCount;

  public String getCoverArt(Track track) {
    // Requests a 1000 by 1000 cover, used for the deck broadcasts; createRenvozaMix asks for size
    // 0 by 0 instead.
    return CoverArtManager.getInstance(context).getCover(track, 1000, 1000);
  }

  /**
   * The comparison is by reference. A track on a deck is added to the recording list once, however
   * often this is called, until a different track is loaded there or a recording starts.
   */
  public void queueTrack(int deck) {
    if (queuedTracks[deck] != deckTracks[deck]) {
      // Because a duplicate is detected only against the last queued track for that deck, a track
      // that returns to a deck after another track was queued there is added again.
      recordedTracks.add(deckTracks[deck]);
      queuedTracks[deck] = deckTracks[deck];
    }
  }

  @TargetApi(19)
  private void clearRecordedTracks() {
    recordedTracks.clear();
  }

  @Override
  public void onRecordingStart(String songTitle, SSTurntableController ssTurntableController) {
    clearRecordedTracks();
    // The start is posted, so it arrives after the decks already playing were queued: they are
    // queued again.
    queuedTracks = new Track[2];
    // Only decks playing now are added again, deck 0 first, so the new list starts with them.
    for (int deck = 0; deck < 2; deck++) {
      if (deckControllers[deck].isPlaying()) {
        queueTrack(deck);
      }
    }
  }

  @Override
  public void onRecordingStop(SSTurntableController ssTurntableController) {
    // this callback is not used
  }

  public RenvozaMix createRenvozaMix(File file) {
    RenvozaMix mix = null;
    try {
      // Any failure from here on, including a missing duration string, which makes parseInt throw,
      // is caught below, and null is returned.
      metadataRetriever.setDataSource(file.getAbsolutePath());
      String durationStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      List<Music> listMusics = new ArrayList<>();
      // Music entries follow recordedTracks in queue order, so the mix lists tracks in the order
      // they were played.
      for (Track track : recordedTracks) {
        Music music = new Music.Builder().
            setTitle(track.getTrackName()).
            setArtist(track.getTrackArtist()).
            setCoverUri(CoverArtManager.getInstance(context).getCover(track, 0, 0)).
            build();
        listMusics.add(music);
      }
      RenvozaMix.Builder mixBuilder = new RenvozaMix.Builder()
          .setAudioFormat(RenvozaMix.AUDIO_FORMAT.WAV)
          .setDataUri(file.getAbsolutePath())
          .setDuration(Integer.parseInt(durationStr))
          .setListMusics(listMusics);

      mix = mixBuilder.build();

      RenvozaMixSource mixSource = (RenvozaMixSource) MultiSourceManager.getInstance().
          getSource(1);
      // The mix is saved through the source with id 1, and the source is then told it changed so
      // its listings refresh.
      Long id = mixSource.saveMix(mix);
      mixSource = (RenvozaMixSource) MultiSourceManager.getInstance().
          getSource(1);
      mixSource.onSourceChanged();

      // A non-positive id means the save did not produce a row, so the built mix is discarded and
      // null is returned.
      if (id <= 0) {
        mix = null;
      }
    } catch (Exception exception) {
      new IllegalStateException("Could not setDataSource from the file, we are not " +
          "crashing but just logging to avoid crash. file is "
          + file.getPath()
          + "file exist : " + file.exists() + "length : " + file.length()
          + exception.getMessage());
      exception.printStackTrace();
      mix = null;
    }
    return mix;
  }

  /**
   * @param pTrack the Track to load.
   * @param pSourceId the Source id of the Track to load.
   * @param pDeck the deck on which to load the Track.
   */

  public void loadTrackFromSource(Track pTrack, int pSourceId, int pDeck) {
    // The remote source is chosen by track type and fetched by pSourceId; tracks of any other type
    // leave source null, and nothing is downloaded.
    File file;
    RemoteSource source = null;

    if (pTrack instanceof DeezerTrack) {
      DeezerSource deezerLibrary = (DeezerSource)
          MultiSourceManager.getInstance().getSource(pSourceId);
      source = deezerLibrary;
    } else if (pTrack instanceof SoundCloudTrack) {
      SoundCloudLibrary soundCloudLibrary = (SoundCloudLibrary)
          MultiSourceManager.getInstance().getSource(pSourceId);
      source = soundCloudLibrary;
    } else if (pTrack instanceof RenvozaMix) {
      RenvozaMixSource renvozaMixSource = (RenvozaMixSource) MultiSourceManager.getInstance()
          .getSource(pSourceId);
      source = renvozaMixSource;
    }

    // The per-deck dispatcher receives download progress; a file returned at once is passed on as
    // ready so listeners can put it on the deck.
    if (source != null && deckLoaders[pDeck] != null) {
      file = source.downloadTrack(pTrack, deckLoaders[pDeck]);
      if (file != null) {
        // Get the loader in order to notify it
        // the file is ready to be set on a deck
        DownloadProgressDispatcher loader = deckLoaders[pDeck];
        loader.notifyFileReady(file);
      }
    }
  }

  /**
   * The deck index must be 0 or 1, because only those dispatchers exist.
   */
  public void addDeckListener(DownloadProgressDispatcher.ProgressListener listener,
      int deck) {
    deckLoaders[deck].addListener(listener);
  }

  public void removeDeckListener(DownloadProgressDispatcher.ProgressListener listener,
      int deck) {
    deckLoaders[deck].removeListener(listener);
  }

  /**
   * @return true if the 2 decks are currently loaded with compatible tracks. Two tracks
   * are compatible if:
   * - Track 1 is compatible.
   * - Track 2 is compatible.
   */
  public boolean areDeckTracksCompatible() {
    boolean isCompatible = true;
    // An empty deck does not make the result false. Example: deck 0 empty and deck 1 holding a
    // recordable track gives true; both empty also gives true.
    if (deckTracks[0] != null) {
      MusicSource source1 =
          MultiSourceManager.getInstance().getSource(deckTracks[0].getSourceId());

      isCompatible = TrackHelper.isTrackRecordable(deckTracks[0], source1);
    }
    if (deckTracks[1] != null) {
      MusicSource source2 =
          MultiSourceManager.getInstance().getSource(deckTracks[1].getSourceId());

      isCompatible &= TrackHelper.isTrackRecordable(deckTracks[1], source2);
    }
    return isCompatible;
  }

  /**
   * @return true if the current queue contains incompatible tracks. Incompatible tracks
   * are tracks can not be recorded.
   */
  public boolean hasIncompatibleRecordedTracks() {
    // Reads the QueueManager's queue, not the recordedTracks field, which this local variable
    // hides. An empty queue gives false.
    List<Track> recordedTracks = QueueManager.getInstance().getTracks();
    for (Track recordedTrack : recordedTracks) {

      MusicSource source =
          MultiSourceManager.getInstance().getSource(recordedTrack.getSourceId());

      if (!TrackHelper.isTrackRecordable(recordedTrack, source)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void onComputationComplete(float v, SSDeckController ssDeckController) {
    // The deck id picks the stored track; if the deck has no track recorded here, the analysis
    // result is ignored.
    int deckIdx = ssDeckController.getDeckId();
    Track track = deckTracks[deckIdx];

    if (track != null) {
      String dataId = track.getDataId();

      PreLoadData preLoadData = preLoadStore.findByTrackId(dataId);
      String serializedPreloadData;
      // Preload data is taken from the cache first; only when none is stored is the controller's
      // data serialized and saved, and an empty or null string is never saved.
      if (preLoadData == null) {
        serializedPreloadData = ssDeckController.getStringPreloadData();
        if (serializedPreloadData != null && !serializedPreloadData.isEmpty()) {
          preLoadData = new PreLoadData(dataId, true, serializedPreloadData);
          preLoadStore.saveData(preLoadData);
        }
      } else {
        serializedPreloadData = preLoadData.jsonPreloadData;
      }

      SoundSystemPreloadData preloadData = PreLoadDataUtils.toSoundSystemPreloadData(serializedPreloadData);
      if (preloadData != null) {
        // When the analysis reports zero loudness, any of the four cue slots sitting at position 0
        // is removed, and the controller's data is saved again so the cache keeps the cleaned
        // cues.
        if (preloadData.getPreloadAnalyseData().getLoudness() == 0) {
          for (int i = 0; i < 4; i++) {
            if (ssDeckController.getCuePointForCueIndex(i) == 0) {
              ssDeckController.removeCuePositionForCueIndex(i);
            }
          }

          serializedPreloadData = ssDeckController.getStringPreloadData();
          if (serializedPreloadData != null && !serializedPreloadData.isEmpty()) {
            preLoadData = new PreLoadData(dataId, true, serializedPreloadData);
            preLoadStore.saveData(preLoadData);
          }
        }
        // The BPM from the analysis is written to the track on every successful parse, whether the
        // data came from the cache or the deck.
        AppUtils.setTrackBpm(track, preloadData.getPreloadAnalyseData().getBpm());
      }
    }
  }

  @Override
  public void onComputationStarted(SSDeckController ssDeckController) {
    // this callback is not used
  }

  public void loadFile(String dataId, String uri, int deck, boolean autoPlay) {
    // Cached preload data lets the deck skip a new analysis; without a cached entry an empty
    // string is passed.
    PreLoadData preLoadData = preLoadStore.findByTrackId(dataId);
    if (preLoadData != null) {
      deckControllers[deck].loadFile(uri, preLoadData.jsonPreloadData);
    } else {
      deckControllers[deck].loadFile(uri, "");
    }

    // The flag is set right after the load request; onTrackLoaded reads it and clears it once
    // playback starts.
    autoPlayPending[deck] = autoPlay;
  }

  public Track getDeckTrack(int deck) {
    // The null check covers a manager whose constructor returned early before deckTracks was
    // created.
    return this.deckTracks == null ? null : this.deckTracks[deck];
  }

  public int getCurrentDeck() {
    return currentDeck;
  }

  public int getPreviousDeck() {
    return previousDeck;
  }

  public void savePreloadData(int deck) {
    String jsonPreloadData = deckControllers[deck].getStringPreloadData();
    // Saved with the flag false, unlike the saves in onComputationComplete, which use true; the
    // deck must hold a track or getDataId throws.
    PreLoadData preLoadData =
        new PreLoadData(deckTracks[deck].getDataId(), false, jsonPreloadData);
    preLoadStore.saveData(preLoadData);
  }

  public void saveCuePoints(int deck) {
    // Cue points are read from the deck's current preload data and stored for that deck's track
    // id.
    SoundSystemPreloadData preloadData = PreLoadDataUtils.getPreloadData(deckControllers[deck]);
    preLoadStore.setCuePoints(deckTracks[deck].getDataId(), preloadData.getCuePoints());
  }

  @Override
  public void onPlayingStatusDidChange(boolean b, SSDeckController ssDeckController) {
    // this callback is not used
  }

  @Override
  public void onEndOfMusic(SSDeckController ssDeckController) {
    // this callback is not used
  }

  public void refreshBpmWhenReady() {
    MediaStoreLibrary source = (MediaStoreLibrary)
        AppConfig.getMultiSourceManager().getSource(0);
    // A non-negative load state means source 0 can be read now; otherwise the BPM pass runs when
    // the source reports its tracks as loaded.
    if (source.getLoadState() >= 0) {
      applyBpmToTracks();
    } else {
      source.register(new MusicSourceListener() {
        @Override
        public void onTracksLoaded(Source.Result<Track> result) {
          applyBpmToTracks();
        }
      });
    }
  }

  private void applyBpmToTracks() {
    MediaStoreLibrary source = (MediaStoreLibrary)
        AppConfig.getMultiSourceManager().getSource(0);
    // Tracks with no cached preload data, or data that does not parse, keep whatever BPM they
    // already had.
    List<Track> tracks = source.getAllTracks(0).getResultList();
    for (Track track : tracks) {
      PreLoadData preLoadData = preLoadStore.findByTrackId(track.getDataId());
      if (preLoadData != null) {
        String jsonData = preLoadData.jsonPreloadData;
        SoundSystemPreloadData preloadData = PreLoadDataUtils.toSoundSystemPreloadData(jsonData);
        if (preloadData != null) {
          AppUtils.setTrackBpm(track, preloadData.getPreloadAnalyseData().getBpm());
        }
      }
    }
  }

  public void resetBpm() {
    MediaStoreLibrary source = (MediaStoreLibrary)
        AppConfig.getMultiSourceManager().getSource(0);
    List<Track> tracks = source.getAllTracks(0).getResultList();
    for (Track track : tracks) {
      // Every track of source 0 gets BPM 0, whatever its cached analysis says.
      AppUtils.setTrackBpm(track, 0);
    }
  }

  @Override
  public void onTrackLoaded(boolean pSuccess, SSDeckController pDeckController) {
    // Playback starts only after a successful load that loadFile marked for autoplay. After a
    // failed load the flag stays set until the next loadFile overwrites it.
    if (pSuccess && autoPlayPending[pDeckController.getDeckId()]) {
      pDeckController.play();
      autoPlayPending[pDeckController.getDeckId()] = false;
    }
  }

  @Override
  public void onTrackUnloaded(boolean pIsUnloading, SSDeckController pDeckController) {
    // nothing to do
  }

  @Override
  public void onTrackLoadFailed(SSDeckController pDeckController) {
    // nothing to do
  }

  /**
   * Only this getter reads leftCount; nothing shown here assigns it, so it stays 0.
   */
  public int getLeftCount() {
    return leftCount;
  }

  /**
   * Only this getter reads rightCount; nothing shown here assigns it, so it stays 0.
   */
  public int getRightCount() {
    return rightCount;
  }
}
