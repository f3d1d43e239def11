package com.renvoza.core.activities.library;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.adapter.CurrentListAdapter;
import com.renvoza.core.automix.QueueManager;
import com.sdk.android.djit.datamodels.Track;

import java.util.ArrayList;

/**
 * Library screen showing the play queue: a tapped track is loaded, a track is removed with its
 * delete button. The list follows the changes of the queue.
 */
public class QueueActivity extends AbstractLibraryActivity {

    private CurrentListAdapter adapter;
    private QueueManager.QueueViewListener queueListener;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, QueueActivity.class), 0);
    }

    @Override
    protected void setupContent() {
        adapter = new CurrentListAdapter(this, new ArrayList<Track>());
        listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentBelowToolbar(listView, getString(AppResourceIds.StringIds.queue_dialog_title));

        queueListener = new QueueManager.QueueViewListener() {
            @Override
            public boolean onQueueTrackInserted() {
                refreshTracks();
                return false;
            }

            @Override
            public boolean onQueueTrackRemoved() {
                refreshTracks();
                return false;
            }

            @Override
            public boolean onQueueTrackMoved() {
                refreshTracks();
                return false;
            }

            @Override
            public boolean onQueueEmptied() {
                refreshTracks();
                return false;
            }
        };
        QueueManager.getInstance().addViewListener(queueListener);
        refreshTracks();
    }

    @Override
    protected void releaseResources() {
        QueueManager.getInstance().removeViewListener(queueListener);
    }

    private void refreshTracks() {
        adapter.clear();
        adapter.addAll(QueueManager.getInstance().getTracks());
        adapter.notifyDataSetChanged();
    }
}
