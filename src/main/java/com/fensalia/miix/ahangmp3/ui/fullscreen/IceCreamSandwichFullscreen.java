/*
 * Adds navigation hiding on Ice Cream Sandwich. At level 2 or more, the hidden flags gain
 * HIDE_NAVIGATION, and that bit becomes the one watched for visibility changes. Below level 2 it
 * acts like its parent, with low profile only.
 */
package com.fensalia.miix.ahangmp3.ui.fullscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class IceCreamSandwichFullscreen extends HoneycombFullscreen {

	IceCreamSandwichFullscreen(Activity activity, int level, int flags,
			SplashLoadingHelper.VisibilityListener listener) {
		super(activity, level, flags, listener);
	}

	@Override
	protected int getVisibilityMask() {
		return (level < 2 ? View.SYSTEM_UI_FLAG_LOW_PROFILE
				: View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	@Override
	protected int getHiddenFlags() {
		return (level >= 2 ? View.SYSTEM_UI_FLAG_LOW_PROFILE
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				: View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
}
