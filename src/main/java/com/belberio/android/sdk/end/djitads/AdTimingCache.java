/*
 * Shared stopwatch for ads, keyed by placement id, so ads that share a placement also share one
 * set of stamps. recordStart stamps the wall-clock start time. recordLoadDuration and
 * recordShowDuration stamp a later moment and return its distance from the start in milliseconds.
 * All three maps are guarded by the startTimes monitor, so a stamp and the duration read from it
 * happen as one step. A duration is -1 when either stamp is missing, for example before
 * recordStart or after removeEntries.
 */
package com.belberio.android.sdk.end.djitads;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage :
 * - recordStart
 * - recordLoadDuration
 * - recordShowDuration
 */
class AdTimingCache {

    private static AdTimingCache instance;
    public static AdTimingCache getInstance(){
        if(instance == null){
            instance = new AdTimingCache();
        }
        return instance;
    }

    /**
     * The three maps use the same keys; startTimes also serves as the lock for all of them.
     */
    private final Map<String, Long> startTimes = new HashMap<>();
    private final Map<String, Long> loadedTimes = new HashMap<>();
    private final Map<String, Long> shownTimes = new HashMap<>();

    private AdTimingCache(){

    }

    /**
     * Clears all three stamps for the placement so a later measurement cannot pair a new end stamp
     * with an old start.
     */
    void removeEntries(AdBase ad){
        synchronized (startTimes){
            String adId = ad.getPlacementId();
            startTimes.remove(adId);
            loadedTimes.remove(adId);
            shownTimes.remove(adId);
        }
    }

    void recordStart(AdBase ad){
        synchronized (startTimes){
            String adId = ad.getPlacementId();
            startTimes.put(adId, System.currentTimeMillis());
        }
    }

    /**
     * Example: start stamped at 1000 ms and load stamped at 1450 ms returns 450; with no start
     * stamp it returns -1.
     */
    long recordLoadDuration(AdBase ad){
        synchronized (startTimes){
            String adId = ad.getPlacementId();
            loadedTimes.put(adId, System.currentTimeMillis());
            return computeLoadDuration(ad);
        }
    }

    /**
     * A later call overwrites the shown stamp, so the result always measures from the current
     * start stamp to now.
     */
    long recordShowDuration(AdBase ad){
        synchronized (startTimes){
            String adId = ad.getPlacementId();
            shownTimes.put(adId, System.currentTimeMillis());
            return computeShowDuration(ad);
        }
    }

    /**
     * Called while the caller already holds the startTimes monitor; Java monitors are reentrant,
     * so locking it again does not block.
     */
    private long computeShowDuration(AdBase ad){
        synchronized (startTimes){
            String adId = ad.getPlacementId();
            long duration = -1;

            if(startTimes.containsKey(adId) && shownTimes.containsKey(adId)){
                Long startTime = startTimes.get(adId);
                Long shownTime = shownTimes.get(adId);

                duration = shownTime - startTime;
            }

            return duration;
        }
    }

    private long computeLoadDuration(AdBase ad){
        synchronized (startTimes){
            String adId = ad.getPlacementId();
            long duration = -1;
            if(startTimes.containsKey(adId) && loadedTimes.containsKey(adId)){
                Long startTime = startTimes.get(adId);
                Long loadedTime = loadedTimes.get(adId);

                duration = loadedTime - startTime;
            }

            return duration;
        }
    }

}
