/*
 * Store button that inflates its own layout and shows one of four states: a loader, a white-tinted
 * download icon, an installed label or a price. Each show method sets the visibility of all three
 * children and the background together. Calling any one of them therefore replaces the previous
 * state completely, and the view keeps no other state.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.R;

public class BuyAndDownloadButton extends FrameLayout {

    private ImageView downloadIcon;
    private TextView priceText;
    private ProgressBar loader;

    public BuyAndDownloadButton(Context context) {
        super(context);

        initView(context);
    }

    public BuyAndDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.store_buy_and_download_button, this, true);

        loader = findViewById(R.id.buy_btn_loader);
        downloadIcon = findViewById(R.id.store_download_sample_pack);
        priceText = findViewById(R.id.buy_current_price);

        // SRC_ATOP keeps the icon's alpha shape and replaces its colours with white. It is applied
        // once, at construction.
        downloadIcon.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    public void showLoading() {
        downloadIcon.setVisibility(View.GONE);
        priceText.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);

        setBackgroundResource(R.drawable.store_full_btn);
    }

    public void showDownload() {
        downloadIcon.setVisibility(View.VISIBLE);
        loader.setVisibility(View.GONE);
        priceText.setVisibility(View.GONE);

        setBackgroundResource(R.drawable.store_full_btn);
    }

    /**
     * Only this state uses the unlocked background; the other three use store_full_btn. The label
     * text comes from a string resource, not from the caller.
     */
    public void showInstalled() {
        downloadIcon.setVisibility(View.GONE);
        loader.setVisibility(View.GONE);
        priceText.setVisibility(View.VISIBLE);
        priceText.setText(getResources().getString(R.string.store_sample_pack_installed));

        setBackgroundResource(R.drawable.store_bg_item_unlocked);
    }

    /**
     * The string is shown exactly as given, with no formatting. An empty string leaves the label
     * visible but blank.
     */
    public void showPrice(String price) {
        loader.setVisibility(View.GONE);
        downloadIcon.setVisibility(View.GONE);
        priceText.setVisibility(View.VISIBLE);
        priceText.setText(price);

        setBackgroundResource(R.drawable.store_full_btn);
    }
}
