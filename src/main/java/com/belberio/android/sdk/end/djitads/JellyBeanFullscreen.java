/*
 * API 16 strategy that adds layout and status-bar fullscreen flags to the API 14 ones. Outside
 * mode 0 it leaves the action bar alone, and it never touches the FLAG_FULLSCREEN window flag.
 */
package com.belberio.android.sdk.end.djitads;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

@TargetApi(16)
class JellyBeanFullscreen extends IceCreamSandwichFullscreen {

	JellyBeanFullscreen(Activity activity, int mode, int flags, FullscreenController.VisibilityListener listener) {
		super(activity, mode, flags, listener);
	}

	@Override
	protected int getVisibilityFlags() {
		// Example: mode 1 yields LOW_PROFILE, LAYOUT_STABLE, LAYOUT_FULLSCREEN and FULLSCREEN.
		// Mode 2 also has HIDE_NAVIGATION from the parent and adds LAYOUT_HIDE_NAVIGATION here.
		int superFlags = super.getVisibilityFlags();

		if (mode >= 1) {
			superFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			superFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			superFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;

			if (mode >= 2) {
				superFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			}
		}
		return superFlags;
	}

	// the action bar is only toggled in mode 0
	@Override
	protected void showSystemBars() {
		if (mode == 0) {
			ActionBar ab = activity.getActionBar();
			if (ab != null) {
				ab.show();
			}
		}
		// The visible state and listener update still happen in every mode.
		setVisible(true);
	}

	@Override
	protected void hideSystemBars() {
		if (mode == 0) {
			ActionBar ab = activity.getActionBar();
			if (ab != null) {
				ab.hide();
			}
		}
		setVisible(false);
	}

}
