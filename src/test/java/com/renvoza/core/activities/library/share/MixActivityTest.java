package com.renvoza.core.activities.library.share;

import static com.fensalia.miix.ahangmp3.Views.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixSource;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.automix.QueueManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Executor;

/**
 * Renaming a recorded mix saves it in the mix library and renames its copy in the play queue.
 */
@RunWith(RobolectricTestRunner.class)
public class MixActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private RenvozaMixSource mixes;
    private RenvozaMix mix;
    private File cover;

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav");
        File file = new File(folder.getRoot(), "take1.wav");
        Files.copy(new File(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav").toPath(), file.toPath());
        cover = folder.newFile("beta-wave.jpg");
        Files.write(cover.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        mixes = (RenvozaMixSource) MultiSourceManager.getInstance().getSource(1);
        RenvozaMix recorded = new RenvozaMix.Builder()
                .setTitle("Take 1")
                .setAudioFormat(RenvozaMix.AUDIO_FORMAT.WAV)
                .setDataUri(file.getAbsolutePath())
                .setDuration(12000L)
                .setListMusics(Collections.singletonList(new Music.Builder().setTitle("Beta Wave")
                        .setArtist("Nova").setCoverUri(Uri.fromFile(cover).toString()).build()))
                .build();
        long id = mixes.saveMix(recorded);
        mix = (RenvozaMix) mixes.getTrackForId(String.valueOf(id)).getResultList().get(0);
        QueueManager.getInstance().clearTracks();
        QueueManager.getInstance().addTrack(mixes.getTrackForId(String.valueOf(id)).getResultList().get(0));
        shadowOf(Looper.getMainLooper()).idle();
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

    private static ViewGroup form(MixActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Opens the mix for editing, on a device whose storage is mounted; a picture is copied at once
     * rather than on a background thread.
     */
    private MixActivity openForModifying() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        MixActivity.startActivityForModifying(library, mix);
        return Robolectric.buildActivity(MixActivity.class, shadowOf(library).getNextStartedActivity()).setup().get();
    }

    /**
     * Saves the mix once the copy of the picture is done, and gives the cover it was saved with.
     */
    private File savedCover(MixActivity activity) {
        String before = mixes.getTrackForId(mix.getDataId()).getResultList().get(0).getCover(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        find(activity.findViewById(android.R.id.content), Button.class).performClick();
        String after = mixes.getTrackForId(mix.getDataId()).getResultList().get(0).getCover(0, 0);
        assertNotEquals(before, after);
        return new File(Uri.parse(after).getPath());
    }

    @Test
    public void aPictureFromTheGalleryIsCopiedAsTheCover() throws Exception {
        MixActivity activity = openForModifying();

        // Under the toolbar: the cover, the buttons for other covers, the name and the save button.
        form(activity).getChildAt(1).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));

        File saved = savedCover(activity);
        assertEquals("DJMiX", saved.getParentFile().getName());
        assertArrayEquals(Files.readAllBytes(cover.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void theCoverOfAPlayedTrackCanBecomeTheCover() throws Exception {
        MixActivity activity = openForModifying();

        ViewGroup coverButtons = (ViewGroup) form(activity).getChildAt(2);
        coverButtons.getChildAt(coverButtons.getChildCount() - 1).performClick();
        Intent covers = shadowOf(activity).getNextStartedActivity();
        GalleryCoversActivity gallery = Robolectric.buildActivity(GalleryCoversActivity.class, covers).setup().get();
        GridView grid = find(gallery.findViewById(android.R.id.content), GridView.class);
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        assertTrue(gallery.isFinishing());
        shadowOf(activity).receiveResult(covers, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        File saved = savedCover(activity);
        assertArrayEquals(Files.readAllBytes(cover.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aMixSharedAsAFileGoesAsAnMp3ToThePickedApp() {
        ResolveInfo player = new ResolveInfo();
        player.nonLocalizedLabel = "Player";
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "org.example.player";
        player.activityInfo.name = "org.example.player.ShareActivity";
        player.activityInfo.applicationInfo = new ApplicationInfo();
        player.activityInfo.applicationInfo.packageName = "org.example.player";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("audio/mp3"), player);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        MixActivity.startActivityForSharingFile(library, mix);
        MixActivity activity = Robolectric.buildActivity(MixActivity.class,
                shadowOf(library).getNextStartedActivity()).setup().get();

        ListView apps = find(activity.findViewById(android.R.id.content), ListView.class);
        assertEquals("Player", ((TextView) apps.getAdapter().getView(0, null, apps).findViewById(R.id.name))
                .getText().toString());
        shadowOf(apps).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.player", sent.getComponent().getPackageName());
        assertEquals("audio/mp3", sent.getType());
        assertEquals("take1.mp3", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        File mp3 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "DJMiX/take1.mp3");
        assertTrue(mp3.length() > 0);
    }
}
