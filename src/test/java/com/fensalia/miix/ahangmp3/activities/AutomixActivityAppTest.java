package com.fensalia.miix.ahangmp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.library.FreeLibraryActivity;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.QueueManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's automix screen: it mixes the queue in the colours of the current skin, and adds tracks
 * from the app's own library.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomixActivityAppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<AutomixActivityApp> controller;

    @After
    public void closeTheAutomix() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theQueueIsMixedInTheSkinColoursAndTheAddButtonOpensTheAppLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav", "Night Drive/Nova - Alpha Step.wav");
        QueueManager.getInstance().clearTracks();
        QueueManager.getInstance().addTrack(MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(0));

        controller = Robolectric.buildActivity(AutomixActivityApp.class).setup();
        AutomixActivityApp automix = controller.get();
        // the skin is applied once the covers are laid out, when the shown screen draws
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        automix.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();

        assertTrue(AutomixManager.getInstance(automix).isRunning());
        int background = RenvozaApp.get(app).getComponent().getSkinManager().getCurrentSkin().getResourceId(801);
        assertEquals(ContextCompat.getColor(app, background),
                ((ColorDrawable) automix.findViewById(AppResourceIds.IdRes.automix_main_container).getBackground()).getColor());

        automix.findViewById(AppResourceIds.IdRes.automix_button_add_track).performClick();
        assertEquals(FreeLibraryActivity.class.getName(),
                shadowOf(automix).getNextStartedActivity().getComponent().getClassName());
    }
}
