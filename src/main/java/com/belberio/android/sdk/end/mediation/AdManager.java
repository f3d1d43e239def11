package com.belberio.android.sdk.end.mediation;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The AdManager handles communication between
 * your application and the remote mediation service.
 * <p/>
 * It handles the network calls, and provides affordance methods
 * to be called when advertising network events happen (clicks, impressions, etc.).
 */
public abstract class AdManager {

    /**
     * Sixty thousand milliseconds.
     */
    static final long ONE_MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);

    /**
     * The AdListener receive common events, to know advertising capabilities of the device.
     * <p/>
     * You can set up many AdListener if needed. They will be called one after the other.
     */
    public interface AdListener {

        /**
         * Called when the manager selected an advertiser and wants to inform you of the result.
         *
         * @param user          The user.
         * @param position      The last position.
         * @param advertiser    The advertiser.
         * @param loadedFromCon True if the advertiser is not the first one of the placement. False otherwise.
         */
        public void onAdAvailable(User user, Position position, Advertiser advertiser, boolean loadedFromCon);

        /**
         * Called when no more advertiser is available.
         */
        public void onNoAd();

        /**
         * Called when an error occurs while calling the mediation API.
         */
        public void onError();
    }

    /**
     * A provider used to select default Advertisers when needed.
     */
    public interface AdvertiserProvider {

        /**
         * @param placement The targeted placement.
         * @return The list of Advertisers. Ordered by priority (lower is first).
         */
        List<Advertiser> getAdvertisers(String placement);
    }

    /**
     * Lazily created and never reset, so every caller shares one manager for the life of the
     * process.
     */
    private static AdManager sInstance;

    /**
     * @return The manager for ad mediation.
     */
    public static AdManager getInstance() {
        // No synchronization: two threads racing here could each build an instance, so call this
        // from one thread.
        if (sInstance == null) {
            // The constructor throws if the EndManager has no context yet, so the EndManager must
            // be set up before the first call.
            sInstance = new AdManagerImpl();
        }
        return sInstance;
    }

    /**
     * Initialize the manager.
     */
    public abstract void init();

    /**
     * Cleanly resume the mediation service.
     * <p/>
     * Should be called when the application was previously paused,
     * to resume any request.
     * <p/>
     * However, no check is done concerning the current state of your application.
     * <p/>
     * Any advertising network can be called afterward. To be sure that the application
     * is in a consistent state, use this method only in the onResume() method of your activity.
     *
     * @return True if the timeout of the current advertiser was restarted. False otherwise.
     */
    public abstract boolean resume();

    /**
     * Cleanly pause the mediation service and all advertising network.
     * <p/>
     * No new call will be made to any advertising network while the lock is true.
     *
     * @return True if the manager was paused. False if there is no current advertiser or the manager was already paused.
     */
    public abstract boolean pause();

    /**
     * Request an advertisement to be displayed in order to receive the best one.
     *
     * @param placement The placement you want to request.
     * @return True is a request was lunched. False if another request is waiting.
     */
    public abstract boolean requestAd(String placement);

    /**
     * Notify the manager that the current request is cancelled.
     *
     * @return Always true.
     */
    public abstract boolean cancelRequest();

    /**
     * Notify the manager that the current advertiser failed.
     * The manager will continue to the next advertiser.
     * <p/>
     * It will clear the current timeout checker, too.
     *
     * @return True if a request was running, false otherwise.
     */
    public abstract boolean reportFailed();

    /**
     * Same as {@link #reportFailed()}, only if the network is the current one.
     *
     * @param adNetwork The current advertiser network.
     * @return True if the failure was handled, false otherwise.
     */
    public abstract boolean reportFailed(String adNetwork);

    /**
     * Report that the advertisement was displayed.
     *
     * @param adNetwork The current advertiser network.
     * @return True if the network is the current one, false otherwise.
     */
    public abstract boolean reportDisplayed(String adNetwork);

    /**
     * Report that the advertisement was displayed.
     *
     * @param adNetwork       The current advertiser network.
     * @param advertisementId The Id of the advertisement.
     * @return True if the network is the current one, false otherwise.
     */
    public abstract boolean reportDisplayed(String adNetwork, String advertisementId);

    /**
     * Report that the advertisement was filled.
     *
     * @param adNetwork The current advertiser network.
     * @return True if the network is the current one, false otherwise.
     */
    public abstract boolean reportFilled(String adNetwork);

    /**
     * Report that the advertisement was filled.
     *
     * @param adNetwork       The current advertiser network.
     * @param advertisementId The Id of the advertisement.
     * @return True if the network is the current one, false otherwise.
     */
    public abstract boolean reportFilled(String adNetwork, String advertisementId);

    /**
     * Report to the mediation service that the advertisement was clicked.
     * <p/>
     * This call will also complete the current request.
     *
     * @param adNetwork The current advertiser network.
     * @return True if the click is allowed, false otherwise.
     */
    public abstract boolean reportClicked(String adNetwork);

    /**
     * Report to the server that the advertisement was clicked.
     *
     * @param adNetwork       The current advertiser network.
     * @param advertisementId The Id of the advertisement.
     * @return True if the click is allowed, false otherwise.
     */
    public abstract boolean reportClicked(String adNetwork, String advertisementId);

    /**
     * Report to the mediation service that the advertisement was dismissed.
     *
     * @param adNetwork The current advertiser network.
     * @return True if the network is the current one, false otherwise.
     */
    public abstract boolean reportDismissed(String adNetwork);

    /**
     * Report to the mediation service that the advertisement was dismissed.
     *
     * @param adNetwork       The current advertiser network.
     * @param advertisementId The Id of the advertisement.
     * @return True if the network is the current one, false otherwise.
     */
    public abstract boolean reportDismissed(String adNetwork, String advertisementId);

    /**
     * @return A copy of the registered listeners.
     */
    public abstract List<AdListener> getListeners();

    /**
     * Add a listener that will receive callback related to the ad manager.
     *
     * @param listener The listener to add.
     * @return True if the listener was added, false otherwise.
     */
    public abstract boolean addListener(AdListener listener);

    /**
     * Remove a previously added listener.
     *
     * @param listener The listener to remove.
     * @return True if the listener was removed, false otherwise.
     */
    public abstract boolean removeListener(AdListener listener);

    /**
     * @return Returns the time of the last ads click or dismiss event.
     */
    public abstract long getLastClickTime();

}
