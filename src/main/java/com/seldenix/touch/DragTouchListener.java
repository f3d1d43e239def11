package com.seldenix.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvoza.core.ui.automix.SnappyRecyclerView;
import com.renvoza.core.ui.automix.covers.TrackRowViewHolder;
import com.seldenix.touch.SwapTouchHelper.DragCallback;
import com.seldenix.touch.SwapTouchHelper.SwapCallback;

/**
 * Drag touch listener, uses the swap strategy
 * to handle horizontal or vertical drags.
 */
class DragTouchListener implements RecyclerView.OnItemTouchListener {
	/**
	 * The detector used to detect long press events
	 */
	private GestureDetector gestureDetector;
	/**
	 * The auto scroller
	 */
	private AutoScroller autoScroller;
	/**
	 * The gesture listener used to implement the onLongPress
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener;
	/**
	 * The initial y coordinate of the touch
	 */
	private int downY;
	/**
	 * The initial x coordinate of the touch
	 */
	private int downX;
	/**
	 * Start y draw coordinate
	 */
	private float startY;
	/**
	 * Start x draw coordinate
	 */
	private float startX;
	/**
	 * The acting pointer id, so it binds the touch listener to the current gesture
	 */
	private int pointerId;
	/**
	 * The action recycler view
	 */
	private SnappyRecyclerView recyclerView;
	/**
	 * The swipe strategy
	 */
	private SwapStrategy strategy;
	/**
	 * The drag swap policy
	 */
	private SwapPolicy policy;
	/**
	 * The swap callback, used for notifying swaps
	 */
	private SwapCallback swapCallback;
	/**
	 * The drag callback
	 */
	private DragCallback dragCallback;
	/**
	 * The recycler view adapter, used to notify dataset changes
	 */
	private RecyclerView.Adapter adapter;
	/**
	 * Whether a drag operation is in progress or not
	 */
	private boolean dragging;
	/**
	 * The position of the dragged item
	 */
	private int position;
	/**
	 * The holder of the closest previous item that can't be swapped to
	 */
	private RecyclerView.ViewHolder prevHolder;
	/**
	 * The position of the closest previous item that can't be swapped to
	 */
	private int prevPosition;
	/**
	 * The holder of the closest next item that can't be swapped to
	 */
	private RecyclerView.ViewHolder nextHolder;
	/**
	 * The position of the closest next item that can't be swapped to
	 */
	private int nextPosition;
	/**
	 * Auto scroll speed
	 */
	private final int autoScrollSpeed;
	/**
	 * Auto scroll flag
	 */
	private boolean autoScrolling;
	/**
	 * The enabled flag
	 */
	private boolean enabled;
	/**
	 * The dragged view
	 */
	private View dragView;
	/**
	 * The copy of the view which is being dragged
	 */
	private Bitmap dragBitmap;
	
	/**
	 * Default constructor
	 * 
	 * @param recyclerView the recycler view the listener is bound to
	 * @param adapter the recycler view adapter
	 * @param swapCallback the callback object
	 * @param strategy the drag strategy being either horizontal or vertical
	 * @param policy the drag swap policy
	 * @param dragCallback the drag callback
	 */
	public DragTouchListener(SnappyRecyclerView recyclerView, RecyclerView.Adapter adapter,
			SwapCallback swapCallback, SwapStrategy strategy, SwapPolicy policy, DragCallback dragCallback) {
		this.startY = -1;
		this.startX = -1;
		this.downY = -1;
		this.downX = -1;
		this.position = -1;
		this.enabled = true;
		this.strategy = strategy;
		this.recyclerView = recyclerView;
		this.policy = policy;
		this.adapter = adapter;
		this.swapCallback = swapCallback;
		this.dragCallback = dragCallback;
		this.dragging = false;
		// Example: density 2.0 gives 25 px per tick; the scroll step is smaller on denser screens.
		this.autoScrollSpeed = (int) (50.0f / this.recyclerView.getResources().getDisplayMetrics().density);
		this.initGestureDetector();
		this.autoScroller = new AutoScroller();
		this.prevHolder = null;
		this.nextHolder = null;
		this.prevPosition = -1;
		this.nextPosition = -1;
	}
	
	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
		 boolean handleMove = false;
		 if (enabled) {
			// Long-press detection is fed only while not dragging, so a long press cannot restart
			// a drag that is in progress.
			if (!this.dragging) {
				this.gestureDetector.onTouchEvent(ev);
			}
			
			// Masking the action makes pointer-index bits irrelevant, so secondary-pointer events
			// fall through unhandled.
			switch(ev.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Down is never intercepted, so taps and scrolls still reach the children
					// until a drag starts.
					handleMove = onDown(ev);
					break;
				case MotionEvent.ACTION_UP: 
					handleMove = this.onUp(ev);
					break;
				case MotionEvent.ACTION_MOVE:
					if (this.dragging) {
						if (this.onDrag(ev)) {
							handleMove = true;
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL: 
					handleMove = this.onCancel(ev);
					break;
	        }
		 }
		 return handleMove;
	}
	
	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent ev) {
        // Reached only after intercept returned true, which happens only on a handled drag move.
        if (dragging) {
    		switch(ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				 onDrag(ev);
				 break;
			case MotionEvent.ACTION_UP:
				this.onUp(ev);
				break;
			case MotionEvent.ACTION_CANCEL:
				this.onCancel(ev);
				break;
			}
        }
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
	
	/**
	 * Start a drag, initialize the neighbors
	 */
	private void startDrag() {
		View view = this.recyclerView.findChildViewUnder(this.downX, this.downY);		
		// Runs before the null check; with no child under the touch this yields -1 and the drag is
		// skipped.
		this.position = this.recyclerView.getChildPosition(view);
		
		if (view != null && policy.canSwapFrom(this.position) && !recyclerView.isOverscrolling()) {
			this.dragging = true;
			recyclerView.setDisableStartAndEndAnimation(true);
			updateNeighbors();
			
			this.dragView = createDragView(view);
			// The overlay sits in the RecyclerView's parent, so child coordinates are offset by
			// the RecyclerView's own position.
			dragView.setX(view.getLeft() + recyclerView.getLeft());
			dragView.setY(view.getTop() + recyclerView.getTop());
			
			this.startY = this.dragView.getY();
			this.startX = this.dragView.getX();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Inserting the overlay just after the RecyclerView draws it on top of the list.
			int index = ((ViewGroup) recyclerView.getParent()).indexOfChild(recyclerView);
			((ViewGroup) recyclerView.getParent()).addView(this.dragView, index + 1, params);
			
			// The real row is hidden so only the floating copy is visible during the drag.
			view.setVisibility(View.INVISIBLE);
			dragCallback.onDragStart();
		}
	}
	
	/**
	 * Update neighbor holders
	 */
	private void updateNeighbors() {
		this.prevHolder = null;
		this.nextHolder = null;
		this.prevPosition = -1;
		this.nextPosition = -1;
		
		// Finds the nearest blocked position on each side of the dragged item; -1 means there is
		// no barrier on that side.
		for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
			if (!policy.canSwapTo(i)) {
				if (i < position) {
					if (prevPosition == -1) {
						prevPosition = i;
					} else if (i > prevPosition) {
						prevPosition = i;
					}
				} else if (i > position) {
					if (nextPosition == -1) {
						nextPosition = i;
					} else if (i < nextPosition) {
						nextPosition = i;
					}
				}
			}
		}
		
		// The lookup returns null when the barrier is off-screen or absent, and such barriers are
		// then ignored.
		this.prevHolder = recyclerView.findViewHolderForPosition(prevPosition);
		this.nextHolder = recyclerView.findViewHolderForPosition(nextPosition);
	}

	/**
	 * ACTION_DOWN, record the pointer and the touch coordinates
	 * 
	 * @param ev the down touch event
	 * @return always false
	 */
	private boolean onDown(MotionEvent ev) {
		// The first pointer is tracked; later moves are read at this pointer id's index.
		this.pointerId = ev.getPointerId(0);
		this.downY = (int) ev.getY();
		this.downX = (int) ev.getX();
		return false;
	}
	
	/**
	 * Handle drag move
	 * 
	 * @param ev the move event
	 * @return true if move handled, false otherwise
	 */
	private boolean onDrag(MotionEvent ev) {
		// pointerId is never set to -1 here, so this guard cannot trip from this class.
		if (pointerId == -1) {
			return false;
		}
		int pointerIndex = ev.findPointerIndex(pointerId);
		if (pointerIndex < 0 || pointerIndex >= ev.getPointerCount()) {
			return false;
		}
		
		// Example: down at x 100, move to 160, startX 40 gives moveX 100, the drag view's new X.
		int offsetX = (int) ev.getX(pointerIndex) - this.downX;
		int offsetY = (int) ev.getY(pointerIndex) - this.downY;
		float moveY = offsetY + this.startY;
		float moveX = offsetX + this.startX;
		
		// Moving past a blocked neighbour is refused and the drag view stays where it is.
		if (this.prevHolder != null && this.prevHolder.itemView != null && strategy.isDraggedBefore(this.prevHolder.itemView, moveX, moveY)) {
			return false;
		} 
		
		if (this.nextHolder != null && this.nextHolder.itemView != null && strategy.isDraggedAfter(this.nextHolder.itemView, moveX, moveY)) {
			return false;
		}

		updateAutoScroll();
		strategy.translate(moveX, moveY, this.dragView);
		
		// Swaps are skipped while auto scrolling; the scroller runs checkSwap itself on every
		// tick.
		if (!this.autoScrolling) {
			checkSwap();
		}

		return true;
	}
	
	/**
	 * Check swap of the current item according the strategy
	 */
	private void checkSwap() {
		// Only one step is checked per event; swaps with the previous neighbour take priority.
		int currentPosition = position;
		int prevPosition = currentPosition - 1;
		int nextPosition = currentPosition + 1;
		
		View prev = getViewAt(prevPosition);
		View next = getViewAt(nextPosition);
		
		if (strategy.canMoveBefore(this.dragView, prev)) {
			moveItem(prev, currentPosition, prevPosition);
		} else if (strategy.canMoveAfter(this.dragView, next)) {
			moveItem(next, currentPosition, nextPosition);
		}
	}
	
	/**
	 * Move view and notify swap
	 * 
	 * @param next the neighbor view to swap with
	 * @param currentPosition the current position
	 * @param nextPosition the target position
	 */
	private void moveItem(View next, int currentPosition, int nextPosition) {
		View curr = getViewAt(currentPosition);
		// The data is swapped before the visuals so the adapter is already in step when the views
		// animate.
		notifySwap(currentPosition, nextPosition);
		// The neighbour now takes the hidden slot and the old row becomes visible in its place.
		next.setVisibility(View.INVISIBLE);
		curr.setVisibility(View.VISIBLE);
		strategy.animateSwap(curr, next).setDuration(150);
		// The position follows the item so the next check compares against its new neighbours.
		this.position = nextPosition;
	}
	
	/**
	 * ACTION_UP, stop the drag
	 * 
	 * @param ev the up event
	 * @return always false
	 */
	private boolean onUp(MotionEvent ev) {
		stopDrag();
		return false;
	}
	
	private boolean onCancel(MotionEvent ev) {
		stopDrag();
		return false;
	}
	
	private void stopDrag() {
		this.autoScroller.stopScroll();
		// Looked up before position is reset below; if the row is off-screen the overlay is
		// removed without animation.
		final View target = getViewAt(position);
		if (target != null && dragView != null) {
			strategy.animateToTarget(dragView, target).setDuration(150).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					target.setVisibility(View.VISIBLE);
					if (dragView != null) {
						((ViewGroup)dragView.getParent()).removeView(dragView);
						// Recycled only after the overlay is detached, so the bitmap is not drawn
						// again after release.
						dragBitmap.recycle();
						dragBitmap = null;
						dragView = null;
						
						recyclerView.removeCallbacks(autoScroller);
					}
				}
			}).start();
		} else if (dragging && dragView != null) {
			((ViewGroup)dragView.getParent()).removeView(dragView);
			dragBitmap.recycle();
			dragBitmap = null;
			dragView = null;
		}
		// State is reset right away, before the return animation ends, so a new gesture is not
		// blocked by it.
		dragging = false;
		this.startY = -1;
		this.startX = -1;
		this.position = -1;
		this.recyclerView.setDisableStartAndEndAnimation(false);
		this.dragCallback.onDragEnd();
	}
	
	/**
	 * Notify a swap between two elements
	 * 
	 * @param previousIndex old index
	 * @param newIndex new index
	 */
	private void notifySwap(int previousIndex, int newIndex) {
		swapCallback.onSwap(previousIndex, newIndex);
		adapter.notifyItemChanged(newIndex);
	}
	
	/**
	 * Get the view for the specified position
	 * 
	 * @param position the position
	 * @return the view
	 */
	private View getViewAt(int position) {
		RecyclerView.ViewHolder holder = recyclerView.findViewHolderForPosition(position);
		return holder == null ? null : holder.itemView;
	}
	
	/**
	 * Start or stop the auto scroll depending on whether the drag view is at an edge
	 * 
	 * @return true if auto scrolling
	 */
	private boolean updateAutoScroll() {
		// Called each move with an existing dragView; this requires startDrag to have succeeded.
		boolean endEdge = strategy.isAtEndEdge(this.recyclerView, this.dragView);
		boolean startEdge = strategy.isAtStartEdge(this.recyclerView, this.dragView);
		
		// Start edge wins when both edges apply, which happens when the view is as large as the
		// container.
		if (startEdge && !autoScrolling) {
			autoScroller.startScroll(-1);
		} else if (endEdge && !autoScrolling) {
			autoScroller.startScroll(1);
		} else if (!endEdge && !startEdge && autoScrolling) {
			autoScroller.stopScroll();
		}
		
		return autoScrolling;
	}
	
	/**
	 * Create a drag view from a view, it will look similar to the view
	 * once copied.
	 * 
	 * @param view the view to draw the drag view from
	 * @return the new drag view
	 */
	private View createDragView(View view) {
		if (view instanceof FrameLayout) {	
			Drawable foreground = ((FrameLayout) view).getForeground();
			if (foreground != null) {
				foreground.setVisible(false, false);
			}
		} else {
			if (view.getBackground() != null) {
				view.getBackground().setVisible(false, false);
			}
		}
		
		// RGB_565 drops alpha, so transparent parts of the row show as black in the copy.
		dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		view.draw(new Canvas(dragBitmap));
		
		ImageView imageview = new ImageView(recyclerView.getContext());
		// Scales the copy to 105% over 200 ms so the lifted row stands out.
		ViewCompat.animate(imageview).scaleY(1.05f).scaleX(1.05f).setDuration(200L).start();
		imageview.setImageBitmap(dragBitmap);
		return imageview;
	}
	
	/**
	 * Initialize touch detector
	 */
	private void initGestureDetector() {
		this.gestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent event) {
				View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
				if (view != null) {
					RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
					if (holder instanceof TrackRowViewHolder) {
						TrackRowViewHolder coverHolder = (TrackRowViewHolder) holder;
						// A drag starts only from the holder's drag area, not from anywhere in the
						// row.
						if (coverHolder.isPointInCover((int)event.getX(), (int)event.getY())) {
							startDrag();
						}
					}
				}
			}
		};
		this.gestureDetector = new GestureDetector(recyclerView.getContext(), gestureListener);
	}
	
	/**
	 * Scrolls the list one step per frame post and repeats until stopped or until a barrier is
	 * reached.
	 */
	private final class AutoScroller implements Runnable {
		private int direction;
		
		public AutoScroller() {}
		
		public void startScroll(int direction) {
			// Only -1, meaning towards the start, or 1, meaning towards the end, is valid.
			if (direction == -1 || direction == 1) {
				autoScrolling = true;
				this.direction = direction;
				recyclerView.post(this);
			} else {
				throw new IllegalArgumentException("Direction unknown");
			}
		}
		
		public void stopScroll() {
			autoScrolling = false;
			recyclerView.removeCallbacks(this);
		}
		@Override
		public void run() {
			strategy.scrollBy(recyclerView, direction * autoScrollSpeed);
			// Both axes are shifted; the strategy ignores the axis that does not apply.
			float moveX = dragView.getX() + direction * autoScrollSpeed;
			float moveY = dragView.getY() + direction * autoScrollSpeed;
			
			if (prevPosition != -1) {
				// Holders are looked up again because scrolling can rebind or reveal the barrier
				// rows.
				prevHolder = recyclerView.findViewHolderForPosition(prevPosition);
			}
			if (nextPosition != -1) {
				nextHolder = recyclerView.findViewHolderForPosition(nextPosition);
			}
			
			if (prevHolder != null && prevHolder.itemView != null && strategy.isDraggedBefore(prevHolder.itemView, moveX, moveY)) {
				// Hitting a barrier stops the loop without removing callbacks; it simply does not
				// repost.
				autoScrolling = false;
				return;
			} else if (nextHolder != null && nextHolder.itemView != null && strategy.isDraggedAfter(nextHolder.itemView, moveX, moveY)) {
				autoScrolling = false;
				return;
			}
			checkSwap();
			recyclerView.post(this);
		}
	}
}
