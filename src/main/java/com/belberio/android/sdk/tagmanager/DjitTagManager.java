/*
 * Loads a tag manager container once, at build time, and hands the result to an app-supplied
 * AbsContainerHolder. Builder.build checks its inputs, creates the manager around TagManager's
 * shared instance and starts the asynchronous load. The callback then passes the ContainerHolder,
 * or null on failure, to the holder and tells each load listener. Callers read values through
 * getContainerHolder, which returns the holder even before loading ends, so a value read that
 * early comes back null.
 */
package com.belberio.android.sdk.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DjitTagManager {

    private static final String TAG = DjitTagManager.class.getName();

    private TagManager tagManager;

    private AbsContainerHolder containerHolder;

    private DjitTagManager() {
    }

    //region GETTERS
    public AbsContainerHolder getContainerHolder() {
        return containerHolder;
    }
    //endregion

    //region LOADERS
    private void loadContainer(String containerId, int rawResId) {
        // loadContainerPreferNonDefault falls back to the container bundled as rawResId when no
        // non-default one is available.
        PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault(containerId, rawResId);
        pending.setResultCallback(new ResultCallbacks<ContainerHolder>() {
            @Override
            public void onSuccess(ContainerHolder containerHolder) {
                Log.e(TAG, "onSuccess");
                // The holder is updated before listeners hear of it, so a listener can already
                // read values inside onContainerLoaded.
                DjitTagManager.this.containerHolder.setContainerHolder(containerHolder);
                Iterator<LoadListener> iterator = loadListeners.iterator();

                while (iterator.hasNext()) {
                    LoadListener listener = iterator.next();
                    listener.onContainerLoaded();
                }
            }

            @Override
            public void onFailure(Status status) {
                Log.e(TAG, "onFailure : " + status.getStatusMessage());
                // Failure, including the 5-second timeout set below, passes null, so the holder
                // still counts as loaded while getLongValue returns null.
                DjitTagManager.this.containerHolder.setContainerHolder(null);
                Iterator<LoadListener> iterator = loadListeners.iterator();

                while (iterator.hasNext()) {
                    LoadListener listener = iterator.next();
                    listener.onContainerFailed();
                }
            }
        }, 5, TimeUnit.SECONDS);
    }
    //endregion

    //region LISTENERS
    private List<LoadListener> loadListeners = new ArrayList<>();

    /**
     * Each listener gets exactly one of these calls per load, chosen by its outcome.
     */
    public interface LoadListener {
        void onContainerLoaded();

        void onContainerFailed();
    }
    //endregion

    //region BUILDER

    public static class Builder {
        private Context context;

        private String containerId;
        private int rawDefaultContainer;
        private AbsContainerHolder containerHolder;
        private boolean verboseLogging;

        public Builder() {
        }

        public Builder with(Context context){
            this.context = context;
            return this;
        }

        public Builder setContainerId(String containerId) {
            this.containerId = containerId;
            return this;
        }

        public Builder setRawDefaultContainer(int rawDefaultContainer) {
            this.rawDefaultContainer = rawDefaultContainer;
            return this;
        }

        public Builder setContainerHolder(AbsContainerHolder containerHolder) {
            this.containerHolder = containerHolder;
            return this;
        }

        /**
         * The only way to obtain a DjitTagManager, since the constructor is private; each missing
         * input throws IllegalArgumentException naming the setter to call.
         */
        public DjitTagManager build() {
            if (context == null) {
                throw new IllegalArgumentException("use DjitTagManager.Builder#with(Context)");
            }

            // Switched to the application context before it is handed to TagManager.
            context = context.getApplicationContext();

            if (containerId == null || containerId.isEmpty()) {
                throw new IllegalArgumentException("use DjitTagManager.Builder#setContainerId(String)");
            }

            // 0 is the int default, so it stands for a resource id that was never set.
            if (rawDefaultContainer == 0) {
                throw new IllegalArgumentException("use DjitTagManager.Builder#setRawDefaultContainer(int)");
            }

            if (containerHolder == null) {
                throw new IllegalArgumentException("use DjitTagManager.Builder#setContainerHolder(AbsContainerHolder)");
            }

            DjitTagManager djitTagManager = new DjitTagManager();
            // TagManager.getInstance returns a shared instance, so several builds share one
            // TagManager.
            djitTagManager.tagManager = TagManager.getInstance(context);

            if (verboseLogging) {
                djitTagManager.tagManager.setVerboseLoggingEnabled(verboseLogging);
            }

            djitTagManager.containerHolder = containerHolder;

            // Loading starts last, after containerHolder is set, because the callback writes into
            // it.
            djitTagManager.loadContainer(containerId, rawDefaultContainer);

            return djitTagManager;
        }
    }


    //endregion
}
