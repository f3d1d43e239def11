/*
 * Publishes this device's play queue as a playlist over Nearby and reacts to listeners. It
 * registers with QueueManager, so each insert, removal or emptying copies the queue into the
 * playlist and republishes it while connected and subscribed. A query message from a client
 * triggers a new publish, and a like message changes a track's score, re-sorts the playlist,
 * republishes it and moves the matching queue item. Each incoming message is handled once per id.
 */
package com.renvoza.core.nearby;

import android.content.Context;
import android.util.Log;

import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.models.nearby.NearbyPlaylist;
import com.renvoza.core.nearby.messages.LikeMessage;
import com.renvoza.core.nearby.messages.NearbyMessage;
import com.renvoza.core.nearby.messages.PlaylistMessage;
import com.renvoza.core.nearby.prefs.DeviceInfo;
import com.renvoza.core.nearby.prefs.NearbyPrefs;
import com.renvoza.core.nearby.tracks.NearbyTrack;
import com.google.android.gms.nearby.messages.Message;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class NearbyMasterManager extends NearbyManagerBase implements QueueManager.QueueViewListener {

    private static NearbyMasterManager instance = null;
    /**
     * The device manufacturer serves as the playlist id, the same value the client manager sends
     * as its source name.
     */
    public final static String playlistId = DeviceInfo.manufacturer;
    private final HashSet<String> seenMessageIds = new HashSet<String>();
    /**
     * Seeded from the queue when the object is built; refreshPlaylist() and updateContext() copy
     * the queue in again later.
     */
    private NearbyPlaylist playlist = new NearbyPlaylist(playlistId,"","",QueueManager.getInstance().getQueueItems());

    public static NearbyMasterManager getInstance(Context context)
    {
        if( instance == null )
        {
            // The first call creates the instance and registers it with QueueManager; later calls
            // ignore their context argument.
            instance = new NearbyMasterManager(context);
        }
        return instance;
    }

    public NearbyMasterManager(Context context) {
        super(context);

        QueueManager.getInstance().addViewListener(this);
    }

    @Override
    public void updateContext(Context ctx)
    {
        super.updateContext(ctx);
        // Checked after super.updateContext, which starts a connection that is still in progress
        // here, so the tracks are refreshed before the next publish.
        if( apiClient != null && !apiClient.isConnected())
        {
            playlist.setTracks( QueueManager.getInstance().getQueueItems() );
        }
    }

    @Override
    protected void onMessageFound(Message message) {
        NearbyMessage nearbyMessage = NearbyMessage.parseMessage(message);
        if (! seenMessageIds.contains(nearbyMessage.id)) {
            seenMessageIds.add(nearbyMessage.id);
            // A client sends this query after it subscribes, so each newly subscribed client
            // triggers a fresh publish.
            if( "queryUpdateMessage".equals(nearbyMessage.type) ) {
                publishPlaylist();
            }
            else if( "likeMessage".equals( nearbyMessage.type) )
            {
                applyLikeMessage(LikeMessage.parseLikeMessage(message));
            }
        }
    }

    @Override
    protected Runnable getSubscribeAction() {
        // The master has nothing to request once subscribed; it only answers queries and likes.
        return null; //Nothing to do
    }

    @Override
    protected Runnable getPermissionAction() {
        return new Runnable() {
            @Override
            public void run() {
                NearbyMasterManager.this.subscribe();
                NearbyMasterManager.this.subscribed = true;
            }
        };
    }

    public void publishPlaylist()
    {
        // The name and DJ name are read from preferences on every publish, so changes show up in
        // the next message.
        String name = NearbyPrefs.getPlaylistName(this.context);
        String djname = NearbyPrefs.getUsername(this.context);
        playlist.setmDjName( djname );
        playlist.setPlaylistName( name );
        if( this.apiClient != null ) {
            Message message = PlaylistMessage.createPlaylistMessage(this.playlist);
            Log.d("NearbyMasterManager", "Publishes playlist message. Size : " + message.getContent().length);
            publish(message);
        }
    }

    private void applyLikeMessage(LikeMessage likeMessage)
    {
        int from = -1;
        int to = -1;

        // Returns before any sort or publish when the message lacks the fields used to match a
        // track.
        if( likeMessage == null || likeMessage.trackId == null || likeMessage.trackTitle == null )
        {
            return;
        }

        //Update the playlist content
        //Find the track
        for( int i = playlist.getTracks().size()-1 ; i >= 0 ; i-- )
        {
            // A track matches when its source id equals the message position and its data id and
            // extra info equal the track id and title, ignoring case.
            if( likeMessage.position == playlist.getTracks().get(i).getSourceId() &&
                    likeMessage.trackId.equalsIgnoreCase( playlist.getTracks().get(i).getDataId()) && //TODO set according to the source (can be something else than a track)
                    likeMessage.trackTitle.equalsIgnoreCase( playlist.getTracks().get(i).getExtraInfo() )) {

                //Update the DJ action
                NearbyTrack track = playlist.getTracks().get( i );
                playlist.getTracks().remove( track );

                if(likeMessage.liked)
                    track.setPosition(track.getPosition()+1);
                else
                    track.setPosition(track.getPosition()-1);
                // The track is removed and appended, so the sort below places it by its new score.
                // Only the last match is changed because the loop breaks.
                playlist.getTracks().add( track );
                from = i;
                break;
            }
        }

        //Resort the playlist
        Collections.sort(playlist.getTracks(), new Comparator<NearbyTrack>() {
            @Override
            public int compare(NearbyTrack track1, NearbyTrack track2) {
                return track2.getPosition() - track1.getPosition(); //descending order
            }
        });
        // Publishes even when no track matched, in which case only the sort can have changed the
        // order.
        publishPlaylist();

        //Find new position
        for( int i = 0 ; i < playlist.getTracks().size() ; i++ )
        {
            if( likeMessage.position == playlist.getTracks().get(i).getSourceId() &&
                    likeMessage.trackId.equalsIgnoreCase( playlist.getTracks().get(i).getDataId()) && //TODO set according to the source (can be something else than a track)
                    likeMessage.trackTitle.equalsIgnoreCase( playlist.getTracks().get(i).getExtraInfo() )) {
                to = i;
                break;
            }
        }

        // The queue is moved only when the track was found before and after the sort. In the
        // example above this calls moveTrack(2, 1).
        if( from >= 0 && to >= 0 )
        {
            QueueManager.getInstance().moveTrack( from, to);
        }
    }

    private void refreshPlaylist()
    {
        playlist.setTracks(QueueManager.getInstance().getQueueItems());
        // The copy from the queue always happens; publishing waits until a connection and
        // subscription exist.
        if( apiClient != null &&
                apiClient.isConnected() &&
                isSubscribed() )
        {
            publishPlaylist();
        }
    }


    @Override
    public boolean onQueueTrackInserted() {
        refreshPlaylist();
        return false;
    }

    @Override
    public boolean onQueueTrackRemoved() {
        refreshPlaylist();
        return false;
    }

    @Override
    public boolean onQueueTrackMoved() {
        // Moves do not republish, so queue reorders reach listeners only with the next publish.
        return false;
    }

    @Override
    public boolean onQueueEmptied() {
        refreshPlaylist();
        return false;
    }

    public List<NearbyTrack> getTracks()
    {
        // Returns the playlist's own list, so changes made by callers affect what is published
        // next.
        return playlist.getTracks();
    }
}
