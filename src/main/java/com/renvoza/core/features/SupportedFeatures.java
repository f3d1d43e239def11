/*
 * Collects string tags that describe device and account state: Bluetooth LE support, an active
 * wireless display, recorded mixes, connected music sources, premium status and the stored
 * newsletter and sharing flags. Sources are fetched from MultiSourceManager by fixed index and
 * cast to their concrete types, so those indexes must match the types cast to here. The premium
 * tag comes from the flag stored in FeaturePreferences. This class refreshes that flag either at
 * once or later through listeners, when the user record arrives.
 */
package com.renvoza.core.features;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.belberio.android.sdk.deezersource.library.DeezerLibrary;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerUser;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.sdk.android.djit.datamodels.User;
import com.sdk.android.djit.source.Source;
import com.sdk.android.djit.source.MusicSourceListener;
import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixSource;

import java.util.HashSet;
import java.util.Set;

public class SupportedFeatures {
    /**
     * A single set is shared by every call, and tags are only added to it. The returned set
     * therefore also holds tags from earlier calls, and callers see later additions.
     */
    private static Set<String> features = new HashSet<>();


    @SuppressLint("NewApi")
    public static Set<String> getSupportedFeatures(final Context context) {
        // supports-bluetooth-le
        if (Build.VERSION.SDK_INT >= 18 && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // The API 18 check runs before the system-feature query because FEATURE_BLUETOOTH_LE
            // exists only from that level.
            features.add("supports-bluetooth-le");
        }
        if (WifiDisplayChecker.isWifiDisplayConnected(context)) {
            features.add("supports-dual-screen-wireless");
        }
        // has-recorded-mix
        if (((RenvozaMixSource) MultiSourceManager.getInstance().getSource(1))
            .getLocalTracks(0).getResultList().size() > 0) {
            // Source index 1 is cast to the mix source. The tag is added when getLocalTracks(0)
            // returns a non-empty result list.
            features.add("has-recorded-mix");
        }
        // has-connected-deezer & has-connected-deezer-premium
        final DeezerSource deezerLibrary = (DeezerSource) MultiSourceManager.getInstance()
            .getSource(2);
        if (deezerLibrary.getConnectableSource().isConnected()) {
            features.add("has-connected-deezer");
        }

        // Runs when the source's user record updates: it stores premium status from that record
        // and then unregisters itself, so it fires at most once per registration.
        MusicSourceListener connectionListener = new MusicSourceListener() {
            @Override
            public void onMeUpdated(Source.Result<User> result) {
                super.onMeUpdated(result);
                FeaturePreferences.setDeezerPremium(context, isDeezerPremiumUser(result));
                deezerLibrary.unregister(this);
            }
        };
        // The login listener added next recomputes the flag from getMe() after each login. It
        // stays attached after this method returns.
        deezerLibrary.register(connectionListener);
        ((DeezerLibrary) deezerLibrary.getConnectableSource()).addListener(new DeezerLibrary.LibraryListener() {
            @Override
            public void onLoggedIn() {
                FeaturePreferences.setDeezerPremium(context, isDeezerPremiumUser(deezerLibrary.getMe()));
            }

            @Override
            public void onLoginFailed() {
            }

            @Override
            public void onLoggedOut() {
            }
        });

        // The flag is written now, and the one-shot listener removed, when the user record is
        // already loaded or the source is not connected. Otherwise onMeUpdated writes it later,
        // and the check below reads the previously stored value. Example: source not connected
        // with an empty user list, so isDeezerPremiumUser returns false and the not-premium tag is
        // added.
        if (deezerLibrary.getMe().getResultList().size() != 0 || !deezerLibrary.getConnectableSource().isConnected()) {
            FeaturePreferences.setDeezerPremium(context, isDeezerPremiumUser(deezerLibrary.getMe()));
            deezerLibrary.unregister(connectionListener);
        }

        // Each call adds exactly one of the two premium tags, even when the source is not
        // connected.
        if (FeaturePreferences.isDeezerPremium(context)) {
            features.add("has-connected-deezer-premium");
        } else {
            features.add("has-connected-deezer-not-premium");
        }
        // has-connected-soundcloud
        if (((SoundCloudLibrary) MultiSourceManager.getInstance()
            .getSource(3)).getConnectableSource().isConnected()) {
            features.add("has-connected-soundcloud");
        }

        if (FeaturePreferences.isNewsletterAccepted(context)){
            features.add("accept-newsletter");
        }
        if (FeaturePreferences.isNewsletterEmailAccepted(context)){
            features.add("accept-newsletter-email");
        }
        if (FeaturePreferences.isNewsletterFacebookAccepted(context)){
            features.add("accept-newsletter-facebook");
        }
        if (FeaturePreferences.isNewsletterGooglePlusAccepted(context)){
            features.add("accept-newsletter-google-plus");
        }

        if(FeaturePreferences.hasSharedMix(context)){
            features.add("has-shared");
        }
        return features;
    }


    /**
     * A user counts as premium when the first user in the result has status "2", compared ignoring
     * case. An empty result list yields false before the list is indexed.
     */
    private static boolean isDeezerPremiumUser(Source.Result<User> result) {
        return result.getResultList().size() > 0 && "2".equalsIgnoreCase(((DeezerUser) result.getResultList().get(0)).getStatus());
    }
}
