package com.fensalia.miix.ahangmp3.activities.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device benchmark: one row for Bluetooth, one for audio, rated from the device's features.
 */
@RunWith(RobolectricTestRunner.class)
public class BenchmarkActivityTest {

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    public void aDeviceWithoutBluetoothLeNorLowLatencyAudioIsRatedForEachRow() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY, false);
        BenchmarkActivity activity = Robolectric.buildActivity(BenchmarkActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.list_benchmark);
        assertEquals(2, list.getAdapter().getItemCount());
        String rows = texts(list);
        assertTrue(rows, rows.startsWith("Bluetooth|Not supported|"));
        assertTrue(rows, rows.contains("Audio|Poor|"));
    }
}
