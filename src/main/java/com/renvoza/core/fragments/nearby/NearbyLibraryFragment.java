package com.renvoza.core.fragments.nearby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.adapters.nearby.NearbyPlaylistAdapter;
import com.renvoza.core.models.nearby.NearbyPlaylist;
import com.renvoza.core.nearby.NearbyClientManager;
import com.renvoza.core.nearby.dialog.NearbySettingsDialog;
import com.renvoza.core.selection.ToolbarHost;

import java.util.ArrayList;

/**
 * Library page listing the queues that DJs nearby share; a queue is joined from its row. Its share
 * button asks the DJ and playlist names before the queue is shared: the activity is the dialog's
 * callback.
 */
public class NearbyLibraryFragment extends Fragment implements NearbyClientManager.PlaylistListener {

    private NearbyPlaylistAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(getActivity());
        toolbar.setTitle(AppResourceIds.StringIds.nearby_fragment_title);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button share = new Button(getActivity());
        share.setText(AppResourceIds.StringIds.nearby_settings_dialog_button_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NearbySettingsDialog.newInstance(0).show(getFragmentManager(), null);
            }
        });
        root.addView(share, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = new NearbyPlaylistAdapter(getActivity(), new ArrayList<NearbyPlaylist>());
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        if (getActivity() instanceof ToolbarHost) {
            ((ToolbarHost) getActivity()).setToolbar(toolbar);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        NearbyClientManager manager = NearbyClientManager.getInstance(getActivity().getApplicationContext());
        manager.addPlaylistListener(this);
        manager.updateContext(getActivity());
        refreshPlaylists();
    }

    @Override
    public void onPause() {
        NearbyClientManager.getInstance(getActivity().getApplicationContext()).removePlaylistListener(this);
        super.onPause();
    }

    @Override
    public void onPlaylistUpdated(String playlistId) {
        refreshPlaylists();
    }

    private void refreshPlaylists() {
        adapter.clear();
        adapter.addAll(NearbyClientManager.getInstance(getActivity().getApplicationContext()).getPlaylists());
        adapter.notifyDataSetChanged();
    }
}
