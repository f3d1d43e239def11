package com.belberio.android.sdk.f.a.a.c.stats;

/**
 * Listener notified when stats are received.
 */
public interface StatsListener {
    /**
     * Callback method when the Stats Values are received.
     *
     * @param aValue the new aValue.
     * @param bValue the new bValue.
     * @param cValue the new cValue.
     * @param dValue the new dValue.
     */
    void onStatsReceived(int aValue, int bValue, int cValue, int dValue);
}
