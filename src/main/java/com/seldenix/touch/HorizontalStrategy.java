package com.seldenix.touch;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Strategy for horizontal translations
 */
class HorizontalStrategy implements SwapStrategy {
	/**
	 * Horizontal strategy: only X is used; y is ignored throughout.
	 */
	@Override
	public void translate(float x, float y, View view) {
		view.setTranslationX(x);
	}
	
	@Override
	public boolean canMoveBefore(View dragView, View next) {
		// A neighbour whose X is -1 or less counts as off-screen and blocks the move; the
		// comparison is strict, so equal X does not move.
		return next != null && next.getX() > -1 && dragView.getX() < next.getX();
	}
	
	@Override
	public boolean canMoveAfter(View dragView, View previous) {
		return previous != null && previous.getX() > -1 && dragView.getX() > previous.getX();
	}
	
	@Override
	public ViewPropertyAnimator animateSwap(View view, View dragView) {
		// Example: view left 300, drag left 200 gives delta 100; the view starts at -100 and
		// slides back by 100 into its laid-out place.
		int delta = view.getLeft() - dragView.getLeft();
		view.setTranslationX(-delta);
		return view.animate().translationXBy(delta);
	}
	
	@Override
	public ViewPropertyAnimator animateToTarget(View dragView, View destination) {
		// The destination's X is used as a translation target, which assumes the drag view's left
		// is 0.
		float target = destination.getX();
		return dragView.animate().translationX(target);
	}
	
	@Override
	public boolean isAtStartEdge(View container, View dragView) {
		// True once the drag view touches or passes the container's left edge.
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
