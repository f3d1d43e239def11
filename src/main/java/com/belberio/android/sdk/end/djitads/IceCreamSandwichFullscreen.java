/*
 * API 14 strategy that uses low profile below mode 2 and also hides the navigation bar from mode 2
 * up.
 */
package com.belberio.android.sdk.end.djitads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;

@TargetApi(14)
class IceCreamSandwichFullscreen extends HoneycombFullscreen {

	IceCreamSandwichFullscreen(Activity activity, int mode, int flags, FullscreenController.VisibilityListener listener) {
		super(activity, mode, flags, listener);
	}

	// mode 2 and above also hides the navigation bar
	@Override
	protected int getVisibilityMask() {
		return mode < 2
				? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	}

	@Override
	protected int getVisibilityFlags() {
		// In mode 2 and above, the flags set both bits but the mask watches only HIDE_NAVIGATION,
		// so the bars count as shown once the navigation bar returns.
		return mode < 2
				? View.SYSTEM_UI_FLAG_LOW_PROFILE :
				View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	}
}
