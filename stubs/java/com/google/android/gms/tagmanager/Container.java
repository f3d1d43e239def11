// Stand-in for Google Tag Manager's Container (served by no registry): the values of one
// container; a key it lacks reads as 0.
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

public class Container {

    private final JSONObject values;

    Container(JSONObject values) {
        this.values = values;
    }

    public long getLong(String key) {
        return values.optLong(key, 0L);
    }
}
