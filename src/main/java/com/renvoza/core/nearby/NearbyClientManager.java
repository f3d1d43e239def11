/*
 * Keeps the listening side of the nearby exchange: it collects playlists that other devices
 * broadcast and publishes this device's likes back to them. Once the base class has connected,
 * checked permission and subscribed, the subscribe action broadcasts a query that a publishing
 * device answers with its playlist. Each incoming message is handled once per id, and playlist
 * messages update the playlists map and notify every registered PlaylistListener. The listener
 * list is static, so all instances share it.
 */
package com.renvoza.core.nearby;

import android.content.Context;

import com.renvoza.core.models.nearby.NearbyPlaylist;
import com.renvoza.core.nearby.messages.LikeMessage;
import com.renvoza.core.nearby.messages.NearbyMessage;
import com.renvoza.core.nearby.messages.PlaylistMessage;
import com.renvoza.core.nearby.prefs.DeviceInfo;
import com.renvoza.core.nearby.tracks.NearbyTrack;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.nearby.messages.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class NearbyClientManager extends NearbyManagerBase implements ConnectionCallbacks, OnConnectionFailedListener {

    public interface PlaylistListener
    {
        void onPlaylistUpdated( String playlistId );
    }
    //SINGLETON
    private static NearbyClientManager instance = null;
    /**
     * The first call creates the instance with the given context; later calls return it and ignore
     * their argument.
     */
    public static NearbyClientManager getInstance(Context context)
    {
        if( instance == null)
        {
            instance = new NearbyClientManager(context);
        }
        return instance;
    }

    //Private member and parameters
    private final HashSet<String> seenMessageIds = new HashSet<String>();
    private static List<PlaylistListener> listeners;
    /**
     * Read once when the class loads and sent as the sender name in every like message.
     */
    private static String sourceName = DeviceInfo.manufacturer;




    //====== CONSTRUCTORS

    public NearbyClientManager(Context context) {
        super(context);
        // The static list is created by whichever instance is constructed first and reused by
        // later ones.
        if( listeners == null )
        {
            listeners = new ArrayList<PlaylistListener>();
        }
    }

    //====== CALLBACKS

    @Override
    protected void onMessageFound(Message message) {
        NearbyMessage nearbyMessage = NearbyMessage.parseMessage(message);
        // The id is recorded even for message types that are not handled, so a repeated
        // non-playlist message is also ignored.
        if (! seenMessageIds.contains(nearbyMessage.id)) {
            seenMessageIds.add(nearbyMessage.id);
            if("playlistMessage".equals(nearbyMessage.type) ) {
                updatePlaylist( PlaylistMessage.parsePlaylistMessage(message));
            }
        }
    }

    @Override
    protected Runnable getSubscribeAction() {
        // Runs after subscribe() succeeds, so the query goes out only once this device can receive
        // the reply.
        return new Runnable() {
            @Override
            public void run() {
                requestUpdate();
            }
        };
    }

    @Override
    protected Runnable getPermissionAction() {
        return new Runnable() {
            @Override
            public void run() {
                NearbyClientManager.this.subscribe();
                // Set as soon as subscribe() is called, before the subscribe result arrives.
                NearbyClientManager.this.subscribed = true;
            }
        };
    }


    //===== PRIVATE HELPERS

    private void updatePlaylist(PlaylistMessage message) {
        NearbyPlaylist playlist = message.playlist;
        // Either branch ends with the received playlist stored under its id, replacing any earlier
        // copy from the same source.
        if (!playlists.containsKey(playlist.getDataId())) {
            playlists.put(playlist.getDataId(), playlist);
        } else {
            playlists.remove(playlist.getDataId());
            playlists.put(playlist.getDataId(), playlist);
        }
        Iterator<PlaylistListener> listenerIt = listeners.iterator();
        while( listenerIt.hasNext() ) {
            // Listeners get only the id and read the data back through getPlaylist().
            listenerIt.next().onPlaylistUpdated(message.playlist.getDataId());
        }
    }


    //====== PUBLIC HELPERS

    public void addPlaylistListener(PlaylistListener l)
    {
        // Duplicates are skipped, so a listener registered twice is still notified once.
        if( listeners != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removePlaylistListener(PlaylistListener l)
    {
        if( listeners != null && listeners.contains(l))
        {
            listeners.remove(l);
        }
    }

    public void updateLike(NearbyTrack nearbyTrack) {
        if (nearbyTrack.isSelected() && likedTracks.get(nearbyTrack.getExtraInfo()) == null) {
            likedTracks.put(nearbyTrack.getDataId(), nearbyTrack);
        } else {
            likedTracks.remove(nearbyTrack.getDataId());
        }
        // The like is broadcast in both branches, carrying the track's selected flag as the like
        // or unlike value.
        Message message = LikeMessage.createLikeMessage(
                nearbyTrack.getDataId(),
                nearbyTrack.getSourceId(),
                nearbyTrack.getExtraInfo(),
                sourceName,
                nearbyTrack.isSelected());
        publish(message);
    }

    public void requestUpdate()
    {
        Message message = NearbyMessage.createMessage( "queryUpdateMessage");
        publish(message);
    }

    public NearbyPlaylist getPlaylist(String playlistId)
    {
        return playlists.get( playlistId );
    }

    public List<NearbyPlaylist> getPlaylists()
    {
        // Builds a new list, so callers can change it without touching the map; the order follows
        // the HashMap and is not defined.
        List<NearbyPlaylist> result = new ArrayList<NearbyPlaylist>();
        for( String id : playlists.keySet() )
        {
            result.add( playlists.get(id) );
        }
        return result;
    }

    public HashMap<String,NearbyTrack> getLikedTracks()
    {
        // Returns the live map, not a copy.
        return likedTracks;
    }

    //======= PROPERTIES

    protected HashMap<String, NearbyPlaylist> playlists = new HashMap<String, NearbyPlaylist>();
    protected HashMap<String, NearbyTrack> likedTracks = new HashMap<String, NearbyTrack>();
}
