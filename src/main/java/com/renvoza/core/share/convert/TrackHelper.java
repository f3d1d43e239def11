package com.renvoza.core.share.convert;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.belberio.android.sdk.multisourcelib.model.TrackItem;
import com.belberio.android.sdk.playlistmultisource.library.DjitPlaylistMultisource;
import com.belberio.android.sdk.playlistmultisource.library.djitplaylist.DjitTrack;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.renvoza.core.AppConfig;
import com.renvoza.core.R;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.models.FakeLocalTrack;
import com.renvoza.core.models.SampleAdapterTrack;
import com.renvoza.core.selection.PlaybackListener;
import com.renvoza.core.share.AppUtils;
import com.renvoza.core.share.CorePreferences;
import com.renvoza.core.share.PurchaseNavigator;
import com.renvoza.core.ui.dialog.AddAllTracksDialog;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;
import com.renvoza.core.ui.dialog.MessageDialogs;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.remote.RemoteSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TrackHelper {

    /**
     * Determine if a track can be recorded.
     *
     * @param track  track to check
     * @param source source which provides the track
     * @return true if the track can be recorded
     */
    public static boolean isTrackRecordable(Track track, MusicSource source) {

        // A FakeLocalTrack is accepted before the source is looked at, so it passes even when the
        // source is null.
        if (track instanceof FakeLocalTrack) {
            return true;
        } else if (source == null) {
            return false;

        } else if (source instanceof RemoteSource) {

            // Only remote sources are restricted: type 2 always passes, type 1 defers to the
            // track's own flag, and any other remote type fails.
            if (((RemoteSource) source).getType() == 2) {
                return true;
            } else {
                return ((RemoteSource) source).getType() == 1 && track.canBeRecorded();
            }
        }

        // Any non-null source that is not a RemoteSource allows recording.
        return true;
    }

    /**
     * Returns true on an empty list, and false as soon as one track fails isTrackRecordable.
     */
    public static boolean areAllTracksRecordable(List<Track> tracks) {

        // Keeps each source id's lookup so that tracks from one source share a single AppConfig
        // call. A null result is stored too, but get then returns null again, so missing sources
        // are looked up once per track.
        Map<Integer, MusicSource> sources = new HashMap<>();
        MusicSource source;

        for (Track track : tracks) {
            source = sources.get(track.getSourceId());

            if (source == null) {
                source = AppConfig.getInstance().getSource(track.getSourceId());
                sources.put(track.getSourceId(), source);
            }
            if (!isTrackRecordable(track, source)) {
                return false;
            }

        }
        return true;

    }

    /**
     * Without the requirement this always returns true. With it, the result is the same as
     * isTrackRecordable.
     */
    public static boolean isRecordableIfRequired(Track t, MusicSource source, boolean require) {
        return !require || (TrackHelper.isTrackRecordable(t, source));
    }

    /**
     * Refuses only when a check is required, the track is not recordable and automix is running.
     * In that case a toast is shown and false is returned; every other combination returns true.
     */
    public static boolean canAddToQueue(Context context, Track t, MusicSource source, boolean requireRecordable) {

        if (requireRecordable) {
            AutomixManager automixManager = AutomixManager.getInstance(context);
            if (!isTrackRecordable(t, source)
                    && automixManager.isRunning()) {
                Toast.makeText(context.getApplicationContext(), context.getResources()
                        .getString(R.string.copyright_restriction_message_add_to_queue_when_recording), Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        }
        return true;

    }

    /**
     * The deck compatibility check comes first, so its message wins when both conditions hold.
     * Each refusal shows a toast and falls through to return false.
     */
    public static boolean canStartRecording(Context context) {

        AutomixManager automixManager = AutomixManager.getInstance(context);
        DeckManager deckManager = DeckManager.getInstance(context);

        if (!deckManager.areDeckTracksCompatible()) {
            Toast.makeText(context.getApplicationContext(), context.getResources()
                    .getString(R.string.copyright_restriction_message), Toast.LENGTH_SHORT)
                    .show();
        } else if (automixManager.isRunning() && !deckManager.hasIncompatibleRecordedTracks()) {
            Toast.makeText(context.getApplicationContext(), context.getResources()
                    .getString(R.string.copyright_restriction_message_start_record_when_automix_on), Toast.LENGTH_SHORT)
                    .show();
        } else {
            return true;
        }

        return false;

    }

    /**
     * Determines if a list of {@link Track} objects contain a stream
     * or video DataType {@link Track}
     *
     * @param tracks the list of {@link Track} objects to be verified
     * @return True if any of the tracks in the list is stream or video. False otherwise.
     */
    public static boolean hasCopyrightRestrictedTrack(List<Track> tracks) {
        for (Track track : tracks) {
            if (isCopyrightRestricted(track)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines if a {@link Track} object is of type stream or video.
     *
     * @param track {@link Track} object to be verified
     * @return True if the track is stream or video. False otherwise.
     */
    public static boolean isCopyrightRestricted(Track track) {
        return isStreamTrack(track) || isVideoTrack(track);
    }

    /**
     * For a DjitTrack the origin track's data type replaces its own, so a playlist entry is
     * classified like the track it wraps.
     */
    public static boolean isStreamTrack(Track track) {
        int trackDataType = track.getDataType();
        if (track instanceof DjitTrack) {
            trackDataType = ((DjitTrack) track).getOriginTrackDataType();
        }

        // A track counts as a stream when its data type is one of these five codes.
        return trackDataType == 200 || trackDataType == 400 || trackDataType == 500 || trackDataType == 800 || trackDataType == 900;
    }

    /**
     * Uses the same origin-type substitution as isStreamTrack, but matches a single code.
     */
    public static boolean isVideoTrack(Track track) {
        int trackDataType = track.getDataType();
        if (track instanceof DjitTrack) {
            trackDataType = ((DjitTrack) track).getOriginTrackDataType();
        }

        return trackDataType == 1000;
    }

    /**
     * Returns false for a null track, a missing origin source, a rebuild that yields null, or a
     * track the origin source does not report as present.
     */
    public static boolean isPresentInSource(Track track) {
        if (track == null) {
            return false;
        }

        MusicSource originSource;

        if (track instanceof DjitTrack) {
            // Playlist tracks need the playlist multisource registered under id 10 to rebuild
            // them. The origin source comes from the id the DjitTrack carries, not from its own
            // source id.
            DjitPlaylistMultisource djitPlaylistMultisource = (DjitPlaylistMultisource) AppConfig.getInstance().getSource(10);
            originSource = AppConfig.getInstance().getSource(((DjitTrack) track).getOriginTrackSourceId());

            if (djitPlaylistMultisource == null) {
                return false;
            }

            // The rebuilt track, not the playlist wrapper, is what isTrackPresent checks against
            // the origin source.
            track = djitPlaylistMultisource.getDjitTrackBuilder().fromDjitTrack((DjitTrack) track);

        } else {
            originSource = AppConfig.getInstance().getSource(track.getSourceId());

        }

        return originSource != null && track != null && originSource.isTrackPresent(track);
    }

    /**
     * Multisource ids come first, followed by the local ids.
     */
    public static List<Integer> getAllSourceIds() {
        List<Integer> ids = new ArrayList<>();
        ids.addAll(getMultisourceIds());
        ids.addAll(getLocalSourceIds());
        return ids;
    }

    public static List<Integer> getMultisourceIds() {
        List<Integer> ids = new ArrayList<>();
        // Ids 2 and 3 are always included, even if MultiSourceManager does not list them.
        ids.add(2);
        ids.add(3);

        List<MusicSource> multisources = MultiSourceManager.getInstance().getSources();
        for (MusicSource multisource : multisources) {
            // Of the manager's sources, only those with an id of 100 or more are added, after the
            // two fixed ids.
            if (multisource.getId() >= 100) {
                ids.add(multisource.getId());
            }
        }
        return ids;
    }

    /**
     * Always returns a new one-element list holding 1000.
     */
    public static List<Integer> getLocalSourceIds() {
        List<Integer> ids = new ArrayList<>();
        ids.add(1000);
        return ids;
    }

    /**
     * Sort a list of tracks by Bpm
     *
     * @param trackList List to sort
     */
    public static void sortByBpm(List<Track> trackList) {

        // Collections.sort is stable, so tracks with equal BPM keep their relative order.
        Collections.sort(trackList, new Comparator() {
            public int compare(Object o1, Object o2) {
                Track t1 = (Track) o1;
                Track t2 = (Track) o2;

                return compareBpm(t1, t2);
            }

            int compareBpm(Track t1, Track t2) {
                // Null tracks compare as equal to anything. Otherwise the higher BPM sorts first,
                // so BPMs 90, 128, 100 end up as 128, 100, 90.
                if (t1 == null || t2 == null || t1.getBPM() == t2.getBPM()) {
                    return 0;
                } else {
                    return t1.getBPM() > t2.getBPM() ? -1 : 1;
                }
            }
        });
    }

    /**
     * Sort a list of tracks by name
     *
     * @param trackList List to sort
     */
    public static void sortByName(List<Track> trackList) {

        Collections.sort(trackList, new Comparator() {
            public int compare(Object o1, Object o2) {
                Track t1 = (Track) o1;
                Track t2 = (Track) o2;

                return compareName(t1, t2);
            }

            int compareName(Track t1, Track t2) {
                // A null track or null name compares as equal to anything. Other names sort in
                // ascending order ignoring case, so "b", "A", "c" becomes "A", "b", "c".
                if (t1 == null || t2 == null || t1.getTrackName() == null || t2.getTrackName() == null) {
                    return 0;
                } else {
                    return t1.getTrackName().compareToIgnoreCase(t2.getTrackName());
                }
            }
        });

    }

    /**
     * Sort a list of tracks by decreasing duration
     *
     * @param trackList List to sort
     */
    public static void sortByDuration(List<Track> trackList) {

        Collections.sort(trackList, new Comparator() {
            public int compare(Object o1, Object o2) {
                Track t1 = (Track) o1;
                Track t2 = (Track) o2;

                return compareDuration(t1, t2);
            }

            int compareDuration(Track t1, Track t2) {
                // The longer duration returns -1 and so sorts first, which gives descending order.
                // Equal durations and nulls compare as 0.
                if (t1 == null || t2 == null || t1.getTrackDuration() == t2.getTrackDuration()) {
                    return 0;
                } else {
                    return t1.getTrackDuration() > t2.getTrackDuration() ? -1 : 1;
                }
            }
        });
    }

    /**
     * Builds an in-memory TrackItem whose file path points at the asset's copy in the cache
     * directory, so the asset is copied first if needed. Source id is set to 0 and the caller
     * supplies the id.
     */
    public static Track createDownloadedTrack(Context c, long id, String cacheFileName, String cacheFilePrefix, String trackName, String artist, String album, int duration) {

        TrackItem downloadTrack = new TrackItem();
        File cacheFile = getCachedAssetFile(c, cacheFileName, cacheFilePrefix);
        downloadTrack.setFilePath(cacheFile.getAbsolutePath());
        downloadTrack.setTrackName(trackName);
        downloadTrack.setArtistName(artist);
        downloadTrack.setAlbumName(album);
        downloadTrack.setDuration(duration);
        downloadTrack.setSourceId(0);
        downloadTrack.setId(id);

        return downloadTrack;
    }

    /**
     * Returns the cache-directory copy of a bundled asset and creates it on first use. Any
     * failure, including a missing asset, is rethrown unchecked through sneakyThrow.
     */
    public static File getCachedAssetFile(Context context, String assetName, String cachePrefix) {

        InputStream asset = null;

        try {
            asset = context.getAssets().open(assetName);
            // The cache file name comes only from the prefix plus a fixed suffix, so prefix
            // "sample_" gives "sample_renvoza" whatever assetName is. Two assets sharing a prefix
            // resolve to one file.
            String filename = cachePrefix + "renvoza";
            File file = new File(context.getCacheDir(), filename);

            // Copying happens only when the file does not exist yet. An existing file is reused
            // without being compared to the asset.
            if (!file.exists()) {
                file.createNewFile();
                copyStreamToFile(asset, file);
            } else {
                // The existing file is found by a case-insensitive name scan of the cache
                // directory. If no entry matches, IllegalStateException is thrown and passes
                // through the catch unchanged.
                for (File cacheFile : context.getCacheDir().listFiles()) {
                    if (cacheFile.getName().equalsIgnoreCase(filename)) {
                        return cacheFile;
                    }
                }
                throw new IllegalStateException("File already exists but can't find it");
            }

            return file;
        } catch (Throwable throwable) {
            // Written as a throw so the compiler sees that the method ends here; sneakyThrow
            // itself never returns.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Deletion runs on a new background thread and returns at once. Only the application context
     * is held, through a weak reference, so the thread does not keep it alive.
     */
    public static void deleteSampleCacheFiles(Context context) {

        final WeakReference<Context> weakContext = new WeakReference<>(context.getApplicationContext());

        new Thread(new Runnable() {
            @Override
            public void run() {

                Context c = weakContext.get();
                // If the context has been collected by the time the thread runs, nothing is
                // deleted.
                if (c != null) {
                    File[] caches = c.getCacheDir().listFiles();
                    for (File file : caches) {
                        // The match tests the whole path, not just the file name, for the text
                        // "sample". Prefixes passed to getCachedAssetFile that contain it are
                        // therefore removed here.
                        if (file.getPath().contains("sample")) {
                            file.delete();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Exceptions are printed and not rethrown, so getCachedAssetFile still returns the file even
     * if the copy stopped partway.
     */
    private static void copyStreamToFile(InputStream sourceIs, File file) {
        try {
            OutputStream destinationOs = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int length;

            // Copies in 1024-byte chunks until read returns 0 or -1. A 2500-byte asset takes
            // writes of 1024, 1024 and 452 bytes.
            while ((length = sourceIs.read(buffer)) > 0) {
                destinationOs.write(buffer, 0, length);
            }

            // Both streams are closed only when the copy finishes without an exception.
            destinationOs.close();
            sourceIs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws from the media store library registered at id 0 and returns an empty list if it holds
     * no tracks.
     */
    public static List<Track> pickRandomTracks(int countTrack) {
        List<Track> randomTracks = new ArrayList<>();
        MediaStoreLibrary mediaStoreLibrary = (MediaStoreLibrary) MultiSourceManager.getInstance().getSource(0);
        List<Track> localTracks = mediaStoreLibrary.getAllTracks(0).getResultList();

        if (!localTracks.isEmpty()) {
            // The count is capped at the library size. Asking for 5 tracks from a library of 3
            // gives 3 draws.
            if (localTracks.size() < countTrack) {
                countTrack = localTracks.size();
            }
            Random randomGenerator = new Random();
            Track track;
            int randomIndex;
            for (int cpt = 0; cpt < countTrack; cpt++) {
                // Each draw is independent and with replacement, so the same track can appear more
                // than once in the result.
                randomIndex = randomGenerator.nextInt(localTracks.size());
                track = localTracks.get(randomIndex);
                randomTracks.add(track);
            }
        }
        return randomTracks;
    }

    /**
     * Reads all four download preferences up front; only the pair that matches the track's kind
     * affects the result.
     */
    public static int getDownloadState(Context context, Track t) {

        boolean isMp3ConfirmationActive = CorePreferences.isDlMp3Restricted3g(context);
        boolean isMp3WifiPopupActive = CorePreferences.isDlMp3WifiOnlyPopup(context);
        boolean isVideoConfirmationActive = CorePreferences.isDlVideoRestricted3g(context);
        boolean isVideoWifiPopupActive = CorePreferences.isDlVideoWifiOnlyPopup(context);

        // The order matters. Tracks that are not restricted return 0. Restricted tracks return 1
        // on wifi or when neither mp3 preference is active. Otherwise 2 is returned if the
        // wifi-only popup preference is set, else 3. Video tracks follow the same order using the
        // video preferences and return 4, 5 or 6.
        if (!isCopyrightRestricted(t)) {
            return 0;
        } else if (isVideoTrack(t)) {
            // For example, a video on mobile data with only the video wifi-only popup preference
            // set skips 4 and returns 5.
            if (AppUtils.isWifiConnected(context) || !(isVideoConfirmationActive || isVideoWifiPopupActive)) {
                return 4;
            }
            return isVideoWifiPopupActive ? 5 : 6;
        } else if (AppUtils.isWifiConnected(context) || !(isMp3ConfirmationActive || isMp3WifiPopupActive)) {
            return 1;
        } else if (isMp3WifiPopupActive) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Acts on the code from getDownloadState: 3 and 6 only show a toast, 2 and 5 ask for
     * confirmation first, and 0, 1 and 4 add the track at once.
     */
    public static void handleDownloadRequest(final AbstractLibraryActivity activity,
                                             final Track track) {
        int downloadState = getDownloadState(activity, track);

        switch (downloadState) {
            case 3:
                Toast.makeText(activity, activity.getString(R.string.toast_download_mp3_wifi), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // Both OK and the neutral button add the track, and cancel does nothing.
                ConfirmationDialogFragment dialogFragment = ConfirmationDialogFragment.create(42, R.string.dialog_download_mp3_wifi_title, android.R.string.ok, R.string.cancel, R.string.dialog_download_streaming_wifi_always, activity.getString(R.string.dialog_download_mp3_wifi_content), null);
                dialogFragment.setCallback(new ConfirmationDialogFragment.ConfirmationCallback() {
                    @Override
                    public void onNegative(int requestCode, Bundle args) {
                        //Nothing
                    }

                    @Override
                    public void onPositive(int requestCode, Bundle args) {
                        TrackHelper.addTrackToLibraryQueue(activity, track);
                    }

                    @Override
                    public void onNeutral(int requestCode, Bundle args) {
                        TrackHelper.addTrackToLibraryQueue(activity, track);
                        // Clearing both mp3 preferences makes later restricted non-video tracks
                        // return 1 from getDownloadState, so they are added without asking again.
                        CorePreferences.setDlMp3Restricted3g(activity, false);
                        CorePreferences.setDlMp3WifiOnlyPopup(activity, false);
                    }
                });
                dialogFragment.show(activity.getSupportFragmentManager(), "");
                break;
            case 4:
            case 1:
            case 0:
                TrackHelper.addTrackToLibraryQueue(activity, track);
                break;
            case 6:
                Toast.makeText(activity, activity.getString(R.string.toast_download_video_wifi), Toast.LENGTH_SHORT).show();
                break;
            case 5:
                // The video dialog is built with a different create overload, but its callback
                // follows the same OK, cancel and neutral pattern as the mp3 one.
                ConfirmationDialogFragment dialogFragment2 = ConfirmationDialogFragment.create(42, R.string.dialog_download_video_wifi_title, android.R.string.ok, R.string.cancel, activity.getString(R.string.dialog_download_video_wifi_content), null, true);
                dialogFragment2.setCallback(new ConfirmationDialogFragment.ConfirmationCallback() {
                    @Override
                    public void onNegative(int requestCode, Bundle args) {
                        //Nothing
                    }

                    @Override
                    public void onPositive(int requestCode, Bundle args) {
                        TrackHelper.addTrackToLibraryQueue(activity, track);
                    }

                    @Override
                    public void onNeutral(int requestCode, Bundle args) {
                        TrackHelper.addTrackToLibraryQueue(activity, track);
                        // Clearing both video preferences makes later video tracks return 4, so
                        // they are added without a dialog.
                        CorePreferences.setDlVideoRestricted3g(activity, false);
                        CorePreferences.setDlVideoWifiOnlyPopup(activity, false);
                    }
                });
                dialogFragment2.show(activity.getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * With automix running, the track goes to the pending automix queue. Otherwise it is loaded on
     * the selected deck, and the deck's result code picks the follow-up.
     */
    public static void addTrackToLibraryQueue(AbstractLibraryActivity activity, Track track) {

        AutomixManager automixManager = AutomixManager.getInstance(activity);

        if (automixManager.isRunning()) {
            // A track already in the queue is not added again; only a toast is shown.
            if (QueueManager.getInstance().containsTrack(track)) {
                Toast.makeText(activity, activity.getString(R.string.automix_toast_already_present), Toast.LENGTH_SHORT).show();
            } else {
                List<SSTurntableController> controllers = SSTurntable.getInstance().getTurntableControllers();
                // Only the first turntable controller's recording flag is checked. With no
                // controllers, recording counts as false.
                boolean recording = !controllers.isEmpty() && controllers.get(0).isRecording();
                MusicSource source = AppConfig.getInstance().getSource(track.getSourceId());
                if (!recording || isTrackRecordable(track, source)) {
                    QueueManager.getInstance().addPendingAutomixTrack(track);
                    // The activity is closed with result -10 only after the track has been queued.
                    activity.finishWithResult(-10);
                } else {
                    Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getResources()
                            .getString(R.string.copyright_restriction_message), Toast.LENGTH_SHORT)
                            .show();
                }

            }

        } else {
            DeckManager deckManager = DeckManager.getInstance(activity);
            // The final argument is passed as false, and the returned code decides what the user
            // sees.
            int stateTest = deckManager.loadTrack(AppConfig.getSelectedDeck(), track, false);

            if (stateTest == 0) {
                activity.setResult(-10);
                activity.finish();
            } else if (stateTest == 3) {
                MessageDialogs.createDialog(0, R.string.le_popup_title, activity.getString(R.string.le_popup_description), android.R.string.ok, activity, new PlaybackListener() {
                    @Override
                    public boolean onError(String error) {
                        return false;
                    }

                    @Override
                    public void onStart() {
                        PurchaseNavigator.openMarket(activity, "library");
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStop() {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                }).show();

            } else if (stateTest == 1) {
                PurchaseNavigator.showNoInternetPopup(activity, activity.getSupportFragmentManager());

            } else if (stateTest == 2) {
                Toast.makeText(activity.getApplicationContext(), activity.getResources()
                        .getString(R.string.copyright_restriction_message_add_to_queue_when_recording), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Unlike addTrackToLibraryQueue, this does not check for duplicates before the automix queue,
     * and it reports the outcome through an optional callback instead of closing the activity.
     */
    public static void addTrackToQueue(Activity activity, Track track, QueueCallback callback) {
        AutomixManager automixManager = AutomixManager.getInstance(activity);
        boolean automixEnabled = automixManager.isRunning();
        List<SSTurntableController> controllers = SSTurntable.getInstance().getTurntableControllers();
        boolean recording = !controllers.isEmpty() && controllers.get(0).isRecording();
        MusicSource source = AppConfig.getInstance().getSource(track.getSourceId());
        // Recordability is computed even when automix is off, where it is not used.
        boolean recordable = TrackHelper.isTrackRecordable(track, source);
        // Si l'automix est activé
        if (automixEnabled) {
            // si on enregistre un morceau non recordable
            if (recording && !recordable) {
                // on empêche l'ajout à la file d'attente
                if (callback != null) {
                    callback.onBlocked();
                }
            } else {
                // sinon on ajoute le morceau à la file d'attente en attendant
                QueueManager.getInstance().addPendingAutomixTrack(track);
                if (callback != null) {
                    callback.onAllowed();
                }
            }
        }
        // Si l'automix n'est pas actif et que l'ajout à la file d'attente est autorisé
        else if (QueueManager.getInstance().addTrack(track)) {
            // on ajoute simplement à la file d'attente
            if (callback != null) {
                callback.onAllowed();
            }
        }
    }

    /**
     * Recordability is decided for the whole list at once. One non-recordable track blocks all of
     * them while recording under automix, and an empty list counts as recordable.
     */
    public static void addTracksToQueue(final Activity activity, final List<Track> tracks, final QueueCallback callback, final PlaybackListener listener) {
        AutomixManager automixManager = AutomixManager.getInstance(activity);
        boolean automixEnabled = automixManager.isRunning();
        List<SSTurntableController> controllers = SSTurntable.getInstance().getTurntableControllers();
        boolean recording = !controllers.isEmpty() && controllers.get(0).isRecording();
        boolean recordable = TrackHelper.areAllTracksRecordable(tracks);
        // Si l'automix est activé
        if (automixEnabled) {
            // si on enregistre un morceau non recordable
            if (recording && !recordable) {
                // on empêche l'ajout à la file d'attente
                if (callback != null) {
                    // The callbacks are posted to the UI thread, so this method may be called from
                    // a background thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBlocked();
                        }
                    });
                }
            } else {
                // sinon on ajoute le morceau à la file d'attente en attendant
                QueueManager.getInstance().addPendingAutomixTracks(tracks);
                if (callback != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAllowed();
                        }
                    });
                }
            }
        }
        // Si l'automix n'est pas actif on demande la modalité à l'utilisateur
        else {

            // si l'activité est valide
            if (activity != null && !activity.isFinishing()) {
                // Without automix, the choice of what to do with the tracks is left to
                // AddAllTracksDialog. Nothing happens if the activity is null or finishing.
                AddAllTracksDialog.create(activity, tracks, callback, listener).show();
            }
        }
    }

    /**
     * Get the configured sample track
     *
     * @return an ArrayList containing the SampleAdapterTrack (empty if no sample track is set)
     */
    public static ArrayList<SampleAdapterTrack> getSampleTracks() {
        ArrayList<SampleAdapterTrack> tracks = new ArrayList<>();
        Track sampleTrack = AppConfig.getSampleTrack();
        if (sampleTrack != null) {
            // A single entry, typed SAMPLE and paired with its cover drawable.
            tracks.add(new SampleAdapterTrack(sampleTrack, SampleAdapterTrack.SampleType.SAMPLE, R.drawable.ic_cover_sample_1));
        }
        return tracks;
    }

    /**
     * Get the configured instrumental track
     *
     * @return an ArrayList containing the SampleAdapterTrack (empty if no instrumental track is set)
     */
    public static ArrayList<SampleAdapterTrack> getInstrumentalTracks() {
        ArrayList<SampleAdapterTrack> tracks = new ArrayList<>();
        Track sampleTrack = AppConfig.getInstrumentalTrack();
        if (sampleTrack != null) {
            // Mirrors getSampleTracks but reads the instrumental track and tags it INSTRUMENTAL.
            tracks.add(new SampleAdapterTrack(sampleTrack, SampleAdapterTrack.SampleType.INSTRUMENTAL, R.drawable.ic_cover_instru_1));
        }
        return tracks;
    }

    /**
     * Get the configured loop tracks
     *
     * @return an ArrayList containing the loop SampleAdapterTracks (empty if no loop tracks are set)
     */
    public static ArrayList<SampleAdapterTrack> getLoopTracks() {
        ArrayList<SampleAdapterTrack> tracks = new ArrayList<>();
        List<Track> sampleTracks = AppConfig.getLoopTracks();
        // A non-null list must hold at least two tracks, because indices 0 and 1 are read without
        // a size check; any further tracks are ignored.
        if (sampleTracks != null) {
            tracks.add(new SampleAdapterTrack(
                    sampleTracks.get(0),
                    SampleAdapterTrack.SampleType.LOOPS,
                    R.drawable.ic_cover_loop_1));
            tracks.add(new SampleAdapterTrack(
                    sampleTracks.get(1),
                    SampleAdapterTrack.SampleType.LOOPS,
                    R.drawable.ic_cover_loop_2));
        }
        return tracks;
    }

    /**
     * Rethrows the given throwable, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased at run time.
        // So the original checked or unchecked throwable propagates unchanged, and the declared
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Receives the result of addTrackToQueue and addTracksToQueue. onAllowed fires when tracks
     * were queued and onBlocked when recording rejects non-recordable tracks under automix.
     */
    public interface QueueCallback {
        void onAllowed();

        void onBlocked();
    }
}
