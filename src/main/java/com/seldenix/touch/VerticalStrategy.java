package com.seldenix.touch;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Strategy for vertical translations
 */
class VerticalStrategy implements SwapStrategy {
	/**
	 * Vertical counterpart of the horizontal strategy; only Y is used and x is ignored.
	 */
	@Override
	public void translate(float x, float y, View view) {
		view.setTranslationY(y);
	}
	
	@Override
	public boolean canMoveBefore(View dragView, View next) {
		// A neighbour whose Y is -1 or less blocks the move; the comparison is strict, so equal Y
		// does not move.
		return next != null && next.getY() > -1 && dragView.getY() < next.getY();
	}
	
	@Override
	public boolean canMoveAfter(View dragView, View previous) {
		return previous != null && previous.getY() > -1 && dragView.getY() > previous.getY();
	}
	
	@Override
	public ViewPropertyAnimator animateSwap(View view, View dragView) {
		// Example: view top 300, drag top 200 gives delta 100; the view starts 100 higher and
		// slides down into place.
		int delta = view.getTop() - dragView.getTop();
		view.setTranslationY(-delta);
		return view.animate().translationYBy(delta);
	}
	
	@Override
	public ViewPropertyAnimator animateToTarget(View dragView, View destination) {
		// The destination's Y is used as a translation target, which assumes the drag view's top
		// is 0.
		float target = destination.getY();
		return dragView.animate().translationY(target);
	}
	
	@Override
	public boolean isAtStartEdge(View container, View dragView) {
		return dragView.getY() <= 0;
	}
	
	@Override
	public boolean isAtEndEdge(View container, View dragView) {
		// True once the drag view's bottom reaches or passes the container height.
		return dragView.getY() + dragView.getHeight() >= container.getHeight();
	}
	
	@Override
	public void scrollBy(View view, int offset) {
		view.scrollBy(0, offset);
	}
	
	@Override
	public boolean isDraggedBefore(View view, float x, float y) {
		return y < view.getY();
	}
	
	@Override
	public boolean isDraggedAfter(View view, float x, float y) {
		return y > view.getY();
	}
}
