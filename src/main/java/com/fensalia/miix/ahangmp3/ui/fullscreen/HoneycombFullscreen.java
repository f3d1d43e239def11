/*
 * Hides system bars on Honeycomb and later by writing system UI flags to the decor view and
 * tracking its visibility callbacks. apply() sets the hidden flags. Each callback then hides or
 * shows the action bar and the window fullscreen flag, and reports visibility to the listener.
 * Subclasses override the two flag methods.
 */
package com.fensalia.miix.ahangmp3.ui.fullscreen;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class HoneycombFullscreen extends SplashLoadingHelper.FullscreenImpl implements
		View.OnSystemUiVisibilityChangeListener {

	final View decorView;

	HoneycombFullscreen(Activity activity, int level, int flags,
			SplashLoadingHelper.VisibilityListener listener) {
		super(activity, level, flags, listener);
		decorView = activity.getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(this);
	}

	@Override
	void apply() {
		decorView.setSystemUiVisibility(getHiddenFlags());
	}

	@Override
	public final void onSystemUiVisibilityChange(int vis) {
		// A set masked bit means the bars count as hidden. For example, once the system clears low
		// profile, vis & mask is 0 and the UI is shown.
		if ((vis & getVisibilityMask()) != 0) {
			hideSystemUi();
		} else {
			showSystemUi();
		}
	}

	protected void showSystemUi() {
		final ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.show();
		}
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVisible(true);
	}

	protected void hideSystemUi() {
		final ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVisible(false);
	}

	protected int getHiddenFlags() {
		return View.SYSTEM_UI_FLAG_LOW_PROFILE;
	}

	protected int getVisibilityMask() {
		return View.SYSTEM_UI_FLAG_LOW_PROFILE;
	}
}
