package com.renvoza.core.activities.library.nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvoza.core.R;
import com.renvoza.core.adapters.nearby.NearbyTrackAdapter;
import com.renvoza.core.models.nearby.NearbyPlaylist;
import com.renvoza.core.nearby.NearbyClientManager;
import com.renvoza.core.nearby.tracks.NearbyTrack;

import java.util.ArrayList;

/**
 * Tracks of the queue a DJ nearby shares, with their likes; the list follows the updates the DJ
 * publishes.
 */
public class NearbyPlaylistActivity extends AppCompatActivity implements NearbyClientManager.PlaylistListener {

    private static final String EXTRA_PLAYLIST_ID = "NearbyPlaylistActivity.Extra.EXTRA_PLAYLIST_ID";

    private String playlistId;
    private NearbyTrackAdapter adapter;
    private Toolbar toolbar;

    public static void start(Activity activity, String playlistId) {
        activity.startActivity(createIntent(activity, playlistId));
    }

    public static void start(Activity activity, String playlistId, View nameView) {
        Bundle options = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    Pair.create(nameView, activity.getString(R.string.picture_transition_name))).toBundle();
        }
        activity.startActivity(createIntent(activity, playlistId), options);
    }

    private static Intent createIntent(Activity activity, String playlistId) {
        Intent intent = new Intent(activity, NearbyPlaylistActivity.class);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playlistId = getIntent().getStringExtra(EXTRA_PLAYLIST_ID);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter = new NearbyTrackAdapter(this, new ArrayList<NearbyTrack>());
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NearbyClientManager manager = NearbyClientManager.getInstance(getApplicationContext());
        manager.addPlaylistListener(this);
        manager.updateContext(this);
        showPlaylist();
    }

    @Override
    protected void onPause() {
        NearbyClientManager.getInstance(getApplicationContext()).removePlaylistListener(this);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPlaylistUpdated(String updatedPlaylistId) {
        if (updatedPlaylistId.equals(playlistId)) {
            showPlaylist();
        }
    }

    private void showPlaylist() {
        NearbyPlaylist playlist = NearbyClientManager.getInstance(getApplicationContext()).getPlaylist(playlistId);
        adapter.clear();
        if (playlist != null) {
            getSupportActionBar().setTitle(playlist.getPlaylistName());
            adapter.addAll(playlist.getTracks());
        }
        adapter.notifyDataSetChanged();
    }
}
