package com.renvoza.core.activities.library.deezer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.HeaderPagerScrollActivity;
import com.renvoza.core.activities.library.soundcloud.HeaderScrollContainer;
import com.renvoza.core.adapters.streaming.TopPagerAdapter;
import com.sdk.android.djit.datamodels.Genre;
import com.sdk.android.djit.source.MusicSource;

/**
 * Top charts of a genre: its top tracks, artists, albums and playlists in tabs, under a header
 * showing the genre that scrolls away with the lists.
 */
public class TopChartsActivity extends HeaderPagerScrollActivity {

    private static final String EXTRA_GENRE_ID = "TopChartsActivity.Extra.EXTRA_GENRE_ID";
    private static final String EXTRA_GENRE_NAME = "TopChartsActivity.Extra.EXTRA_GENRE_NAME";
    private static final String EXTRA_GENRE_COVER = "TopChartsActivity.Extra.EXTRA_GENRE_COVER";

    protected ImageView backgroundImage;
    protected android.view.View topContainer;
    protected Toolbar toolbar;
    protected PagerSlidingTabStrip tabStrip;
    protected TextView nameView;
    protected String genreId;
    protected String genreName;
    protected String coverUrl;

    public static void startForGenre(Context context, Genre genre, MusicSource musicSource) {
        Intent intent = new Intent(context, TopChartsActivity.class);
        intent.putExtra(EXTRA_GENRE_ID, genre.getDataId());
        intent.putExtra(EXTRA_GENRE_NAME, genre.getGenreName());
        intent.putExtra(EXTRA_GENRE_COVER, genre.getCover(150, 150));
        ((Activity) context).startActivityForResult(intent, 800);
    }

    @Override
    protected void inflateLayout() {
        // The user screen layout: a header over tabbed lists.
        setContentView(AppResourceIds.LayoutRes.activity_soundcloud_user);
    }

    @Override
    protected void setupContent() {
        super.setupContent();
        Glide.with(getApplicationContext()).load(coverUrl)
                .placeholder(AppResourceIds.DrawableRes.ic_cover_artist).into(backgroundImage);
        nameView.setText(genreName);
        pager.setAdapter(new TopPagerAdapter(this, getSupportFragmentManager(), genreId, genreName));
        tabStrip.setViewPager(pager);
        tabStrip.setOnPageChangeListener(this);
        setupToolbar();
    }

    @Override
    protected void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    @Override
    protected void setupHeader() {
        headerHeight = getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_container_height);
        clippingHeaderHeight = getResources().getDimensionPixelSize(AppResourceIds.DimenRes.activity_soundcloud_user_clipping_header_height);
        clippingHeader = new HeaderScrollContainer.ClippingHeader((int) -headerHeight, (int) -clippingHeaderHeight);
        clippingHeader.setClippedView(topContainer);
        clippingHeader.setToolbar(toolbar);
        clippingHeader.setSolidColorView(solidColorView,
                getResources().getColor(AppResourceIds.ColorIds.action_bar_background));
    }

    @Override
    protected void findViews() {
        backgroundImage = findViewById(AppResourceIds.IdRes.activity_soundcloud_user_background);
        solidColorView = findViewById(AppResourceIds.IdRes.activity_soundcloud_user_solid_color);
        topContainer = findViewById(AppResourceIds.IdRes.activity_soundcloud_user_top_container);
        toolbar = findViewById(AppResourceIds.IdRes.activity_soundcloud_user_tool_bar);
        nameView = findViewById(AppResourceIds.IdRes.activity_soundcloud_user_name);
        pager = findViewById(AppResourceIds.IdRes.activity_soundcloud_user_view_pager);
        tabStrip = findViewById(AppResourceIds.IdRes.activity_soundcloud_user_tabs);
    }

    @Override
    protected void readExtras(Intent intent) {
        genreId = intent.getStringExtra(EXTRA_GENRE_ID);
        genreName = intent.getStringExtra(EXTRA_GENRE_NAME);
        coverUrl = intent.getStringExtra(EXTRA_GENRE_COVER);
    }

    @Override
    protected void checkExtras(Intent intent) {
        if (!intent.hasExtra(EXTRA_GENRE_ID) || !intent.hasExtra(EXTRA_GENRE_NAME)) {
            throw new IllegalArgumentException("Missing extras. Please use TopChartsActivity#startForGenre()");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
