/*
 * Store section listing the skins. It supplies the section title and layout, and setKeys builds a
 * SkinAdapter over the presenter's skin items and the owned keys. Adapter callbacks either start a
 * skin purchase or open the skin chooser.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.content.Context;
import android.util.AttributeSet;

import com.fensalia.miix.ahangmp3.R;

import java.util.List;

public class StoreDjToolsListSkins extends DjToolsSectionView {

    /**
     * There are two click paths. Buying an item passes its sku and title with the store origin,
     * while a skin tap opens the chooser for the given sku. Both paths require the inherited
     * presenter to be set.
     */
    private SkinAdapter.SkinClickListener listener = new SkinAdapter.SkinClickListener() {
        @Override
        public void onItemClick(ProductInfo productInfo) {
            presenter.purchaseSkin(productInfo.getSku(), productInfo.getTitle(), "store");
        }

        @Override
        public void onSkinClick(String skinSku) {
            presenter.openSkinChooser(skinSku);
        }
    };

    public StoreDjToolsListSkins(Context context) {
        super(context);
    }

    public StoreDjToolsListSkins(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.store_dj_tools_skins);
    }

    @Override
    public int getLayoutId() {
        return R.layout.store_dj_tools_skin_container;
    }

    @Override
    public void setKeys(List<String> ownedKeys) {
        List<ProductInfo> skinItems = presenter.getSkinItems();
        adapter = new SkinAdapter(getContext(), skinItems, ownedKeys, listener);
    }
}
