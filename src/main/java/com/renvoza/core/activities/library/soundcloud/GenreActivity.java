package com.renvoza.core.activities.library.soundcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.renvoza.core.R;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.fragments.streaming.deezer.TopTracksFragment;
import com.sdk.android.djit.datamodels.Genre;
import com.sdk.android.djit.source.MusicSource;

/**
 * Tracks of a genre of a streaming source.
 */
public class GenreActivity extends AbstractLibraryActivity {

    private static final int REQUEST_CODE_LAUNCH_FOR_RESULT = 600;
    private static final String EXTRA_GENRE_ID = "GenreActivity.Extra.EXTRA_GENRE_ID";
    private static final String EXTRA_GENRE_NAME = "GenreActivity.Extra.EXTRA_GENRE_NAME";
    private static final String EXTRA_MUSIC_SOURCE_ID = "GenreActivity.Extra.EXTRA_MUSIC_SOURCE_ID";
    private static final int CONTAINER_ID = R.id.library_container;

    public static void start(Context context, Genre genre, MusicSource source) {
        Intent intent = new Intent(context, GenreActivity.class);
        intent.putExtra(EXTRA_GENRE_ID, genre.getDataId());
        intent.putExtra(EXTRA_GENRE_NAME, genre.getGenreName());
        intent.putExtra(EXTRA_MUSIC_SOURCE_ID, source.getId());
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_LAUNCH_FOR_RESULT);
    }

    @Override
    protected void setupContent() {
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentBelowToolbar(container, getIntent().getStringExtra(EXTRA_GENRE_NAME));
        if (getSupportFragmentManager().findFragmentById(CONTAINER_ID) != null) {
            return;
        }

        getSupportFragmentManager().beginTransaction()
                .add(container.getId(), TopTracksFragment.newInstance(
                        getIntent().getIntExtra(EXTRA_MUSIC_SOURCE_ID, 2),
                        getIntent().getStringExtra(EXTRA_GENRE_ID), 0, 0))
                .commit();
    }

    @Override
    protected void releaseResources() {
    }
}
