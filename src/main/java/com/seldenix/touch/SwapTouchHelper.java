package com.seldenix.touch;

import android.support.v7.widget.RecyclerView;

import com.renvoza.core.ui.automix.SnappyRecyclerView;
import com.seldenix.SwipeBase;

/**
 * Attaches drag-to-reorder behaviour to a SnappyRecyclerView; instances are created only through
 * Builder.
 */
public final class SwapTouchHelper extends SwipeBase {
	/**
	 * The drag touch listener
	 */
	private DragTouchListener listener;
	/**
	 * A no operation callback
	 */
	private static DragCallback noOpDragCallback = new DragCallback() {
		@Override
		public void onDragStart() {}
		
		@Override
		public void onDragEnd() {}
	};
	
	/**
	 * Private no-argument constructor
	 */
	private SwapTouchHelper() {}

	/**
	 * Private default constructor, used by the builder
	 * 
	 * @param recyclerView the recycler view to add the gesture to
	 * @param adapter the adapter implementing swap callback
	 * @param swapCallback swap callback used for callbacks
	 * @param strategy the drag strategy
	 * @param policy the swap policy
	 * @param dragCallback the drag callback
	 */
	private SwapTouchHelper(SnappyRecyclerView recyclerView, RecyclerView.Adapter adapter,
							SwapCallback swapCallback, SwapStrategy strategy, SwapPolicy policy, DragCallback dragCallback) {
		// The listener is registered on the view immediately; the helper does not provide a way to
		// detach it.
		this.listener = new DragTouchListener(recyclerView, adapter, swapCallback, strategy, policy, dragCallback);
		recyclerView.addOnItemTouchListener(this.listener);
	}
	
	public interface DragCallback {
		public void onDragStart();
		public void onDragEnd();
	}
	
	public interface SwapCallback {
		public void onSwap(int from, int to);
	}
	
	/**
	 * Builder of swap touch helper.
	 * It will generate a {@link SwapTouchHelper} instance according to the builder's properties
	 */
	public static final class Builder {
		/**
		 * The recycler view bound to the touch helper
		 */
		private SnappyRecyclerView recyclerView = null;
		/**
		 * The recycler view adapter
		 */
		private RecyclerView.Adapter adapter = null;
		/**
		 * Swipe Strategy
		 */
		private SwapStrategy strategy = null;
		/**
		 * Swap policy
		 */
		private SwapPolicy policy = null;
		/**
		 * Swap callback, implemented by the adapter of the recycler view
		 */
		private SwapCallback swapCallback = null;
		/**
		 * The drag callback
		 */
		private DragCallback dragCallback = noOpDragCallback;
		
		/**
		 * The adapter must already be set on the view, because it is read here and has to
		 * implement SwapCallback.
		 */
		public Builder on(SnappyRecyclerView view) {
			this.recyclerView = view;
			this.adapter = this.recyclerView.getAdapter();
			
			if (!(this.adapter instanceof SwapCallback)) {
				throw new IllegalArgumentException("RecyclerView adapter must implement " +
						"Swapper interface to proceed to the data swapping");
			}
			
			// The adapter itself receives onSwap notifications.
			this.swapCallback = (SwapCallback) this.adapter;
			return this;
		}
		
		public Builder withPolicy(SwapPolicy policy) {
			this.policy = policy;
			return this;
		}
		
		public Builder useHorizontal() {
			this.strategy = new HorizontalStrategy();
			return this;
		}

		/**
		 * Get a new swipe touch helper from the builder properties
		 * 
		 * @return a new swipe touch helper
		 */
		public SwapTouchHelper build() {
			// In practice on() already guarantees a SwapCallback adapter, so this fails only when
			// on() was never called.
			if (adapter == null) {
				throw new IllegalStateException("Adapter can't be null, see Builder.with(adapter)");
			}
			
			if (recyclerView == null) {
				throw new IllegalStateException("Recycler view can't be null, see Builder.on(recyclerView)");
			}
			
			// Vertical is the default when useHorizontal was not called.
			if (strategy == null) {
				strategy = new VerticalStrategy();
			}

			if (policy == null) {
				policy = new SwapPolicy();
			}
			
			return new SwapTouchHelper(recyclerView, adapter, swapCallback, strategy, policy, dragCallback);
		}
	}
}
