/*
 * Shows the store screen: a swipeable header of product images with a dot indicator, the product
 * price, and buttons for a demo, buying and specs. The price comes from the StoreManager
 * singleton. When no price is cached, a spinner is shown and the activity, registered as a
 * StoreListener, waits for StoreManager to push the formatted text or report it unavailable. User
 * actions such as opening, closing, clicks and swipes are logged through Logger.
 */
package com.renvoza.core.mixfaderstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class MixfaderStoreActivity extends AppCompatActivity implements View.OnClickListener,
        StoreManager.StoreListener {

    private View watchDemoContainer;
    private View buyButton;
    private View specsButton;
    private TextView priceText;
    private ProgressBar progressBar;

    /**
     * Built during field initialization; it only logs when a swipe settles.
     */
    private final ViewPager.OnPageChangeListener pageListener = createPageListener();

    /**
     * Entry point used by StoreManager.init. Starting an activity from a non-Activity context,
     * such as the application context, requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only
     * in that case.
     */
    static void launch(Context context) {
        Logger.info("open-store");
        Intent intent = new Intent(context, MixfaderStoreActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_mixfader_store);

        initToolbar();
        setupPager(StoreManager.getInstance().getImageUris());
        initPriceViews();

        ImageView logo = (ImageView) findViewById(AppResourceIds.IdRes.activity_mixfader_store_logo);
        logo.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        watchDemoContainer = findViewById(AppResourceIds.IdRes.activity_mixfader_store_watch_demo_container);
        watchDemoContainer.setOnClickListener(this);

        buyButton = findViewById(AppResourceIds.IdRes.activity_mixfader_store_buy_btn);
        buyButton.setOnClickListener(this);

        specsButton = findViewById(AppResourceIds.IdRes.activity_mixfader_store_specs_btn);
        specsButton.setOnClickListener(this);

        // Registering lets a price fetched later update the views; onDestroy must undo this.
        StoreManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops the long-lived StoreManager from calling back into, or
        // holding on to, a destroyed activity.
        StoreManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Logger.info("close-store");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        // The home item is the up arrow enabled in initToolbar; it closes the store like the back
        // key and logs the same event.
        if (item.getItemId() == android.R.id.home) {
            Logger.info("close-store");
            finish();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in onCreate.
        if (v == watchDemoContainer) {
            Logger.info("click-video-demo");
            // Delegates to the StoreLauncher passed to StoreManager.init, and throws if init was
            // never called.
            StoreManager.getInstance().openStore();
        } else if (v == buyButton) {
            Logger.info("click-buy");
            openUrl("http://");
        } else if (v == specsButton) {
            Logger.info("click-spec");
            openUrl("http:// ");
        }
    }

    private void initToolbar() {
        Toolbar toolbar
                = (Toolbar) findViewById(AppResourceIds.IdRes.activity_mixfader_store_toolbar);

        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("Store");
        }
    }

    private void setupPager(List<String> imageUris) {
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(imageUris);
        ViewPager viewPager
                = (ViewPager) findViewById(AppResourceIds.IdRes.activity_store_header_view_pager);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageListener);

        MixfaderStorePagerIndicator indicator
                = (MixfaderStorePagerIndicator) findViewById(AppResourceIds.IdRes.activity_store_view_pager_indicator);
        indicator.setupForViewPager(viewPager);
    }

    private void initPriceViews() {
        priceText = (TextView) findViewById(AppResourceIds.IdRes.activity_mixfader_store_price);
        progressBar = (ProgressBar) findViewById(AppResourceIds.IdRes.activity_mixfader_store_price_progress_bar);

        // A cached price is shown right away; a null text shows the spinner instead and leaves the
        // views waiting for a listener callback.
        boolean priceUpdated = updatePrice(StoreManager.getInstance().getPriceText());
        if (priceUpdated) {
            StoreManager.getInstance().removeListener(this);
        }
    }

    @Override
    public boolean onPriceReceived(String priceText) {
        return updatePrice(priceText);
    }

    @Override
    public boolean onPriceUnavailable() {
        priceText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        return true;
    }

    /**
     * Toggles between spinner and text: null means still loading and returns false, while any
     * other text is shown and returns true.
     */
    private boolean updatePrice(String priceText) {
        boolean success = false;

        if (this.priceText == null || this.progressBar == null) {
            throw new IllegalStateException("Views price progressBar or textView not found.");
        }

        if (priceText == null) {
            this.priceText.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.priceText.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            this.priceText.setText(priceText);
            success = true;
        }

        return success;
    }

    /**
     * Hands the address to an app that handles ACTION_VIEW for its scheme.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private ViewPager.OnPageChangeListener createPageListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Zero is ViewPager.SCROLL_STATE_IDLE, so one event is logged each time a drag or
                // fling settles.
                if (state == 0)
                    Logger.info("user-slider");
            }
        };
    }

    /**
     * Serves one ImageView per image URI; the page object returned to the ViewPager is the view
     * itself.
     */
    private static class ImagePagerAdapter extends PagerAdapter {

        /**
         * Holds its own copy, so later changes to the caller's list cannot alter the page count
         * under the pager.
         */
        private final List<String> images = new ArrayList<>();

        public ImagePagerAdapter(List<String> images) {
            this.images.addAll(images);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object item) {
            // Identity works because instantiateItem returns the very view it added to the
            // container.
            return view == item;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String imageUri = images.get(position);
            ImageView imageView = new ImageView(container.getContext());
            container.addView(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide loads the image asynchronously into the view after the view has been attached.
            Glide.with(container.getContext()).load(imageUri)
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
