/*
 * API 19 strategy that adds an immersive flag to the API 16 flags when mode is 3.
 */
package com.belberio.android.sdk.end.djitads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;

@TargetApi(19)
class KitKatFullscreen extends JellyBeanFullscreen {

	KitKatFullscreen(Activity activity, int mode, int flags, FullscreenController.VisibilityListener listener) {
		super(activity, mode, flags, listener);
	}

	// mode 3 is immersive; bit 2 of flags selects the sticky variant
	@Override
	protected int getVisibilityFlags() {
		int superFlags = super.getVisibilityFlags();

		// Other modes get the API 16 flags unchanged. Mode 3 is at least 2, so it also carries the
		// navigation-hiding and layout flags from the parent classes.
		if (mode == 3) {
			if ((flags & 2) != 0) {
				superFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			} else {
				superFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
			}
		}
		return superFlags;
	}

}
