package com.seldenix.touch;

import android.support.v7.widget.RecyclerView;

import com.renvoza.core.ui.automix.SnappyRecyclerView;

/**
 * Attaches tap-and-drag reordering (ReorderTouchListener) to a SnappyRecyclerView; instances are
 * created only through Builder. Each neighbour swap of the drag goes to the adapter's
 * SwapTouchHelper.SwapCallback.
 */
public final class SwapController {

    public interface OnItemMoveListener {
        void onItemMoved(int from, int to);

        void onItemDropped(int start, int end);
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragEnded();
    }

    private SwapController() {
    }

    public static final class Builder {
        private SnappyRecyclerView recyclerView;
        private SwapTouchHelper.SwapCallback swapCallback;
        private SwapStrategy strategy;
        private DefaultSwapPolicy filter;
        private OnDragListener dragListener;

        /**
         * The adapter must already be set on the view and implement SwapTouchHelper.SwapCallback.
         */
        public Builder on(SnappyRecyclerView view) {
            RecyclerView.Adapter adapter = view.getAdapter();
            if (!(adapter instanceof SwapTouchHelper.SwapCallback)) {
                throw new IllegalArgumentException("RecyclerView adapter must implement SwapTouchHelper.SwapCallback");
            }
            this.recyclerView = view;
            this.swapCallback = (SwapTouchHelper.SwapCallback) adapter;
            return this;
        }

        public Builder useHorizontal() {
            this.strategy = new HorizontalStrategy();
            return this;
        }

        public Builder withFilter(DefaultSwapPolicy filter) {
            this.filter = filter;
            return this;
        }

        public Builder withDragListener(OnDragListener dragListener) {
            this.dragListener = dragListener;
            return this;
        }

        public SwapController build() {
            if (recyclerView == null) {
                throw new IllegalStateException("Recycler view can't be null, see Builder.on(recyclerView)");
            }
            OnItemMoveListener moveListener = new OnItemMoveListener() {
                @Override
                public void onItemMoved(int from, int to) {
                    swapCallback.onSwap(from, to);
                }

                @Override
                public void onItemDropped(int start, int end) {
                }
            };
            OnDragListener drag = dragListener != null ? dragListener : new OnDragListener() {
                @Override
                public void onDragStarted(int position) {
                }

                @Override
                public void onDragEnded() {
                }
            };
            recyclerView.addOnItemTouchListener(new ReorderTouchListener(recyclerView, recyclerView.getAdapter(), moveListener,
                    strategy != null ? strategy : new VerticalStrategy(), filter != null ? filter : new DefaultSwapPolicy(), drag));
            return new SwapController();
        }
    }
}
