package com.renvoza.core.activities.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;
import com.fensalia.miix.ahangmp3.library.FreeLibraryActivity;
import com.renvoza.core.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Test steps on the music library: open it (by itself or from the mixer), turn to a page of the
 * device library, find a row by its text and open the screen a row started.
 */
final class LibraryPages {

    private LibraryPages() {
    }

    static LibraryActivity open() {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Starts the app from its splash to the mixer.
     */
    static PlatineActivity mixer() throws InterruptedException {
        return Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup().get();
    }

    /**
     * Opens the library with the mixer's load-library button of deck A.
     */
    static LibraryActivity fromMixer(PlatineActivity mixer) {
        View load = mixer.findViewById(com.fensalia.miix.ahangmp3.R.id.platine_menu_top_load_library_deck_a);
        load.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        load.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        return next(mixer, FreeLibraryActivity.class);
    }

    /**
     * Swipes the device library to the page and returns its fragment.
     */
    static <T extends Fragment> T page(LibraryActivity activity, int position, Class<T> type) {
        Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.library_container);
        ((ViewPager) content.getView().findViewById(R.id.view_pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : content.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on page " + position);
    }

    /**
     * The row of the list whose view textId shows the text.
     */
    static View row(ListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView label = row.findViewById(textId);
            if (label != null && text.contentEquals(label.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    /**
     * What the views textId of the list's rows show, in order.
     */
    static List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView label = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
            if (label != null) {
                texts.add(label.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Builds the screen the activity started last.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        T activity = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
