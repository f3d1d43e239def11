package com.renvoza.core.share.intent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Sharing a mix link: the share targets come ranked packages first, then by label, and the picked
 * app receives the message followed by the mix's share URL.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    private ShareManager manager;

    @Before
    public void setUp() {
        for (String[] target : new String[][]{
                {"org.example.mail", "Mail"}, {"org.example.chat", "Chat"}, {"org.example.board", "Board"}}) {
            ResolveInfo info = new ResolveInfo();
            info.nonLocalizedLabel = target[1];
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = target[0];
            info.activityInfo.name = target[0] + ".ShareActivity";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = target[0];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        manager = new ShareManager.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .putPackageRank("org.example.mail", 1)
                .build();
    }

    @Test
    public void rankedTargetsComeFirstThenByLabel() {
        List<ResolveInfo> targets = manager.queryShareTargets(1, RuntimeEnvironment.getApplication());

        assertEquals(3, targets.size());
        assertEquals("org.example.mail", targets.get(0).activityInfo.packageName);
        assertEquals("org.example.board", targets.get(1).activityInfo.packageName);
        assertEquals("org.example.chat", targets.get(2).activityInfo.packageName);
    }

    @Test
    public void anUploadedMixLinkGoesToThePickedApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.setActivity(activity);
        List<ResolveInfo> targets = manager.queryShareTargets(1, activity);
        RenvozaMix mix = new RenvozaMix();
        mix.setName("Sunday set");
        mix.setAudioFormat(RenvozaMix.AUDIO_FORMAT.MP3);
        mix.setDataUri("file:///mixes/sunday.mp3");
        mix.setServerShareUrl("https://mixes.example.org/m/7");

        manager.share(targets.get(2), "Sunday set", "Listen", mix);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.chat", sent.getComponent().getPackageName());
        assertEquals("Sunday set", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Listen https://mixes.example.org/m/7", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
