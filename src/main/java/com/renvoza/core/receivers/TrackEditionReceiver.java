package com.renvoza.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Local broadcast sent when the name, artist or cover of a track (a recorded mix) has been edited.
 */
public class TrackEditionReceiver extends BroadcastReceiver {

    private static final String ACTION_TRACK_EDITED = "TrackEditionReceiver.ACTION_TRACK_EDITED";

    private static final IntentFilter filter = new IntentFilter(ACTION_TRACK_EDITED);

    /**
     * Context used to register and unregister the receiver.
     */
    protected Context context;

    public TrackEditionReceiver(Context context) {
        this.context = context;
    }

    /**
     * Sends the edition of the track with the given data id.
     */
    public static void sendTrackEdited(Context context, String dataId, String trackName, String trackArtist, String cacheFilePath, String trackCoverUri) {
        Intent intent = new Intent(ACTION_TRACK_EDITED);
        intent.putExtra("TrackEditionReceiver.Data.dataId", dataId);
        intent.putExtra("TrackEditionReceiver.Data.trackName", trackName);
        intent.putExtra("TrackEditionReceiver.Data.trackArtist", trackArtist);
        intent.putExtra("TrackEditionReceiver.Data.cacheFilePath", cacheFilePath);
        intent.putExtra("TrackEditionReceiver.Data.trackCoverUri", trackCoverUri);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (ACTION_TRACK_EDITED.equals(intent.getAction()) && bundle != null) {
            onTrackEdited(bundle.getString("TrackEditionReceiver.Data.dataId"),
                    bundle.getString("TrackEditionReceiver.Data.trackName"),
                    bundle.getString("TrackEditionReceiver.Data.trackArtist"),
                    bundle.getString("TrackEditionReceiver.Data.cacheFilePath"),
                    bundle.getString("TrackEditionReceiver.Data.trackCoverUri"));
        }
    }

    /**
     * Called when a track has been edited.
     */
    public void onTrackEdited(String dataId, String trackName, String trackArtist, String cacheFilePath, String trackCoverUri) {
        // nothing
    }

    public static void register(TrackEditionReceiver receiver) {
        LocalBroadcastManager.getInstance(receiver.context).registerReceiver(receiver, filter);
    }
}
