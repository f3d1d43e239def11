package com.seldenix.touch.support.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe-to-remove for a RecyclerView: an item swiped up is removed through the adapter's
 * SwapCallback, with the adapter position. The swipe listener hears when a swipe starts and ends.
 */
public class TouchSwapHelper {

    public interface SwapCallback {
        void removeTrackAt(int position);
    }

    public interface SwipeListener {
        void onSwipeStarted();

        void onSwipeEnded();
    }

    private final RecyclerView recyclerView;
    private final SwapCallback swapCallback;
    private boolean enabled = true;
    private SwipeListener swipeListener;

    public TouchSwapHelper(Context context, RecyclerView recyclerView, SwapCallback swapCallback) {
        this.recyclerView = recyclerView;
        this.swapCallback = swapCallback;
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP) {
            @Override
            public boolean isItemViewSwipeEnabled() {
                return enabled;
            }

            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && swipeListener != null) {
                    swipeListener.onSwipeStarted();
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                TouchSwapHelper.this.swapCallback.removeTrackAt(holder.getAdapterPosition());
                if (swipeListener != null) {
                    swipeListener.onSwipeEnded();
                }
            }
        }).attachToRecyclerView(recyclerView);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Removes the item at that adapter position as a swipe would.
     *
     * @return false if swiping is off, so the item stays
     */
    public boolean swipeOut(int position) {
        if (!enabled || position < 0 || position >= recyclerView.getAdapter().getItemCount()) {
            return false;
        }
        swapCallback.removeTrackAt(position);
        return true;
    }
}
