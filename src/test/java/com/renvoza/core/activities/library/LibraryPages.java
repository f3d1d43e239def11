package com.renvoza.core.activities.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvoza.core.R;

import org.robolectric.Robolectric;

/**
 * Test steps on the music library: open it, turn to a page of the device library, find a row by
 * its text and open the screen a row started.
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
            TextView label = (TextView) row.findViewById(textId);
            if (label != null && text.contentEquals(label.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row showing " + text);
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
