package com.seldenix.touch;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Strategy interface, each implementation gives different
 * data or visuals properties for horizontal or vertical moves
 */
interface SwapStrategy {
	/**
	 * Translate the view
	 * 
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @param view the drag view
	 */
	public void translate(float x, float y, View view);
	/**
	 * Animate the swapping of two views
	 * 
	 * @param view the view to animate
	 * @param dragView the view whose place is taken
	 * @return the view property animator
	 */
	public ViewPropertyAnimator animateSwap(View view, View dragView);
	/**
	 * Animate the drag view to the destination view
	 * 
	 * @param dragView the view to animate
	 * @param destination the view to animate to
	 * @return the view property animator
	 */
	public ViewPropertyAnimator animateToTarget(View dragView, View destination);
	/**
	 * Check whether the drag view is before the given view or not
	 * 
	 * @param dragView the drag view
	 * @param next the view to compare with
	 * @return true if the drag view is before the given view
	 */
	public boolean canMoveBefore(View dragView, View next);
	/**
	 * Check whether the drag view is after the given view or not
	 * 
	 * @param dragView the drag view
	 * @param previous the view to compare with
	 * @return true if the drag view is after the given view
	 */
	public boolean canMoveAfter(View dragView, View previous);
	/**
	 * Check whether the drag view is at the edge of the container
	 * 
	 * @param container the recycler view
	 * @param dragView the drag view
	 * @return true if at start edge
	 */
	public boolean isAtStartEdge(View container, View dragView);
	/**
	 * Check whether the drag view is at the edge of the container
	 * 
	 * @param container the recycler view
	 * @param dragView the drag view
	 * @return true if at end edge
	 */
	public boolean isAtEndEdge(View container, View dragView);
	/**
	 * Scroll by offset, according to the strategy being horizontal or vertical
	 * 
	 * @param view view to scroll
	 * @param offset offset to scroll by
	 */
	public void scrollBy(View view, int offset);
	/**
	 * Check whether drag occurred before the view
	 * 
	 * @param view the view
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @return true if before
	 */
	public boolean isDraggedBefore(View view, float x, float y);
	/**
	 * Check whether drag occurred after the view
	 * 
	 * @param view the view
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @return true if after
	 */
	public boolean isDraggedAfter(View view, float x, float y);
}
