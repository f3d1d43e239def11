package com.belberio.android.sdk.end.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belberio.android.sdk.end.EndManager;
import com.belberio.android.sdk.end.EndTestEnvironment;
import com.belberio.android.sdk.end.events.eventtypes.BasicEvent;
import com.belberio.android.sdk.end.events.eventtypes.Event;
import com.belberio.android.sdk.end.events.storage.EventDatabase;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventTrackerTest {

    private EndTestEnvironment environment;

    @Before
    public void setUp() throws Exception {
        environment = new EndTestEnvironment();
    }

    @After
    public void tearDown() {
        environment.stop();
    }

    @Test
    public void aTrackedEventIsStoredThenUploadedForTheInstallation() throws Exception {
        EndManager endManager = environment.initEnd();

        EventTracker.getInstance().trackStringEvent("open", "open_app", "openNormal", null, null, true);

        EndTestEnvironment.waitFor(() -> environment.eventServer.events().size() == 1);
        JsonObject event = environment.eventServer.events().get(0);
        assertEquals("basic", event.get("kind").getAsString());
        assertEquals("open", event.get("category").getAsString());
        assertEquals(endManager.getInstallationId(), event.get("installation_id").getAsString());
        // Uploaded events leave the store.
        EventDatabase store = new EventDatabase(RuntimeEnvironment.getApplication());
        EndTestEnvironment.waitFor(() -> store.getPendingCount() == 0);
    }

    @Test
    public void theDailyWakeupUploadsTheEventsWaitingInTheStore() throws Exception {
        environment.initEnd();
        EventTracker.getInstance().trackEvent(new BasicEvent("a", "b", null, null, null, 1), false);
        EventDatabase store = new EventDatabase(RuntimeEnvironment.getApplication());
        EndTestEnvironment.waitFor(() -> store.getPendingCount() == 1);
        assertTrue(environment.eventServer.events().isEmpty());

        EventWakeupService service = Robolectric.buildService(EventWakeupService.class).create().get();
        service.onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), EventWakeupService.class)
                .setAction("EventWakeupService.Actions.ACTION_WAKEUP_FROM_TIMER"));

        EndTestEnvironment.waitFor(() -> environment.eventServer.events().size() == 1);
    }

    @Test
    public void anUploadSendsEveryPageOfStoredEventsOnce() throws Exception {
        environment.initEnd();
        EventQueueManager queue = EventQueueManager.getInstance(EventBlacklist.getInstance());
        List<Event> events = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            events.add(new BasicEvent("page", "event", String.valueOf(i), null, null, i));
        }
        assertTrue(queue.enqueueEvents(events));

        EventUploader.getInstance(EventBlacklist.getInstance()).upload(queue, 3);

        EndTestEnvironment.waitFor(() -> environment.eventServer.events().size() >= 100);
        Set<String> labels = new HashSet<>();
        for (JsonObject event : environment.eventServer.events()) {
            labels.add(event.get("label").getAsString());
        }
        assertEquals(100, environment.eventServer.events().size());
        assertEquals(100, labels.size());
    }

    @Test
    public void eventsBeingUploadedAreNotLoadedAgain() throws Exception {
        environment.initEnd();
        EventQueueManager queue = EventQueueManager.getInstance(EventBlacklist.getInstance());
        queue.enqueueEvent(new BasicEvent("a", "b", null, null, null, 1), false);
        queue.enqueueEvent(new BasicEvent("a", "c", null, null, null, 2), false);

        List<Event> firstPage = queue.loadEvents(1, 0);
        EventBlacklist.getInstance().addEvents(firstPage);

        List<Event> all = queue.loadEvents(80, 0);
        assertEquals(1, all.size());
        assertFalse(all.get(0).getEventId() == firstPage.get(0).getEventId());
    }

    @Test
    public void aBatchTheServerRefusesStopsTheUploads() throws Exception {
        EndManager endManager = environment.initEnd();
        environment.eventServer.stop();
        LocalEventServer otherApp = new LocalEventServer("another-app");
        System.setProperty("end.events.url", otherApp.url() + "/");
        try {
            EventTracker.getInstance().trackEvent(new BasicEvent("a", "b", null, null, null, 1), true);

            EndTestEnvironment.waitFor(() -> !endManager.isEventEnabled());
            assertEquals(Collections.emptyList(), otherApp.events());
        } finally {
            otherApp.stop();
        }
    }
}
