package com.renvoza.core.activities.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The search screen shows, in its tracks tab, the tracks of each source matching the text.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav",
                "Day Off/Orbit - Gamma Ray.wav", "Day Off/Orbit - Ray Of Light.wav");
    }

    @Test
    public void theMatchingDeviceTracksAreListedUnderTheirSource() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).create().get();
        activity.search("ray");
        shadowOf(Looper.getMainLooper()).idle();

        View tracksTab = (View) activity.pager.getAdapter().instantiateItem(activity.pager, 0);
        ListView tracks = tracksTab.findViewById(R.id.view_multi_source_result_presenter_list_view);
        // The header of the device library, then its two matching tracks, the closest match first.
        assertEquals(3, tracks.getAdapter().getCount());
        assertEquals("Ray Of Light", ((TextView) tracks.getAdapter().getView(1, null, tracks)
                .findViewById(R.id.row_track_library_title)).getText().toString());
        assertEquals("Gamma Ray", ((TextView) tracks.getAdapter().getView(2, null, tracks)
                .findViewById(R.id.row_track_library_title)).getText().toString());
    }

    @Test
    public void moreOfASourceOpensItsWholeResultForTheSameSearch() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).create().get();
        activity.search("ray");
        shadowOf(Looper.getMainLooper()).idle();
        View tracksTab = (View) activity.pager.getAdapter().instantiateItem(activity.pager, 0);
        ListView tracks = tracksTab.findViewById(R.id.view_multi_source_result_presenter_list_view);

        tracks.getAdapter().getView(0, null, tracks)
                .findViewById(R.id.row_multi_source_search_result_btn_more).performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        SearchDetailActivity shown = Robolectric.buildActivity(SearchDetailActivity.class, detail).setup().get();
        assertEquals("ray", shown.getSupportActionBar().getTitle());
    }

    @Test
    public void moreOfTheDeviceLibraryFromTheMixerListsTheTracksFound() throws Exception {
        LibraryActivity library = LibraryPages.fromMixer(LibraryPages.mixer());
        shadowOf(library).clickMenuItem(R.id.menu_library_action_search);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(library).getNextStartedActivity()).create().get();
        activity.search("ray");
        shadowOf(Looper.getMainLooper()).idle();
        View tracksTab = (View) activity.pager.getAdapter().instantiateItem(activity.pager, 0);
        ListView tracks = tracksTab.findViewById(R.id.view_multi_source_result_presenter_list_view);

        tracks.getAdapter().getView(0, null, tracks)
                .findViewById(R.id.row_multi_source_search_result_btn_more).performClick();
        SearchDetailActivity detail = LibraryPages.next(activity, SearchDetailActivity.class);

        ListView found = detail.findViewById(R.id.view_single_source_result_presenter_list_view);
        assertEquals(Arrays.asList("Ray Of Light", "Gamma Ray"), LibraryPages.texts(found, R.id.row_track_library_title));
    }
}
