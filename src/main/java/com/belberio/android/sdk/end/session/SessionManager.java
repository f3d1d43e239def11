package com.belberio.android.sdk.end.session;

import android.app.Activity;

import com.belberio.android.sdk.end.events.EventTracker;
import com.belberio.android.sdk.end.events.eventtypes.SessionEvent;

import java.util.UUID;

/**
 * Records the user's sessions as session events: a session starts when an activity comes to the
 * foreground, pauses and resumes with it, and ends on {@link #endSession()}. Each activity shown
 * is a view of the session.
 */
public final class SessionManager {

    private static SessionManager instance;

    private String sessionId;
    private long statusId;
    private long viewId;
    private long statusStart;
    private long viewStart;
    private String viewName;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    private SessionManager() {
    }

    public synchronized void onActivityResumed(Activity activity) {
        final long now = System.currentTimeMillis();
        final boolean starting = sessionId == null;
        if (starting) {
            sessionId = UUID.randomUUID().toString();
            statusId = 0;
            viewId = 0;
            statusStart = now;
            viewName = null;
        }
        final String name = activity.getClass().getSimpleName();
        if (!name.equals(viewName)) {
            viewId++;
            viewName = name;
            viewStart = now;
        }
        track(starting ? "start" : "resume", now);
    }

    public synchronized void onActivityPaused(Activity activity) {
        if (sessionId != null) {
            track("pause", System.currentTimeMillis());
        }
    }

    /**
     * Ends the current session, if any; the next activity shown starts a new one.
     */
    public synchronized void endSession() {
        if (sessionId != null) {
            track("end", System.currentTimeMillis());
            sessionId = null;
            viewName = null;
        }
    }

    private void track(String status, long now) {
        statusId++;
        EventTracker.getInstance().trackEvent(new SessionEvent(sessionId, statusId, viewId, now - statusStart,
                now - viewStart, status, viewName, null, now), false);
        statusStart = now;
    }
}
