package com.belberio.android.sdk.end;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EndManagerTest {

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
    public void theServerRegistersTheInstallationAndTheSdkPartsWaitingForItAreTold() throws Exception {
        final EndManager endManager = EndManager.getInstance();
        final List<String> ids = new ArrayList<>();
        final List<String> inits = new ArrayList<>();
        endManager.addIdListener(id -> ids.add(id));
        endManager.addInitListener(() -> inits.add("init"));

        environment.initEnd();
        EndTestEnvironment.waitFor(() -> !inits.isEmpty());

        String installationId = endManager.getInstallationId();
        assertNotNull(installationId);
        assertEquals(Collections.singletonList(installationId), ids);
        assertEquals(1, inits.size());
        assertNotNull(environment.endServer.installation(installationId));

        // Audience tags reach the server with the next update.
        endManager.setTags(Collections.singleton("has-full-pack"));
        EndTestEnvironment.waitFor(() -> {
            JsonObject update = environment.endServer.installation(installationId);
            return update.getAsJsonArray("tags").size() == 1;
        });
    }

    @Test
    public void aTimerWakeupSendsAnUpdateOfTheSameInstallation() throws Exception {
        EndManager endManager = environment.initEnd();
        String installationId = endManager.getInstallationId();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateScheduleWakeupService.class)
                .setAction("UpdateScheduleWakeupService.Actions.ACTION_WAKEUP_FROM_TIMER");
        Robolectric.buildService(UpdateScheduleWakeupService.class).create().get().handleIntent(intent);

        EndTestEnvironment.waitFor(() -> environment.endServer.installation(installationId).get("reason").getAsInt() == UpdateScheduler.REASON_TIMER);
        assertEquals(installationId, endManager.getInstallationId());
    }

    @Test
    public void pendingIdsAreSentOnceThenKeptAsSent() throws Exception {
        EndManager endManager = environment.initEnd();
        IdSenderManager idSender = IdSenderManager.getInstance(RuntimeEnvironment.getApplication());

        assertTrue(idSender.addPendingId(5, "device-42"));
        EndTestEnvironment.waitFor(() -> idSender.getPending() == null);
        assertEquals("device-42", environment.endServer.installation(endManager.getInstallationId())
                .getAsJsonArray("ids").get(0).getAsJsonObject().getAsJsonArray("v").get(0).getAsString());

        // An id already sent is not queued again.
        assertFalse(idSender.addPendingId(5, "device-42"));
    }

    @Test
    public void anUpdateTheServerRefusesLeavesTheInstallationUnregistered() throws Exception {
        final List<String> failures = new ArrayList<>();
        EndManager endManager = EndManager.getInstance();
        endManager.addStatusListener(new EndManager.StatusListener() {
            @Override
            public boolean onSuccess(int serviceNumber, String installationId, String apiKey, long serverTs) {
                return false;
            }

            @Override
            public boolean onFailure(int serviceNumber, String installationId, String reason, long serverTs) {
                return failures.add(reason);
            }
        });

        endManager.init(RuntimeEnvironment.getApplication(), EndTestEnvironment.API_KEY, "wrong-secret", null, false);

        EndTestEnvironment.waitFor(() -> !failures.isEmpty());
        assertEquals("HTTP 401", failures.get(0));
        assertFalse(endManager.isRegistered());
        assertNull(endManager.getInstallationId());
    }
}
