/*
 * Routes named app events and Logger calls through trackEvent. Each event goes to the EventTracker
 * singleton, and also to a Google Analytics Tracker once initialize has supplied one.
 */
package com.fensalia.miix.ahangmp3.v6.analytics;

import android.content.Context;

import com.belberio.android.sdk.end.events.EventTracker;
import com.renvoza.core.logging.Logger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;

import java.util.HashMap;

/**
 * Singleton analytics sink. It also becomes the Logger delegate, so log calls are reported as
 * events.
 */
public final class AnalyticsTracker extends Logger
{

	private static AnalyticsTracker instance;

	private Tracker tracker;

	private AnalyticsTracker()
	{

	}

	/**
	 * Lazy creation without synchronisation, so it is meant for single-thread use.
	 */
	public static AnalyticsTracker getInstance()
	{
		if (instance == null)
		{
			instance = new AnalyticsTracker();
		}

		return instance;
	}

	public void initialize(Context context)
	{
		// Throws ClassCastException unless the application object is an RenvozaApp.
		RenvozaApp app = (RenvozaApp) context.getApplicationContext();
		// After this line, Logger calls anywhere reach this class. Until initialize runs, events
		// go only to EventTracker.
		tracker = app.getComponent().getTracker();
		Logger.setDelegate(this);
	}

	public void loadSamplePack(String pack)
	{
		trackEvent("store-content", "load-sample-pack", pack);
	}

	public void clickBuy(String item)
	{
		trackEvent("store-content", "click-buy", item);
	}

	public void transactionValidated(String transaction)
	{
		trackEvent("store-content", "transaction-validated", transaction);
	}

	@Override
	public void logDebug(String message)
	{
		trackEvent("share", "click-share-mix", message);
	}

	@Override
	public void logInfo(String message)
	{
		trackEvent("share", "mix-shared", message);
	}

	public void openStore(String tab)
	{
		trackEvent("store", "open-store", tab);
	}

	public void clickBuyFullPack()
	{
		trackEvent("store", "click-buy", "full-pack");
	}

	public void clickBuyFx(String packName)
	{
		trackEvent("store", "click-buy", "fx - " + packName);
	}

	public void clickBuySkin(String skinName)
	{
		trackEvent("store", "click-buy", "skin - " + skinName);
	}

	public void clickBuyPrecueing()
	{
		trackEvent("store", "click-buy", "precueing");
	}

	@Override
	public void logError(String error)
	{
		// The error text becomes the action, with no label.
		trackEvent("mixfader-store", error, null);
	}

	private void trackEvent(String category, String action, String label)
	{
		// EventTracker always gets an empty extra map. The Analytics hit is skipped while tracker
		// is null.
		EventTracker.getInstance().trackMapEvent(category, action, label, new HashMap<String, String>());
		if (tracker != null)
		{
			tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
		}
	}

}
