package com.fensalia.miix.ahangmp3;

import android.provider.Settings;

import com.belberio.android.mixfader.library.model.MixfaderRole;
import com.belberio.android.sdk.end.EndTestEnvironment;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Before the application of a test starts: gives the device Robolectric emulates the identifier
 * a real device has (Settings.Secure ANDROID_ID, which the app keys its mix source and purchases
 * to), and forgets the app's process-wide singletons, which Robolectric keeps from one test to the
 * next while each test stands for a new start of the app.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {

    private static final String[] SINGLETONS = {
            "com.renvoza.core.database.CupboardDatabaseHelper",
            "com.renvoza.core.share.NavigationStateHolder",
            "com.renvoza.core.automix.QueueManager",
            "com.renvoza.core.AppConfig",
            "com.renvoza.core.nearby.NearbyMasterManager",
            "com.fensalia.miix.ahangmp3.ads.network.AdNetworkManager",
            "com.belberio.android.sdk.coverart.CoverArtManager",
            "com.belberio.android.mixfader.library.injection.MixfaderInjector",
            "com.belberio.android.mixfader.library.MixfaderManager",
    };

    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef");
        try {
            for (String name : SINGLETONS) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                        field.setAccessible(true);
                        // a number starts at 0 and a flag off, as in a new process
                        Class<?> type = field.getType();
                        field.set(null, !type.isPrimitive() ? null : type == boolean.class ? (Object) false : (Object) 0);
                    }
                }
            }
            // the Nearby guest of an earlier test and the screens it told (its device's name stays)
            for (String name : new String[] {"instance", "listeners"}) {
                Field field = Class.forName("com.renvoza.core.nearby.NearbyClientManager").getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            // the End SDK of an earlier test, its servers' answers and its listeners
            EndTestEnvironment.forgetSingletons();
            // the crossfader library knows no roles until the app hands them on
            MixfaderRole.setRoles(new int[0]);
            // the receivers that the screens of an earlier test registered (its lock stays)
            Field receivers = Class.forName("android.support.v4.content.LocalBroadcastManager").getDeclaredField("mInstance");
            receivers.setAccessible(true);
            receivers.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
