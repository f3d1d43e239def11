package com.seldenix.touch;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Strategy for horizontal translations with tolerance
 */
class HorizontalLooseStrategy implements SwapStrategy {
	/**
	 * Loose variant: same as the horizontal strategy except that equal X positions also allow a
	 * swap.
	 */
	@Override
	public void translate(float x, float y, View view) {
		view.setTranslationX(x);
	}
	
	@Override
	public boolean canMoveBefore(View dragView, View next) {
		// Using <= means the swap happens as soon as the left edges line up, not only once they
		// are past each other.
		return next != null && next.getX() > -1 && dragView.getX() <= next.getX();
	}
	
	@Override
	public boolean canMoveAfter(View dragView, View previous) {
		return previous != null && previous.getX() > -1 && dragView.getX() >= previous.getX();
	}

	@Override
	public ViewPropertyAnimator animateSwap(View view, View dragView) {
		// Example: left 300 vs 200 gives delta 100; the view starts at -100 and slides back to its
		// place.
		int delta = view.getLeft() - dragView.getLeft();
		view.setTranslationX(-delta);
		return view.animate().translationXBy(delta);
	}
	
	@Override
	public ViewPropertyAnimator animateToTarget(View dragView, View destination) {
		float target = destination.getX();
		return dragView.animate().translationX(target);
	}
	
	@Override
	public boolean isAtStartEdge(View container, View dragView) {
		// True once the drag view's X is 0 or less.
		return dragView.getX() <= 0;
	}
	
	@Override
	public boolean isAtEndEdge(View container, View dragView) {
		return dragView.getX() + dragView.getWidth() >= container.getWidth();
	}
	
	@Override
	public void scrollBy(View view, int offset) {
		view.scrollBy(offset, 0);
	}
	
	@Override
	public boolean isDraggedBefore(View view, float x, float y) {
		return x < view.getX();
	}
	
	@Override
	public boolean isDraggedAfter(View view, float x, float y) {
		return x > view.getX();
	}
}
