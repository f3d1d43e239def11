/*
 * Holds one placement's interstitial ad as a status machine and relays each step to the host's
 * listeners. The status runs from 0 (initial) through filling, filled, content loading, loaded,
 * displaying and displayed, and ends at 7 after a click or 8 after a dismissal. The public calls
 * requestLoad, display and release forward to the shared InterstitialAdManager. Package code
 * drives the mark* methods, and each one only advances from one exact status, otherwise reporting
 * AD_ERROR_WRONG_STATUS. The notify methods hop to the main looper when called from another
 * thread, so listener callbacks run there, and awaitingCallback decides whether a callback is
 * delivered at all. Every notifyError call ends in reset, which returns the ad to status 0 with no
 * fill or click data.
 */
package com.belberio.android.sdk.end.djitads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * This class is used to load interstitial ad and launch the process to diplay it.
 */
@SuppressWarnings("unused")
public class InterstitialAd extends AdBase implements Ad {
    /**
     * The process-wide manager that requestLoad, display and release delegate to; it is fetched
     * once, at construction.
     */
    private final InterstitialAdManager manager;
    /**
     * Each notify method compares the current thread with mainThread. When they differ, it
     * re-posts itself through mainHandler so that listeners are called on the main thread.
     */
    private final Thread mainThread;
    private final Handler mainHandler;

    // Listeners
    private Ad.AdStateListener adListener;
    /**
     * Receives click actions from performAdAction. Without it, a click produces neither an action
     * nor an error.
     */
    private Ad.AdLoadListener adActionListener;

    // Info
    private String placementId;
    /**
     * Status codes are 0 initial, 1 filling, 2 filled, 3 content loading, 4 content loaded, 5
     * displaying, 6 displayed, 7 clicked and 8 dismissed. isFilled and isLoaded use >=, so
     * statuses 7 and 8 still count as filled and loaded.
     */
    private int status = 0; // STATUS_INITIAL
    /**
     * Set by requestLoad and display, and a listener callback is only delivered while it is true.
     * notifyLoaded, notifyClicked, notifyDismissed, a delivered notifyError and reset all clear
     * it, so later events are dropped until the next requestLoad or display.
     */
    private boolean awaitingCallback;
    /**
     * Selects the action in performAdAction: 0 install app, 1 open service, 2 open store, 3 open
     * url. reset stores -1, which falls through to the unknown-action error.
     */
    private int clickKind;
    /**
     * Holds "not_displayed_yet", "portrait" or "landscape". getDisplayedUuid and
     * getCurrentMetaData switch on it, and any other string makes both return null.
     */
    private String orientationUsed;
    /**
     * Fill data for each orientation, and either may be null. markFilled needs at least one of
     * them, and each one that is non-null must be valid.
     */
    private InterstitialAdMetaData portraitMetaData;
    private InterstitialAdMetaData landscapeMetaData;
    private String clickServiceName;
    private String itemId;
    private String clickData;
    private String clickUrl;
    private String clickPackage;

    /**
     * Creates an interstitial ad
     *
     * @param placementId the placement id of the ad. This parameter is set internally.
     * @hide
     */
    InterstitialAd(String placementId) {
        super();

        this.awaitingCallback = false;
        // Starting as not displayed lets getDisplayedUuid fall back to whichever orientation has a
        // uuid until the display code sets an orientation.
        this.orientationUsed = "not_displayed_yet";
        this.manager = InterstitialAdManager.getInstance();

        Looper mainLooper = Looper.getMainLooper();
        mainThread = mainLooper.getThread();
        mainHandler = new Handler(mainLooper);

        this.placementId = placementId;
    }

    @Override
    public boolean requestLoad() {
        super.requestLoad();
        // Raised after the base call but before handing off, because loadAd may call notifyLoaded
        // synchronously, and notifyLoaded only reaches onLoaded while this flag is set.
        awaitingCallback = true;
        return manager.loadAd(this);
    }

    @Override
    public boolean display(Context context) {
        // Raised before displayAd because displayAd may call notifyError at once, and that only
        // reaches onFailed while the flag is true.
        awaitingCallback = true;
        return manager.displayAd(this, context);
    }

    @Override
    public void release(boolean keepAdListener) {
        // With keepAdListener true the listeners survive, so the ad can be loaded again with the
        // same callbacks. Either way, the manager then takes the ad it holds for this placement id
        // and resets it.
        if (!keepAdListener) {
            adListener = null;
            adActionListener = null;
        }
        manager.resetAd(this);
    }

    /**
     * Defines the listenner which will be used by the sdk to call the different events like
     * show, dismiss, error, loaded etc..
     *
     * @param adListener listener used by the sdk
     */
    public void setAdStateListener(AdStateListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Defines the listenner which will be used by the sdk to open services, store or browser.
     *
     * @param adActionListener listener used by the sdk
     */
    public void setAdActionListener(AdLoadListener adActionListener) {
        this.adActionListener = adActionListener;
    }

    /**
     * Get the placement id of the ad.
     *
     * @return placement id
     */
    @Override
    public String getPlacementId() {
        return placementId;
    }

    /**
     * Get the currently displayed uuid. <br/>
     * The returned uuid is the one used for the tracking. <br/>
     * <p>
     * Depending on the ad state this method returns one of the following:
     * <ul>
     *     <li>When the Ad has not been displayed yet, the first uuid from portrait or landscape ad meta data is returned.</li>
     *     <li>After the {@link #display(Context)} the uuid value of the ad in the orientation used by the {@link InterstitialAdActivity}.
     *     in the {@link #display(Context)}.</li>
     * </ul>
     *
     * @return the uuid used by the library
     */
    @Override
    public String getDisplayedUuid() {
        String displayedUuid;

        // Before display, both orientations are tried in order. Example: portrait data with a null
        // uuid and a landscape uuid "L" gives "L"; with both missing the result is null.
        switch (orientationUsed) {
            case "not_displayed_yet":
                if (portraitMetaData != null) {
                    displayedUuid = portraitMetaData.getUuid();
                    if (displayedUuid != null) break;
                }

                if (landscapeMetaData != null) {
                    displayedUuid = landscapeMetaData.getUuid();
                    if (displayedUuid != null) break;
                }

                displayedUuid = null;
                break;
            case "portrait":
                // Once portrait data exists, its uuid is returned even if it is null; there is no
                // fallback to landscape in that case.
                if (portraitMetaData != null) {
                    displayedUuid = portraitMetaData.getUuid();
                    break;
                }
                // Without portrait meta data, the landscape ones are used
            case "landscape":
                // Reached directly for "landscape", or by fall-through from "portrait" when
                // portraitMetaData is null. If landscapeMetaData is also null, it falls into
                // default and yields null.
                if (landscapeMetaData != null) {
                    displayedUuid = landscapeMetaData.getUuid();
                    break;
                }
            default:
                displayedUuid = null;
                break;
        }

        return displayedUuid;
    }

    @Override
    public String toString() {
        // loadDuration and fillDuration are inherited from AdBase. The listeners are printed
        // through their own toString.
        return "InterstitialAd{" +
                "mStatus=" + status +
                ", mIsAppWaitingForCallback=" + awaitingCallback +
                ", mPlacementId='" + placementId + '\'' +
                ", mClickKind=" + clickKind +
                ", mPortraitInterstitialAdMetaData=" + portraitMetaData +
                ", mLandscapeInterstitialAdMetaData=" + landscapeMetaData +
                ", mClickServiceName='" + clickServiceName + '\'' +
                ", mItemId='" + itemId + '\'' +
                ", mClickData='" + clickData + '\'' +
                ", mClickUrl='" + clickUrl + '\'' +
                ", mClickPackage='" + clickPackage + '\'' +
                ", mOrientationUsed='" + orientationUsed + '\'' +
                ", mAdListener=" + adListener +
                ", mAdActionListener=" + adActionListener +
                ", mLoadDuration=" + loadDuration +
                ", mFillDuration=" + fillDuration +
                '}';
    }

    void notifyError(final AdError error) {
        // Calls from other threads re-post this method and return at once. The reset below then
        // happens later on the main thread, after the caller has already moved on.
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyError(error);
                }
            });
        } else {
            if (adListener != null && awaitingCallback) {
                adListener.onFailed(InterstitialAd.this, error);
                // Clearing the flag right after onFailed means at most one failure is delivered
                // per request.
                awaitingCallback = false;
            }

            // The reset runs whether or not a listener was told. So every error, including a
            // wrong-status one from markDisplayed, drops the ad back to status 0 and wipes its
            // fill and click data.
            reset();
        }
    }

    @Override
    void reset() {
        // The base reset runs first, so the inherited state is cleared together with the fields
        // below.
        super.reset();

        awaitingCallback = false;

        status = 0; // STATUS_INITIAL
        setMetaData(null, null);
        // -1 lies outside the click kinds 0 to 3.
        setClickData(-1, null, null, null, null, null);
        setOrientationUsed("not_displayed_yet");
    }

    /**
     * @hide
     */
    public boolean isInitial() {
        return status == 0;
    }

    /**
     * @hide
     */
    public boolean isFilled() {
        // Status 2 and above, so an ad that is loading content, loaded, displayed, clicked (7) or
        // dismissed (8) still counts as filled.
        return status >= 2;
    }

    /**
     * @hide
     */
    public boolean isFilling() {
        return status == 1;
    }

    /**
     * @hide
     */
    public boolean isLoaded() {
        // Status 4 and above. For example, status 8 after a dismissal still reports loaded.
        return status >= 4;
    }

    /**
     * @hide
     */
    public boolean isContentLoading() {
        return status == 3;
    }

    /**
     * @hide
     */
    public boolean isDisplayed() {
        // Only status 6, so after a click (7) or a dismissal (8) this is false again.
        return status == 6;
    }

    /**
     * @hide
     */
    public boolean isDisplaying() {
        return status == 5;
    }

    /**
     * @hide
     */
    InterstitialAdMetaData getLandscapeMetaData() {
        return landscapeMetaData;
    }

    /**
     * @hide
     */
    InterstitialAdMetaData getPortraitMetaData() {
        return portraitMetaData;
    }

    /**
     * @hide
     */
    void setClickData(int clickKind, String clickPackage, String clickUrl, String clickData, String clickServiceName, String itemId) {
        this.clickKind = clickKind;

        this.clickPackage = clickPackage;
        this.clickUrl = clickUrl;
        this.clickData = clickData;

        this.clickServiceName = clickServiceName;
        this.itemId = itemId;
    }

    /**
     * @hide
     */
    void setMetaData(InterstitialAdMetaData portraitMetaData, InterstitialAdMetaData landscapeMetaData) {
        this.portraitMetaData = portraitMetaData;
        this.landscapeMetaData = landscapeMetaData;
    }

    /**
     * @hide
     */
    InterstitialAdMetaData getCurrentMetaData() {
        InterstitialAdMetaData result = null;

        // Unlike getDisplayedUuid, this returns nothing before display: "not_displayed_yet" yields
        // null even when fill data exists. "portrait" falls through to the landscape data when
        // portraitMetaData is null.
        switch (orientationUsed) {
            case "portrait":
                if (portraitMetaData != null) {
                    result = portraitMetaData;
                    break;
                }
                // Without portrait meta data, the landscape ones are used
            case "landscape":
                if (landscapeMetaData != null) {
                    result = landscapeMetaData;
                }
                break;
            case "not_displayed_yet":
            default:
                break;
        }

        return result;
    }

    /**
     * @hide
     */
    void setOrientationUsed(String orientationUsed) {
        this.orientationUsed = orientationUsed;
    }

    //region Status ***************************************************************************************************
    /**
     * @hide
     */
    boolean markFilled() {
        boolean result = true;

        // Metadata is checked before status. Either no metadata at all, or any present orientation
        // failing isValid, fails the fill. Example: valid portrait data with null landscape data
        // passes, but valid portrait data with landscape data lacking a uuid fails.
        if ((portraitMetaData == null && landscapeMetaData == null)
                || (portraitMetaData != null && !portraitMetaData.isValid())
                || (landscapeMetaData != null && !landscapeMetaData.isValid())) {
            notifyError(new AdError("AD_ERROR_FILL_FAILED", "markFilled with wrong metadata.\nportrait: " + portraitMetaData + "\nlandscape: " + landscapeMetaData + "\n"));
            result = false;
        } else if (status == 1) { // STATUS_FILLING
            // The status becomes 2 before listeners hear of it, so a callback that checks isFilled
            // already sees true.
            status = 2;

            notifyFilled();
        } else {
            notifyError(new AdError("AD_ERROR_WRONG_STATUS", "markFilled without STATUS_FILLING. The current status is " + status));
            result = false;
        }

        return result;
    }

    /**
     * @hide
     */
    boolean markFilling() {
        boolean result = true;

        // Only an initial ad can start filling. The loader's tryPrepareAds calls this only after
        // ruling out ads already at status 1.
        if (status == 0) { // STATUS_INITIAL
            status = 1;
        } else {
            notifyError(new AdError("AD_ERROR_WRONG_STATUS", "markFilling without STATUS_INITIAL. The current status is " + status));
            result = false;
        }

        return result;
    }

    /**
     * @hide
     */
    boolean markLoaded() {
        boolean result;

        if (status == 3) { // STATUS_CONTENT_LOADING
            status = 4;

            notifyLoaded();

            result = true;
        } else {
            notifyError(new AdError("AD_ERROR_WRONG_STATUS", "markLoaded without STATUS_CONTENT_LOADING. The current status is " + status));
            result = false;
        }

        return result;
    }

    /**
     * @hide
     */
    boolean markLoading() {
        boolean result;

        // Filled (2) becomes content loading (3) with no listener callback. markLoaded then moves
        // 3 to 4 and fires onLoaded.
        if (status == 2) { // STATUS_FILLED
            status = 3; // STATUS_CONTENT_LOADING
            result = true;
        } else {
            notifyError(new AdError("AD_ERROR_WRONG_STATUS", "markLoading without STATUS_FILLED. The current status is " + status));
            result = false;
        }

        return result;
    }

    /**
     * @hide
     */
    boolean markDisplaying() {
        boolean result;

        // Content loaded (4) becomes displaying (5) silently. markDisplayed then moves 5 to 6 and
        // announces it.
        if (status == 4) { // STATUS_CONTENT_LOADED
            status = 5;
            result = true;
        } else {
            notifyError(new AdError("AD_ERROR_WRONG_STATUS", "markDisplaying without STATUS_CONTENT_LOADED. The current status is " + status));
            result = false;
        }

        return result;
    }

    /**
     * @hide
     */
    boolean markDisplayed() {
        boolean result;

        if (status == 5) { // STATUS_DISPLAYING
            status = 6;

            // If orientationUsed names an orientation whose data has no uuid, getDisplayedUuid
            // gives null and the listener gets onFailed instead of onDisplayed.
            notifyDisplayed();

            result = true;
        } else {
            notifyError(new AdError("AD_ERROR_WRONG_STATUS", "markDisplayed without STATUS_DISPLAYING. The current status is " + status));
            result = false;
        }

        return result;
    }

    /**
     * @hide
     */
    boolean markClicked() {
        boolean result;

        // Both click (7) and dismissal (8) require status 6. After one of them, the other is
        // refused with a wrong-status error, and that error also resets the ad.
        if (status == 6) { // STATUS_DISPLAYED
            status = 7;

            notifyClicked();

            result = true;
        } else {
            notifyError(new AdError("AD_ERROR_WRONG_STATUS", "markClicked without STATUS_DISPLAYED. The current status is " + status));
            result = false;
        }

        return result;
    }

    /**
     * @hide
     */
    boolean markDismissed() {
        boolean result;

        if (status == 6) { // STATUS_DISPLAYED
            status = 8;

            notifyDismissed();

            result = true;
        } else {
            notifyError(new AdError("AD_ERROR_WRONG_STATUS", "markDismissed without STATUS_DISPLAYED. The current status is " + status));
            result = false;
        }

        return result;
    }
    //endregion Status

    //region NotifyListener *******************************************************************************************
    /**
     * @hide
     */
    @Override
    void notifyFilled() {
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyFilled();
                }
            });
        } else if (adListener != null) {
            // awaitingCallback is left set, so the later onLoaded for the same request can still
            // be delivered. The base notifyFilled runs only when the listener is told.
            if (awaitingCallback) {
                super.notifyFilled();
                adListener.onFilled(InterstitialAd.this);
            }
        }
    }

    /**
     * @hide
     */
    @Override
    void notifyLoaded() {
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyLoaded();
                }
            });
        } else {
            final boolean isParticipating = awaitingCallback;

            // The flag is read, then cleared before calling out. A listener that calls requestLoad
            // from onLoaded therefore raises it again, and nothing here undoes that afterwards.
            awaitingCallback = false;

            if (adListener != null && isParticipating) {
                super.notifyLoaded();
                adListener.onLoaded(InterstitialAd.this);
            }
        }
    }

    /**
     * @hide
     */
    private void notifyDisplayed() {
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDisplayed();
                }
            });
        } else if (adListener != null) {
            // The flag stays set after onDisplayed, so the click or dismissal that follows can
            // still be delivered.
            if (awaitingCallback) {

                final String displayedUuid = getDisplayedUuid();
                if (displayedUuid != null) {
                    adListener.onDisplayed(displayedUuid, InterstitialAd.this);
                } else {
                    adListener.onFailed(InterstitialAd.this, new AdError(
                            "AD_ERROR_AD_DISPLAYED_BUT_CANT_GET_THE_DISPLAY_UUID",
                            "The user displayed the add but the End sdk can't find the displayedUuid. Be sure that the "
                                    + AdPresenter.class.getCanonicalName() + " or the "
                                    + InterstitialAdActivity.class.getCanonicalName() + " call InterstitialAd.setOrientationUsed."));
                }
            }
        }
    }

    /**
     * @hide
     */
    private void notifyClicked() {
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyClicked();
                }
            });
        } else {

            if (adListener != null) {
                if (awaitingCallback) {
                    final String displayedUuid = getDisplayedUuid();

                    if (displayedUuid != null) {
                        // With a uuid, the click goes to performAdAction only; the state listener
                        // gets no click callback here.
                        performAdAction();
                    } else {
                        adListener.onFailed(InterstitialAd.this, new AdError("AD_ERROR_AD_CLICKED_BUT_CANT_GET_THE_DISPLAY_UUID",
                                "The user clicked the add but the End sdk can't find the displayedUuid. Be sure that the "
                                        + AdPresenter.class.getCanonicalName() + " or the "
                                        + InterstitialAdActivity.class.getCanonicalName() + " call InterstitialAd.setOrientationUsed."));
                    }
                }
            }

            // Cleared whatever happened above, which ends the callbacks for this display.
            awaitingCallback = false;
        }
    }

    /**
     * @hide
     */
    private void notifyDismissed() {
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDismissed();
                }
            });
        } else {

            if (adListener != null) {
                if (awaitingCallback) {
                    final String displayedUuid = getDisplayedUuid();

                    if (displayedUuid != null) {
                        adListener.onDismissed(displayedUuid, InterstitialAd.this);
                    } else {
                        adListener.onFailed(InterstitialAd.this, new AdError("AD_ERROR_AD_DISPLAYED_BUT_CANT_GET_THE_DISMISS_UUID",
                                "The user dismissed the add but the End sdk can't find the displayedUuid. Be sure that the "
                                        + AdPresenter.class.getCanonicalName() + " or the "
                                        + InterstitialAdActivity.class.getCanonicalName() + " call InterstitialAd.setOrientationUsed."));
                    }
                }
            }

            awaitingCallback = false;
        }
    }
    //endregion NotifyListener

    //region Ad Action ************************************************************************************************
    /**
     * Forwards the click action to the host application.
     */
    private void performAdAction() {
        // Nothing happens without an action listener. The uuid is fetched again, and a null uuid
        // ends the action silently.
        if (adActionListener != null) {
            final String displayedUuid = getDisplayedUuid();
            if (displayedUuid == null) {
                return;
            }

            // Each kind needs its own field: 0 needs clickPackage (clickUrl is passed along and
            // may be null), 1 needs clickServiceName (clickData may be null), 2 needs itemId and 3
            // needs clickUrl. A missing field becomes AD_ERROR_NO_PARAMS_FOR_AD_ACTION. Because
            // notifyClicked has not yet cleared awaitingCallback, that error reaches onFailed and
            // then resets the ad.
            switch (clickKind) {
                case 0: // Install app
                    if (clickPackage == null) {
                        notifyError(new AdError("AD_ERROR_NO_PARAMS_FOR_AD_ACTION",
                                "Package is missing for InstallApp Ad action."));
                    } else {
                        adActionListener.onPackageClicked(displayedUuid, this, clickPackage, clickUrl);
                    }

                    break;
                case 1: // Open service
                    if (clickServiceName == null) {
                        notifyError(new AdError("AD_ERROR_NO_PARAMS_FOR_AD_ACTION",
                                "Service name is missing for OpenService Ad action."));
                    } else {
                        adActionListener.onClicked(displayedUuid, this, clickServiceName, clickData);
                    }

                    break;
                case 2: // Open store
                    if (itemId == null) {
                        notifyError(new AdError("AD_ERROR_NO_PARAMS_FOR_AD_ACTION",
                                "Package name is missing for OpenStore Ad action."));
                    } else {
                        adActionListener.onItemClicked(displayedUuid, this, itemId);
                    }

                    break;
                case 3: // Open url
                    if (clickUrl == null) {
                        notifyError(new AdError("AD_ERROR_NO_PARAMS_FOR_AD_ACTION",
                                "Url is missing for OpenUrl Ad action."));
                    } else {
                        adActionListener.onUrlClicked(displayedUuid, this, clickUrl);
                    }

                    break;
                default:
                    // Any other value, including the -1 stored by reset, reports
                    // AD_ERROR_UNKNOWN_ACTION.
                    notifyError(new AdError("AD_ERROR_UNKNOWN_ACTION", "This kind action is not managed : " + clickKind));
                    break;
            }
        }
    }
    //endregion Ad Action
}
