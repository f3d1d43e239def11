/*
 * Runs the app's own interstitial network inside a mediation session. One shared instance holds
 * the application context, the listeners and the name of the network that won the current request.
 * loadAd marks its own network as the winner and starts a load, the mediation listener then
 * overwrites or clears that name, and the ad listeners report each lifecycle step and click back
 * to the session. A filled ad is kept only while its own network is still the winner, and each
 * display marks the caller's time constraint as used.
 */
package com.fensalia.miix.ahangmp3.ads.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belberio.android.sdk.end.djitads.Ad;
import com.belberio.android.sdk.end.djitads.AdError;
import com.belberio.android.sdk.end.djitads.InterstitialAd;
import com.belberio.android.sdk.end.djitads.InterstitialAdManager;
import com.belberio.android.sdk.end.events.EventTracker;
import com.belberio.android.sdk.end.mediation.Advertiser;
import com.belberio.android.sdk.end.mediation.AdManager;
import com.belberio.android.sdk.end.mediation.Position;
import com.belberio.android.sdk.end.mediation.User;
import com.belberio.android.sdk.intrusive.constraint.elapsedtime.ElapsedTimeIntraSessionIntrusiveStrategyConstraint;
import com.fensalia.miix.ahangmp3.v6.store.StoreActivity;

import java.lang.ref.WeakReference;

public final class AdNetworkManager
{

    /**
     * Static instance
     */
    private static AdNetworkManager instance;

    /**
     * App context
     */
    private Context appContext;

    /**
     * Network used to fill the ad request
     */
    private String networkName;
    
    /**
     * Placement id
     */
    private String placementId;

    /**
     * Ad load listener
     */
    private final Ad.AdLoadListener loadListener;

    /**
     * Ad state listener
     */
    private final Ad.AdStateListener stateListener;

    /**
     * Mediation ad manager
     */
    private final AdManager sdkSession;

    // Constraint notified when an ad is displayed
    private WeakReference<ElapsedTimeIntraSessionIntrusiveStrategyConstraint> listenerRef;

    /**
     * Get the AdNetworkManager instance
     * 
     * @param context
     *            The context.
     * @return the manager instance.
     */
    public static AdNetworkManager getInstance( Context context )
    {
        // Created lazily on the first call; later calls return the same instance and ignore their
        // context argument.
        if ( instance == null )
        {
            instance = new AdNetworkManager( context );
        }
        return instance;
    }

    private AdNetworkManager( Context context )
    {
        // Starts with an empty reference, so notifyAdLoaded has nothing to mark until loadAd
        // supplies a constraint.
        listenerRef = new WeakReference<ElapsedTimeIntraSessionIntrusiveStrategyConstraint>( null );
        loadListener = createAdLoadListener();
        stateListener = createAdStateListener();
        // Only the application context is kept, so the long-lived instance holds no activity; ads
        // display on it and links open from it.
        appContext = context.getApplicationContext();
 
        InterstitialAdManager.getInstance().clear();
        
        sdkSession = AdManager.getInstance();
        // The session's callbacks set networkName to the winning advertiser's network, or clear it
        // when no ad is found or an error occurs; onFilled compares against this value.
        sdkSession.addListener( new AdManager.AdListener()
        {
            @Override
            public void onAdAvailable( User user, Position position, Advertiser advertiser, boolean fromCache )
            {
                networkName = advertiser.getNetwork();
            }
            
            @Override
            public void onNoAd()
            {
                networkName = null;
            }
            
            @Override
            public void onError()
            {
                networkName = null;
            }
        } );
    }

    /**
     * Load a new ad.
     */
    public void loadAd( String uuid, String placementId, ElapsedTimeIntraSessionIntrusiveStrategyConstraint listener )
    {
        this.placementId = placementId;
        setListener( listener );
        // Marks this network as current before the request; if the mediation listener later picks
        // another network or clears the name, a filled ad from this request is released in
        // onFilled.
        networkName = "djit-ad-network";
        InterstitialAd ad = InterstitialAdManager.getInstance().getAd(uuid);
        ad.setAdActionListener( loadListener );
        ad.setAdStateListener( stateListener );
        ad.requestLoad();
    }

    public void resetNetworkName() {
        networkName = null;
    }

    // Creates the listener for ad state changes.
    private Ad.AdStateListener createAdStateListener()
    {
        return new Ad.AdStateListener()
        {
            @Override
            public void onFailed( Ad ad, AdError error )
            {
                // Only errors flagged for notification are tracked, and only after loadAd has
                // recorded a placement; the session is told of the failure in every case.
                if ( error.isNotifyError() && placementId != null ) 
                {
                    EventTracker.getInstance().trackDetailedEvent( "djit-ad-network",
                            ad.getPlacementId(), placementId, "failed", ad.getDisplayedUuid(), error.getCode(),
                            error.getMessage(), null, System.currentTimeMillis(), true );
                }
                sdkSession.reportFailed( "djit-ad-network" );
            }

            @Override
            public void onLoaded( Ad ad )
            {
                // A loaded ad is displayed at once on the application context.
                ad.display( appContext );
            }

            @Override
            public void onFilled( Ad ad )
            {
                // Example: loadAd sets the name, then the session reports an ad from another
                // network, so networkName no longer matches and this ad is released. If the name
                // is unchanged, the fill is reported and the session's pending request is
                // cancelled.
                if ( networkName == null || !"djit-ad-network".equals( networkName ) )
                {
                    ad.release( true );
                    return;
                }
                sdkSession.reportFilled( "djit-ad-network", ad.getDisplayedUuid() );
                sdkSession.cancelRequest();
            }

            @Override
            public void onDisplayed( String placementId, Ad ad )
            {
                sdkSession.reportDisplayed( "djit-ad-network", ad.getDisplayedUuid() );
                // A displayed ad counts as use of the time constraint that was passed to loadAd.
                notifyAdLoaded();
            }

            @Override
            public void onDismissed( String placementId, Ad ad )
            {
                sdkSession.reportDismissed( "djit-ad-network", ad.getDisplayedUuid() );
            }
        };
    }

    // Creates the listener for clicks on the ad.
    private Ad.AdLoadListener createAdLoadListener()
    {
        return new Ad.AdLoadListener()
        {
            @Override
            public void onClicked( String placementId, Ad ad, String contentUrl, String mediation )
            {
                sdkSession.reportClicked( "djit-ad-network", placementId );
            }

            @Override
            public void onItemClicked( String placementId, Ad ad, String adActionUuid )
            {
                sdkSession.reportClicked( "djit-ad-network", placementId );
                StoreActivity.start( appContext, ad.getPlacementId(), adActionUuid );
            }

            @Override
            public void onUrlClicked( String placementId, Ad ad, String url2Display )
            {
                sdkSession.reportClicked( "djit-ad-network", placementId );
                openUrl( url2Display );
            }

            @Override
            public void onPackageClicked( String placementId, Ad ad, String packageName, String clickUrl )
            {
                sdkSession.reportClicked( "djit-ad-network", placementId );
                // With no click URL, the package name is appended to the default store details
                // prefix; otherwise it is appended to clickUrl.
                String link = clickUrl != null ? clickUrl : "https://play.google.com/store/apps/details?id=";
                openUrl( link + packageName );
            }

            /**
             * Open the URL in an external activity.
             * 
             * @param url
             *            The URL.
             */
            private void openUrl( String url )
            {
                Intent intent = new Intent( Intent.ACTION_VIEW );
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                intent.setData( Uri.parse( url ) );
                appContext.startActivity( intent );
            }
        };
    }

    private void setListener( ElapsedTimeIntraSessionIntrusiveStrategyConstraint listener )
    {
        // A weak reference, so this long-lived instance does not keep the constraint alive.
        listenerRef = new WeakReference<ElapsedTimeIntraSessionIntrusiveStrategyConstraint>( listener );
    }

    private void notifyAdLoaded()
    {
        // Does nothing when no constraint was given or it has already been garbage-collected.
        ElapsedTimeIntraSessionIntrusiveStrategyConstraint listener = listenerRef.get();
        if ( listener != null )
        {
            listener.markUsed();
        }
    }

}
