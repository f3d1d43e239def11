package com.belberio.android.sdk.f.a.a.c.data;

/**
 * Listener interface for data events
 */
public interface DataListener {

}
