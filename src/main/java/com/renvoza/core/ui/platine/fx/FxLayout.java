/*
 * Abstract page base whose subclasses must supply measure and layout callbacks with View-style
 * signatures.
 */
package com.renvoza.core.ui.platine.fx;

import com.renvoza.core.ui.platine.PlatinePage;

public abstract class FxLayout implements PlatinePage {

	public abstract void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
	public abstract void onLayout(boolean changed, int l, int t, int r, int b);

}
