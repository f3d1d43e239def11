/*
 * Holds fixed lookup tables from placement keys to ad unit identifiers, one for interstitials and
 * one for fx placements. Both maps are wrapped as unmodifiable, so any put at runtime throws
 * UnsupportedOperationException.
 */
package com.fensalia.miix.ahangmp3.ads;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdUnitIds {

    final public static Map<String, String> interstitialUnitIds = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("interstitialPhone","ca-app-pub-/");
        put("interstitialTablet","ca-app-pub-/");
        put("mng","MNGPlacement");
        put("fan","FAN_PLACEMENT_ID");
        put("admob","ADMOB_UNIT_ID");
        put("admob_mediation","ADMOB_MEDIATION_UNIT_ID");
    }});

    final public static Map<String, String> fxUnitIds = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("fxPhone","FX_PHONE_UNIT_ID");
        put("fxTablet","FX_TABLET_UNIT_ID");
    }});




}
