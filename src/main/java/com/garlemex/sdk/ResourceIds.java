package com.garlemex.sdk;

/**
 * This class exposes constants which reference the resources packaged with this SDK.
 */
public final class ResourceIds {

    /**
     * Class to hold String resource identifiers.
     */
    public static final class StringIds {

        /**
         * The error message description to display a SSL error occurrence
         **/
        public static final int ssl_error_message = R.string.ssl_error_message;

        /**
         * Resource identifier of the deezer_sdk string.
         **/
        public static final int deezer_sdk = R.string.deezer_sdk;
    }

    /**
     * Class to hold DrawableIds resource identifiers.
     */
    public static final class DrawableIds {

        /**
         * Resource identifying the close button drawable shown in the dialogs of the SDK.
         */
        public static final int _dz_dialog_close = R.drawable._dz_dialog_close;

    }

}
