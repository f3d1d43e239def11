package com.velrenix.unust.intertialadsexitloadingandmoreapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExitFullAdsLoadingTest {

    @Test
    public void withNoAdFilledTheExitAdIsNotShownAndTheActivityFinishesAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Statics.initAds(activity);
        shadowOf(Looper.getMainLooper()).idle();

        boolean exitAdFailed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExitFullAdsLoading.TAG)) {
            exitAdFailed |= item.msg.equals("onError:exit_full_ads");
        }
        assertTrue(exitAdFailed);
        assertFalse(activity.isFinishing());

        ExitFullAdsLoading.showAdsFullExitApps(activity);
        assertTrue(activity.isFinishing());
    }
}
