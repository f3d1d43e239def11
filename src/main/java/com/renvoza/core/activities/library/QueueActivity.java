package com.renvoza.core.activities.library;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.renvoza.core.R;
import com.renvoza.core.adapter.CurrentListAdapter;
import com.renvoza.core.automix.QueueManager;
import com.sdk.android.djit.datamodels.Track;

import java.util.ArrayList;

/**
 * Library screen showing the play queue: a tapped track is loaded, a track is removed with its
 * delete button and moved by dragging its handle. The list follows the changes of the queue.
 */
public class QueueActivity extends AbstractLibraryActivity {

    private CurrentListAdapter adapter;
    private QueueManager.QueueViewListener queueListener;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, QueueActivity.class), 0);
    }

    @Override
    protected void setupContent() {
        adapter = new CurrentListAdapter(this, new ArrayList<Track>(), new DragListener());
        listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentBelowToolbar(listView, getString(R.string.queue_title));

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

    /**
     * Drags a row by its handle: where the finger lets go, the dragged track moves to that row in
     * the queue, and the list follows the queue. Nothing moves before, as a refreshed list would
     * cancel the gesture.
     */
    private class DragListener implements View.OnTouchListener {

        private int draggedPosition = ListView.INVALID_POSITION;

        @Override
        public boolean onTouch(View handle, MotionEvent event) {
            int[] listOrigin = new int[2];
            listView.getLocationOnScreen(listOrigin);
            int position = listView.pointToPosition((int) event.getRawX() - listOrigin[0],
                    (int) event.getRawY() - listOrigin[1]);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The list must not take the gesture over to scroll.
                handle.getParent().requestDisallowInterceptTouchEvent(true);
                draggedPosition = position;
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    && draggedPosition != ListView.INVALID_POSITION
                    && position != ListView.INVALID_POSITION && position != draggedPosition) {
                QueueManager.getInstance().moveTrack(draggedPosition, position);
            }
            return true;
        }
    }
}
