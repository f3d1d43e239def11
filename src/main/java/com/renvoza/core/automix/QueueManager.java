/*
 * Keeps a process-wide singleton holding the user's play queue, a pool of library tracks and an
 * automix list of upcoming tracks. Queue changes pass TrackHelper's checks, are persisted through
 * saveQueue, and are reported to view listeners by posts on the main looper. startAutomix seeds
 * the automix list from the next deck's track, then the queue, then the library pool, until it
 * holds two tracks. Popping or removing automix tracks records played tracks and refills the list
 * from the pool, which skips played data ids. initInstance must run before getInstance.
 */
package com.renvoza.core.automix;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.belberio.android.sdk.multisourcelib.model.TrackItem;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.renvoza.core.AppConfig;
import com.renvoza.core.nearby.NearbyMasterManager;
import com.renvoza.core.nearby.tracks.NearbyTrack;
import com.renvoza.core.receivers.TrackEditionReceiver;
import com.renvoza.core.share.CorePreferences;
import com.renvoza.core.share.convert.TrackHelper;
import com.sdk.android.djit.datamodels.Data;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

public class QueueManager {

	/**
	 * Set once by initInstance and never reset.
	 */
	private static QueueManager instance;

	/**
	 * Callbacks run on the main thread. For onQueueTrackInserted and onQueueEmptied, returning true
	 * unregisters the listener after that call; the boolean is ignored for onQueueTrackRemoved and
	 * onQueueTrackMoved.
	 */
	public interface QueueViewListener {
		boolean onQueueTrackInserted();
		boolean onQueueTrackRemoved();
		boolean onQueueTrackMoved();
		boolean onQueueEmptied();
	}

	/**
	 * Positions are indices in the automix list at the moment of the change; these callbacks run
	 * on the caller's thread.
	 */
	public interface AutomixListener {
		void onAutomixTrackAdded(Track track, int position);
		void onAutomixTrackRemoved(Track track, int position);
		void onAutomixTrackMoved(Track track, int oldPosition, int newPosition);
		void onAutomixTracksAdded(List<Track> tracks, int position);
		void onAutomixTracksRemoved(List<Track> tracks, int position, int range);
	}

	private Context context;

	/**
	 * The user queue in play order; saveQueue persists it after changes.
	 */
	private final LinkedList<Track> queueTracks = new LinkedList<Track>();
	/**
	 * Tracks drawn by pollNextTrack are removed from this pool, which is reloaded by
	 * fillLibraryTracks when empty.
	 */
	private final LinkedList<Track> libraryTracks = new LinkedList<Track>();
	/**
	 * Tracks used in the current cycle; pollNextTrack skips any pool track whose data id appears
	 * here, and fillLibraryTracks clears it.
	 */
	private List<Track> playedTracks = new ArrayList<Track>();
	/**
	 * Upcoming automix tracks; index 0 is the one popNextAutomixTrack returns.
	 */
	private LinkedList<Track> automixTracks = new LinkedList<Track>();
	private final List<QueueViewListener> viewListeners = new ArrayList<QueueViewListener>();
	private final List<AutomixListener> automixListeners = new ArrayList<AutomixListener>();
	/**
	 * While this is 0, most automix methods throw IllegalStateException.
	 */
	private int automixMode = 0; // 0 not active, 1 active
	private boolean shuffleEnabled = false;
	/**
	 * Held apart from the automix list until flushPendingAutomixTracks; containsTrack still counts
	 * them while automix is on.
	 */
	private ArrayList<Track> pendingAutomixTracks = new ArrayList<Track>();

	private Handler handler;
	
	private TrackEditionReceiver mixInfoReceiver;

	private QueueManager(Context context) {
		this.context = context;
		// Bound to the main looper so listener callbacks run on the main thread, whichever thread
		// changed the queue.
		handler = new Handler(Looper.getMainLooper());
		
		mixInfoReceiver = new TrackEditionReceiver(this.context) {
			
			@Override
			public void onTrackEdited(String dataId, String trackName,
					String trackArtist, String cacheFilePath, String trackCoverUri) {
				// Keeps edited mix names and covers in sync with queued RenvozaMix entries, matched
				// on data id ignoring case.
				for(Track track : queueTracks){
					if(track.getDataId().equalsIgnoreCase(dataId) && track instanceof RenvozaMix){
						((RenvozaMix)track).setName(trackName);
						((RenvozaMix)track).setCoverUri(trackCoverUri);
					}
				}
			}
		};

		TrackEditionReceiver.register(mixInfoReceiver);
	}

	public static QueueManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("You don't have call 'getInstanceWithInit(Context)' method for initialize this manager before call this method");
		}
		return instance;
	}

	/**
	 * Only the first call creates the instance; the context passed on later calls is ignored.
	 */
	public static QueueManager initInstance(Context context) {
		if (instance == null) {
			instance = new QueueManager(context);
		}
		return instance;
	}

	public boolean addTrack(Track track) {
		// A position equal to the size is accepted, so this appends.
		return insertTrack(track, queueTracks.size());
	}

	public boolean insertTrack(Track track, int position) {
		// Listeners are told only when the track was actually inserted.
		boolean add = tryInsertTrack(track, position);
		if(add){
			handler.post(new Runnable() {

				@Override
				public void run() {
					synchronized (viewListeners) {
						for(ListIterator<QueueViewListener> iterator = viewListeners.listIterator();iterator.hasNext();){
							if (iterator.next().onQueueTrackInserted()) {
								iterator.remove();
							}
						}
					}
				}
			});
		}
		return add;
	}
	
	public boolean addTracks(List<Track> tracks) {
		return insertTracks(tracks, queueTracks.size());
	}
	
	public boolean insertTracks(List<Track> tracks , int position){
		// Returns true only if every track went in; the listener post happens even when none did.
		boolean add = true;
		for (Track track : tracks) {
			boolean added = tryInsertTrack(track, position);
			add &= added;
			if (added) {
				// Position advances only past accepted tracks, so they stay contiguous in input
				// order; inserting [A,B,C] at 2 with B rejected puts A at 2 and C at 3.
				position++;
			}
		}
		
		handler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (viewListeners) {
					for(ListIterator<QueueViewListener> iterator = viewListeners.listIterator();iterator.hasNext();){
						if (iterator.next().onQueueTrackInserted()) {
							iterator.remove();
						}
					}
				}
			}
		});
		
		return add;
	}
	
	private boolean tryInsertTrack(Track track, int position){
		// Position may equal the size (append); anything outside 0..size throws, even for a null
		// track.
		if (position < 0 || position > queueTracks.size()) {
			throw new IllegalArgumentException("the position isn't valid : position = " + position + " and the size of list is : " + queueTracks.size());
		}
		boolean add = false;
		if (track != null) {
			final MusicSource source = MultiSourceManager.getInstance().getSource(track.getSourceId());
			List<SSTurntableController> turntableControllers = SSTurntable.getInstance().getTurntableControllers();

			// The first turntable controller's recording state goes to TrackHelper; with no
			// controller it counts as not recording.
			boolean isRecording = false;
			if (!turntableControllers.isEmpty()) {
				SSTurntableController turntableController = turntableControllers.get(0);
				isRecording = turntableController.isRecording();
			}

			if (TrackHelper.canAddToQueue(context.getApplicationContext(), track, source, isRecording)) {
				queueTracks.add(position, track);
				// The queue is saved after each accepted track, so a multi-track insert saves once
				// per track.
				saveQueue();
				add = true;
			}
		}
		return add;
	}

	/**
	 * Both indices must be in range before the track is taken out, otherwise nothing happens. The
	 * track ends at endPosition; for example, moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
	 */
	public void moveTrack(int startPosition, int endPosition) {
		if (startPosition >= 0 && startPosition < queueTracks.size() && endPosition >= 0 && endPosition < queueTracks.size()) {
			Track track = queueTracks.remove(startPosition);

			queueTracks.add(endPosition, track);
			saveQueue();
			handler.post(new Runnable() {

				@Override
				public void run() {
					synchronized (viewListeners) {
						for (QueueViewListener viewListener : viewListeners) {
							viewListener.onQueueTrackMoved();
						}
					}
				}
			});
		}
	}

	public void removeTrackAt(int position) {
		// An out-of-range position removes nothing, but the queue is still saved and the empty
		// check below still runs.
		if (position >= 0 && position < queueTracks.size()) {
			final Track track = queueTracks.remove(position);
			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (viewListeners) {
						for (QueueViewListener viewListener : viewListeners) {
							viewListener.onQueueTrackRemoved();
						}
					}
				}
			});
			
			track.getDataId();

		}
		
		// Fires whenever the queue ends up empty, including when it was already empty before the
		// call.
		if(queueTracks.size() == 0){
			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (viewListeners) {
						for (QueueViewListener viewListener : viewListeners) {
							viewListener.onQueueEmptied();
						}
					}
				}
			});
		}
		saveQueue();
	}

	public void removeTrack(Track track) {
		if (track != null) {
			Iterator<Track> iterator = queueTracks.iterator();
			while (iterator.hasNext()) {
				Track next = iterator.next();
				// Every entry whose data id matches, ignoring case, is removed, with one removal
				// notification posted per match.
				if (track.getDataId().equalsIgnoreCase(next.getDataId())) {
					iterator.remove();
					handler.post(new Runnable() {
						@Override
						public void run() {
							synchronized (viewListeners) {
								for (QueueViewListener viewListener : viewListeners) {
									viewListener.onQueueTrackRemoved();
								}
							}
						}
					});
				}
			}
		}
		if(queueTracks.size() == 0){
			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (viewListeners) {
						for (QueueViewListener viewListener : viewListeners) {
							viewListener.onQueueEmptied();
						}
					}
				}
			});
		}
		saveQueue();
	}

	public boolean containsTrack(Track track) {
		if (track != null) {
			
			List<Track> listToSearchIn;
			// With automix on, the search covers the automix and pending lists instead of the
			// queue; a match needs an equal data id (case-sensitive) and the same source id.
			if(automixMode == 1){
				listToSearchIn = new ArrayList<Track>(automixTracks);
				if(pendingAutomixTracks.size() > 0){
					listToSearchIn.addAll(pendingAutomixTracks);
				}
			}
			else{
				listToSearchIn = new ArrayList<Track>(queueTracks);
			}
			
			for (int i = 0; i < listToSearchIn.size(); i++) {
				if (listToSearchIn.get(i).getDataId().equals(track.getDataId()) && listToSearchIn.get(i).getSourceId() == track.getSourceId()) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public List<Track> getTracks() {
		// A new list, so callers cannot change the queue through it.
		List<Track> result = new ArrayList<Track>();
		result.addAll(queueTracks);
		return result;
	}

	public void clearTracks() {
		queueTracks.clear();
		handler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (viewListeners) {
					for(ListIterator<QueueViewListener> iterator = viewListeners.listIterator();iterator.hasNext();){
						if (iterator.next().onQueueEmptied()) {
							iterator.remove();
						}
					}
				}
			}
		});
		saveQueue();
	}

	public boolean hasRestrictedTrack() {
		List<Track> queue = getTracks();
		for (Track track : queue) {
			if (TrackHelper.isCopyrightRestricted(track)) {
				return true;
			}
		}
		return false;
	}

	public void restoreSavedTracks() {
		if(!AppConfig.isQueueRestoreDisabled()){
			// The pool is filled only if empty; the saved tracks are then appended asynchronously.
			if (libraryTracks.isEmpty()) {
				fillLibraryTracks();
			}
			
			new LoadSavedTracksTask().execute();
		}
	}
	
	private class LoadSavedTracksTask extends AsyncTask<Void, Void, List<Track>>{


		@Override
		protected List<Track> doInBackground(Void... params) {
			
			// Runs on the AsyncTask's background thread.
			List<Track> tracks = CorePreferences.loadQueue(context);
			
			List<Track> restored = new ArrayList<Track>();
			if(tracks == null || tracks.size() == 0 ) return restored;
			
			MediaStoreLibrary mediaStoreLibrary = (MediaStoreLibrary) MultiSourceManager.getInstance().getSource(0);
			for (Track trackOfQueue : tracks) {
				// Media store items are looked up again by data id in source 0 and dropped if no
				// longer found; other tracks are restored as stored.
				if(mediaStoreLibrary != null && trackOfQueue instanceof TrackItem) {
					MusicSource.Result<Track> result = mediaStoreLibrary.getTrackForId(trackOfQueue.getDataId());
					if(result.getResultList() != null && !result.getResultList().isEmpty()) {
						Track track = result.getResultList().get(0);
						restored.add(track);
					}
				}
				else{
					restored.add(trackOfQueue);
				}
			}
			return restored;
		}

		@Override
		protected void onPostExecute(List<Track> restored) {
			for (Track track : restored) {
				// Runs on the main thread; each track passes the same checks as addTrack, and no
				// view listener callback is posted here.
				tryInsertTrack(track, queueTracks.size() /* append position */);
			}
		}
	}

	public void saveQueue() {
		CorePreferences.saveQueue(context);
	}

	public List<NearbyTrack> getQueueItems() {
		ArrayList<NearbyTrack> playlistItems = new ArrayList<NearbyTrack>();
		
		for (int i = 0; i < queueTracks.size(); i++) {
			Track track = queueTracks.get(i);
			
			// Each queue entry maps to a NearbyTrack carrying the shared playlist id, keeping
			// queue order.
			NearbyTrack playlistItem = new NearbyTrack(
					track.getTrackName(), 
					track.getTrackArtist(), 
					track.getDataId(),
					track.getSourceId(), 
					NearbyMasterManager.playlistId, 
					0);
			
			playlistItems.add(playlistItem);
		}

		return playlistItems;
	}

	public void addViewListener(QueueViewListener listener) {
		// Null and already-registered listeners are ignored.
		if(viewListeners != null && listener != null) {
			synchronized (viewListeners) {
				if(!viewListeners.contains(listener)) {
					viewListeners.add(listener);
				}
			}
		}
	}
	
	public void removeViewListener(QueueViewListener listener) {
		if(viewListeners != null) {
			synchronized (viewListeners) {
				if(viewListeners.contains(listener)) {
					viewListeners.remove(listener);
				}
			}
		}
	}
	
	public void stopAutomix(){
		if(automixMode == 0){
			Log.w("QueueManager", "The automix is Already Stoped.");
			return;
		}
		// Pending and played tracks are left as they are; only the automix list is cleared.
		automixMode = 0;
		automixTracks.clear();
	}

	public void startAutomix() {
		if(automixMode == 1){
			Log.w("QueueManager", "The automix is Already Started.");
			return;
		}

		// Set before seeding so containsTrack searches the automix list; the queue loop below then
		// skips tracks already added.
		automixMode = 1;

		
		if (libraryTracks.isEmpty()) {
			fillLibraryTracks();
		}	
		
		// clear tracks
		automixTracks.clear();

		// mark the currently playing track as played
		int currentDeckPlaying = AutomixManager.getInstance(context).getCurrentDeck();

		// -1 means no deck is playing; a restricted track is never recorded as played.
		if (currentDeckPlaying != -1) {
			Track track = DeckManager.getInstance(context).getDeckTrack(currentDeckPlaying);
			
			if(track != null && !TrackHelper.isCopyrightRestricted(track)){
				playedTracks.add(track);
			}
		}

		// get next track and add it to the automix tracks
		int nextDeckId = AutomixManager.getInstance(context).getNextDeck();
		
		// The next deck's track becomes the first automix entry.
		if(nextDeckId != -1){
			Track track = DeckManager.getInstance(context).getDeckTrack(nextDeckId);
			
			if (track != null) {
				automixTracks.add(track);

				if(!TrackHelper.isCopyrightRestricted(track)){
					playedTracks.add(track);
				}
			}
		}

		// add queued tracks
		if (!queueTracks.isEmpty()) {
			synchronized (queueTracks) {
				Iterator<Track> iterator = queueTracks.iterator();
				while (iterator.hasNext()) {
					Track next = iterator.next();
					// Deck 0 is compared by reference, so only that same track object is skipped.
					if (!containsTrack(next) && DeckManager.getInstance(context).getDeckTrack(0) != next) {
						automixTracks.add(next);
						// used in this cycle: the fill below does not draw it a second time
						playedTracks.add(next);
					}
				}
			}
		}

		// fill automix if needed
		if (automixTracks.size() < 2) {
			synchronized (automixTracks) {
				while (automixTracks.size() < 2) {
					if (!libraryTracks.isEmpty()) {
						Track polledTrack = pollNextTrack();
						automixTracks.add(polledTrack);
						continue;
					}
					break;
				}
			}
		}
	}

	public void fillLibraryTracks() {
		MediaStoreLibrary mediaStoreLibrary = (MediaStoreLibrary) MultiSourceManager.getInstance().getSource(0);
		if (mediaStoreLibrary != null) {
			// Appends every track of source 0 and clears the played list, which starts a new
			// cycle; nothing changes if the source is missing.
			libraryTracks.addAll(mediaStoreLibrary.getAllTracks(0).getResultList());
			playedTracks.clear();
		}
	}

	public Track pollNextTrack() {
		if (libraryTracks.isEmpty()) {
			fillLibraryTracks();
			if (libraryTracks.isEmpty()) {
				return null;
			}
		}

		Track nextTrack;
		do {
			// Shuffle picks a random index when more than one track is left; otherwise the head is
			// taken.
			if (shuffleEnabled && libraryTracks.size() > 1) {
				int index = new Random().nextInt(libraryTracks.size());
				nextTrack = libraryTracks.remove(index);
			} else {
				nextTrack = libraryTracks.poll();
			}
			// Played tracks are dropped and drawing continues. With pool [A] and A played, A is
			// discarded, the next poll returns null on the empty pool, the reload clears the
			// played list, and the next draw succeeds.
			if (nextTrack == null && libraryTracks.isEmpty()) {
				fillLibraryTracks();
			}
		} while (nextTrack == null || !isNotPlayed(nextTrack));
		return nextTrack;
	}

	/**
	 * Appends polled tracks until the automix list holds two, stopping early once the pool has no
	 * track to give.
	 */
	private void refillAutomixTracks() {
		Track nextTrack;
		while (automixTracks.size() < 2 && (nextTrack = pollNextTrack()) != null) {
			appendAutomixTrack(nextTrack);
		}
	}

	private boolean isNotPlayed(Track nextTrack) {
		if (nextTrack != null) {
			Iterator<Track> iterator = playedTracks.iterator();
			while (iterator.hasNext()) {
				Track next = iterator.next();
				// A track with a null data id never counts as played.
				if (nextTrack.getDataId() != null && nextTrack.getDataId().equals(next.getDataId())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * adds pending automix tracks to the automix track list at 'position'
	 * @param position
	 */
	public void flushPendingAutomixTracks(int position){
		// An out-of-range position falls back to appending.
		if(position < 0 || position > automixTracks.size()){
			position = automixTracks.size();
		}

		// Copied before clearing so listeners receive the flushed tracks.
		ArrayList<Track> pendingTracksCopy = new ArrayList<Track>(pendingAutomixTracks);
		pendingAutomixTracks.clear();
		automixTracks.addAll(position, pendingTracksCopy);

		// notify the automix listeners
		for(AutomixListener listener : automixListeners){
			listener.onAutomixTracksAdded(pendingTracksCopy, position);
		}
	}

	/**
	 * 
	 * @return automix pending track size
	 */
	public int getPendingAutomixCount(){
		return pendingAutomixTracks.size();
	}

	public List<Track> getAutomixTracks() {
		if(automixMode == 0){
			throw new IllegalStateException("Automix is off, you can't call this method before calling startAutomix()");
		}
		List<Track> result = new LinkedList<Track>();
		result.addAll(automixTracks);
		return result;
	}
	
	public void appendAutomixTrack(Track track) {
		insertAutomixTrack(automixTracks.size(), track);
	}

	public void insertAutomixTrack(int position, Track track) {
		if(automixMode == 0){
			throw new IllegalStateException("Automix is off, you can't call this method before calling startAutomix()");
		}
		
		// The position must be in 0..size, or the LinkedList throws IndexOutOfBoundsException.
		automixTracks.add(position, track);
		
		for (AutomixListener listener : automixListeners) {
			listener.onAutomixTrackAdded(track, position);
		}
	}
	
	public void appendAutomixTracks(List<Track> tracks) {
		insertAutomixTracks(automixTracks.size(), tracks);
	}
	
	public void insertAutomixTracks(int position , List<Track> tracks) {
		if(automixMode == 0){
			throw new IllegalStateException("Automix is off, you can't call this method before calling startAutomix()");
		}
		
		automixTracks.addAll(position, tracks);
		
		for (AutomixListener listener : automixListeners) {
			listener.onAutomixTracksAdded(tracks, position);
		}
	}

	/**
	 * add a track that will be added to the automix track list when the pending tracks are flushed
	 * @param track
	 */
	public void addPendingAutomixTrack(Track track) {
		if(automixMode == 0){
			throw new IllegalStateException("Automix is off, you can't call this method before calling startAutomix()");
		}

		pendingAutomixTracks.add(track);
	}

	/**
	 * add several pending automix tracks
	 * @param tracks
	 */
	public void addPendingAutomixTracks(List<Track> tracks){
		if(automixMode == 0){
			throw new IllegalStateException("Automix is off, you can't call this method before calling startAutomix()");
		}

		pendingAutomixTracks.addAll(tracks);
	}

	public Track popNextAutomixTrack(boolean notifyAdapter) {
		// Takes the head without a mode check and records it as played unless restricted. The
		// refill below appends through appendAutomixTrack, which notifies listeners of each added
		// track.
		Track track = automixTracks.poll();
		
		if (!TrackHelper.isCopyrightRestricted(track)) {
			playedTracks.add(track);
		}
		
		if(notifyAdapter){
			for (AutomixListener listener : automixListeners) {
				listener.onAutomixTrackRemoved(track, 0);
			}
		}
		
		refillAutomixTracks();

		return track;
	}
	
	public Track removeAutomixTrackAt(int position , boolean notifyAdapter){
		if(automixMode == 0){
			throw new IllegalStateException("Automix is off, you can't call this method before calling startAutomix()");
		}
		// Unlike popNextAutomixTrack, the removed track is not recorded as played, so the pool may
		// draw it again.
		Track track = automixTracks.remove(position);
		track.getDataId();
		
		if(notifyAdapter){
			for (AutomixListener listener : automixListeners) {
				listener.onAutomixTrackRemoved(track, position);
			}
		}
		
		refillAutomixTracks();
		
		return track;
	}
	
	/**
	 * A pending track is taken out of the pending list; otherwise the track is taken out of the
	 * automix list. A track in neither list leaves both alone.
	 */
	public void removeAutomixTrack(Track track){
		if(automixMode == 0){
			throw new IllegalStateException("Automix is off, you can't call this method before calling startAutomix()");
		}

		if(track != null){

			// look for removed track in pending execution track list
			if(pendingAutomixTracks.size() > 0){
				int trackPosition = -1;
				for (int i = 0; i < pendingAutomixTracks.size(); i++) {
					Track currentTrack = pendingAutomixTracks.get(i);
					if(Data.Utils.equals(track, currentTrack)){
						trackPosition = i;
						break;
					}
				}

				if(trackPosition != -1){
					pendingAutomixTracks.remove(trackPosition);

					return;
				}
			}

			// look for removed track in automix track list
			int trackPosition = -1;
			for (int i = 0; i < automixTracks.size(); i++) {
				Track currentTrack = automixTracks.get(i);
				if(Data.Utils.equals(track, currentTrack)){
					trackPosition = i;
					break;
				}
			}

			if(trackPosition == -1){
				return;
			}

			automixTracks.remove(trackPosition);

			// The refill runs before the removal callback, so listeners hear of the added tracks
			// first.
			refillAutomixTracks();

			for(AutomixListener listener : automixListeners){
				listener.onAutomixTrackRemoved(track, trackPosition);
			}
		}
	}
	
	public List<Track> removeAutomixRange(int start , int range){
		if(automixMode == 0){
			throw new IllegalStateException("Automix is off, you can't call this method before calling startAutomix()");
		}
		if(start < 0 || range < 0){
			throw new IllegalArgumentException("The startPosition and/or itemCount is negatif ( startPosition:"+start+", itemCount:"+range+")");
		}
		
		List<Track> tracks = new ArrayList<Track>();
		if(range == 0){
			return tracks;
		}
		
		for(int i = 0 ; i < range ; i++){
			// Removing at start each time works because later items shift down: start 1 and range
			// 2 on [A,B,C,D] removes B then C, leaving [A,D]. A range past the end throws.
			Track track = automixTracks.remove(start);
			if(track != null){
				tracks.add(track);				
			}
		}
		
		refillAutomixTracks();
		
		for (AutomixListener listener : automixListeners) {
			// Listeners get the requested range, not the count of tracks collected.
			listener.onAutomixTracksRemoved(tracks, start, range);
		}
		return tracks;
	}

	public Track moveAutomixTrack(int oldPosition, int newPosition) {
		return moveAutomixTrackAt(oldPosition, newPosition, true);
	}
	
	public Track moveAutomixTrackAt(int oldPosition, int newPosition, boolean notifyAdapter) {
		if(automixMode == 0){
			throw new IllegalStateException("Automix is off, you can't call this method before calling startAutomix()");
		}
		// The track ends at newPosition after removal; bad indices throw
		// IndexOutOfBoundsException.
		Track track = automixTracks.remove(oldPosition);
		automixTracks.add(newPosition, track);
		
		if(notifyAdapter){
			for (AutomixListener listener : automixListeners) {
				listener.onAutomixTrackMoved(track, oldPosition, newPosition);
			}
		}
		
		return track;
	}
	
	public Track getFirstAutomixTrack(){
		if(automixMode == 0){
			throw new IllegalStateException("Automix is off, you can't call this method before calling startAutomix()");
		}
	
		// Returns null when the automix list is empty.
		return automixTracks.size() > 0 ? automixTracks.getFirst() : null;
	}

	public void setShuffle(boolean isShuffle) {
		this.shuffleEnabled = isShuffle;
	}

	/**
	 * Clears both lists without saving or notifying listeners.
	 */
	public void clearAll() {
		if(queueTracks != null){
			queueTracks.clear();
		}
		if(automixTracks != null){
			automixTracks.clear();
		}
	}

	public void addAutomixListener(AutomixListener listener) {
		// A listener already registered is not added twice.
		if (automixListeners != null && !automixListeners.contains(listener)) {
			automixListeners.add(listener);
		}
	}

	public void removeAutomixListener(AutomixListener listener) {
		if (automixListeners != null && automixListeners.contains(listener)) {
			automixListeners.remove(listener);
		}
	}
}
