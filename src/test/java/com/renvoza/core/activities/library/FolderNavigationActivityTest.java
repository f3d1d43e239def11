package com.renvoza.core.activities.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvoza.core.AppConfig;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.automix.QueueManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The folder browser opens on the last folder seen, goes into a folder on tap and back up with
 * the back key, and loads a tapped audio file as its library track.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderNavigationActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FolderNavigationActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav",
                "Night Drive/Nova - Alpha Step.wav", "Day Off/Orbit - Gamma Ray.wav");
        folder.newFile("notes.txt");
        AppConfig.setLoadedTrackCount(0);
        QueueManager.getInstance().clearTracks();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("FolderNavigationActivity.Keys.KEY_LAST_DIRECTORY_LOADED_PATH",
                        folder.getRoot().getPath()).commit();

        activity = Robolectric.buildActivity(FolderNavigationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.activity_folder_navigation_list_view);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) ((ViewGroup) row(i)).getChildAt(0)).getText().toString());
        }
        Collections.sort(names);
        return names;
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private View row(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(i);
            if (name.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed in " + names());
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.activity_folder_navigation_title)).getText().toString();
    }

    @Test
    public void foldersAreOpenedAndLeftWithBack() {
        assertEquals(folder.getRoot().getName(), title());
        assertEquals(Arrays.asList("Day Off", "Night Drive"), names());

        row("Night Drive").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Night Drive", title());
        assertEquals(Arrays.asList("Nova - Alpha Step.wav", "Nova - Beta Wave.wav"), names());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(folder.getRoot().getName(), title());
    }

    @Test
    public void aTappedFileIsLoadedAsItsLibraryTrack() {
        AppConfig.setSelectedDeck(1);
        row("Day Off").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        row("Orbit - Gamma Ray.wav").performClick();

        assertEquals("Gamma Ray", DeckManager.getInstance(activity).getDeckTrack(1).getTrackName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDeviceLibraryMenuOpensTheBrowserAndAFileLoadedThereClosesTheLibrary() {
        LibraryActivity library = LibraryPages.open();
        shadowOf(library).clickMenuItem(R.id.menu_library_action_folders);
        Intent browse = shadowOf(library).getNextStartedActivity();
        assertEquals(FolderNavigationActivity.class.getName(), browse.getComponent().getClassName());
        activity = Robolectric.buildActivity(FolderNavigationActivity.class, browse).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.activity_folder_navigation_list_view);

        row("Day Off").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row("Orbit - Gamma Ray.wav").performClick();
        shadowOf(library).receiveResult(browse, shadowOf(activity).getResultCode(), null);

        assertTrue(library.isFinishing());
        assertEquals(-10, shadowOf(library).getResultCode());
    }
}
