package com.seldenix;

/**
 * Base class of the swap touch helper
 */
public abstract class SwipeBase {
	/**
	 * Set to true on construction and never read here.
	 */
	private boolean enabled;
	
	public SwipeBase() {
		this.enabled = true;
	}
}
