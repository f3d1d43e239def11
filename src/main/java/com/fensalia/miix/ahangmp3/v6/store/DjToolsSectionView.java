/*
 * Abstract horizontal strip for one store section. Construction inflates the subclass layout, sets
 * its header title and configures a horizontal RecyclerView with spacing that depends on item
 * position. A subclass supplies the layout, the title and an adapter. Afterwards setup(presenter)
 * must be called: it fetches the owned keys, passes them to setKeys, and only then attaches the
 * adapter field to the list.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.R;

import java.util.List;

public abstract class DjToolsSectionView extends LinearLayout {

    /**
     * Assigned by the subclass inside setKeys; setup attaches whatever this field holds at that
     * moment.
     */
    protected RecyclerView.Adapter adapter;

    protected RecyclerView list;

    protected StorePresenter presenter;

    protected List<String> keys;

    public DjToolsSectionView(Context context) {
        super(context);

        initViews(context);
    }

    public DjToolsSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(final Context context) {
        // The inflated layout is attached to this view, so the findViewById calls below search it;
        // it must contain both the header id and the list id.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        TextView title = (TextView) findViewById(R.id.store_container_header);
        title.setText(getTitle());

        list = (RecyclerView) findViewById(R.id.store_dj_tools_list_fx);
        list.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(manager);

        // With spaceHalf of 8 px, the first item gets 16 px left and 8 px right, and middle items
        // get 8 px on each side. The last item gets 8 px left and 16 px right. A lone item falls
        // into case 0 and gets the first-item insets.
        final int spaceHalf = getResources().getDimensionPixelOffset(R.dimen.default_space_half);

        // Double spacing before the first item and after the last one.
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                switch (parent.getChildLayoutPosition(view)) {
                    case 0:
                        outRect.set(spaceHalf * 2, 0, spaceHalf, 0);
                        break;
                    default:
                        if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1) {
                            outRect.set(spaceHalf, 0, spaceHalf * 2, 0);
                        } else {
                            outRect.set(spaceHalf, 0, spaceHalf, 0);
                        }
                        break;
                }
            }
        });
    }

    public abstract String getTitle();

    public abstract int getLayoutId();

    public abstract void setKeys(List<String> keys);

    public void setup(StorePresenter presenter) {
        this.presenter = presenter;
        this.keys = this.presenter.getOwnedKeys();
        setKeys(keys);
        list.setAdapter(adapter);
    }

    /**
     * The sku is ignored; every item is rebound, which re-checks ownership for all of them.
     */
    public void refreshItems(String sku) {
        adapter.notifyDataSetChanged();
    }
}
