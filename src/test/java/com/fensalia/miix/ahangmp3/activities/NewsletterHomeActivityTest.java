package com.fensalia.miix.ahangmp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.belberio.android.sdk.mailing.LocalNewsletterServer;
import com.facebook.internal.FacebookInitProvider;
import com.fensalia.miix.ahangmp3.R;
import com.renvoza.core.ui.preferences.NewsletterFormActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The newsletter screen a local notification opens: an address typed in the form is subscribed on
 * the newsletter server, and the screen congratulates the user.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsletterHomeActivityTest {

    private LocalNewsletterServer server;
    private ActivityController<NewsletterHomeActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = new LocalNewsletterServer();
        System.setProperty("mailing.url", server.url() + "/");
        // the providers of the manifest start with the process on a device
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.fensalia.miix.ahangmp3.FacebookInitProvider");
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("mailing.url");
    }

    @Test
    public void anAddressGivenInTheFormIsSubscribed() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NewsletterHomeActivity.start(app, "newsletter-3", "", "pushlocal");
        screen = Robolectric.buildActivity(NewsletterHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        NewsletterHomeActivity activity = screen.get();

        activity.findViewById(R.id.activity_newsletter_home_button_email).performClick();
        ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewsletterFormActivity.class.getName(), form.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(form.intent, Activity.RESULT_OK,
                new Intent().putExtra("NewsletterFormActivity.email", "dj@example.org"));

        View congratulation = activity.findViewById(R.id.activity_newsletter_home_congratulation);
        for (int i = 0; i < 500 && congratulation.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, congratulation.getVisibility());
        assertNotNull(server.subscriber("dj@example.org"));
    }
}
