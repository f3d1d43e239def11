package com.fensalia.miix.ahangmp3.v6.sampler;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.config.AppComponent;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SamplerPackLoadingTest {

    @Test
    public void theBundledPackIsCopiedToTheDeviceThenPreparedByTheSoundSystem() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MixerStart.fromSplash();
        AppComponent component = RenvozaApp.get(app).getComponent();
        final List<String> prepared = new ArrayList<>();
        component.getSamplerProvider().addPreparationCallback(new SamplerManager.PreparationCallback() {
            @Override
            public boolean onPreparation(int deckId, boolean success) {
                prepared.add(deckId + ":" + success);
                return false;
            }
        });

        component.getSamplerPackLoader().prepareSampler(1, DefaultSamples.defaultPack);
        // the app's own start prepares the samplers on a thread of its own at the same time
        for (int i = 0; i < 500 && !prepared.contains("1:true"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(prepared.contains("1:true"));
        for (int i = 1; i <= 16; i++) {
            assertTrue(new File(app.getFilesDir(), String.format("renvoza_v6_sample_%02d.mp3", i)).exists());
        }
    }
}
