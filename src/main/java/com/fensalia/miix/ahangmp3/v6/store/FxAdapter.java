/*
 * Binds effect products to store cards. Position 0 uses the all-effects layout with its icon above
 * the name; every later position uses the single-effect layout with the icon to the left. Each
 * bind looks up the product, checks ownership against the enabled keys or the full pack, picks an
 * icon by sku substring and tints it white, then shows either the unlocked text or the price.
 * Tapping the price of a product that is not owned reports that product to the FxClickListener;
 * owned rows clear the click listener.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvoza.core.share.Preconditions;
import com.fensalia.miix.ahangmp3.R;

import java.util.List;

class FxAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ProductInfo> items;
    /**
     * Keys are matched as substrings of a product sku; any key containing "fx.all" unlocks every
     * row.
     */
    private List<String> enabledFxKeys;
    private String unlockedText;

    private FxClickListener listener;

    interface FxClickListener {
        void onItemClick(ProductInfo fxItem);
    }

    FxAdapter(Context context, List<ProductInfo> list, List<String> enabledFxKeys, FxClickListener listener) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(list);
        Preconditions.checkNotNull(listener);
        Preconditions.checkNotNull(enabledFxKeys);

        this.context = context;
        items = list;
        this.listener = listener;
        this.enabledFxKeys = enabledFxKeys;
        unlockedText = context.getResources().getString(R.string.store_dj_tools_item_unlocked);
    }

    /**
     * The type depends only on the position, so onCreateViewHolder picks the layout from it: type
     * 0 for the first row, type 1 for the rest.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FxViewHolder fxViewHolder = (FxViewHolder) viewHolder;
        bindFxViewHolder(fxViewHolder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFxViewHolder(parent, viewType);
    }

    /**
     * Both layouts must contain the name and price ids that FxViewHolder reads; any type other
     * than 0 or 1 throws.
     */
    public FxAdapter.FxViewHolder createFxViewHolder(ViewGroup parent, int viewType) {
        FxViewHolder fxVh;
        switch (viewType) {
            case 0:
                View fxItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_dj_tools_all_fx_item, parent, false);
                fxVh = new FxViewHolder(fxItemView);
                break;
            case 1:
                fxItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_dj_tools_fx_item, parent, false);
                fxVh = new FxViewHolder(fxItemView);
                break;
            default:
                throw new IllegalStateException("View type not managed : " + viewType);
        }
        return fxVh;
    }

    public void bindFxViewHolder(FxAdapter.FxViewHolder viewHolder, int position) {
        // items is indexed directly by position, so item 0 fills the all-effects card.
        final ProductInfo productInfo = items.get(position);
        boolean isOwned = hasAccess(productInfo.getSku());
        viewHolder.nameView.setText(productInfo.getTitle());

        Drawable icon = loadFxIcon(productInfo);
        // -1 as an ARGB colour is opaque white, and SRC_ATOP paints it over every non-transparent
        // pixel of the icon.
        icon.setColorFilter(-1,PorterDuff.Mode.SRC_ATOP);

        switch (position) {
            case 0:
                viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                if (isOwned) {
                    viewHolder.priceView.setText(unlockedText);
                    // Clears any listener a recycled holder may still carry from a row that was
                    // not owned.
                    viewHolder.priceView.setOnClickListener(null);
                } else {
                    viewHolder.priceView.setText(productInfo.getPrice());
                    viewHolder.priceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(productInfo);
                        }
                    });
                }
                break;
            default:

                // Both branches set the background, the text and the listener, so a recycled
                // holder never keeps the look or click handler of the row it showed before.
                if (isOwned) {
                    viewHolder.priceView.setText(unlockedText);
                    viewHolder.priceView.setBackgroundResource(R.drawable.store_background_price_item_unlocked);
                    viewHolder.priceView.setOnClickListener(null);
                } else {
                    viewHolder.priceView.setBackgroundResource(R.drawable.store_item_price_btn);
                    viewHolder.priceView.setText(productInfo.getPrice());
                    viewHolder.priceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(productInfo);
                        }
                    });
                }

                viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                break;
        }
    }

    /**
     * The first matching substring wins, so "fx.rollfilter" must be tested before "fx.roll";
     * otherwise a sku containing "fx.rollfilter" would get the plain roll icon. Skus that match
     * none of these get the generic effect icon.
     */
    private Drawable loadFxIcon(ProductInfo productInfo) {
        String sku = productInfo.getSku();
        int backgroundImageResId;
        if (sku.contains("fx.gate")) {
            backgroundImageResId = R.drawable.ic__gate;
        } else if (sku.contains("fx.bandpass")) {
            backgroundImageResId = R.drawable.ic__tk_conv;
        } else if (sku.contains("fx.bandstop")) {
            backgroundImageResId = R.drawable.ic__tk_div;
        } else if (sku.contains("fx.beatgrid")) {
            backgroundImageResId = R.drawable.ic__beatgrid;
        } else if (sku.contains("fx.doublebeat")) {
            backgroundImageResId = R.drawable.ic__dbl_flipping;
        } else if (sku.contains("fx.filter")) {
            backgroundImageResId = R.drawable.ic__filter;
        } else if (sku.contains("fx.phaser")) {
            backgroundImageResId = R.drawable.ic__phaser;
        } else if (sku.contains("fx.reverb")) {
            backgroundImageResId = R.drawable.ic_reverb;
        } else if (sku.contains("fx.rollfilter")) {
            backgroundImageResId = R.drawable.ic__roll_flt;
        } else if (sku.contains("fx.roll")) {
            backgroundImageResId = R.drawable.ic__roll;
        } else if (sku.contains("fx.steel")) {
            backgroundImageResId = R.drawable.ic__steel;
        } else if (sku.contains("fx.colornoise")) {
            backgroundImageResId = R.drawable.ic__color_noise;
        } else {
            backgroundImageResId = R.drawable.ico_fx;
        }

        return AppCompatDrawableManager.get().getDrawable(context, backgroundImageResId);
    }

    /**
     * Returns true as soon as any key is a substring of the sku, any key contains "fx.all", or the
     * full pack is owned. With an empty key list the loop never runs and the result is false.
     */
    private boolean hasAccess(String sku) {
        for (String key : enabledFxKeys) {
            if (sku.contains(key) || key.contains("fx.all") || StoreManager.hasFullPackOwned(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both view types share this holder, since both layouts expose the same name and price views.
     */
    static class FxViewHolder extends RecyclerView.ViewHolder  {

        TextView nameView;
        TextView priceView;

        FxViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.store_dj_tools_fx_name);
            priceView = (TextView) itemView.findViewById(R.id.store_dj_tools_fx_price);
        }
    }
}
