/*
 * Prompts the user to connect the Deezer source now, later or never, and moves the host activity
 * on once a suitable user is signed in. onCreate builds two listeners: one takes profile results
 * from the music source, and the other takes login and logout events from the connectable library.
 * Both are attached only between onStart and onStop, and both lead to handleUserLibrary or to the
 * host's PositionListener. handleUserLibrary decides from the first user's status: status "2"
 * advances the host, and any other status shows a dialog and disconnects. The host must implement
 * PositionListener, which onAttach checks, and the forwarding paths check again before casting.
 */
package com.renvoza.core.fragments.streaming.deezer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belberio.android.sdk.deezersource.library.DeezerLibrary;
import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerUser;
import com.renvoza.core.AppConfig;
import com.renvoza.core.R;
import com.renvoza.core.fragments.MusicSourceLibraryFragment;
import com.renvoza.core.selection.PlaybackListener;
import com.renvoza.core.selection.PlayerControls;
import com.renvoza.core.selection.PositionListener;
import com.renvoza.core.share.AppUtils;
import com.renvoza.core.share.PurchaseNavigator;
import com.renvoza.core.share.convert.DeezerSessionState;
import com.renvoza.core.ui.dialog.MessageDialogs;
import com.sdk.android.djit.datamodels.User;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;
import com.sdk.android.djit.source.remote.RemoteSource;

public class DeezerConnectionLibraryFragment extends MusicSourceLibraryFragment implements View.OnClickListener {

    /**
     * Source 2 from AppConfig, cast to DeezerSource; onStart and onStop look the source up again
     * into locals instead of using this field.
     */
    private DeezerSource deezerLibrary;
    private MusicSourceListener libraryListener;
    private PositionListener listener;
    private DeezerLibrary.LibraryListener deezerListener;

    public static DeezerConnectionLibraryFragment newInstance(int sourceId) {
        DeezerConnectionLibraryFragment fragment = new DeezerConnectionLibraryFragment();
        fragment.setArguments(createArguments(sourceId));
        return fragment;
    }

    public DeezerConnectionLibraryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deezerLibrary = (com.belberio.android.sdk.deezersource.library.DeezerSource) AppConfig.getInstance().getSource(2);
        // Every profile update reaches handleUserLibrary, so a profile fetched on another screen
        // can still advance this one while it is started.
        libraryListener = new MusicSourceListener() {
            @Override
            public void onMeUpdated(MusicSource.Result<User> result) {
                super.onMeUpdated(result);
                handleUserLibrary(result);
            }
        };

        deezerListener = new DeezerLibrary.LibraryListener() {
            @Override
            public void onLoggedIn() {
                // After login the profile is requested, and the returned result is handled
                // directly here.
                MusicSource.Result<User> result = deezerLibrary.getMe();
                handleUserLibrary(result);
            }

            @Override
            public void onLoginFailed() {
            }

            @Override
            public void onLoggedOut() {
                // On logout the host is sent to this source's position; a host that is not a
                // PositionListener throws instead.
                if (!(getActivity() instanceof PositionListener)) {
                    throw new IllegalStateException("Parent activity must implement " +
                            "OnFragmentInteractionListener interface");
                }
                ((PositionListener) getActivity()).onPositionChanged(deezerLibrary.getId());
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_deezer_connection, container, false);
        readSourceIdArgument();

        // All three buttons share this fragment's onClick, which dispatches on the view id.
        view.findViewById(R.id.now).setOnClickListener(this);
        view.findViewById(R.id.later).setOnClickListener(this);
        view.findViewById(R.id.never).setOnClickListener(this);

        initToolbars(view);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast happens in onAttach, so a host of the wrong type fails as soon as it attaches,
        // not on the first click. onDetach clears the reference again.
        try {
            listener = (PositionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // A PlayerControls host gets next() when this attaches, while DeezerLibraryFragment calls
        // previous() when it attaches.
        if (activity instanceof PlayerControls) {
            ((PlayerControls) activity).next();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // "Now" connects source 2 only when the network is up, and otherwise shows the no-internet
        // popup and stays on this screen.
        if(id == R.id.now){
            if (AppUtils.isNetworkConnected(getActivity())) {
                connectSource(2);
            } else {
                PurchaseNavigator.showNoInternetPopup(
                        getActivity(),
                        getActivity().getSupportFragmentManager());
            }
        } else if(id == R.id.never){
            // "Never" disables the prompt and moves the host to position 2 without connecting, and
            // it works offline.
            DeezerSessionState.disableConnectionPrompt(getActivity());
            listener.onPositionChanged(2);
        } else if(id == R.id.later){
            // "Later" postpones the prompt and moves on only when online; offline it shows the
            // popup, and the postponement is not recorded.
            if (AppUtils.isNetworkConnected(getActivity())) {
                DeezerSessionState.postponeConnectionPrompt(getActivity());
                listener.onPositionChanged(2);
            } else {
                PurchaseNavigator.showNoInternetPopup(getActivity(),
                        getActivity().getSupportFragmentManager());
            }
        }
    }

    /**
     * Called only from handleUserLibrary, and distinct from deezerListener's onLoggedIn. It shows
     * a one-button dialog with the limited-access title and content. The PlaybackListener it
     * passes does nothing, apart from onError returning true, and the dismiss listener is empty.
     */
    private void onLoggedIn() {
        Dialog dialog = MessageDialogs.createDialog(
                42,
                R.string.dialog_deezer_limited_title,
                getString(R.string.dialog_deezer_limited_content),
                android.R.string.ok, getActivity(), new PlaybackListener() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onPause() {}

                    @Override
                    public void onStop() {}

                    @Override
                    public boolean onError(String msg) {
                        return true;
                    }

                    @Override
                    public void onProgress(int progress) {}
                }
        );
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    @Override
    public void onStart() {
        // Registering here and removing in onStop means callbacks arrive only while the fragment
        // is started.
        super.onStart();
        DeezerSource deezerLibrary = (DeezerSource) AppConfig.getInstance().getSource(2);
        deezerLibrary.register(libraryListener);
        ((DeezerLibrary) deezerLibrary.getConnectableSource()).addListener(deezerListener);

        // If the source is already connected when the fragment starts, the profile is handled at
        // once, so a user who is already signed in skips the prompt.
        if(this.deezerLibrary.getConnectableSource().isConnected()) {
            MusicSource.Result<User> result = this.deezerLibrary.getMe();
            handleUserLibrary(result);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DeezerSource deezerLibrary = (DeezerSource) AppConfig.getInstance().getSource(2);
        deezerLibrary.unregister(libraryListener);
        ((DeezerLibrary) deezerLibrary.getConnectableSource()).removeListener(deezerListener);
    }

    /**
     * Null or empty results are ignored, and only the first user is examined. Its status is
     * compared to "2" ignoring case: a match advances the host. Any other status shows the dialog,
     * then disconnects the source stored in sourceId.
     */
    private void handleUserLibrary(MusicSource.Result<User> result) {
        if(result != null && !result.getResultList().isEmpty()) {
            if (((DeezerUser)result.getResultList().get(0)).getStatus().equalsIgnoreCase("2")) {
                if (!(getActivity() instanceof PositionListener)) {
                    throw new IllegalStateException("Parent activity must implement " +
                            "OnFragmentInteractionListener interface");
                }
                ((PositionListener) getActivity()).onPositionChanged(deezerLibrary.getId());
            } else {
                onLoggedIn();
                ((RemoteSource) AppConfig.getInstance().getSource(sourceId)).getConnectableSource().disconnect(getActivity());
            }
        }
    }

    /**
     * After the base setup, the title is set to the source name and the action bar is made
     * transparent.
     */
    @Override
    public void initToolbars(View v) {
        super.initToolbars(v);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.music_source_name_deezer));
        ((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(v.getContext(),
                R.color.transparent)));
    }
}
