package com.renvoza.core.activities.library;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.R;
import com.renvoza.core.fragments.streaming.deezer.RadioTracksFragment;
import com.sdk.android.djit.datamodels.Radio;

/**
 * Tracks of a Deezer radio.
 */
public class RadioActivity extends AbstractLibraryActivity {

    private static final int REQUEST_CODE_LAUNCH_FOR_RESULT = 500;
    private static final String EXTRA_RADIO_ID = "RadioActivity.Extra.EXTRA_RADIO_ID";
    private static final String EXTRA_RADIO_NAME = "RadioActivity.Extra.EXTRA_RADIO_NAME";
    private static final String EXTRA_MUSIC_SOURCE_ID = "RadioActivity.Extra.EXTRA_MUSIC_SOURCE_ID";

    public static void start(Context context, Radio radio, DeezerSource source) {
        Intent intent = new Intent(context, RadioActivity.class);
        intent.putExtra(EXTRA_RADIO_ID, radio.getDataId());
        intent.putExtra(EXTRA_RADIO_NAME, radio.getRadioName());
        intent.putExtra(EXTRA_MUSIC_SOURCE_ID, source.getId());
        ((android.app.Activity) context).startActivityForResult(intent, REQUEST_CODE_LAUNCH_FOR_RESULT);
    }

    /**
     * The cover of the row is not carried over: the screen opens without a shared element.
     */
    public static void start(Context context, Radio radio, DeezerSource source, View coverView) {
        start(context, radio, source);
    }

    @Override
    protected void setupContent() {
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.library_container);
        setContentBelowToolbar(container, getIntent().getStringExtra(EXTRA_RADIO_NAME));
        if (getSupportFragmentManager().findFragmentById(R.id.library_container) != null) {
            return;
        }

        getSupportFragmentManager().beginTransaction()
                .add(container.getId(), RadioTracksFragment.newInstance(
                        getIntent().getIntExtra(EXTRA_MUSIC_SOURCE_ID, 2),
                        getIntent().getStringExtra(EXTRA_RADIO_ID), 0, 0))
                .commit();
    }

    @Override
    protected void releaseResources() {
    }
}
