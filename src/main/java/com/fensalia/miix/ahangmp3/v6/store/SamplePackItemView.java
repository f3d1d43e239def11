/*
 * Renders one sample pack row from a SamplePackItem. The constructor inflates the row layout into
 * this view and looks up its children once, and bind then fills them. The cover is loaded with
 * Glide from a URL built on the pack id. The buy button shows one of four states chosen by the
 * item status, and the preview button shows play, pause or a spinner chosen by the play state. The
 * default pack gets no preview button.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.sampler.DefaultSamples;

class SamplePackItemView extends ConstraintLayout {

    /**
     * Play states are stored in SamplePackItem and sent by the presenter; IDLE and PAUSED both
     * render as the play icon.
     */
    static final int PLAY_STATE_IDLE = 0;
    static final int PLAY_STATE_PREVIEW_LOADING = 1;
    static final int PLAY_STATE_PLAYING = 2;
    static final int PLAY_STATE_PAUSED = 3;

    TextView titleView;
    TextView artistView;
    ImageView coverView;
    BuyAndDownloadButton buyButton;
    ImageView playPreviewButton;
    ProgressBar previewProgress;

    SamplePackItemView(Context context) {
        super(context);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.store_sample_pack_item, this, true);
        setBackgroundResource(R.drawable.store_bg_sample_pack);
        buyButton = (BuyAndDownloadButton) findViewById(R.id.sample_pack_btn_buy);
        coverView = (ImageView) findViewById(R.id.sample_pack_cover);
        titleView = (TextView) findViewById(R.id.sample_pack_title);
        artistView = (TextView) findViewById(R.id.sample_pack_artist_name);
        playPreviewButton = (ImageView) findViewById(R.id.sample_pack_play_preview);
        previewProgress = (ProgressBar) findViewById(R.id.sample_pack_progress_preview);
    }

    /**
     * Binds the specified {@link SamplePackItem} to this view by setting loading image.
     *
     * @param item specifies the item to show
     */
    void bind(SamplePackItem item) {
        // Uses the application context, so Glide ties the request to the application rather than
        // to an activity. The base URL comes from a system property with a built-in fallback; pack
        // id abc gives base + /v2/store/sample_pack/abc/cover.
        com.bumptech.glide.Glide.with(getContext().getApplicationContext())
                .load(String.format(
                        System.getProperty("renvoza.samplecdn.url", "https://cdn.samples.example") + "/v2/store/sample_pack/%s/cover",
                        item.getPackId()))
                .placeholder(R.drawable.sample_cover_placeholder).into(coverView);
        titleView.setText(item.getTitle());
        artistView.setText(item.getArtist());
        // An unrecognised status leaves the button showing whatever it showed before.
        switch (item.getStatus()) {
            case SamplePackItem.STATUS_LOCKED:
                buyButton.showPrice(item.getPrice());
                break;
            case SamplePackItem.STATUS_DOWNLOADABLE:
                buyButton.showDownload();
                break;
            case SamplePackItem.STATUS_DOWNLOADED:
                buyButton.showInstalled();
                break;
            case SamplePackItem.STATUS_PROGRESS:
                buyButton.showLoading();
                break;
            default:
                break;
        }
        // do not show preview button on default pack
        if (item.getPackId().equals(DefaultSamples.defaultPack.getId())) {
            playPreviewButton.setVisibility(View.GONE);
        } else {
            // The play state drives the preview control; any other value leaves the control
            // unchanged.
            switch (item.getPlayState()) {
                case PLAY_STATE_IDLE:
                case PLAY_STATE_PAUSED:
                    showPlayIcon();
                    break;
                case PLAY_STATE_PLAYING:
                    showPauseIcon();
                    break;
                case PLAY_STATE_PREVIEW_LOADING:
                    showPreviewLoading();
                    break;
                default:
            }
        }
    }

    private void showPlayIcon() {
        playPreviewButton.setVisibility(View.VISIBLE);
        previewProgress.setVisibility(View.GONE);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.play_bt);
        // mutate() gives this drawable its own state, so the black tint does not spread to other
        // drawables loaded from the same resource.
        drawable.mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        playPreviewButton.setImageDrawable(drawable);
    }

    private void showPauseIcon() {
        playPreviewButton.setVisibility(View.VISIBLE);
        previewProgress.setVisibility(View.GONE);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.pause_bt);
        drawable.mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        playPreviewButton.setImageDrawable(drawable);
    }

    /**
     * The spinner is shown in place of the button; showPlayIcon and showPauseIcon swap them back.
     */
    private void showPreviewLoading() {
        playPreviewButton.setVisibility(View.GONE);
        previewProgress.setVisibility(View.VISIBLE);
    }
}
