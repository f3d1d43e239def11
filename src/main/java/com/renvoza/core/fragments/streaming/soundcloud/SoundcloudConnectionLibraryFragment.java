/*
 * Shows the SoundCloud sign-in screen: tapping the connect view starts a connection through the
 * connectable source when the network is up, or shows the no-internet popup otherwise. Sign-in
 * results arrive either as an activity result, offered first to the source, or as a code caught by
 * the receiver registered in onCreate, which forwards it to the source as a successful result.
 * Connection events are listened to only between onResume and onPause, and the loader is hidden
 * when sign-in succeeds or fails. onResume, onPause and the receiver's callback use
 * soundcloudLibrary, which onCreateView assigns.
 */
package com.renvoza.core.fragments.streaming.soundcloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundcloudsource.auth.SoundcloudConnexionReceiver;
import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.belberio.android.sdk.soundcloudsource.library.SoundcloudSource;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.fragments.MusicSourceLibraryFragment;
import com.renvoza.core.selection.PlayerControls;
import com.renvoza.core.share.AppUtils;
import com.renvoza.core.share.PurchaseNavigator;

public class SoundcloudConnectionLibraryFragment extends MusicSourceLibraryFragment implements View.OnClickListener, SoundcloudSource.ConnectionListener {

    /**
     * Connectable part of the source with id 3, resolved in onCreateView.
     */
    private SoundcloudSource soundcloudLibrary;

    public static SoundcloudConnectionLibraryFragment newInstance(int musicSource) {
        SoundcloudConnectionLibraryFragment f = new SoundcloudConnectionLibraryFragment();

        Bundle args = createArguments(musicSource);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Receiver subclass that turns a received code into the same call an activity result would
        // make: request code 12, RESULT_OK and the code under the "code" extra.
        loginHelper = new SoundcloudConnexionReceiver(getContext()) {

            @Override
            protected void onCodeReceived(String code) {
                super.onCodeReceived(code);


                Intent data = new Intent();
                data.putExtra("code", code);
                soundcloudLibrary.onConnectionResult(12, Activity.RESULT_OK, data);
            }

            @Override
            protected void onCancel() {
                super.onCancel();
            }
        };

        // Stays registered for the fragment's whole life; onDestroy unregisters it.
        SoundcloudConnexionReceiver.register(loginHelper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SoundcloudConnexionReceiver.unregister(loginHelper);
    }

    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private SoundcloudConnexionReceiver loginHelper;
    /**
     * Progress view that both onLoggedIn and onLoginFailed hide.
     */
    private View loaderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(AppResourceIds.LayoutRes.library_soundcloud_connection, container, false);

        readSourceIdArgument();

        root.findViewById(AppResourceIds.IdRes.now).setOnClickListener(this);

        loaderView = root.findViewById(AppResourceIds.IdRes.soundcloud_connection_loader);

        initToolbars(root);

        // The cast chain needs source 3 to be a SoundCloudLibrary whose connectable source is a
        // SoundcloudSource; any other type throws ClassCastException.
        soundcloudLibrary = (SoundcloudSource) ((SoundCloudLibrary) MultiSourceManager.getInstance().getSource(3)).getConnectableSource();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added here and removed in onPause, so connection events are not delivered while paused.
        soundcloudLibrary.addListener(this);
    }

    @Override
    public void onPause() {
        soundcloudLibrary.removeListener(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResourceIds.IdRes.now) {
            // The connection starts only with a network; otherwise the user gets the popup and no
            // attempt is made.
            if (AppUtils.isNetworkConnected(getActivity())) {
                login();
            } else {
                PurchaseNavigator.showNoInternetPopup(getActivity(), getActivity().getSupportFragmentManager());
            }
        }

    }

    private void login() {
        soundcloudLibrary.connect(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The source gets the first chance to consume the result, and only results it returns
        // false for go to the superclass.
        if (!soundcloudLibrary.onConnectionResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof PlayerControls) {
            ((PlayerControls) activity).next();
        }
    }

    @Override
    public void onLoggedIn() {
        loaderView.setVisibility(View.GONE);
    }

    @Override
    public void onLoginFailed() {
        loaderView.setVisibility(View.GONE);
    }

    /**
     * Logging out needs no view change on this screen.
     */
    @Override public void onLoggedOut() {

    }

    /**
     * After the superclass sets up the toolbars, sets the SoundCloud title and a transparent
     * action bar background.
     */
    @Override
    public void initToolbars(View v) {
        super.initToolbars(v);
        ((AppCompatActivity) getActivity())
                .getSupportActionBar()
                .setTitle(getString(AppResourceIds.StringIds.music_source_name_soundcloud));

        ((AppCompatActivity) getActivity())
                .getSupportActionBar()
                .setBackgroundDrawable(new ColorDrawable(getResources()
                        .getColor(AppResourceIds.ColorIds.transparent)));
    }
}
