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

import java.util.ArrayList;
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
                "Night Drive/Nova - Alpha Step.wav", "Night Drive/Nova - Delta Dawn.wav",
                "Day Off/Orbit - Echo Park.wav", "Day Off/Orbit - Gamma Ray.wav");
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
    public void aRowDraggedByItsHandleFromTheMixerLandsWhereTheFingerLetsGo() throws Exception {
        LibraryActivity library = LibraryPages.fromMixer(LibraryPages.mixer());
        QueueManager queue = QueueManager.getInstance();
        for (Track track : MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList()) {
            queue.addTrack(track);
        }
        library.findViewById(R.id.queue_fab).performClick();
        QueueActivity activity = LibraryPages.next(library, QueueActivity.class);
        assertEquals("Queue", activity.getSupportActionBar().getTitle());

        drag(activity, 0, 2);
        drag(activity, 4, 0);

        List<String> queued = new ArrayList<>();
        for (Track track : queue.getTracks()) {
            queued.add(track.getTrackName());
        }
        assertEquals(Arrays.asList("Gamma Ray", "Beta Wave", "Delta Dawn", "Alpha Step", "Echo Park"), queued);
        assertEquals(queued, LibraryPages.texts(activity.listView, R.id.row_current_list_title));
    }

    /**
     * Drags the row by its handle row by row to the other row, a frame passing after each move.
     */
    private static void drag(QueueActivity activity, int from, int to) {
        ListView list = activity.listView;
        View handle = list.getChildAt(from).findViewById(R.id.row_current_list_drag_button);
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        float x = at[0] + handle.getWidth() / 2f;
        int rowHeight = list.getChildAt(0).getHeight();
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, at[1] + 10, 0));
        int step = to > from ? 1 : -1;
        for (int row = from + step; row != to + step; row += step) {
            at[1] += step * rowHeight;
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, at[1] + 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, at[1] + 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
