package com.seldenix.touch.support.drag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press drag of a RecyclerView's items: an item whose direction is TOP is lifted above the
 * others and moved over them, each step swapping the two items in the adapter's data (silently)
 * and previewing the move to the adapter's listeners; NONE items don't move. Instances are created
 * only through Builder.
 */
public final class DragSwapSupport {

    public enum Direction {
        TOP, NONE
    }

    public interface DragListener {
        void previewTrackMove(int fromPosition, int toPosition);

        void swapTracksSilently(int fromPosition, int toPosition);
    }

    /**
     * Gives the direction of the item at an adapter position: by default the builder's.
     */
    public static class DirectionProvider {
        private Direction defaultDirection = Direction.TOP;

        public Direction getDirection(int position) {
            return defaultDirection;
        }
    }

    private DragSwapSupport() {
    }

    public static final class Builder {
        private final Direction defaultDirection;
        private DirectionProvider directionProvider;
        private RecyclerView recyclerView;

        public Builder(Direction defaultDirection) {
            this.defaultDirection = defaultDirection;
        }

        public Builder withDirectionProvider(DirectionProvider directionProvider) {
            this.directionProvider = directionProvider;
            return this;
        }

        /**
         * The adapter must already be set on the view and implement DragListener.
         */
        public Builder on(RecyclerView view) {
            if (!(view.getAdapter() instanceof DragListener)) {
                throw new IllegalArgumentException("RecyclerView adapter must implement DragSwapSupport.DragListener");
            }
            this.recyclerView = view;
            return this;
        }

        public DragSwapSupport build() {
            if (recyclerView == null) {
                throw new IllegalStateException("Recycler view can't be null, see Builder.on(recyclerView)");
            }
            final DirectionProvider directions = directionProvider != null ? directionProvider : new DirectionProvider();
            directions.defaultDirection = defaultDirection;
            final RecyclerView.Adapter adapter = recyclerView.getAdapter();
            final DragListener listener = (DragListener) adapter;
            new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder holder) {
                    int drag = directions.getDirection(holder.getAdapterPosition()) == Direction.TOP
                            ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
                    return makeMovementFlags(drag, 0);
                }

                @Override
                public boolean canDropOver(RecyclerView view, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                    return directions.getDirection(target.getAdapterPosition()) == Direction.TOP;
                }

                @Override
                public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                    int fromPosition = from.getAdapterPosition();
                    int toPosition = to.getAdapterPosition();
                    listener.swapTracksSilently(fromPosition, toPosition);
                    adapter.notifyItemMoved(fromPosition, toPosition);
                    listener.previewTrackMove(fromPosition, toPosition);
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                }
            }).attachToRecyclerView(recyclerView);
            return new DragSwapSupport();
        }
    }
}
