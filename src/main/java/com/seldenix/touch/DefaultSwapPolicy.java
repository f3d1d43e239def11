package com.seldenix.touch;

/**
 * Policy default implementation. Items can be swapped everywhere
 */
public class DefaultSwapPolicy {
	/**
	 * Checks whether an item can be swapped from a position or not
	 * 
	 * @param position the position of the current item
	 * @return true if item can be swapped, false otherwise
	 */
	public boolean canSwapFrom(int position) {
		// Same behaviour as SwapPolicy, but not a subtype of it, so it cannot be passed to the
		// builder.
		return true;
	}
	
	/**
	 * Checks whether the swap can be done at the position or not
	 * 
	 * @param position the position where the swap may be done
	 * @return true if swap can occur at the position
	 */
	public boolean canSwapTo(int position) {
		// Always true, so every position accepts a swap.
		return true;
	}
}
