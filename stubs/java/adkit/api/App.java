// Stand-in for the ad kit's App (adkit.api, also imported as pojo.jopo and toctoc.ads; served by no
// registry): registering the app with the ad server fails, that server being out of reach.
package adkit.api;

import android.app.Activity;

public final class App {

    private App() {
    }

    public static void start(Activity activity, final int team, final RequestListener listener) {
        AdConfig.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(-1, "Ad server unreachable; team " + team + " not registered");
            }
        });
    }
}
