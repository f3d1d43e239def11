/*
 * Extends the Jelly Bean flag set with KitKat immersive mode and keeps every bit from the parent.
 * Example: level 3 with flags 2 yields the level-2 bits plus IMMERSIVE_STICKY; with flags 0 it
 * yields plain IMMERSIVE.
 */
package com.fensalia.miix.ahangmp3.ui.fullscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.KITKAT)
class KitKatFullscreen extends JellyBeanFullscreen {

	KitKatFullscreen(Activity activity, int level, int flags,
			SplashLoadingHelper.VisibilityListener listener) {
		super(activity, level, flags, listener);
	}

	@Override
	protected int getHiddenFlags() {
		int flags = super.getHiddenFlags();

		// Level 3 enables immersive mode, sticky when flag bit 2 is set
		if (level == 3) {
			flags |= ((this.flags & 2) != 0 ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					: View.SYSTEM_UI_FLAG_IMMERSIVE);
		}
		return flags;
	}
}
