package com.belberio.android.sdk.rewardedactions.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenUrlRewardedActionTest {

    @Test
    public void theRewardIsGivenWhenTheUserComesBackFromThePage() {
        final List<String> rewarded = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenUrlRewardedAction action = new OpenUrlRewardedAction.OpenUrlActionBuilder()
                .url("https://example.org/follow")
                .requestCode(42)
                .listener(rewarded::add)
                .build();

        action.openUrl(activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.org/follow", page.getDataString());

        // Another request's result ends the visit without a reward.
        assertTrue(action.handleResult(7));
        assertTrue(rewarded.isEmpty());

        action.openUrl(activity);
        assertTrue(action.handleResult(42));
        assertEquals(java.util.Collections.singletonList("https://example.org/follow"), rewarded);
        // The result is taken once.
        assertFalse(action.handleResult(42));
    }
}
