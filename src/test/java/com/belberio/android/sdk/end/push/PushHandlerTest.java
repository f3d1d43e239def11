package com.belberio.android.sdk.end.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.belberio.android.sdk.end.EndTestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushHandlerTest {

    private EndTestEnvironment environment;
    private final List<String> opened = new ArrayList<>();
    private final PushListenerAdapter listener = new PushListenerAdapter() {
        @Override
        public void onPushOpened(String id, String payload, String title, String message, String url) {
            opened.add(id + " " + message + " " + url);
        }
    };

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
    public void aReceivedPushIsTrackedThenOpenedOnceInTheApplication() throws Exception {
        Bundle data = new Bundle();
        data.putString("p", "{\"k\":4,\"id\":\"42\",\"alert\":\"New sample pack\",\"u\":\"https://example.org/packs\"}");

        assertEquals(0, PushHandler.getInstance().handlePush(RuntimeEnvironment.getApplication(), "sender", data));
        assertTrue(PushHandler.getInstance().dispatchOpened(RuntimeEnvironment.getApplication(), listener));
        assertFalse(PushHandler.getInstance().dispatchOpened(RuntimeEnvironment.getApplication(), listener));

        assertEquals(java.util.Collections.singletonList("42 New sample pack https://example.org/packs"), opened);
        EndTestEnvironment.waitFor(() -> environment.eventServer.events().size() == 2);
        assertEquals("received", environment.eventServer.events().get(0).get("action").getAsString());
        assertEquals("opened", environment.eventServer.events().get(1).get("action").getAsString());
    }
}
