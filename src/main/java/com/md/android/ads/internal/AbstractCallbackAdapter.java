/*
 * Gives ListenerHolder result listeners an empty status-change hook, so subclasses only handle
 * results.
 */
package com.md.android.ads.internal;

abstract class AbstractCallbackAdapter<T> implements ListenerHolder.ResultListener<T> {
   @Override // com.md.android.ads.internal.ListenerHolder.ResultListener
   public void onStatusChanged() {
   }
}
