package com.renvoza.core.share.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerTrack;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.activities.library.LibraryActivity;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.share.CorePreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * A streamed track chosen in the library on mobile data (Robolectric's device has no wifi): the
 * download is asked for, or refused when streams are kept for wifi or there is no network.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context app;

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav");
        app = RuntimeEnvironment.getApplication();
    }

    private static DeezerTrack streamed(String id) {
        DeezerTrack track = new DeezerTrack();
        track.fromJson("{\"id\":\"" + id + "\",\"title\":\"Harder\",\"duration\":\"185\"}");
        track.setSourceId(2);
        return track;
    }

    @Test
    public void aStreamedTrackIsLoadedOnceTheUserAgreesAndAlwaysAfterThat() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        DeezerTrack first = streamed("3135556");

        TrackHelper.handleDownloadRequest(library, first);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DeckManager.getInstance(app).getDeckTrack(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(first, DeckManager.getInstance(app).getDeckTrack(0));
        assertTrue(library.isFinishing());
        assertFalse(CorePreferences.isDlMp3WifiOnlyPopup(app));

        // Asked once: the next streamed track is loaded at once.
        LibraryActivity again = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        DeezerTrack second = streamed("3135557");
        TrackHelper.handleDownloadRequest(again, second);
        assertSame(second, DeckManager.getInstance(app).getDeckTrack(0));
    }

    @Test
    public void offlineAStreamedTrackIsNotLoadedAndTheUserIsTold() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        TrackHelper.handleDownloadRequest(library, streamed("3135556"));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(DeckManager.getInstance(app).getDeckTrack(0));
        assertFalse(library.isFinishing());
        assertTrue(library.getSupportFragmentManager().findFragmentByTag("PurchaseNavigator.NoInternetDialog") != null);
    }

    @Test
    public void streamsKeptForWifiAreNotLoaded() {
        CorePreferences.setDlMp3Restricted3g(app, true);
        CorePreferences.setDlMp3WifiOnlyPopup(app, false);
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();

        TrackHelper.handleDownloadRequest(library, streamed("3135556"));

        assertNull(DeckManager.getInstance(app).getDeckTrack(0));
        assertEquals(app.getString(R.string.toast_download_mp3_wifi), ShadowToast.getTextOfLatestToast());
        assertFalse(library.isFinishing());
    }
}
