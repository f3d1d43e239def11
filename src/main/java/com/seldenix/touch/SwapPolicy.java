package com.seldenix.touch;

/**
 * Policy default implementation. Items can be swapped everywhere
 */
public class SwapPolicy {
	/**
	 * Checks whether an item can be swapped from a position or not
	 * 
	 * @param position the position of the current item
	 * @return true if item can be swapped, false otherwise
	 */
	public boolean canSwapFrom(int position) {
		// Always true, so any item can start a drag; subclass this to restrict it.
		return true;
	}
	
	/**
	 * Checks whether the swap can be done at the position or not
	 * 
	 * @param position the position where the swap may be done
	 * @return true if swap can occur at the position
	 */
	public boolean canSwapTo(int position) {
		// Always true, so no position blocks drags; returning false makes the position a barrier
		// that the drag cannot cross.
		return true;
	}
}
