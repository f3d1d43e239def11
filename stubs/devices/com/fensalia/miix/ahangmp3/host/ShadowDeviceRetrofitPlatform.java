// Host stand-in: the platform Retrofit finds on a device, whose answers come on the main thread (see the class comment).
package com.fensalia.miix.ahangmp3.host;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * Stands in for the platform Retrofit 2 finds on a device. There it hands every answer of an
 * enqueued call to the main thread, which the screens that show the answers rely on; on the host's
 * JVM Retrofit finds no Android and answers on its network thread. Registered for every test and
 * the start in robolectric.properties.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowDeviceRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                mainThread.post(command);
            }
        };
    }
}
