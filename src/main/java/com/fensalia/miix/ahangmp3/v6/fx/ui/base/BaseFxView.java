/*
 * Base view for one deck's effect panel: it shows the effect's own control layout when the effect
 * is owned, and a preview layout with a price and a buy button when it is not. The constructor
 * injects the managers, looks up the effect's catalog entry and the deck's controller, reads the
 * colors and inflates the first layout. Subclasses supply view binding, observer handling and
 * state sync through abstract hooks, and callers drive them through start and stop. refreshLock
 * rebuilds the content only when ownership has flipped since the last check.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.base;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckControllerCallbackManager;
import com.belberio.android.sdk.tagmanager.DjitTagManager;
import com.renvoza.core.fonts.FontManager;
import com.google.android.gms.analytics.Tracker;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.v6.fx.FxCatalog;
import com.fensalia.miix.ahangmp3.v6.fx.model.FxInfo;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;
import com.fensalia.miix.ahangmp3.v6.store.BuyButton;
import com.fensalia.miix.ahangmp3.v6.store.StoreActivity;
import com.fensalia.miix.ahangmp3.v6.store.StoreManager;

import javax.inject.Inject;

public abstract class BaseFxView extends LinearLayout implements View.OnClickListener {

    /**
     * Filled by the application component in initialize; storeHelper and unlockManager are read by
     * the ownership check and the locked preview, so neither may run before that injection.
     */
    @Inject
    DjitTagManager billingManager;
    @Inject
    StoreManager storeHelper;
    @Inject
    ProductManager unlockManager;
    @Inject
    Tracker tracker;
    private LayoutInflater inflater;
    /**
     * Ownership as last applied to the content; refreshLock compares against it to decide whether
     * to re-inflate.
     */
    private boolean unlocked;
    protected FxInfo fxModel;
    protected SkinBase skin;
    protected Context context;
    protected int deckId;
    protected int defaultColor;
    protected int deckColorA;
    protected int deckColorB;
    protected int counterColor;
    protected SSDeckController deckController;
    protected SSDeckControllerCallbackManager callbackManager;

    public BaseFxView(Context context, int deckId, SkinBase skin) {
        super(context);
        this.skin = skin;
        // initialize runs inside each subclass's super call, so getFxId and bindViews execute
        // before subclass field initializers; a subclass field given an initializer would
        // overwrite whatever bindViews stored in it.
        initialize(context,deckId);
    }

    protected void initialize(Context context, int deckId) {
        setOrientation(VERTICAL);
        ((RenvozaApp) context.getApplicationContext()).getComponent().injectBaseFxView(this);
        this.deckId = deckId;
        // updateContent later reads this entry's layout and icon ids.
        this.fxModel = FxCatalog.fxInfoByKey.get(getFxId());
        deckController = SSDeck.getInstance().getDeckControllersForId(deckId).get(0);
        callbackManager = deckController.getSSDeckControllerCallbackManager();
        // context must be assigned before the color lookups below, which read this.context.
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        deckColorA = ContextCompat.getColor(this.context, R.color.primary_color_deck_A);
        deckColorB = ContextCompat.getColor(this.context, R.color.primary_color_deck_B);
        counterColor = ContextCompat.getColor(this.context, R.color.fx_counter_primary_color);
        defaultColor = ContextCompat.getColor(this.context, R.color.fx_default_color);
        // A non-null skin replaces the default colors just read; a null skin keeps them.
        setSkinColors(skin);
        unlocked = isUnlocked();
        updateContent();
    }

    protected abstract void bindViews(Context context);

    protected abstract void registerObservers();

    protected abstract void refreshState();

    protected abstract void unregisterObservers();

    protected abstract void setSkin(SkinBase sk);

    protected abstract String getFxId();

    /**
     * Observers are attached before the deck state is read, then the lock is rechecked, which
     * rebuilds the layout if the effect was bought or lost since construction.
     */
    public void start() {
        registerObservers();
        refreshState();
        refreshLock();
    }

    public void onStarted() {
    }

    public void stop() {
        unregisterObservers();
    }

    /**
     * Deck 0 maps to deckColorA, deck 1 to deckColorB, and any other id, for example 2, falls back
     * to defaultColor.
     */
    protected int getDeckColor() {
        return deckId == 0 ? deckColorA : deckId == 1 ? deckColorB : defaultColor;
    }

    public void setLock(boolean lock) {

    }

    /**
     * Queries ownership afresh; a change from false to true swaps the preview for the bound
     * controls, true to false does the reverse, and an unchanged value does nothing.
     */
    public void refreshLock() {
        boolean isUnlocked = isUnlocked();
        if (unlocked != isUnlocked) {
            unlocked = isUnlocked;
			updateContent();
        }
    }

    /**
     * Each call clears the children and inflates again, so views bound earlier are discarded and
     * have to be looked up anew.
     */
    private void updateContent() {
        if (unlocked) {
            inflateLayout(fxModel.getLayoutId());
            bindViews(context);
        } else {
            // Locked effect: show a preview with a buy button instead of the controls
            onLocked();
            inflateLayout(R.layout.platine_fx_preview);
            setBackgroundResource(0);

            // Despite the variable name, this holds the price text for the buy button, looked up
            // under the in-app effect key and this effect's id.
            String sku = storeHelper.getProductPrice("Store.Keys.IN_APP_FX", getFxId());

            ImageView imageViewLocked = (ImageView) findViewById(R.id.platine_fx_preview_locked);
            Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, fxModel.getIconResId());
            // SRC_ATOP tints only the icon's opaque pixels with the locked color.
            drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.fx_preview_locked_icon), PorterDuff.Mode.SRC_ATOP);
            imageViewLocked.setImageDrawable(drawable);


            TextView titleView = (TextView) findViewById(R.id.platine_fx_preview_title);
            titleView.setText(getResources().getString(R.string.fx_preview_buy_to_unlocked));
            FontManager.getInstance().applyBoldTypeface(titleView);

            BuyButton buyButton = (BuyButton) this.findViewById(R.id.fx_locked_preview_buy_button);
            buyButton.showPrice(sku);
            buyButton.setOnClickListener(this);
        }
    }

    protected abstract void onLocked();

    @Override
    public void onClick(View v) {
        // Only the preview's buy button is handled; it opens the store on this effect's SKU,
        // looked up under the same key as the price.
        switch (v.getId()) {
            case R.id.fx_locked_preview_buy_button:
                String sku = storeHelper.getProductSku("Store.Keys.IN_APP_FX", getFxId());
                StoreActivity.start(getContext(), " storeOpenFxLocked", sku);
                break;
        }
    }

    public boolean isUnlocked() {
        return unlockManager.isOwned(getFxId());
    }

    /**
     * Colors are always refreshed, but the subclass hook runs only when the effect is owned,
     * because the preview layout contains none of the subclass's views.
     */
    public void applySkin(SkinBase skin) {
        this.skin=skin;
        setSkinColors(skin);
        if (isUnlocked()) setSkin(skin);
    }

    private void setSkinColors(SkinBase skin) {
        if (skin != null) {
            deckColorA = ContextCompat.getColor(this.context, skin.getResourceId(1));
            deckColorB = ContextCompat.getColor(this.context, skin.getResourceId(2));
            defaultColor = ContextCompat.getColor(this.context, skin.getResourceId(702));
        }
    }

    /**
     * Inflating with this view as parent attaches the result, so the new layout becomes this
     * view's only content.
     */
    private void inflateLayout(int id) {
        removeAllViews();
        inflater.inflate(id, this);
    }

}
