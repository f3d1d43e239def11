/*
 * Shows a SoundCloud user's page: a header with the user's cover image and name above a tabbed
 * pager of that user's library lists, and the header clips as the current tab's list scrolls.
 * startForUser packs the user id, name, cover URL and music source id into the intent. checkExtras
 * rejects an intent that lacks any of them, and readExtras copies them into fields. findViews,
 * setupHeader and setupContent then assign the views, size the clipping header and bind the pager,
 * tab strip and toolbar. Scroll events reach the inherited header logic only when they come from
 * the fragment on the visible page.
 */
package com.renvoza.core.activities.library.soundcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.HeaderPagerScrollActivity;
import com.renvoza.core.activities.library.SearchActivity;
import com.renvoza.core.adapters.streaming.UserLibraryPagerAdapter;
import com.sdk.android.djit.datamodels.User;
import com.sdk.android.djit.source.MusicSource;

public class SoundcloudUserActivity extends HeaderPagerScrollActivity {

    // widgets
    protected ImageView mBackgroundImage;
    protected View mTopContainer;
    protected Toolbar mToolbar;

    protected PagerSlidingTabStrip tabStrip;

    protected TextView nameView;

    // Adapter
    protected UserLibraryPagerAdapter adapter;

    // variables

    protected String userId;
    protected String userName;
    protected String coverUrl;


    protected SoundCloudLibrary source;


    /**
     * Use this method to start SoundcloudUserActivity with extras.
     * for Extra see {@link #readExtras(Intent)}
     */
    public static void startForUser(Context context, User user, MusicSource musicSource) {
        // The four extra keys must match readExtras and checkExtras exactly, including the
        // lowercase "extra" in the cover key; the cover URL is requested at 150 by 150.
        Intent intent = new Intent(context, SoundcloudUserActivity.class);
        intent.putExtra("SoundcloudUserActivity.Extra.EXTRA_USER_ID", user.getDataId());
        intent.putExtra("SoundcloudUserActivity.Extra.EXTRA_USER_NAME", user.getName());
        intent.putExtra("SoundcloudUserActivity.extra.EXTRA_USER_COVER", user.getCover(150, 150));
        intent.putExtra("SoundcloudUserActivity.Extra.EXTRA_MUSIC_SOURCE_ID", musicSource.getId());


        // A context that is not an Activity cannot receive a result, so the activity is started in
        // a new task instead, as Android requires outside an Activity context, and the method
        // returns early.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        ((Activity) context).startActivityForResult(intent, 700);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so any launched activity that returns one of these four
        // codes closes this screen too and passes the same code on through finishWithResult.
        if (resultCode == -20
                || resultCode == -30
                || resultCode == -40
                || resultCode == -10) {
            finishWithResult(resultCode);
        }
    }

    @Override
    protected void inflateLayout() {
        setContentView(AppResourceIds.LayoutRes.activity_soundcloud_user);
    }

    @Override
    protected void setupContent() {
        // must call before using headerHeight and clippingHeaderHeight
        super.setupContent();
        Log.d(SoundcloudUserActivity.class.getName(),
                "mHeader " + headerHeight + "  mNormal " + clippingHeaderHeight);

        // bind image
        Glide.with(getApplicationContext()).load(coverUrl).placeholder(
                AppResourceIds.DrawableRes.ic_cover_artist).into(mBackgroundImage);


        // bind name
        nameView.setText(userName);

        //bind List fragemnt
        adapter = new UserLibraryPagerAdapter(this, getSupportFragmentManager(), userId);
        // userId comes from readExtras; if that has not run yet, the adapter gets null.
        pager.setAdapter(adapter);

        // link tab strip
        tabStrip.setViewPager(pager);
        // This activity listens for page changes through the strip rather than through the pager
        // directly.
        tabStrip.setOnPageChangeListener(this);

        setupToolbar();
    }

    @Override
    protected void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title stays blank because the user's name is shown in nameView instead.
        getSupportActionBar().setTitle("");
    }

    @Override
    protected void setupHeader() {


        headerHeight = getResources().getDimensionPixelSize(
                AppResourceIds.DimenRes.activity_soundcloud_user_container_height);
        clippingHeaderHeight = getResources().getDimensionPixelSize(
                AppResourceIds.DimenRes.activity_soundcloud_user_clipping_header_height);

        // Both heights are negated and truncated to int before being passed; the header clips the
        // top container and fades to the action bar color through solidColorView.
        clippingHeader = new HeaderScrollContainer.ClippingHeader((int) -headerHeight,
                (int) -clippingHeaderHeight);
        clippingHeader.setClippedView(mTopContainer);
        clippingHeader.setToolbar(mToolbar);

        clippingHeader.setSolidColorView(solidColorView,
                getResources().getColor(AppResourceIds.ColorIds.action_bar_background));
    }

    @Override
    protected void findViews() {
        mBackgroundImage = (ImageView) findViewById(
                AppResourceIds.IdRes.activity_soundcloud_user_background);
        // solidColorView and pager are inherited fields; setupHeader and setupContent read them
        // and the other views set here, and they would get nulls if they ran first.
        solidColorView = findViewById(AppResourceIds.IdRes.activity_soundcloud_user_solid_color);
        mTopContainer = findViewById(AppResourceIds.IdRes.activity_soundcloud_user_top_container);
        mToolbar = (Toolbar) findViewById(AppResourceIds.IdRes.activity_soundcloud_user_tool_bar);

        nameView = (TextView) findViewById(AppResourceIds.IdRes.activity_soundcloud_user_name);

        pager = (ViewPager) findViewById(AppResourceIds.IdRes.activity_soundcloud_user_view_pager);
        tabStrip =
                (PagerSlidingTabStrip) findViewById(AppResourceIds.IdRes.activity_soundcloud_user_tabs);
    }

    @Override
    protected void readExtras(Intent intent) {
        super.readExtras(intent);
        // Falls back to source id 3 when the extra is absent; the cast needs that id to resolve to
        // a SoundCloudLibrary, otherwise a ClassCastException is thrown.
        int sourceId = intent.getIntExtra("SoundcloudUserActivity.Extra.EXTRA_MUSIC_SOURCE_ID", 3);
        this.source = (SoundCloudLibrary) MultiSourceManager.getInstance()
                                                            .getSource(sourceId);

        userId = intent.getStringExtra("SoundcloudUserActivity.Extra.EXTRA_USER_ID");
        userName = intent.getStringExtra("SoundcloudUserActivity.Extra.EXTRA_USER_NAME");
        coverUrl = intent.getStringExtra("SoundcloudUserActivity.extra.EXTRA_USER_COVER");

    }

    @Override
    protected void checkExtras(Intent intent) {
        // One missing key fails the whole launch with an IllegalArgumentException; only the keys'
        // presence is checked, so a key holding null still passes.
        if (!intent.hasExtra("SoundcloudUserActivity.Extra.EXTRA_MUSIC_SOURCE_ID")
                || !intent.hasExtra("SoundcloudUserActivity.Extra.EXTRA_USER_NAME")
                || !intent.hasExtra("SoundcloudUserActivity.extra.EXTRA_USER_COVER")
                || !intent.hasExtra("SoundcloudUserActivity.Extra.EXTRA_USER_ID")) {
            throw new IllegalArgumentException(
                    "Missing Extras. Please use SoundcloudUserActivity#startForuser(User)");
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount, int scrollState, Object caller) {

        // Ignores scrolls until findViews has set the top container.
        if (mTopContainer == null) {
            return;
        }

        // Compares by reference with the adapter's item for the current page, so lists on
        // off-screen tabs cannot move the shared header.
        if (caller != adapter.getItem(pager.getCurrentItem())) {
            return;
        }

        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, scrollState,
                caller);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppResourceIds.MenuRes.menu_library_user, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        final int id = item.getItemId();
        // Search opens SearchActivity and home closes this screen, both returning true; any other
        // item goes to the superclass, whose answer is returned.
        if (id == AppResourceIds.IdRes.menu_user_action_search) {
            SearchActivity.start(SoundcloudUserActivity.this);
        } else if (id == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
