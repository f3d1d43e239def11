/*
 * Hides the status bar through Jelly Bean system UI flags instead of the window fullscreen flag.
 * From level 1 the layout stays stable and full-screen, and level 2 also lays out behind the
 * navigation bar. The action bar is touched only at level 0.
 */
package com.fensalia.miix.ahangmp3.ui.fullscreen;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class JellyBeanFullscreen extends IceCreamSandwichFullscreen {

	JellyBeanFullscreen(Activity activity, int level, int flags,
			SplashLoadingHelper.VisibilityListener listener) {
		super(activity, level, flags, listener);
	}

	@Override
	protected int getHiddenFlags() {
		// Example at level 2: the parent gives LOW_PROFILE|HIDE_NAVIGATION, then FULLSCREEN,
		// LAYOUT_STABLE, LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION are added.
		int flags = super.getHiddenFlags();

		if (level >= 1) {
			flags |= View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			if (level >= 2) {
				flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			}
		}

		return flags;
	}

	@Override
	protected void showSystemUi() {
		if (level == 0) {
			final ActionBar actionBar = activity.getActionBar();
			if (actionBar != null) {
				actionBar.show();
			}
		}
		setVisible(true);
	}

	@Override
	protected void hideSystemUi() {
		if (level == 0) {
			final ActionBar actionBar = activity.getActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		}
		setVisible(false);
	}
}
