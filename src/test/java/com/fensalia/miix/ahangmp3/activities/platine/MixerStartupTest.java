package com.fensalia.miix.ahangmp3.activities.platine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belberio.android.sdk.end.push.MyGcmListenerService;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.LoadingActivity;
import com.fensalia.miix.ahangmp3.activities.NewsletterHomeActivity;
import com.fensalia.miix.ahangmp3.notifications.LocalNotificationJobService;
import com.fensalia.miix.ahangmp3.v6.store.StoreActivity;
import com.renvoza.core.automix.DeckManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * How the mixer starts: through the splash when the sound system does not run, and on a later
 * start of the app with what a push or a local notification asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class MixerStartupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PlatineActivity> mixer;

    @After
    public void closeTheMixer() {
        if (mixer != null) {
            mixer.pause().stop().destroy();
        }
    }

    @Test
    public void theMixerOpenedBeforeTheSoundSystemRunsGoesThroughTheSplash() {
        if (SoundSystem.isSoundSystemStarted()) {
            // a new start of the app: the sound system of an earlier test is gone
            SoundSystem.getInstance().stop();
        }
        Intent open = new Intent(app, PlatineActivity.class).setAction("push_end_action_open").putExtra("origin", "push");

        PlatineActivity activity = Robolectric.buildActivity(PlatineActivity.class, open).create().get();

        assertTrue(activity.isFinishing());
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("push_end_action_open", splash.getAction());
        assertEquals("push", splash.getStringExtra("origin"));
    }

    @Test
    public void theTutorialLoadsItsTracksAndShowsItsFirstStep() throws InterruptedException {
        mixer = Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash(R.id.btn_start_tuto)).setup();
        PlatineActivity activity = mixer.get();
        mixer.windowFocusChanged(true);
        // the tutorial pulses without end: frames wait for the clock, so an idle loop ends
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        for (int i = 0; i < 300 && !SSDeck.getInstance().getDeckControllersForId(1).get(0).isLoaded(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals("Tutorial A", DeckManager.getInstance(activity).getDeckTrack(0).getTrackName());
        assertEquals("Tutorial B", DeckManager.getInstance(activity).getDeckTrack(1).getTrackName());
        assertEquals(0f, SSTurntable.getInstance().getTurntableControllers().get(0).getCrossfader(), 0f);
        View decor = activity.getWindow().getDecorView();
        assertTrue(texts(decor).contains(activity.getString(R.string.tuto_step_1)));
    }

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    public void aStorePushOpensTheSamplePackStoreWhenTheAppStarts() throws InterruptedException {
        MixerStart.fromSplash();
        Bundle push = new Bundle();
        push.putString("p", "{\"k\":3,\"id\":\"77\",\"alert\":\"New pack\",\"i\":\"store.edjingfreeuniversalsamplepack\"}");
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived("sender", push);

        Intent opened = MixerStart.again(new Intent("push_end_action_open"));
        mixer = Robolectric.buildActivity(PlatineActivity.class, opened).setup();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(2, store.getIntExtra("StoreActivity.extra.STORE_TYPE", 0));
        assertEquals("store.edjingfreeuniversalsamplepack", store.getStringExtra("pushItemId"));

        // back from the store, the user leaves the mixer: it stops the sound system
        mixer.pause().stop().destroy();
        mixer = null;
        assertFalse(SoundSystem.isSoundSystemStarted());
    }

    @Test
    public void anAppPushOpensThePlayStorePageOfTheAppWhenTheAppStarts() throws InterruptedException {
        MixerStart.fromSplash();
        Bundle push = new Bundle();
        push.putString("p", "{\"k\":1,\"id\":\"78\",\"alert\":\"Try it\",\"p\":\"com.example.beats\"}");
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived("sender", push);

        Intent opened = MixerStart.again(new Intent("push_end_action_open"));
        mixer = Robolectric.buildActivity(PlatineActivity.class, opened).setup();

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.beats", page.getDataString());
    }

    @Test
    public void theNewsletterNotificationOpensTheNewsletterWhenTheAppStarts() throws InterruptedException {
        MixerStart.fromSplash();
        Intent notification = new Intent()
                .putExtra("LocalNotificationBuilderFree.KEY_LOCAL_NOTIFICATION_ACTION", 2)
                .putExtra("LocalNotificationBuilderFree.KEY_LOCAL_NOTIFICATION_ID", "newsletter-3");

        Intent opened = MixerStart.again(PlatineActivity.createNotificationIntent(app, notification));
        mixer = Robolectric.buildActivity(PlatineActivity.class, opened).setup();

        Intent newsletter = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsletterHomeActivity.class.getName(), newsletter.getComponent().getClassName());
        assertEquals("pushlocal", newsletter.getStringExtra("com.renvoza.edjingfree.activities.NewsletterHomeActivity.SOURCE"));
    }

    @Test
    public void aPushIsShownAndItsTapOpensItsPageFromTheOpenMixer() throws InterruptedException {
        mixer = Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup();
        Bundle push = new Bundle();
        push.putString("p", "{\"k\":4,\"id\":\"79\",\"title\":\"New effects\",\"alert\":\"Try them now\",\"u\":\"https://example.org/fx\"}");
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived("sender", push);

        Notification shown = notifications().getActiveNotifications()[0].getNotification();
        assertEquals("New effects", shadowOf(shown).getContentTitle());
        assertEquals("Try them now", shadowOf(shown).getContentText());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PlatineActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        mixer.newIntent(tap);

        assertEquals("https://example.org/fx", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theDailyJobPostsTheNewsletterInvitationThatOpensTheNewsletter() throws InterruptedException {
        Intent opened = MixerStart.fromSplash();
        Robolectric.buildActivity(PlatineActivity.class, opened).setup().pause().stop().destroy();
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(129);
        assertEquals(LocalNotificationJobService.class.getName(), job.getService().getClassName());
        // three days after the installation
        app.getSharedPreferences("AppInfo.PREFERENCES_APP_INFO", Context.MODE_PRIVATE).edit()
                .putLong("AppInfo.PREFERENCES_KEY_INSTALLATION_TIMESTAMP", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3) - 1).commit();

        LocalNotificationJobService daily = Robolectric.buildService(LocalNotificationJobService.class).create().get();
        daily.onStartJob(null);
        // the next run comes a day later, not by back-off
        assertFalse(shadowOf(daily).getIsRescheduleNeeded());

        Notification shown = notifications().getActiveNotifications()[0].getNotification();
        assertEquals(app.getString(R.string.local_notif_newsletter_title), shadowOf(shown).getContentTitle());
        // the tap: the mixer, closed, goes through the splash
        Robolectric.buildActivity(PlatineActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).create();
        mixer = Robolectric.buildActivity(PlatineActivity.class, MixerStart.again(shadowOf(app).getNextStartedActivity())).setup();
        Intent newsletter = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsletterHomeActivity.class.getName(), newsletter.getComponent().getClassName());
        assertEquals("newsletter", newsletter.getStringExtra("com.renvoza.edjingfree.activities.NewsletterHomeActivity.PUSH_ID"));
    }

    @Test
    public void theNewsletterInvitationTappedWhileMixingOpensTheNewsletter() throws InterruptedException {
        mixer = Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup();
        app.getSharedPreferences("AppInfo.PREFERENCES_APP_INFO", Context.MODE_PRIVATE).edit()
                .putLong("AppInfo.PREFERENCES_KEY_INSTALLATION_TIMESTAMP", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3) - 1).commit();
        Robolectric.buildService(LocalNotificationJobService.class).create().get().onStartJob(null);

        mixer.newIntent(shadowOf(notifications().getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent());

        Intent newsletter = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsletterHomeActivity.class.getName(), newsletter.getComponent().getClassName());
        assertEquals("newsletter", newsletter.getStringExtra("com.renvoza.edjingfree.activities.NewsletterHomeActivity.PUSH_ID"));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
