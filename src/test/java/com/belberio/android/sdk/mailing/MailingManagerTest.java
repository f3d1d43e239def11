package com.belberio.android.sdk.mailing;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import com.belberio.android.sdk.end.EndTestEnvironment;
import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MailingManagerTest {

    private EndTestEnvironment environment;
    private ActivityController<AppCompatActivity> screen;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        environment = new EndTestEnvironment();
        FacebookSdk.setApplicationId("1234567890");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The activity's Google client stops with it, so that no Play services work of this test
        // runs on into the next one.
        screen.pause().stop().destroy();
        environment.stop();
    }

    @Test
    public void anAddressIsSubscribedOnceToThePrefixedNewsletters() throws Exception {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = screen.get();
        MailingManager manager = new MailingManager(activity, false, "mixer", new String[]{"news"});
        manager.addListener(new MailingManager.MailingListener() {
            @Override
            public void onSuccess(String providerName) {
                heard.add("subscribed by " + providerName);
            }

            @Override
            public void onError(String providerName, int error) {
                heard.add("error " + error);
            }

            @Override
            public void onCancel(String providerName) {
                heard.add("cancelled");
            }
        });

        manager.subscribe(activity, "dj@example.org", "mixer", new String[]{"news"});
        EndTestEnvironment.waitFor(() -> heard.size() == 1);
        manager.subscribe(activity, "dj@example.org", "mixer", new String[]{"news"});
        EndTestEnvironment.waitFor(() -> heard.size() == 2);

        assertEquals(java.util.Arrays.asList("subscribed by unreliable", "error 3"), heard);
        assertEquals("nl-news", environment.newsletterServer.subscriber("dj@example.org")
                .getAsJsonArray("subscriptions").get(0).getAsString());
    }
}
