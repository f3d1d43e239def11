/*
 * Keeps two connection-prompt values in the "preferencesDeezerSession" preferences: when the
 * prompt was last postponed and whether it should still be shown. Each static mutator loads both
 * values, changes one and writes both back, so the other value is preserved.
 */
package com.renvoza.core.share.convert;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is in charge of interfacing with {@link android.content.SharedPreferences} that contain
 * informations about the Deezer session state.
 */


public class DeezerSessionState {

	protected long timestamp;
	protected boolean showConnectionPrompt;

	protected DeezerSessionState (long timestamp, boolean showConnectionPrompt) {
		this.timestamp = timestamp;
		this.showConnectionPrompt = showConnectionPrompt;
	}

	public long getTimestamp () {
		return timestamp;
	}

	public boolean getShowConnectionPrompt () {
		return showConnectionPrompt;
	}

	public static DeezerSessionState load (Context context) {
		SharedPreferences preferencesAccount = context.getSharedPreferences(
				"preferencesDeezerSession", 0);

		// When nothing has been saved, the defaults are timestamp 0 and the prompt enabled.
		long timestamp = preferencesAccount.getLong("timestampDisplayLater", 0);
		boolean showConnectionPrompt = preferencesAccount.getBoolean("hasToDisplayConnection", true);

		return new DeezerSessionState(timestamp, showConnectionPrompt);
	}

	public static void postponeConnectionPrompt (Context context) {
		DeezerSessionState current = load(context);
		// Stores the current wall-clock time in milliseconds as the postpone time.
		current.timestamp = System.currentTimeMillis();
		save(context, current);
	}

	public static void disableConnectionPrompt (Context context) {
		DeezerSessionState current = load(context);
		current.showConnectionPrompt = false;
		save(context, current);
	}

	private static void save (Context context, DeezerSessionState state) {
		SharedPreferences preferencesAccount = context.getSharedPreferences(
				"preferencesDeezerSession", 0);

		SharedPreferences.Editor edit = preferencesAccount.edit();
		edit.putLong("timestampDisplayLater", state.timestamp);
		edit.putBoolean("hasToDisplayConnection", state.showConnectionPrompt);
		// commit writes synchronously on the calling thread and returns a success flag, which is
		// ignored here.
		edit.commit();
	}
}
