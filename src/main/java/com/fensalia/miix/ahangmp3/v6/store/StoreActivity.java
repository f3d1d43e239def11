package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;

/**
 * The store: the DJ tools (screen 1), the sample packs (screen 2) and the promo code (screen 4).
 * The extras it is started with tell the screen and the item to offer first.
 */
public class StoreActivity extends AppCompatActivity implements StoreScreenNavigator {

    private static final String EXTRA_STORE_TYPE = "StoreActivity.extra.STORE_TYPE";

    private StoreScreenController controller;
    private int containerId;

    /**
     * Opens the DJ tools from a place of the app.
     *
     * @param details the place, as StorePresenter knows it (for example "storeOpenPrecueingPlatines")
     */
    public static void start(Context context, String details) {
        context.startActivity(createAppIntent(context, details));
    }

    /**
     * Opens the DJ tools from a place of the app, offering the item of this sku first.
     */
    public static void start(Context context, String details, String sku) {
        Intent intent = createAppIntent(context, details);
        intent.putExtra("StorePresenter.extra.PURCHASE_ITEM", sku);
        context.startActivity(intent);
    }

    /**
     * Opens the store from a push.
     *
     * @param storeType 1 for the DJ tools, 2 for the sample packs
     */
    public static void start(Context context, String alertText, String privateIdentifier, int storeType) {
        Intent intent = new Intent(context, StoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (alertText != null) {
            intent.putExtra("pushId", alertText);
        }
        if (privateIdentifier != null) {
            intent.putExtra("pushItemId", privateIdentifier);
        }
        intent.putExtra(EXTRA_STORE_TYPE, storeType);
        context.startActivity(intent);
    }

    private static Intent createAppIntent(Context context, String details) {
        Intent intent = new Intent(context, StoreActivity.class);
        // Callers may pass the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source", "app");
        intent.putExtra("source.app.details", details);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container);

        controller = DaggerStoreComponent.builder()
                .setStoreModule(new StoreScreenModule(this))
                .setAppComponent(RenvozaApp.getInstance(this).getComponent())
                .build()
                .getViewComponent();

        if (savedInstanceState == null) {
            controller.showScreen(getIntent().getIntExtra(EXTRA_STORE_TYPE, 1), getIntent().getExtras());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_store_promocode, Menu.NONE, "Promo code")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_store_promocode) {
            showPromoCodeScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void showPromoCodeScreen() {
        controller.showScreen(4, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (controller.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showStoreScreen(Bundle savedState) {
        show(StoreDjToolsFragment.newInstance(savedState));
    }

    @Override
    public void showSamplePackScreen() {
        show(SampleStoreFragment.newInstance());
    }

    @Override
    public void showOffersScreen() {
        show(PromotionFragment.newInstance());
    }

    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(containerId, fragment).commit();
        invalidateOptionsMenu();
    }
}
