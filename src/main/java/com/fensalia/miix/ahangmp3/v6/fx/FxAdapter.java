package com.fensalia.miix.ahangmp3.v6.fx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvoza.core.fonts.FontManager;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.v6.fx.model.FX;
import com.fensalia.miix.ahangmp3.v6.fx.model.FxInfo;
import com.fensalia.miix.ahangmp3.v6.touch.ItemMoveCallback;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Rows of a deck's effect list: icon, name, a dot while the effect plays, and a handle to drag the
 * row. The selected effect is drawn in the deck colour; an effect not owned is dimmed.
 */
class FxAdapter extends RecyclerView.Adapter<FxAdapter.FxViewHolder>
        implements ItemMoveCallback.ItemMoveListener {

    private static final int UNSELECTED_COLOR = Color.WHITE;

    private final Context context;
    private final List<FX> fxList;
    private final SelectionListener selectionListener;
    private final ReorderListener reorderListener;
    private final ProductManager productManager;
    private final Drawable moveIcon;
    private FX selectedFx;
    private Map<String, Boolean> activeEffects;
    private ItemTouchHelper itemTouchHelper;
    private int themeColor;

    FxAdapter(Context context, List<FX> fxList, FX selectedFx, SelectionListener selectionListener,
            ReorderListener reorderListener, ProductManager productManager, int deckId) {
        this.context = context;
        this.fxList = fxList;
        this.selectedFx = selectedFx;
        this.selectionListener = selectionListener;
        this.reorderListener = reorderListener;
        this.productManager = productManager;
        this.moveIcon = AppCompatDrawableManager.get().getDrawable(context, R.drawable.ic_menu);
    }

    @Override
    public FxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FxViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(FxViewHolder holder, int position) {
        FX fx = fxList.get(position);
        FxInfo info = FxCatalog.fxInfoByKey.get(fx.fxId);
        boolean selected = selectedFx != null && selectedFx.fxId.equals(fx.fxId);
        int color = selected ? themeColor : UNSELECTED_COLOR;

        holder.nameView.setText(info.getName());
        holder.nameView.setTextColor(color);
        if (selected) {
            FontManager.getInstance().applyBoldTypeface(holder.nameView);
        } else {
            FontManager.getInstance().applyDefaultTypeface(holder.nameView);
        }

        Drawable icon = AppCompatDrawableManager.get().getDrawable(context, info.getIconResId()).mutate();
        icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        holder.iconView.setImageDrawable(icon);

        Boolean active = activeEffects == null ? null : activeEffects.get(fx.fxId);
        holder.activeView.setBackgroundColor(themeColor);
        holder.activeView.setVisibility(active != null && active ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setAlpha(productManager.isOwned(fx.fxId) ? 1f : 0.5f);
    }

    @Override
    public int getItemCount() {
        return fxList == null ? 0 : fxList.size();
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(fxList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(fxList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * The new order is reported once, when the row is dropped.
     */
    @Override
    public void onDragFinished() {
        if (reorderListener != null) {
            reorderListener.onReorder(fxList);
        }
    }

    void setActiveEffects(Map<String, Boolean> activeEffects) {
        this.activeEffects = activeEffects;
    }

    void setSelectedFx(FX selectedFx) {
        this.selectedFx = selectedFx;
        notifyDataSetChanged();
    }

    void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        notifyDataSetChanged();
    }

    private void select(FX fx) {
        if (selectedFx != null && selectedFx.fxId.equals(fx.fxId)) {
            return;
        }
        FX previousFx = selectedFx;
        selectedFx = fx;
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(previousFx, fx);
        }
    }

    interface SelectionListener {
        void onSelectionChanged(FX previousFx, FX newFx);
    }

    interface ReorderListener {
        void onReorder(List<FX> fxs);
    }

    class FxViewHolder extends RecyclerView.ViewHolder {

        final ImageView iconView;
        final TextView nameView;
        final View activeView;

        FxViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.default_space_half);
            int dot = padding;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            iconView = new ImageView(context);
            row.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            nameView = new TextView(context);
            nameView.setPadding(padding, 0, padding, 0);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            activeView = new View(context);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dot, dot);
            dotParams.rightMargin = padding;
            row.addView(activeView, dotParams);

            ImageView moveView = new ImageView(context);
            moveView.setImageDrawable(moveIcon);
            row.addView(moveView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        select(fxList.get(position));
                    }
                }
            });
            moveView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (itemTouchHelper != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startDrag(FxViewHolder.this);
                    }
                    return false;
                }
            });
        }
    }
}
