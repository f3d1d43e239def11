/*
 * ItemTouchHelper callback that allows dragging only, with swipes and long-press drag start
 * disabled, so drags begin only when started explicitly on the helper. Each move passes the
 * adapter positions to the listener, and a return to the idle state signals the end of the drag.
 */
package com.fensalia.miix.ahangmp3.v6.touch;

import android.support.v7.widget.RecyclerView;

public class ItemMoveCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {

    private final ItemMoveListener listener;

    public ItemMoveCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag directions are given as a raw mask, and zero swipe flags allow no swiping.
        return makeMovementFlags(3, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells the helper the move was applied, so dragging continues from the new
        // position.
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // idle state: the drag has ended
        if (actionState == 0) {
            listener.onDragFinished();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    public interface ItemMoveListener {
        void onItemMoved(int fromPosition, int toPosition);

        void onDragFinished();
    }
}
