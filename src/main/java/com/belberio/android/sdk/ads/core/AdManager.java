/*
 * Holds a list of ad placements and a comparator. Because the constructor is private, it can only
 * be assembled through the nested Builder. The builder skips a placement already in its list by
 * equals, and it refuses to build without a comparator. Each placement checks its id, creates an
 * empty parameter map, then calls its subclass's initialize hook.
 */
package com.belberio.android.sdk.ads.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {

    private List<AdPlacement> placements;

    private AdPlacementComparator comparator;
    private Map<String, Object> extras = new HashMap<>();

    private AdManager(){}

    public void clearPlacements() {
        placements.clear();
    }


    public static class Builder {
        private List<AdPlacement> placements;
        private AdPlacementComparator comparator;
        public Builder(){
            placements = new ArrayList<>();
        }
        public Builder addPlacement(AdPlacement placement){
            if(!placements.contains(placement)){
                placements.add(placement);
            }
            return this;
        }

        public Builder setComparator(AdPlacementComparator comparator){
            this.comparator = comparator;
            return this;
        }

        /**
         * The manager takes the builder's list itself, not a copy, so placements added to the
         * builder after build also show up in the manager.
         */
        public AdManager build(){
            if(comparator == null)
                throw new IllegalArgumentException("use AdManager.Builder#setAdPlacementComparator(AdPlacementComparator)");
            AdManager manager = new AdManager();
            manager.placements = placements;
            manager.comparator = comparator;
            return manager;
        }
    }

    public static abstract class AdPlacement {
        protected String id;
        protected Map<String,String> params;
        public AdPlacement(String id){
            if(id==null||id.isEmpty()) throw new IllegalArgumentException("id can't be null or empty");
            this.id = id;
            params = new HashMap<>();

            // Runs inside the base constructor before subclass field initializers, so an override
            // may rely only on id and params.
            initialize();
        }
        protected abstract void initialize();

    }
}
