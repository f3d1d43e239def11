package com.belberio.android.sdk.dynamictuto.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowcaseViewTest {

    @Test
    public void aRememberedTutorialIsShownOnlyUntilItIsDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button play = new Button(activity);
        activity.setContentView(play);

        ShowcaseView tutorial = show(activity, play);
        assertSame(activity.getWindow().getDecorView(), tutorial.getParent());

        tutorial.dismiss(false);
        assertNull(tutorial.getParent());
        assertTrue(ShowcaseView.shouldSkip(activity, true));

        ShowcaseView again = show(activity, play);
        assertNull(again.getParent());
        assertFalse(ShowcaseView.shouldSkip(activity, false));
    }

    @Test
    public void theArrowsOfADismissedTutorialStopMoving() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button play = new Button(activity);
        activity.setContentView(play);
        ShowcaseView tutorial = show(activity, play);
        tutorial.addArrow(7, 2);

        // frames wait for the clock, so an idle loop ends even while something still moves
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        tutorial.dismiss(false);
        for (int frame = 0; frame < 30; frame++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());
    }

    private static ShowcaseView show(Activity activity, Button target) {
        return new ShowcaseView.Builder(activity)
                .setTarget(new ViewTouchTracker(target), "Press play to start the deck", 2, 3)
                .setRememberShown(true)
                .show(activity, false);
    }
}
