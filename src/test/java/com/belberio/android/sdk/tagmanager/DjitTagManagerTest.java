package com.belberio.android.sdk.tagmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fensalia.miix.ahangmp3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DjitTagManagerTest {

    /** A remote configuration value, as the application reads it. */
    private static final class SessionLimit extends AbsContainerHolder {
        Long get() {
            return getLongValue("session_duration_limit");
        }
    }

    @Test
    public void theHolderReadsTheValuesOfTheLoadedContainer() {
        SessionLimit holder = new SessionLimit();
        DjitTagManager tagManager = new DjitTagManager.Builder()
                .with(RuntimeEnvironment.getApplication())
                .setContainerId("GTM-TEST")
                .setRawDefaultContainer(R.raw.gtm_default_container)
                .setContainerHolder(holder)
                .build();
        ShadowLooper.idleMainLooper();

        assertTrue(holder.loaded);
        assertEquals(holder, tagManager.getContainerHolder());
        assertEquals(Long.valueOf(5), holder.get());
    }
}
