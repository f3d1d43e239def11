package com.belberio.android.sdk.end.session;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.belberio.android.sdk.a.c.a_2;
import com.belberio.android.sdk.end.EndTestEnvironment;
import com.belberio.android.sdk.end.events.EventTracker;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionManagerTest {

    private EndTestEnvironment environment;

    @Before
    public void setUp() throws Exception {
        environment = new EndTestEnvironment();
        environment.initEnd();
    }

    @After
    public void tearDown() {
        environment.stop();
    }

    @Test
    public void theActivityHooksRecordOneSessionUntilItIsEnded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        a_2.c(activity);
        a_2.b(activity);
        a_2.c(activity);
        SessionManager.getInstance().endSession();
        a_2.c(activity);
        // Forces the upload of what was tracked.
        EventTracker.getInstance().trackStringEvent("flush", "flush", "flush", null, null, true);

        EndTestEnvironment.waitFor(() -> environment.eventServer.events().size() == 6);
        List<String> statuses = new ArrayList<>();
        List<String> sessions = new ArrayList<>();
        for (JsonObject event : environment.eventServer.events()) {
            if ("session".equals(event.get("kind").getAsString())) {
                statuses.add(event.get("status").getAsString());
                sessions.add(event.get("session_id").getAsString());
                assertEquals("Activity", event.get("view_name").getAsString());
            }
        }
        assertEquals(java.util.Arrays.asList("start", "pause", "resume", "end", "start"), statuses);
        assertEquals(sessions.get(0), sessions.get(3));
        assertEquals(false, sessions.get(0).equals(sessions.get(4)));
    }
}
