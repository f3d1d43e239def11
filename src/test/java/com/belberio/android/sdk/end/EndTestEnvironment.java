package com.belberio.android.sdk.end;

import com.belberio.android.sdk.end.djitads.LocalAdServer;
import com.belberio.android.sdk.end.events.LocalEventServer;
import com.belberio.android.sdk.mailing.LocalNewsletterServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * Test helper: fresh local stand-ins of the SDKs' servers for each test, the SDK pointed at them
 * through its URL settings, and the SDK's process-wide singletons forgotten, since Robolectric
 * keeps static state from one test to the next.
 */
public final class EndTestEnvironment {

    public static final String API_KEY = "test-app-key";
    public static final String API_SECRET = "test-app-secret";

    private static final String[] SINGLETONS = {
            "com.belberio.android.sdk.end.EndManager",
            "com.belberio.android.sdk.end.UpdateScheduler",
            "com.belberio.android.sdk.end.ListenerRegistry",
            "com.belberio.android.sdk.end.Storage$PreferenceStore",
            "com.belberio.android.sdk.end.IdSenderManager",
            "com.belberio.android.sdk.end.events.EventTracker",
            "com.belberio.android.sdk.end.events.EventQueueManager",
            "com.belberio.android.sdk.end.events.EventUploader",
            "com.belberio.android.sdk.end.events.EventBlacklist",
            "com.belberio.android.sdk.end.events.EventWakeupController",
            "com.belberio.android.sdk.end.events.ForegroundTracker",
            "com.belberio.android.sdk.end.networkstatus.NetworkStatusManager",
            "com.belberio.android.sdk.end.storeprices.StorePricesManager",
            "com.belberio.android.sdk.end.mediation.AdManager",
            "com.belberio.android.sdk.end.mediation.MediationStorage",
            "com.belberio.android.sdk.end.djitads.InterstitialAdManager",
            "com.belberio.android.sdk.end.djitads.AdListeners",
            "com.belberio.android.sdk.end.djitads.PlacementStore",
            "com.belberio.android.sdk.end.djitads.AdController",
            "com.belberio.android.sdk.end.djitads.AdPresenter",
            "com.belberio.android.sdk.end.djitads.AdStore",
            "com.belberio.android.sdk.end.djitads.AdStorage",
            "com.belberio.android.sdk.end.djitads.AdTimingCache",
            "com.belberio.android.sdk.end.session.SessionManager",
            "com.belberio.android.sdk.end.push.PushHandler",
            "com.belberio.android.sdk.inappvalidation.InAppValidator",
    };

    public final LocalEndServer endServer;
    public final LocalEventServer eventServer;
    public final LocalAdServer adServer;
    public final LocalNewsletterServer newsletterServer;

    public EndTestEnvironment() throws Exception {
        forgetSingletons();
        endServer = new LocalEndServer(API_KEY, API_SECRET);
        eventServer = new LocalEventServer(API_KEY);
        adServer = new LocalAdServer(API_KEY, API_SECRET);
        newsletterServer = new LocalNewsletterServer();
        System.setProperty("end.server.url", endServer.url() + "/");
        System.setProperty("end.events.url", eventServer.url() + "/");
        System.setProperty("end.ads.url", adServer.url());
        System.setProperty("mailing.url", newsletterServer.url() + "/");
    }

    /**
     * Forgets the SDK's process-wide singletons, as a new start of the application does.
     */
    public static void forgetSingletons() throws ReflectiveOperationException {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Starts the End SDK the way the application does and waits for the server to register the
     * installation.
     */
    public EndManager initEnd() throws Exception {
        final EndManager endManager = EndManager.getInstance();
        endManager.init(RuntimeEnvironment.getApplication(), API_KEY, API_SECRET, null, false);
        waitFor(endManager::isRegistered);
        return endManager;
    }

    public void stop() {
        endServer.stop();
        eventServer.stop();
        adServer.stop();
        newsletterServer.stop();
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        if (!condition.call()) {
            throw new AssertionError("Timed out");
        }
    }
}
