/*
 * Fullscreen strategy for API 11 and up. It sets the decor view's system UI flags and listens for
 * the system's own changes to them. apply writes getVisibilityFlags. onSystemUiVisibilityChange
 * hides or shows the action bar and FLAG_FULLSCREEN depending on whether any bit of
 * getVisibilityMask is set. Subclasses override those two methods and the show and hide steps to
 * change behaviour by mode.
 */
package com.belberio.android.sdk.end.djitads;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

@TargetApi(11)
class HoneycombFullscreen extends FullscreenController.FullscreenBase
		implements View.OnSystemUiVisibilityChangeListener {

	final View decorView;

	HoneycombFullscreen(Activity activity, int mode, int flags, FullscreenController.VisibilityListener listener) {
		super(activity, mode, flags, listener);

		decorView = activity.getWindow().getDecorView();
		// Registering in the constructor means system-driven changes, such as the user revealing
		// the bars, come back through onSystemUiVisibilityChange.
		decorView.setOnSystemUiVisibilityChangeListener(this);
	}

	@Override
	void apply() {
		decorView.setSystemUiVisibility(getVisibilityFlags());
	}

	@Override
	public final void onSystemUiVisibilityChange(int visibility) {
		// Example: with the default mask, a visibility value containing SYSTEM_UI_FLAG_LOW_PROFILE
		// counts as hidden; a value of 0 counts as shown.
		if ((getVisibilityMask() & visibility) != 0) {
			hideSystemBars();
		} else {
			showSystemBars();
		}
	}

	protected void showSystemBars() {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.show();
		}
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVisible(true);
	}

	protected void hideSystemBars() {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVisible(false);
	}

	protected int getVisibilityFlags() {
		return View.SYSTEM_UI_FLAG_LOW_PROFILE;
	}

	protected int getVisibilityMask() {
		return View.SYSTEM_UI_FLAG_LOW_PROFILE;
	}
}
