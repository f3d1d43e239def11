package com.fensalia.miix.ahangmp3.remoteconfig;

import android.content.Context;

import com.belberio.android.sdk.tagmanager.AbsContainerHolder;

/**
 * The app's values read from the remote tag-manager container, with a default for each while no
 * container is loaded.
 */
public class RemoteConfigContainer extends AbsContainerHolder {

    private static final String KEY_SESSION_DURATION_LIMIT = "session_duration_limit";

    /**
     * Minutes between two intrusive ads of one session when the container gives none.
     */
    private static final long DEFAULT_SESSION_DURATION_LIMIT = 5L;

    public RemoteConfigContainer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return the minimum time between two intrusive ads of one session, in minutes
     */
    public long getSessionDurationLimit() {
        Long value = getLongValue(KEY_SESSION_DURATION_LIMIT);
        return value != null && value > 0 ? value : DEFAULT_SESSION_DURATION_LIMIT;
    }
}
