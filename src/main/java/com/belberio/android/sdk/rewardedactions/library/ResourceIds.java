package com.belberio.android.sdk.rewardedactions.library;

/**
 * This class exposes constants which reference the resources packaged with the rewarded actions library.
 */
public final class ResourceIds {
    /**
     * Class to hold view and menu item resource identifiers.
     */
    public static final class Id {

        public static final int webview = R.id.webview;
    }

    /**
     * Class to hold layout resource identifiers.
     */
    public static final class Layout {

        public static final int activity_instagram_connection = R.layout.activity_instagram_connection;
    }
}
