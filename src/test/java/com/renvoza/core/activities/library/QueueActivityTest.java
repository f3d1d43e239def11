package com.renvoza.core.activities.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.automix.QueueManager;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The queue screen shows the play queue in order; a track is taken out with its delete button and
 * moved by dragging its handle.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav",
                "Night Drive/Nova - Alpha Step.wav");
        QueueManager.getInstance().clearTracks();
    }

    @Test
    public void listsTheQueueAndDeletesATrackFromIt() {
        List<Track> tracks = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
        QueueManager queue = QueueManager.getInstance();
        queue.addTrack(tracks.get(1));
        queue.addTrack(tracks.get(0));

        QueueActivity activity = Robolectric.buildActivity(QueueActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.listView;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Beta Wave", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.row_current_list_title)).getText().toString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.row_current_list_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, queue.getTracks().size());
        assertEquals("Alpha Step", queue.getTracks().get(0).getTrackName());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aRowDraggedByItsHandleFromTheMixerMovesInTheNamedQueue() throws Exception {
        LibraryActivity library = LibraryPages.fromMixer(LibraryPages.mixer());
        List<Track> tracks = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
        QueueManager queue = QueueManager.getInstance();
        queue.addTrack(tracks.get(1));
        queue.addTrack(tracks.get(0));
        library.findViewById(R.id.queue_fab).performClick();
        QueueActivity activity = LibraryPages.next(library, QueueActivity.class);
        assertEquals("Queue", activity.getSupportActionBar().getTitle());

        ListView list = activity.listView;
        View handle = list.getChildAt(0).findViewById(R.id.row_current_list_drag_button);
        int[] from = new int[2];
        handle.getLocationOnScreen(from);
        int[] to = new int[2];
        list.getChildAt(1).getLocationOnScreen(to);
        float x = from[0] + handle.getWidth() / 2f;
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from[1] + 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, to[1] + 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, to[1] + 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Alpha Step", queue.getTracks().get(0).getTrackName());
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave"), LibraryPages.texts(list, R.id.row_current_list_title));
    }
}
