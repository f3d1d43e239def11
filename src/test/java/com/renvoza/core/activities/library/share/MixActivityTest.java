package com.renvoza.core.activities.library.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixSource;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.automix.QueueManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

/**
 * Renaming a recorded mix saves it in the mix library and renames its copy in the play queue.
 */
@RunWith(RobolectricTestRunner.class)
public class MixActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private RenvozaMixSource mixes;
    private RenvozaMix mix;

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav");
        File file = folder.newFile("take1.wav");
        mixes = (RenvozaMixSource) MultiSourceManager.getInstance().getSource(1);
        RenvozaMix recorded = new RenvozaMix.Builder()
                .setTitle("Take 1")
                .setAudioFormat(RenvozaMix.AUDIO_FORMAT.WAV)
                .setDataUri(file.getAbsolutePath())
                .setDuration(12000L)
                .setListMusics(Collections.singletonList(new Music.Builder().setTitle("Beta Wave")
                        .setArtist("Nova").build()))
                .build();
        long id = mixes.saveMix(recorded);
        mix = (RenvozaMix) mixes.getTrackForId(String.valueOf(id)).getResultList().get(0);
        QueueManager.getInstance().clearTracks();
        QueueManager.getInstance().addTrack(mixes.getTrackForId(String.valueOf(id)).getResultList().get(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aRenamedMixIsSavedAndRenamedInTheQueue() {
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        MixActivity.startActivityForModifying(library, mix);
        MixActivity activity = Robolectric.buildActivity(MixActivity.class,
                shadowOf(library).getNextStartedActivity()).setup().get();
        View content = activity.findViewById(android.R.id.content);
        EditText name = find(content, EditText.class);
        assertEquals("Take 1", name.getText().toString());

        name.setText("Sunset session");
        find(content, Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Sunset session", mixes.getTrackForId(mix.getDataId()).getResultList().get(0).getTrackName());
        assertEquals("Sunset session", QueueManager.getInstance().getTracks().get(0).getTrackName());
        assertTrue(activity.isFinishing());
        assertEquals(MixActivity.RESULT_MIX_SAVED, shadowOf(activity).getResultCode());
    }
}
