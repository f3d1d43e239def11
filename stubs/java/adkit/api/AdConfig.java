// Stand-in for the ad kit that the code imports as adkit.api, pojo.jopo and toctoc.ads (one API under
// three names, served by no registry; every caller now imports adkit.api). No ad server is reached:
// an ad never fills, and the listener the app sets hears so on the main thread; the more-apps list
// is empty.
package adkit.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AdConfig {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static AdsListener adsListener;

    private AdConfig() {
    }

    public static void setAdListener(AdsListener listener) {
        adsListener = listener;
    }

    public static void loadAds(String code, Activity activity) {
        noFill(code);
    }

    public static void showAds(String code, Activity activity) {
        noFill(code);
    }

    public static void loadAndShowAds(String code, Activity activity) {
        noFill(code);
    }

    /**
     * No banner can be had, so none is shown.
     */
    public static void showBanner(Activity activity, int bannerCode) {
    }

    /**
     * No exit ad can be had, so none is shown.
     */
    public static void showExitAds(Activity activity) {
    }

    /**
     * @return the JSON array of the apps the ad server promotes
     */
    public static String getMoreApp(Context context) {
        return "[]";
    }

    private static void noFill(final String code) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (adsListener != null) {
                    adsListener.onError(code, "no fill");
                }
            }
        });
    }
}
