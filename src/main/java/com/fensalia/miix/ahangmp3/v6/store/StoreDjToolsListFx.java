/*
 * Store section listing the premium FX items. It supplies the section title and layout. setKeys
 * builds an FxAdapter over the presenter's FX items and the owned keys, and a tap on an item
 * starts an FX purchase with that item's sku and title.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.content.Context;
import android.util.AttributeSet;

import com.fensalia.miix.ahangmp3.R;

import java.util.List;

public class StoreDjToolsListFx extends DjToolsSectionView {

    private FxAdapter.FxClickListener listener = new FxAdapter.FxClickListener() {
        @Override
        public void onItemClick(ProductInfo productInfo) {
            presenter.purchaseFx(productInfo.getSku(), productInfo.getTitle(), "store");
        }
    };

    public StoreDjToolsListFx(Context context) {
        super(context);
    }

    public StoreDjToolsListFx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.store_dj_tools_premium_fx);
    }

    @Override
    public int getLayoutId() {
        return R.layout.store_dj_tools_fx_container;
    }

    @Override
    public void setKeys(List<String> ownedKeys) {
        // Each call replaces the inherited adapter with a new one. The inherited presenter must
        // already be set, because it is dereferenced here.
        List<ProductInfo> items = presenter.getFxItems();
        adapter = new FxAdapter(getContext(), items, ownedKeys, listener);
    }
}
