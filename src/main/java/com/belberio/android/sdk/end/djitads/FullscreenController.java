/*
 * Picks a system UI hiding strategy by platform API level, applies it on request and reports
 * whether the system bars are shown. The constructor picks one FullscreenBase subclass, from
 * KitKatFullscreen at API 19 and up down to LegacyFullscreen below 11, and passes mode and flags
 * through unchanged. hide first removes any queued HideRunnable from the main-thread handler, then
 * calls apply. FullscreenBase holds the visible state, which starts as true, and setVisible
 * forwards each change to the optional VisibilityListener.
 */
package com.belberio.android.sdk.end.djitads;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

final class FullscreenController{

	private static final String TAG = FullscreenController.class.getSimpleName();

	private final FullscreenBase impl;
	private final Handler handler;
	private final Runnable hideRunnable;

	@SuppressWarnings("deprecation")
	public FullscreenController(Activity activity, int mode, int flags, VisibilityListener listener) {

		// Bound to the main looper, so a HideRunnable posted here runs on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		hideRunnable = new HideRunnable();

		// Checked from the newest level down; for example API 21 takes the first branch and gets
		// KitKatFullscreen, and API 15 gets IceCreamSandwichFullscreen.
		if (Build.VERSION.SDK_INT >= 19) {
			impl = new KitKatFullscreen(activity, mode, flags, listener);
		} else if (Build.VERSION.SDK_INT >= 16) {
			impl = new JellyBeanFullscreen(activity, mode, flags, listener);
		} else if (Build.VERSION.SDK_INT >= 14) {
			impl = new IceCreamSandwichFullscreen(activity, mode, flags, listener);
		} else if (Build.VERSION.SDK_INT >= 11) {
			impl = new HoneycombFullscreen(activity, mode, flags, listener);
		} else {
			impl = new LegacyFullscreen(activity, mode, flags, listener);
		}
	}

	public boolean isVisible() {
		return impl.isVisible();
	}

	public void hide(){
		cancelPendingHide();
		impl.apply();
	}

	private void cancelPendingHide() {
		handler.removeCallbacks(hideRunnable);
	}

	/**
	 * When posted to the handler, it calls hide, which also drops any other queued copy of itself.
	 */
	private class HideRunnable implements Runnable {
		@Override
		public void run() {
			hide();
		}
	}

	static abstract class FullscreenBase {
		final Activity activity;
		final int mode;
		final int flags;
		final VisibilityListener listener;
		/**
		 * Starts true, so isVisible reports the bars as shown until a strategy marks them hidden.
		 */
		boolean visible = true;

		FullscreenBase(Activity activity, int mode, int flags, VisibilityListener listener) {
			this.activity = activity;
			this.mode = mode;
			this.flags = flags;
			this.listener = listener;
		}

		boolean isVisible() {
			return visible;
		}

		/**
		 * Notifies the listener on every call, even when the value has not changed.
		 */
		void setVisible(boolean visible) {
			this.visible = visible;
			if (listener != null) {
				listener.onVisibilityChanged(this.visible);
			}
		}

		abstract void apply();
	}

	@SuppressWarnings("deprecation")
	static class LegacyFullscreen extends FullscreenBase {

		@SuppressWarnings("deprecation")
		LegacyFullscreen(Activity activity, int mode, int flags, VisibilityListener listener) {
			super(activity, mode, flags, listener);

			// bit 1 of flags: lay the window out over the whole screen
			if ((flags & 1) != 0) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			}
		}

		@SuppressWarnings("deprecation")
		void apply() {
			// Mode 0 leaves the window untouched. Any positive mode sets FLAG_FULLSCREEN and
			// reports the bars hidden, and this class never marks them visible again.
			if (mode > 0) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setVisible(false);
			}
		}
	}

	public interface VisibilityListener {
		/**
		 * Notifies interested parties when the visibility of status bar is changed.
		 *
		 * @param visible {@code true} if the status bar will be shown, {@code false} if it'll be hidden.
		 */
		void onVisibilityChanged(boolean visible);
	}

}
