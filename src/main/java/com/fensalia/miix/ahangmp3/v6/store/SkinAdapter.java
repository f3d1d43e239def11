/*
 * Binds skin products to store cards with one extra row. Position 0 shows the first product in the
 * all-skins layout, position 1 shows a built-in default skin, and later positions show the
 * remaining products as preview cards. Preview cards show a skin image and tint the name in the
 * skin's deck colour. Their preview button reports to onSkinClick and the price of an unowned skin
 * reports to onItemClick. The first card only shows a white-tinted icon above the name, plus the
 * price or the unlocked text.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoza.core.share.Preconditions;
import com.fensalia.miix.ahangmp3.R;

import java.util.List;

class SkinAdapter extends RecyclerView.Adapter {

    /**
     * onItemClick receives the product whose price was tapped; onSkinClick receives the product's
     * getFunctionUnlocked value when its preview button is tapped.
     */
    interface SkinClickListener {
        void onItemClick(ProductInfo skinItem);
        void onSkinClick(String skinKey);
    }

    private Context context;
    private List<ProductInfo> items;
    private List<String> unlockedKeys;
    private String unlockedText;


    private SkinClickListener listener;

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
    public int getItemCount() {
        // One more row than there are products, for the default skin: three products give four
        // rows.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SkinViewHolder skinViewHolder = (SkinViewHolder) viewHolder;
        bindSkinViewHolder(skinViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSkinViewHolder(parent, viewType);
    }

    SkinAdapter(Context context, List<ProductInfo> list, List<String> unlockedKeys, SkinClickListener listener) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(list);
        Preconditions.checkNotNull(listener);
        Preconditions.checkNotNull(unlockedKeys);

        this.context = context;
        items = list;
        this.listener = listener;
        this.unlockedKeys = unlockedKeys;
        unlockedText = context.getResources().getString(R.string.store_dj_tools_item_unlocked);
    }

    /**
     * Only type 1 builds a SkinPreviewViewHolder, and bindSkinViewHolder branches on that class,
     * so the type decides both the layout and the binding path.
     */
    public SkinViewHolder createSkinViewHolder(ViewGroup parent, int viewType) {
        SkinViewHolder skinVh;
        View skinItemView;
        switch (viewType) {
            case 0:
                skinItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_dj_tools_all_skins_item, parent, false);
                skinVh = new SkinViewHolder(skinItemView);
                break;
            case 1:
                skinItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_dj_tools_skin_item, parent, false);
                skinVh = new SkinPreviewViewHolder(skinItemView);
                break;
            default:
                throw new IllegalStateException("View type not managed : " + viewType);
        }
        return skinVh;
    }

    /**
     * A new ProductInfo is built for the default row on every bind; its sku is exactly
     * "skin.default", which isSkinUnlocked and getSkinColor match by equality.
     */
    public void bindSkinViewHolder(SkinAdapter.SkinViewHolder viewHolder, int position) {
        final ProductInfo productInfo;
        // Position 1 is the built-in default skin; the list items after it are shifted by one.
        if (position == 1) {
            productInfo = new ProductInfo("skin.default", "Default", "", 0, "skin_a");
        } else {
            // With products A, B and C: position 0 has a plain holder and reads A, position 1 is
            // the default skin, and positions 2 and 3 read B and C at position minus one.
            productInfo = items.get(viewHolder instanceof SkinPreviewViewHolder ? position - 1 : 0);
        }
        boolean isOwned = isSkinUnlocked(productInfo.getSku());

        // Every view property set in this branch is set again on each bind, so a recycled preview
        // holder doesn't keep another skin's image, colour, background or listener.
        if (viewHolder instanceof SkinPreviewViewHolder) {
            SkinPreviewViewHolder previewViewHolder = (SkinPreviewViewHolder) viewHolder;
            previewViewHolder.previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSkinClick(productInfo.getFunctionUnlocked());
                }
            });

            Drawable skinPreview = loadSkinIcon(productInfo.getSku());
            previewViewHolder.previewImage.setImageDrawable(skinPreview);

            // getSkinColor throws for skus it does not handle, so every product that reaches a
            // preview card must be one of the four named skins or the default.
            int skinColorId = getSkinColor(productInfo.getSku());
            viewHolder.nameView.setTextColor(

                    skinColorId);

            if (isOwned) {
                viewHolder.priceView.setText(unlockedText);
                viewHolder.priceView.setBackgroundResource(R.color.store_bg_price_item_unlocked);
                viewHolder.priceView.setOnClickListener(null);
            } else {
                viewHolder.priceView.setText(productInfo.getPrice());
                viewHolder.priceView.setBackgroundResource(R.drawable.store_item_price_btn);
                viewHolder.priceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(productInfo);
                    }
                });
            }
        } else {

            Drawable icon = loadSkinIcon(productInfo.getSku());
            // Tinted opaque white (-1 as ARGB), the same as the effect icons.
            icon.setColorFilter(-1,PorterDuff.Mode.SRC_ATOP);

            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

            if (isOwned) {
                viewHolder.priceView.setText(unlockedText);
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
        }
        // Set after either branch, so both holder kinds show the product title.
        viewHolder.nameView.setText(productInfo.getTitle());
    }

    /**
     * Matched by substring in this order; unmatched skus, including "skin.default", get the
     * default card image.
     */
    private Drawable loadSkinIcon(String sku) {
        int backgroundImageResId;
        if (sku.contains("skin.diamond")) {
            backgroundImageResId = R.drawable.store_card_skin_diamond;
        } else if (sku.contains("skin.gold")) {
            backgroundImageResId = R.drawable.store_card_skin_gold;
        } else if (sku.contains("skin.metal")) {
            backgroundImageResId = R.drawable.store_card_skin_metal;
        } else if (sku.contains("skin.neon")) {
            backgroundImageResId = R.drawable.store_card_skin_neon;
        } else if (sku.contains("skin.all")) {
            backgroundImageResId = R.drawable.ico_skins;
        } else {
            backgroundImageResId = R.drawable.store_card_skin_default;
        }

        return AppCompatDrawableManager.get().getDrawable(context, backgroundImageResId);
    }

    /**
     * The default sku is unlocked without looking at the keys. For any other sku the result is
     * true when any key is a substring of the sku, any key contains "skin.all", or the full pack
     * is owned; an empty key list gives false.
     */
    private boolean isSkinUnlocked(String sku) {
        if (sku.equals("skin.default")) {
            return true;
        } else {
            for (String key : unlockedKeys) {
                if (sku.contains(key) || key.contains("skin.all") || StoreManager.hasFullPackOwned(context)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Neon, metal, gold and diamond match by substring, the default only by the exact sku.
     * Anything else throws IllegalStateException rather than falling back to a colour.
     */
    private int getSkinColor(String sku) {
        int colorResId;
        if (sku.contains("skin.diamond")) {
            colorResId = R.color.diamond_skin_primary_color_deck_A;
        } else if (sku.contains("skin.gold")) {
            colorResId = R.color.gold_skin_primary_color_deck_A;
        } else if (sku.contains("skin.metal")) {
            colorResId = R.color.metal_skin_primary_color_deck_A;
        } else if (sku.contains("skin.neon")) {
            colorResId = R.color.neon_skin_primary_color_deck_A;
        } else if (sku.equals("skin.default")) {
            colorResId = R.color.primary_color_deck_A;
        } else {
            throw new IllegalStateException("Sku is not managed ! " + sku);
        }

        return ContextCompat.getColor(context, colorResId);
    }

    static class SkinViewHolder extends RecyclerView.ViewHolder
             {

        TextView nameView;
        TextView priceView;

        SkinViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.store_dj_tools_skin_name);
            priceView = (TextView) itemView.findViewById(R.id.store_dj_tools_skin_price);
        }

    }

    /**
     * Adds the preview image and preview button, which only the single-skin layout contains.
     */
    private static class SkinPreviewViewHolder extends SkinViewHolder {

        ImageView previewImage;
        TextView previewButton;

        SkinPreviewViewHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.store_bg_skin_item);
            previewButton = (TextView) itemView.findViewById(R.id.store_dj_tools_preview);
        }

    }
}
