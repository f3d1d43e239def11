package com.belberio.android.sdk.end;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.belberio.android.sdk.end.config.device.AdStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the End SDK: holds the application's credentials and the installation, which the
 * End server registers (see {@link UpdateScheduler}), and tells the SDK's parts when the
 * installation id is known, when the registration is done and how each update ended.
 * <p/>
 * The application calls {@link #init} once, in {@code Application#onCreate}. The server's base URL
 * is read from the system property {@code end.server.url}.
 */
public final class EndManager {

    /**
     * Called when the installation id is known or changes; a listener that returns true is done
     * and removed.
     */
    public interface IdListener {
        boolean onIdChanged(String installationId);
    }

    /**
     * Called once the installation is registered; a listener that returns true is removed.
     */
    public interface InitListener {
        boolean onInit();
    }

    /**
     * Called after each update of the installation; a listener that returns true is removed.
     */
    public interface StatusListener {
        boolean onSuccess(int serviceNumber, String installationId, String apiKey, long serverTs);

        boolean onFailure(int serviceNumber, String installationId, String reason, long serverTs);
    }

    private static final String SERVER_URL = "https://djit-end.appspot.com/";
    private static final String DEV_SERVER_URL = "https://dev-dot-djit-end.appspot.com/";
    private static final String SDK_VERSION = "0.4";

    private static final String KEY_INSTALLATION_ID = "EndManager.Keys.KEY_INSTALLATION_ID";
    private static final String KEY_TAGS = "EndManager.Keys.KEY_TAGS";
    private static final String KEY_PUSH_TOKEN = "EndManager.Keys.KEY_PUSH_TOKEN";

    private static EndManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IdListener> idListeners = new CopyOnWriteArrayList<>();
    private final List<InitListener> initListeners = new CopyOnWriteArrayList<>();
    private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();

    private Application application;
    private Storage storage;
    private String apiKey;
    private String apiSecret;
    private String senderId;
    private boolean debug;
    private boolean dataLoaded;
    private volatile String installationId;
    private volatile boolean registered;
    private volatile boolean eventEnabled = true;
    private AdStorage adStorage;

    public static synchronized EndManager getInstance() {
        if (instance == null) {
            instance = new EndManager();
        }
        return instance;
    }

    private EndManager() {
    }

    /**
     * Starts the SDK: loads the stored installation, sends its update and asks for a push token.
     * A later call with the same application does nothing.
     *
     * @param senderId the push sender id, or null for no push
     */
    public void init(Application application, String apiKey, String apiSecret, String senderId, boolean debug) {
        if (this.application == application) {
            return;
        }
        Preconditions.requireNonNull(application);
        Preconditions.requireNonNull(apiKey, "The api key can not be null.");
        Preconditions.requireNonNull(apiSecret, "The api secret can not be null.");
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.senderId = senderId;
        this.debug = debug;
        storage = Storage.PreferenceStore.getInstance(application);
        installationId = storage.get(KEY_INSTALLATION_ID);
        registered = false;
        dataLoaded = true;
        this.application = application;

        UpdateScheduler.getInstance().start();
        if (senderId != null) {
            GcmTokenIntentService.register(application, senderId);
        }
    }

    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public String getServerUrl() {
        return System.getProperty("end.server.url", debug ? DEV_SERVER_URL : SERVER_URL);
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * @return the installation id the server gave, null until the first registration
     */
    public String getInstallationId() {
        return installationId;
    }

    public String getPlatformString() {
        return "End-Android/" + SDK_VERSION + " (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    public int getVersionCode() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return 0;
        }
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * @return true once the stored installation data is loaded
     */
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public boolean isEventEnabled() {
        return eventEnabled;
    }

    /**
     * Stops the event uploads until the next start of the application.
     */
    public void disableEvents() {
        eventEnabled = false;
    }

    /**
     * @return true once an update succeeded in this run of the application
     */
    public boolean isRegistered() {
        return registered;
    }

    public synchronized AdStorage getAdStorage() {
        if (adStorage == null && application != null) {
            adStorage = new AdStorage(application);
        }
        return adStorage;
    }

    /**
     * Sets the audience tags of the installation and sends them.
     */
    public void setTags(Set<String> tags) {
        if (storage != null) {
            storage.put(KEY_TAGS, gson.toJson(tags));
            UpdateScheduler.getInstance().update(UpdateScheduler.REASON_METADATA);
        }
    }

    Set<String> getTags() {
        String json = storage == null ? null : storage.get(KEY_TAGS);
        Set<String> tags = json == null ? null : gson.<Set<String>>fromJson(json, new TypeToken<Set<String>>() {
        }.getType());
        return tags == null ? Collections.<String>emptySet() : new HashSet<>(tags);
    }

    String getSenderId() {
        return senderId;
    }

    String getPushToken() {
        return storage == null ? null : storage.get(KEY_PUSH_TOKEN);
    }

    void setPushToken(String token) {
        if (storage != null) {
            storage.put(KEY_PUSH_TOKEN, token);
            refreshMetadata();
        }
    }

    void refreshMetadata() {
        UpdateScheduler.getInstance().update(UpdateScheduler.REASON_METADATA);
    }

    public void addIdListener(IdListener listener) {
        if (listener != null && !idListeners.contains(listener)) {
            idListeners.add(listener);
        }
    }

    public void addInitListener(InitListener listener) {
        if (listener != null && !initListeners.contains(listener)) {
            initListeners.add(listener);
        }
    }

    public void addStatusListener(StatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    /**
     * Applies an update's result at once, then tells the listeners on the main thread.
     *
     * @param error null on success
     */
    void onUpdateResult(final int reason, final String id, final long serverTs, final String error) {
        final boolean idChanged;
        final boolean firstRegistration;
        synchronized (this) {
            idChanged = error == null && !id.equals(installationId);
            firstRegistration = error == null && !registered;
            if (error == null) {
                installationId = id;
                registered = true;
                storage.put(KEY_INSTALLATION_ID, id);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    for (StatusListener listener : statusListeners) {
                        if (listener.onFailure(reason, installationId, error, serverTs)) {
                            statusListeners.remove(listener);
                        }
                    }
                    return;
                }
                if (idChanged) {
                    for (IdListener listener : idListeners) {
                        if (listener.onIdChanged(id)) {
                            idListeners.remove(listener);
                        }
                    }
                }
                if (firstRegistration) {
                    for (InitListener listener : initListeners) {
                        if (listener.onInit()) {
                            initListeners.remove(listener);
                        }
                    }
                }
                for (StatusListener listener : statusListeners) {
                    if (listener.onSuccess(reason, id, apiKey, serverTs)) {
                        statusListeners.remove(listener);
                    }
                }
            }
        });
    }
}
