/*
 * Builds the audience tag set from supported features, a constant tag, full-pack ownership, fixed
 * points and level values, and the device maker and model; pushTags sends it to EndManager. TAGS
 * is static and never cleared, so tags build up across calls, and callers receive the shared set
 * itself.
 */
package com.fensalia.miix.ahangmp3.tracking;

import android.content.Context;
import android.os.Build;

import com.belberio.android.sdk.end.EndManager;
import com.renvoza.core.features.SupportedFeatures;
import com.fensalia.miix.ahangmp3.v6.store.StoreManager;

import java.util.HashSet;
import java.util.Set;

public class AudienceTags {

    /**
     * Shared by every call, so a tag added once stays for the rest of the process.
     */
    private static final Set<String> TAGS = new HashSet<>();

    public static Set<String> getTags(Context context) {
        TAGS.addAll(SupportedFeatures.getSupportedFeatures(context));
        TAGS.add("has-renvoza-5");
        if (StoreManager.hasFullPackOwned(context)) {
            TAGS.add("has-full-pack");
            TAGS.add("has-bought-full-pack");
        }

        // With pointsSummary fixed at 1 the check always passes; with level fixed at 1 only
        // is-at-level-1 is added from the switch.
        final int pointsSummary = 1;
        if (pointsSummary != -1) {
            TAGS.add("did-rewarded-action");
        }

        final int level = 1;

        switch (level) {
            case 0:
                TAGS.add("has-points-but-is-not-at-level-1");
                break;
            case 1:
                TAGS.add("is-at-level-1");
                break;
            case 2:
                TAGS.add("is-at-level-2");
                break;
            default:
                break;
        }

        String manufacturer = Build.MANUFACTURER;
        // Matching ignores case, and the model tags are only checked on devices whose manufacturer
        // matches.
        if (manufacturer != null && manufacturer.equalsIgnoreCase("wiko")) {
            TAGS.add("phone-is-wiko");

            String model = Build.MODEL;

            if (model != null && model.equalsIgnoreCase("fever"))
                TAGS.add("phone-is-wiko-fever");

            if (model != null && model.equalsIgnoreCase("U FEEL ECOM"))
                TAGS.add("phone-is-wiko-ufeel");
        }

        return TAGS;
    }

    /**
     * Push all tags to ENDSDK
     *
     * @param context context
     */
    public static void pushTags(Context context) {
        // Sends the whole accumulated set, including tags added on earlier calls.
        EndManager.getInstance().setTags(getTags(context));
    }

}
