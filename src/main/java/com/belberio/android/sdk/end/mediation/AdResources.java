package com.belberio.android.sdk.end.mediation;

/**
 * Resources needed by the mediation SDK.
 */
public final class AdResources {

    /**
     * Boolean resource ids.
     */
    public static final class Ids {

        public static final int abc_action_bar_embed_tabs = 2131689474;
        public static final int abc_config_actionMenuItemAllCaps = 2131689479;
        public static final int abc_config_closeDialogWhenTouchOutside = 2131689480;
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131689481;
        /**
         * True if the application is displayed in portrait.
         */
        public static final int adMediationAppIsPortrait;

        static {
            // Read as a boolean resource to tell whether the app is in portrait.
            adMediationAppIsPortrait = 2131689472;
        }
    }

}
