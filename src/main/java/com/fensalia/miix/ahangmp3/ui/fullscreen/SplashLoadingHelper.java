package com.fensalia.miix.ahangmp3.ui.fullscreen;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * Chooses one fullscreen strategy by API level in the constructor; refresh() reapplies it.
 */
public final class SplashLoadingHelper {

	private static final String TAG = SplashLoadingHelper.class.getSimpleName();

	private final FullscreenImpl impl;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable hideRunnable = new ApplyRunnable();

	/**
	 * @param activity
	 *            Activity to control system bars on.
	 * @param level
	 *            Desired level of visibility of the system bars.
	 * @param flags
	 *            Bitmask flags for adjusting Fullscreen behavior.
	 * @param listener
	 *            {@link VisibilityListener} to be notified of visibility
	 *            changes.
	 */
	public SplashLoadingHelper(Activity activity, int level, int flags,
			VisibilityListener listener) {
		// Checked newest first; the first four choices form a subclass chain, each adding to the
		// one below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			impl = new KitKatFullscreen(activity, level, flags, listener);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			impl = new JellyBeanFullscreen(activity, level, flags, listener);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			impl = new IceCreamSandwichFullscreen(activity, level, flags,
					listener);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			impl = new HoneycombFullscreen(activity, level, flags, listener);
		} else {
			impl = new PreHoneycombFullscreen(activity, level, flags, listener);
		}
	}

	/**
	 * Cancels any pending update and applies the current Fullscreen state.
	 */
	public void refresh() {
		// Removing the queued runnable first keeps a pending run from reapplying after this call.
		cancelPendingUpdate();
		impl.apply();
	}

	private void cancelPendingUpdate() {
		handler.removeCallbacks(hideRunnable);
	}

	private class ApplyRunnable implements Runnable {

		@Override
		public void run() {
			refresh();
		}
	}

	/**
	 * Interface to listen for Fullscreen visibility changes.
	 */
	public interface VisibilityListener {

		/**
		 * Called when the visibility of system bars changes.
		 * 
		 * @param visible
		 *            <code>true</code> if system bars are visible;
		 *            <code>false</code> otherwise.
		 */
		void onVisibilityChanged(boolean visible);
	}

	static abstract class FullscreenImpl {

		final Activity activity;

		final int level;

		final int flags;

		final VisibilityListener listener;

		/**
		 * Starts true: bars count as shown until an implementation hides them.
		 */
		boolean visible = true;

		FullscreenImpl(Activity activity, int level, int flags,
				VisibilityListener listener) {
			this.activity = activity;
			this.level = level;
			this.flags = flags;
			this.listener = listener;
		}

		/**
		 * The listener is optional and is told the new value even when it equals the old one.
		 */
		void setVisible(boolean visible) {
			this.visible = visible;
			if (listener != null) {
				listener.onVisibilityChanged(this.visible);
			}
		}

		abstract void apply();
	};

	static class PreHoneycombFullscreen extends
			SplashLoadingHelper.FullscreenImpl {

		PreHoneycombFullscreen(Activity activity, int level, int flags,
				VisibilityListener listener) {
			super(activity, level, flags, listener);
			// Bit 1 of flags lets the window lay out over the whole screen on these versions.
			if ((flags & 1) != 0) {
				activity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
								| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
		}

		@Override
		void apply() {
			// Level 0 leaves the bars alone; any higher level adds FLAG_FULLSCREEN, and nothing in
			// this class clears it.
			if (level > 0) {
				activity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setVisible(false);
			}
		}
	}

}
