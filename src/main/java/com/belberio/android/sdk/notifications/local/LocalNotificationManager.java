/*
 * Chooses which local notification, if any, is due. Builder gets the candidate list from a
 * LocalNotificationProvider and drops ids already recorded in two comma-separated preference
 * strings. One is an already-displayed list, which AppInfoTracker.recordActivation clears; the
 * other is a never-display-again list, which nothing here clears. getNextNotification returns the
 * earliest remaining entry once its trigger time has passed and records its id in the list
 * matching its type.
 */
package com.belberio.android.sdk.notifications.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalNotificationManager {

    private static final String PREFERENCES_LOCAL_NOTIFICATIONS = "LocalNotifications.PREFERENCES_LOCAL_NOTIFICATIONS";

    private static final String PREFERENCES_KEY_ID_NOTIFICATIONS_ALREADY_DISPLAYED = "LocalNotifications.PREFERENCES_KEY_ID_NOTIFICATIONS_ALREADY_DISPLAYED";
    private static final String PREFERENCES_KEY_ID_NOTIFICATIONS_NEVER_DISPLAY_AGAIN = "LocalNotifications.PREFERENCES_KEY_ID_NOTIFICATIONS_NEVER_DISPLAY_AGAIN";

    private List<LocalNotification> notifications;

    private LocalNotificationManager() {

    }

    /**
     * Must run after notifications is assigned; missing keys read as empty strings, so nothing is
     * removed on a first run.
     */
    private void removeDisplayedNotifications(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_LOCAL_NOTIFICATIONS, Context.MODE_PRIVATE);

        String already_displayed = preferences.getString(PREFERENCES_KEY_ID_NOTIFICATIONS_ALREADY_DISPLAYED, "");
        String never_display_again = preferences.getString(PREFERENCES_KEY_ID_NOTIFICATIONS_NEVER_DISPLAY_AGAIN, "");

        // Iterates from the end so removing an index does not shift entries still to be checked.
        for (int i = notifications.size() - 1; i >= 0; i--) {
            // Wrapping both the list and the id in commas matches whole ids only: stored "a10,b"
            // becomes ",a10,b,", which does not contain ",a1,".
            if (("," + already_displayed + ",").contains("," + notifications.get(i).getId() + ",") ||
                    ("," + never_display_again + ",").contains("," + notifications.get(i).getId() + ",")) {
                notifications.remove(i);
            }
        }
    }

    /**
     * Appends the id to the stored list, or starts the list with it when the key is absent, so "a"
     * then "b" stores "a,b"; duplicates are not checked.
     */
    private void markAsDisplayed(Context context, String id) {

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_LOCAL_NOTIFICATIONS, Context.MODE_PRIVATE);

        String already_displayed = preferences.getString(PREFERENCES_KEY_ID_NOTIFICATIONS_ALREADY_DISPLAYED, null);

        SharedPreferences.Editor editor = preferences.edit();

        if (already_displayed != null) {

            already_displayed += "," + id;
        } else {
            already_displayed = id;
        }

        editor.putString(PREFERENCES_KEY_ID_NOTIFICATIONS_ALREADY_DISPLAYED, already_displayed);

        editor.commit();

    }

    /**
     * Same append scheme as markAsDisplayed, on the list that nothing here removes.
     */
    private void markNeverDisplayAgain(Context context, String id) {

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_LOCAL_NOTIFICATIONS, Context.MODE_PRIVATE);

        String never_display_again = preferences.getString(PREFERENCES_KEY_ID_NOTIFICATIONS_NEVER_DISPLAY_AGAIN, null);

        SharedPreferences.Editor editor = preferences.edit();

        if (never_display_again != null) {

            never_display_again += "," + id;
        } else {
            never_display_again = id;
        }

        editor.putString(PREFERENCES_KEY_ID_NOTIFICATIONS_NEVER_DISPLAY_AGAIN, never_display_again);

        editor.commit();

    }


    /**
     * Removes only the already-displayed key, so type 2 ids become eligible again while type 1 ids
     * stay blocked.
     */
    public static void clearDisplayedNotifications(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_LOCAL_NOTIFICATIONS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove(PREFERENCES_KEY_ID_NOTIFICATIONS_ALREADY_DISPLAYED);

        editor.commit();
    }

    /**
     * Returns null when the list is empty or when even the earliest trigger time is not strictly
     * before now. Example: triggers 5000 and 9000 with now 7000 put 5000 first, so its id is
     * recorded and it is returned. The returned entry stays in the in-memory list; only the
     * preferences change.
     */
    public LocalNotification getNextNotification(Context context) {

        if (notifications.size() == 0) return null;

        LocalNotification notificationToDisplay = null;
        long now = System.currentTimeMillis();

        // Sorts the shared list in place, ascending by trigger time; Collections.sort is stable,
        // so equal times keep their relative order.
        Collections.sort(notifications, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByTriggerTime((LocalNotification) o1, (LocalNotification) o2);
            }

            /**
             * Compare the time of two notifications.
             * @return negative if n1 < n2, positive if n1 > n2, 0 if same triggerTime
             */
            public int compareByTriggerTime(LocalNotification n1, LocalNotification n2) {
                return (n1.getTriggerTime() < n2.getTriggerTime()) ? -1 : ((n1.getTriggerTime() == n2.getTriggerTime()) ? 0 : 1);
            }
        });

        notificationToDisplay = notifications.get(0);

        if (notificationToDisplay.getTriggerTime() < now) {
            // type 2: since last activation, type 1: since installation
            if (notificationToDisplay.getType() == 2) {
                markAsDisplayed(context, notificationToDisplay.getId());
            } else if (notificationToDisplay.getType() == 1) {
                markNeverDisplayAgain(context, notificationToDisplay.getId());
            }

            return notificationToDisplay;
        }

        return null;

    }

    public static class Builder {

        private LocalNotificationManager manager;
        private LocalNotificationProvider provider;
        private Context context;

        public Builder() {
            manager = new LocalNotificationManager();
        }

        public Builder withContext(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder withProvider(LocalNotificationProvider provider) {
            this.provider = provider;
            return this;
        }

        /**
         * Provider is checked before context. The provider's list becomes the manager's own and
         * filtering removes from it in place, so the provider must return a mutable list.
         */
        public LocalNotificationManager build() {

            if (provider == null)
                throw new IllegalArgumentException("you need to set a LocalNotificationBuilder");

            if (context == null)
                throw new IllegalArgumentException("you need to call with(Context) method");

            // A fresh tracker is created here, which loads or seeds the stored timestamps before
            // the provider builds notifications from them.
            AppInfoTracker appInfoTracker = new AppInfoTracker(context);
            manager.notifications = provider.getNotifications(context, appInfoTracker);

            manager.removeDisplayedNotifications(context);

            return manager;
        }
    }
}
