/*
 * Builds the AdManager the app uses. A comparator gives the Admob content id priority 0. Only
 * users without product access get the two placements, fx and RenvozaFreeInterstitial, and each
 * one resolves a phone or tablet unit id when it is initialized.
 */
package com.fensalia.miix.ahangmp3.ads;

import android.app.Application;

import com.belberio.android.sdk.ads.admob.AdmobContent;
import com.belberio.android.sdk.ads.core.AdManager;
import com.belberio.android.sdk.ads.core.AdPlacementComparator;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.product.ProductManager;

/**
 * Module to provide {@link AdManager} instance.
 */
public class AdsModule {


    AdManager provideAdManager( final Application application )
    {
        AdManager.Builder builder = new AdManager.Builder().setComparator( new AdPlacementComparator()
        {

            @Override
            public void initPriorities()
            {
                // initPriorities fills the comparator's inherited priorities map, and only the
                // Admob content id is given a value here.
                priorities.put( AdmobContent.ID, 0 );
            }
        } );

        // With product access, no placement is added and the manager is built from the comparator
        // alone.
        if ( !ProductManager.hasAccess( application ) )
        {
            builder
                    .addPlacement( new AdManager.AdPlacement( "fx" )
                    {

                        @Override
                        protected void initialize()
                        {
                            // The isTablet boolean resource chooses the key: on a tablet the fx
                            // param gets the fxTablet entry and the method returns early,
                            // otherwise it gets fxPhone.
                            if ( application.getResources().getBoolean( R.bool.isTablet ) )
                            {
                                params.put( "fx", AdUnitIds.fxUnitIds.get( "fxTablet" ) );
                                return;
                            }
                            params.put( "fx", AdUnitIds.fxUnitIds.get( "fxPhone" ) );
                        }
                    } )
                    .addPlacement( new AdManager.AdPlacement( "RenvozaFreeInterstitial" )
                    {

                        @Override
                        protected void initialize()
                        {
                            // The interstitial uses the same tablet split, with the placement's
                            // own name as the param key.
                            if ( application.getResources().getBoolean( R.bool.isTablet ) )
                            {
                                params.put( "RenvozaFreeInterstitial",
                                        AdUnitIds.interstitialUnitIds.get( "interstitialTablet" ) );
                                return;
                            }
                            params.put( "RenvozaFreeInterstitial", AdUnitIds.interstitialUnitIds.get( "interstitialPhone" ) );
                        }
                    } );
        }

        return builder.build();
    }
}
