/*
 * Records timing for ads through the shared AdTimingCache. requestLoad marks the start,
 * notifyFilled and notifyLoaded store the durations the cache returns, and reset removes this ad's
 * cache entries and sets both durations back to -1.
 */
package com.belberio.android.sdk.end.djitads;

public abstract class AdBase implements Ad {

   /* -----------------------------------------------------------------
    * Attributes
    * ----------------------------------------------------------------- */
   private final AdTimingCache tracker;

   /**
    * -1 means no duration has been recorded yet, and reset restores it.
    */
   protected long fillDuration = -1;
   protected long loadDuration = -1;

    /*package*/ AdBase() {
      // can't be called by the user
      super();
      tracker = AdTimingCache.getInstance();
   }

   public boolean requestLoad() {
      tracker.recordStart(this);
      return false;
   }

   /*package*/ void recordStart() {
      fillDuration = tracker.recordLoadDuration(this);

   }

   /*package*/ void recordEnd() {
      loadDuration = tracker.recordShowDuration(this);

   }

   /*package*/ void notifyFilled() {
      recordStart();
   }

   /*package*/ void notifyLoaded() {
      recordEnd();
   }

   /*package*/ void reset() {
      tracker.removeEntries(this);
      fillDuration = -1;
      loadDuration = -1;

   }

}
