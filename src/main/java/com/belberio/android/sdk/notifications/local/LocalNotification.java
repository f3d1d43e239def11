/*
 * Immutable description of one local notification: a string id used for display bookkeeping, a
 * system notification id, icon, title and text resources, a factory for its tap intent and an
 * absolute trigger time. The Builder fills the fields directly and validates them in build. It
 * turns a relative trigger, a type plus a duration, into an absolute time using an
 * AppInfoTracker's timestamps.
 */
package com.belberio.android.sdk.notifications.local;

import android.app.PendingIntent;
import android.content.Context;

public class LocalNotification {

    private String id;
    private int type;
    /**
     * Milliseconds since the epoch: a System.currentTimeMillis value taken from the tracker plus
     * the configured duration.
     */
    private long triggerTime;
    private int iconResId;
    private int titleResId;
    private int textResId;
    private PendingIntentFactory contentIntentFactory;
    private int notificationId;

    private LocalNotification() {

    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getId() {
        return id;
    }

    public long getTriggerTime() {
        return triggerTime;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public PendingIntentFactory getContentIntentFactory() {
        return contentIntentFactory;
    }

    public int getType() {
        return type;
    }

    /**
     * Writes straight into one private LocalNotification instance, so each Builder yields a single
     * object, and calling build again returns the same instance.
     */
    public static class Builder {


        private int type;
        private long duration;
        private AppInfoTracker appInfo;
        private LocalNotification notification;

        public Builder() {
            notification = new LocalNotification();
        }

        public Builder setId(String id) {
            notification.id = id;
            return this;
        }

        public Builder setNotificationId(int id) {
            notification.notificationId = id;
            return this;
        }

        public Builder setAppInfo(AppInfoTracker appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        /**
         * type selects the base timestamp (1 or 2, see build) and duration is the offset in
         * milliseconds added to it.
         */
        public Builder setTrigger(int type, long duration) {
            this.type = type;
            this.duration = duration;
            return this;
        }

        public Builder setContentIntentFactory(PendingIntentFactory factory) {
            notification.contentIntentFactory = factory;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            notification.iconResId = iconResId;
            return this;
        }

        public Builder setTitleResId(int titleResId) {
            notification.titleResId = titleResId;
            return this;
        }

        public Builder setTextResId(int textResId) {
            notification.textResId = textResId;
            return this;
        }

        /**
         * Validates in a fixed order and throws IllegalArgumentException on the first problem:
         * null intent factory, missing tracker, null or empty id, and zero for notificationId, any
         * resource id or duration.
         */
        public LocalNotification build() {

            long triggerTime = 0;

            if (notification.contentIntentFactory == null)
                throw new IllegalArgumentException("action can't be null");

            if (appInfo == null)
                throw new IllegalArgumentException("appInfo can't be null");

            if (notification.id == null || notification.id.isEmpty())
                throw new IllegalArgumentException("id can't be null or empty");

            if (notification.notificationId == 0)
                throw new IllegalArgumentException("notification id can't be 0");

            if (notification.iconResId == 0)
                throw new IllegalArgumentException("icon id can't be 0");

            if (notification.titleResId == 0)
                throw new IllegalArgumentException("title id can't be 0");

            if (notification.textResId == 0)
                throw new IllegalArgumentException("text id can't be 0");

            // type 1: counted from installation, type 2: counted from last activation
            if (type != 1 && type != 2)
                throw new IllegalArgumentException("type should be LocalNotification.Builder.SINCE_INSTALLATION" +
                        " or LocalNotification.Builder.SINCE_LAST_ACTIVATION");

            if (duration == 0)
                throw new IllegalArgumentException("duration can't equal 0");

            // Example: installation at 1,000,000 ms and duration 86,400,000 gives triggerTime
            // 87,400,000; type 2 uses the last activation time as the base instead. The base is
            // read once, here, so a later recordActivation does not change a notification that is
            // already built.
            if (type == 1) {
                triggerTime = appInfo.getInstallationTimestamp() + duration;
            } else if (type == 2) {
                triggerTime = appInfo.getLastActivationTimestamp() + duration;
            }

            notification.type = type;
            notification.triggerTime = triggerTime;

            return notification;
        }
    }

    /**
     * Creates the tap PendingIntent lazily, with the Context available at posting time.
     */
    public interface PendingIntentFactory {
        PendingIntent createPendingIntent(Context context);
    }

}
