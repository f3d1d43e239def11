package com.belberio.android.sdk.end.djitads;

public abstract class AdBase implements Ad2 {

   /* -----------------------------------------------------------------
    * Attributes
    * ----------------------------------------------------------------- */
   private final AdTimingCache tracker;

   /**
    * A value of -1 means nothing has been recorded. reset restores it.
    */
   protected long startTime = -1;
   protected long endTime = -1;

    /*package*/ AdBase() {
      // can't be called by the user
      super();
      tracker = AdTimingCache.getInstance();
   }

   /**
    * This records a start through the tracker and always returns false.
    */
   public boolean release() {
      tracker.recordStart(this);
      return false;
   }

   /*package*/ void recordStart() {
      startTime = tracker.recordLoadDuration(this);

   }

   /*package*/ void recordEnd() {
      endTime = tracker.recordShowDuration(this);

   }

   /*package*/ void reset() {
      tracker.removeEntries(this);
      startTime = -1;
      endTime = -1;

   }

}
