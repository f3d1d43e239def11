package com.fensalia.miix.ahangmp3.config;

import android.app.ActivityManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.belberio.android.sdk.end.EndManager;
import com.belberio.android.sdk.end.mediation.AdManager;
import com.belberio.android.sdk.inappvalidation.InAppValidator;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SSInitializationException;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.renvoza.core.app.BaseApplication;
import com.renvoza.core.database.CupboardDatabaseHelper;
import com.fensalia.miix.ahangmp3.purchase.PurchaseManager;
import com.fensalia.miix.ahangmp3.tracking.AudienceTags;
import com.fensalia.miix.ahangmp3.v6.analytics.AnalyticsTracker;
import com.fensalia.miix.ahangmp3.v6.fx.database.FxDatabaseHelper;
import com.fensalia.miix.ahangmp3.v6.fx.model.FX;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackListManager;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPosition;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;
import com.fensalia.miix.ahangmp3.v6.store.StoreManager;

/**
 * The application: loads the native sound libraries, builds the object graph and sets up the
 * process-wide managers.
 */
public class RenvozaApp extends BaseApplication {

    /**
     * Error id when the native libraries failed to load for a reason SSInitializationException
     * does not name.
     */
    private static final int SOUND_SYSTEM_ERROR_UNKNOWN = 3;

    private static final String END_API_KEY = "YOUR_END_API_KEY";
    private static final String END_API_SECRET = "YOUR_END_API_SECRET";

    private static RenvozaApp instance;

    StoreManager store;
    PurchaseManager prefs;
    SamplerPackListManager sampler;

    private AppComponent component;
    private int soundSystemError = -1;

    public static RenvozaApp get(Context context) {
        return (RenvozaApp) context.getApplicationContext();
    }

    public static RenvozaApp getInstance(Context context) {
        return get(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        loadSoundSystem();
        // The End SDK comes first: the ads, the store prices and the purchase validation use it.
        // No push sender id is configured, so no push token is asked for.
        EndManager.getInstance().init(this, END_API_KEY, END_API_SECRET, null, false);
        // The ad mediation loads its placements while the splash shows.
        AdManager.getInstance().init();

        component = AppComponentImpl.builder().renvozaAppModule(new RenvozaAppModule(this)).build();
        component.injectRenvozaApp(this);

        CupboardDatabaseHelper.registerClass(FX.class);
        CupboardDatabaseHelper.registerClass(SamplerPosition.class);
        FxDatabaseHelper.getInstance(this).openDatabase();

        AnalyticsTracker.getInstance().initialize(this);
        prefs.isFullPackUnlocked();
        InAppValidator.getInstance().initialize();
        InAppValidator.getInstance().addListener(store);
        store.connect();
        AudienceTags.pushTags(this);
    }

    private void loadSoundSystem() {
        try {
            SoundSystem.getInstance().loadLibraries();
        } catch (UnsatisfiedLinkError e) {
            soundSystemError = SOUND_SYSTEM_ERROR_UNKNOWN;
        } catch (Exception e) {
            // loadLibraries throws SSInitializationException without declaring it.
            soundSystemError = e instanceof SSInitializationException
                    ? ((SSInitializationException) e).getErrorId() : SOUND_SYSTEM_ERROR_UNKNOWN;
        }
    }

    public AppComponent getComponent() {
        return component;
    }

    public AppComponent getAppComponent() {
        return component;
    }

    /**
     * @return -1 when the native sound libraries are loaded, else the id of the load error
     */
    public int getSoundSystemError() {
        return soundSystemError;
    }

    /**
     * True for a user who bought the full pack; such a user is not tracked.
     */
    public boolean isStarted() {
        return StoreManager.hasFullPackOwned(this);
    }

    /**
     * True while the skin saved as current is one the user does not own; its images are then not
     * applied.
     */
    public static boolean isSkinLocked() {
        if (instance == null) {
            return false;
        }
        int skin = PreferenceManager.getDefaultSharedPreferences(instance).getInt("prefKeyIdSkin", 0);
        return !instance.component.getProductManager().isSkinOwned(SkinManager.allSkinIds.get(skin));
    }

    public static boolean isLowEndDevice() {
        return instance != null
                && ((ActivityManager) instance.getSystemService(ACTIVITY_SERVICE)).isLowRamDevice();
    }
}
