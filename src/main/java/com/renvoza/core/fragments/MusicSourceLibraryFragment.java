/*
 * Library fragment bound to one music source, whose id travels in the fragment arguments written
 * by createArguments and read back by readSourceIdArgument. It handles the search menu item itself
 * and passes other items to AbstractLibraryFragment. A positive result for request codes 200, 300,
 * 400, 500 or 600 finishes the hosting activity. The connect helpers look the source up in
 * AppConfig, cast it to RemoteSource and drive its ConnectableSource with the current activity.
 */
package com.renvoza.core.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.SearchActivity;
import com.renvoza.core.selection.PlayerControls;
import com.sdk.android.djit.source.remote.ConnectableSource;
import com.sdk.android.djit.source.remote.RemoteSource;

public abstract class MusicSourceLibraryFragment extends AbstractLibraryFragment {

    /**
     * The key is private, so callers set the id only through createArguments.
     */
    private static final String ARG_SOURCE_ID = "AbstractLibraryFragment.Args.ARG_SOURCE_ID";

    /**
     * Source identifier, read from the fragment arguments by {@link #readSourceIdArgument()}.
     *
     * @see #readSourceIdArgument()
     */
    protected int sourceId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // On attach a PlayerControls host gets a previous() call; other hosts are left alone.
        if (activity instanceof PlayerControls) {
            ((PlayerControls) activity).previous();
        }
    }

    /**
     * Pair with readSourceIdArgument: build the Bundle here, set it with setArguments, and have
     * the subclass call readSourceIdArgument to fill sourceId.
     */
    public static Bundle createArguments(int sourceId) {
        Bundle args = new Bundle();
        args.putInt(ARG_SOURCE_ID, sourceId);
        return args;
    }

    /**
     * Reads the {@link MusicSourceLibraryFragment#ARG_SOURCE_ID} argument of the fragment into
     * {@link #sourceId}.
     *
     * @throws IllegalArgumentException if the "source id" argument is missing
     * @see #sourceId
     */
    protected void readSourceIdArgument() {
        Bundle args = getArguments();

        // containsKey is checked rather than relying on getInt's default of 0, so a missing id
        // fails loudly instead of silently meaning source 0.
        if (!args.containsKey(ARG_SOURCE_ID)) {
            throw new IllegalArgumentException(
                    "Missing arguments. No source id found. Please use newInstance()");
        }
        sourceId = args.getInt(ARG_SOURCE_ID);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int id = item.getItemId();
        if (id == AppResourceIds.IdRes.menu_library_action_search) {
            SearchActivity.start(getActivity());
        } else {
            // Other items fall through to AbstractLibraryFragment, which finishes the activity on
            // home.
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is checked against the request codes; an OK result with any other code is
        // consumed without reaching super, while non-OK results always go to super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200:
                case 300:
                case 400:
                case 500:
                case 600:
                    getActivity().finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void connectSource(int sourceId) {
        // getSource must return a RemoteSource for this id, otherwise the cast throws
        // ClassCastException.
        RemoteSource remoteSource = (RemoteSource) AppConfig.getInstance().getSource(sourceId);
        ConnectableSource connectableSource = remoteSource.getConnectableSource();
        connectableSource.connect(getActivity());

    }

    protected void disconnectSource(int sourceId) {
        RemoteSource remoteSource = (RemoteSource) AppConfig.getInstance().getSource(sourceId);
        ConnectableSource connectableSource = remoteSource.getConnectableSource();
        connectableSource.disconnect(getActivity());
    }

    protected void reconnectSource(int sourceId) {
        RemoteSource remoteSource = (RemoteSource) AppConfig.getInstance().getSource(sourceId);
        ConnectableSource connectableSource = remoteSource.getConnectableSource();
        // Disconnect runs before connect so the source restarts from a fresh connection with the
        // same activity.
        connectableSource.disconnect(getActivity());
        connectableSource.connect(getActivity());
    }

}
