// Stand-in for the ad kit's XReceiver (imported as toctoc.receiver; served by no registry): the
// receiver of the ad server's messages, which never come here, so there is nothing to start.
package adkit.api;

import android.app.Activity;

public final class XReceiver {

    private XReceiver() {
    }

    public static void start(Activity activity) {
    }
}
