/*
 * Adapter that lists sample packs below one fixed header row, so adapter position p shows
 * packs.get(p - 1). Each pack row shows its name and cover; the selected pack's name is bold in
 * the deck colour and every other name uses the unselected colour. Pressing a row's move handle
 * starts a drag through the ItemTouchHelper. onItemMoved reorders the shared list in place while
 * the drag runs, and onDragFinished hands the final list to the order listener. Row and header
 * clicks go to SamplerPackListener, and setSelectedPack has to be called before any pack row is
 * bound.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoza.core.fonts.FontManager;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.touch.ItemMoveCallback;
import com.fensalia.miix.ahangmp3.v6.store.SamplePack;

import java.util.Collections;
import java.util.List;

class SamplerPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemMoveCallback.ItemMoveListener {

    /**
     * Used for colours, the move icon and the application context given to Glide.
     */
    private Context context;

    /**
     * Mutated in place by drag moves and passed as-is to the order listener, so the caller's list
     * reflects the new order. This setter and the others below don't notify the adapter.
     */
    private List<SamplePack> packs;
    private final Drawable moveIcon;
    private int selectedColor;
    private int unselectedColor;
    private SamplePack selectedPack;
    /**
     * Controls only whether the header's "new" marker view is visible, checked at bind time.
     */
    private boolean displayNewPastille;
    private ItemTouchHelper itemTouchHelper;
    private OnPackOrderChangedListener orderListener;
    private SamplerPackListener listener;

    SamplerPackAdapter(Context context, int deckIndex, List<SamplePack> packs, boolean displayNewPastille) {
        this.packs = packs;
        this.context = context;
        this.displayNewPastille = displayNewPastille;

        this.moveIcon = getDrawable(R.drawable.ic_menu);

        // Deck index 0 picks the deck A colour; any other value picks deck B.
        int selectedColorRes = deckIndex == 0 ? R.color.primary_color_deck_A : R.color.primary_color_deck_B;
        selectedColor = ContextCompat.getColor(context, selectedColorRes);

        unselectedColor = ContextCompat.getColor(context, R.color.sample_pack_item_unselected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is produced only for position 0, the header; all other positions are pack rows.
        if (viewType == 0) {
            View headerLayout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sampler_pack_list_header, parent, false);
            return new HeaderViewHolder( headerLayout);
        } else {
            View layout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.platine_center_sampler_pack_item, parent, false);
            return new PackViewHolder(layout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            if (displayNewPastille) {
                header.headerView.setVisibility(View.VISIBLE);

            } else {
                header.headerView.setVisibility(View.GONE);
            }
        } else {
            PackViewHolder pack = (PackViewHolder) holder;
            // Shift by one because the header occupies adapter position 0.
            SamplePack samplePack = packs.get(position - 1);

            // Selection is compared by id, so a different SamplePack object with the same id still
            // renders as selected.
            updateTextStyle(pack.nameView, samplePack.getId().equals(selectedPack.getId()));
            pack.nameView.setText(samplePack.getName());

            // The cover URL is built from a base read from a system property (with a built-in
            // default) plus the pack id, with a placeholder shown until the image loads.
            com.bumptech.glide.Glide.with(context.getApplicationContext()).load(String.format(System.getProperty("renvoza.samplecdn.url", "https://cdn.samples.example") + "/v2/store/sample_pack/%s/cover", samplePack.getId())).placeholder(R.drawable.sample_cover_placeholder).into(pack.coverView);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty pack list still yields one row.
        return packs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // A drop onto the header row is ignored, so packs can't move above the header.
        if (toPosition == 0) {
            return;
        }

        // Row 0 is the header, so pack rows are offset by one in the list.
        int realFromPosition = fromPosition - 1;
        int realToPosition = toPosition - 1;

        if (packs != null) {
            // Adjacent swaps move one item and shift the rest by one. For example, adapter 2 → 4
            // becomes list indices 1 → 3, with swaps (1,2) then (2,3), so the item ends at index 3
            // and the two items after it move up one.
            if (realFromPosition < realToPosition) {
                for (int i = realFromPosition; i < realToPosition; i++) {
                    Collections.swap(packs, i, i + 1);
                }
            } else {
                for (int i = realFromPosition; i > realToPosition; i--) {
                    Collections.swap(packs, i, i - 1);
                }
            }
            // The list indices are converted back to adapter positions so the animation targets
            // the right rows.
            notifyItemMoved(realFromPosition + 1, realToPosition + 1);
        }
    }

    @Override
    public void onDragFinished() {
        if (orderListener != null) {
            orderListener.onOrderChanged(packs);
        }
    }

    void setDisplayNewPastille(boolean displayNewPastille) {
        this.displayNewPastille = displayNewPastille;
    }

    void setSelectedPack(SamplePack selectedPack) {
        this.selectedPack = selectedPack;
    }

    void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    void setPacks(List<SamplePack> packs) {
        this.packs = packs;
    }

    void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    private Drawable getDrawable(int resId) {
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    /**
     * Font and colour are set on both branches because recycled views may carry the other state.
     */
    private void updateTextStyle(TextView view, boolean selected) {
        if (selected) {
            view.setTextColor(selectedColor);
            FontManager.getInstance().applyBoldTypeface(view);
        } else {
            view.setTextColor(unselectedColor);
            FontManager.getInstance().applyDefaultTypeface(view);
        }
    }

    public void setOrderListener(OnPackOrderChangedListener orderListener) {
        this.orderListener = orderListener;
    }

    void setListener(SamplerPackListener listener) {
        this.listener = listener;
    }

    interface SamplerPackListener {
        void onPackClick(SamplePack pack);

        void onHeaderClick();
    }

    interface OnPackOrderChangedListener {
        void onOrderChanged(List<SamplePack> newOrder);
    }

    private class PackViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        TextView nameView;

        /**
         * getAdapterPosition minus one maps the clicked row back to its pack in the list.
         */
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    SamplePack pack = packs.get(getAdapterPosition() - 1);
                    listener.onPackClick(pack);
                }
            }
        };

        private final View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Without a helper, the handle does nothing and the touch passes through.
                if (itemTouchHelper == null) {
                    return false;
                }

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Dragging starts on the first touch of the handle, with no long press.
                        // The method returns false so the event isn't consumed.
                        itemTouchHelper.startDrag(PackViewHolder.this);
                        break;
                }
                return false;
            }
        };

        PackViewHolder(View root) {
            super(root);

            coverView = (ImageView) root.findViewById(R.id.sampler_pack_cover);
            nameView = (TextView) root.findViewById(R.id.sampler_pack_name);

            root.setOnClickListener(clickListener);

            ImageView move = (ImageView) root.findViewById(R.id.img_move_item);
            move.setImageDrawable(moveIcon);
            move.setOnTouchListener(touchListener);
        }
    }

    /**
     * The whole header row is clickable and reports to the same listener as the pack rows.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        View headerView;

        HeaderViewHolder(View root) {
            super(root);
            headerView = root.findViewById(R.id.sampler_pack_header_new);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHeaderClick();
                    }
                }
            });
        }

    }
}
