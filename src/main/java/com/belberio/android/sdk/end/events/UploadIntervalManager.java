/*
 * Decides when a non-forced upload may run, using the last upload time and a backoff index, both
 * kept in default shared preferences. shouldSendData compares the time since the last upload with
 * the current interval. On Wi-Fi that interval is 10 seconds. Otherwise it is a step on a ladder
 * from 15 seconds to 30 minutes: each allowed upload moves one step up, and recent foreground use
 * resets it to the first step. Without a context, preference reads fall back to defaults and
 * writes are skipped.
 */
package com.belberio.android.sdk.end.events;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.belberio.android.sdk.end.EndManager;

import java.util.concurrent.TimeUnit;

class UploadIntervalManager
{
    /**
     * Backoff ladder indexed by intervalIndex; index 0 applies right after foreground use, and the
     * last entry is used when no foreground time is known.
     */
    private static final long[] INTERVALS = {
            TimeUnit.SECONDS.toMillis(15),
            TimeUnit.SECONDS.toMillis(30),
            TimeUnit.SECONDS.toMillis(70),
            TimeUnit.MINUTES.toMillis(4),
            TimeUnit.MINUTES.toMillis(10),
            TimeUnit.MINUTES.toMillis(30)
    };
    /**
     * Used only below API 14, where no foreground timestamp is consulted.
     */
    private static final long DEFAULT_INTERVAL = TimeUnit.SECONDS.toMillis(70);
    private static final long MIN_INTERVAL = TimeUnit.SECONDS.toMillis(10);
    private static final long SHORT_INTERVAL = TimeUnit.SECONDS.toMillis(15);

    /**
     * Preference keys.
     */
    private static final class Keys
    {
        private static final String PREFS_KEY_LAST_UPLOAD_TIME = "EventWakeupManager.Keys" + ".PREFS_KEY_LAST_UPLOAD_TIME";

        private static final String PREFS_KEY_INDEX_INTERVAL_REQUESTS = "EventWakeupManager.Keys" + ".PREFS_KEY_INDEX_INTERVAL_REQUESTS";
    }

    private final SharedPreferences prefs;

    /**
     * -1 means not yet loaded from preferences; advanceInterval loads it lazily, while
     * currentInterval clamps -1 to index 0.
     */
    private int intervalIndex = -1;

    UploadIntervalManager ()
    {
        final EndManager sdk = EndManager.getInstance();
        final Context context = sdk.getContext();
        final Application application = sdk.getApplication();
        if (context != null && application != null)
        {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        else
        {
            prefs = null;
        }
    }

    boolean shouldSendData (int pending, boolean isWifi)
    {
        final long lastUpload;
        final long currentTime;
        // Computed before the pending check, so currentInterval may reset the stored index even
        // when nothing is pending.
        final long currentInterval = isWifi ? MIN_INTERVAL : currentInterval();

        if (pending <= 0)
        {
            return false;
        }

        lastUpload = loadLastUploadTime(-1);

        // No stored time yet: allow the first upload right away and start both the clock and the
        // backoff.
        if (lastUpload == -1)
        {
            saveLastUploadTime(System.currentTimeMillis());
            advanceInterval();
            return true;
        }
        else if (lastUpload <= 0)
        {
            // A stored non-positive time other than -1 blocks non-forced uploads until a new time
            // is saved.
            return false;
        }

        currentTime = System.currentTimeMillis();
        // E.g. index 2 gives 70 s: with the last upload 50 s ago this is false, and at 80 s ago it
        // is true and moves the index to 3 (4 minutes).
        if (currentTime >= lastUpload + currentInterval)
        {
            advanceInterval();
            return true;
        }

        if (EndManager.getInstance().isDebug())
        {
            // With 20 s left, minutes is 0, so the log reports 20 seconds.
            final long delta = (lastUpload + currentInterval) - currentTime;
            final long minutes = delta / 60000;
            EventLogger.log("shouldSendData false: next update in " + minutes + " minutes " + (minutes == 0 ? delta / 1000
                    + " seconds" : ""));
        }

        return false;
    }

    /**
     * Save last upload time.
     *
     * @param value upload timestamp.
     * @return true if value is successfully saved.
     */
    boolean saveLastUploadTime (long value)
    {
        if (prefs == null)
        {
            return false;
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(Keys.PREFS_KEY_LAST_UPLOAD_TIME, value);
        // commit writes synchronously and returns whether the write succeeded.
        return edit.commit();
    }

    /**
     * Load last upload time.
     *
     * @param defaultValue default value to return.
     * @return last upload time if exists else defaultValue.
     */
    private long loadLastUploadTime (final long defaultValue)
    {
        return prefs != null ? prefs.getLong(Keys.PREFS_KEY_LAST_UPLOAD_TIME, defaultValue) : defaultValue;
    }

    private long currentInterval ()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            return DEFAULT_INTERVAL;
        }

        final long lastForeground = ForegroundTracker.getInstance().getLastTimestamp();
        if (lastForeground <= 0)
        {
            // No foreground time recorded: use the longest interval, 30 minutes.
            return INTERVALS[INTERVALS.length - 1];
        }

        final long currentTime = System.currentTimeMillis();
        // Foreground use within the last 15 s restarts the ladder at 15 s.
        if (lastForeground + SHORT_INTERVAL > currentTime)
        {
            resetInterval();
        }

        return INTERVALS[Math.max(0, Math.min(intervalIndex, INTERVALS.length - 1))];

    }

    private boolean advanceInterval ()
    {
        // Loads lazily so the first advance continues from the persisted step; a stored 0 becomes
        // 1, which is 30 s.
        if (intervalIndex < 0)
        {
            loadIntervalIndex();
        }
        // Stops at the last step: once at 30 minutes the index is no longer saved and false is
        // returned.
        if (intervalIndex < INTERVALS.length - 1)
        {
            intervalIndex++;
            saveIntervalIndex();
            return true;
        }
        return false;
    }

    private void resetInterval ()
    {
        intervalIndex = 0;
        saveIntervalIndex();
    }

    private void loadIntervalIndex ()
    {
        if (prefs == null)
        {
            // Without preferences the ladder starts at its last step.
            intervalIndex = INTERVALS.length - 1;
        }
        else
        {
            intervalIndex = prefs.getInt(Keys.PREFS_KEY_INDEX_INTERVAL_REQUESTS, 0);
        }
    }

    private boolean saveIntervalIndex ()
    {
        if (prefs == null)
        {
            return false;
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(Keys.PREFS_KEY_INDEX_INTERVAL_REQUESTS, intervalIndex);
        return edit.commit();
    }
}
