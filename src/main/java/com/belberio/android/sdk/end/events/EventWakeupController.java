package com.belberio.android.sdk.end.events;

/**
 * Define customized translation of events into warning the developper the startup/shutdown of the
 * event observation for the current data type.
 */
abstract class EventWakeupController {

    /**
     * The shared instance is created lazily without a lock.
     */
    private static EventWakeupController instance;

    /**
     * The listener interface for receiving EventWakeup events.
     * The class that is interested in processing a EventWakeup
     * event implements this interface, and the object created
     * with that class is registered with a component using the
     * component's {@link #setListener(EventWakeupListener)} method. When
     * the EventWakeup event occurs, that object's appropriate
     * method is invoked.
     */
    interface EventWakeupListener {

        /**
         * On started.
         *
         * @param type event type
         */
        void onStarted(int type);

        /**
         * On stopped.
         *
         * @param type event type
         */
        void onStopped(int type);
    }

    /**
     * The listener of the event wakeup.
     */
    protected EventWakeupListener listener;

    /**
     * An accessor to a shared instance.
     *
     * @return the shared instance of the controller
     */
    static EventWakeupController getInstance() {

        // The abstract controller always gives back the EventWakeupManager implementation.
        if (instance == null)
            instance = new EventWakeupManager();

        return instance;
    }

    /**
     * Sets the listener.
     *
     * @param listener the new listener
     */
    void setListener(EventWakeupListener listener) {
        this.listener = listener;
    }

    /**
     * Notify started.
     */
    abstract void notifyStarted();

    /**
     * Notify stopped.
     */
    abstract void notifyStopped();

    /**
     * Schedule the periodic wakeup.
     * <p>
     * Depending on the implementation, a job or an alarm is scheduled.
     */
    abstract void scheduleWakeup();
}
