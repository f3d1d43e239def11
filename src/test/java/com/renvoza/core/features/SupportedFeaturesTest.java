package com.renvoza.core.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.share.intent.ShareManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Set;

/**
 * The audience tags the app sends tell what the user did: a recorded mix, a shared one, and which
 * streaming accounts are connected.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportedFeaturesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theTagsTellOfARecordedAndASharedMix() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "org.example.chat";
        chat.activityInfo.name = "org.example.chat.ShareActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);

        // A mix recorded while deck A played a track, saved as the mixer saves a recording.
        DeckManager decks = DeckManager.getInstance(activity);
        decks.loadTrack(0, MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(0), true);
        shadowOf(Looper.getMainLooper()).idle();
        decks.queueTrack(0);
        File recording = new File(folder.getRoot(), "mix_2026-12-14_16-40-00.wav");
        DeviceLibrary.writeWav(recording, 3);
        RenvozaMix mix = decks.createRenvozaMix(recording);
        assertEquals(1, mix.getListMusics().size());
        assertEquals("Beta Wave", mix.getListMusics().get(0).getTitle());

        mix.setServerShareUrl("https://mixes.example.org/m/7");
        ShareManager share = new ShareManager.Builder().setContext(activity).build();
        share.setActivity(activity);
        share.share(share.queryShareTargets(1, activity).get(0), "Sunday set", "Listen", mix);
        Set<String> tags = SupportedFeatures.getSupportedFeatures(activity);

        assertTrue(tags.contains("has-recorded-mix"));
        assertTrue(tags.contains("has-shared"));
        // No Deezer account is connected.
        assertTrue(tags.contains("has-connected-deezer-not-premium"));
    }
}
