package com.belberio.android.sdk.dynamictuto.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

    private static ShowcaseView show(Activity activity, Button target) {
        return new ShowcaseView.Builder(activity)
                .setTarget(new ViewTouchTracker(target), "Press play to start the deck", 2, 3)
                .setRememberShown(true)
                .show(activity, false);
    }
}
