package com.belberio.android.sdk.support;

/**
 * This class exposes constants which reference the resources packaged with the support library.
 */
public final class R2 {
    /**
     * Class to hold array resource identifiers.
     */
    public static final class array {

        public static final int support_default_categories = R.array.support_default_categories;
    }

    /**
     * Class to hold view and menu item resource identifiers.
     */
    public static final class id {

        public static final int activity_support_btn_send = R.id.activity_support_btn_send;
        public static final int activity_support_edit_text = R.id.activity_support_edit_text;
        public static final int activity_support_spinner = R.id.activity_support_spinner;
    }

    /**
     * Class to hold layout resource identifiers.
     */
    public static final class layout {

        public static final int support_lib_activity_support = R.layout.support_lib_activity_support;
    }

    /**
     * Class to hold string resource identifiers.
     */
    public static final class string {

        public static final int activity_support_error_message_too_short = R.string.activity_support_error_message_too_short;
        public static final int support_extra_information_instruction = R.string.support_extra_information_instruction;
        public static final int support_uri = R.string.support_uri;
    }
}
