package com.belberio.android.sdk.dynamictuto.library;

/**
 * This class exposes constants which reference the resources packaged with the tutorial library.
 */
public final class AppResources {
    /**
     * Class to hold boolean resource identifiers.
     */
    public static final class BoolIds {

        public static final int isTabletTuto = R.bool.isTabletTuto;
    }

    /**
     * Class to hold dimension resource identifiers.
     */
    public static final class DimenIds {

        public static final int tuto_animated_arrow_big_line = R.dimen.tuto_animated_arrow_big_line;
        public static final int tuto_animated_arrow_height = R.dimen.tuto_animated_arrow_height;
        public static final int tuto_animated_arrow_small_line = R.dimen.tuto_animated_arrow_small_line;
        public static final int tuto_animated_arrow_width = R.dimen.tuto_animated_arrow_width;
        public static final int tuto_arrow_height = R.dimen.tuto_arrow_height;
        public static final int tuto_arrow_margin = R.dimen.tuto_arrow_margin;
        public static final int tuto_arrow_width = R.dimen.tuto_arrow_width;
        public static final int tuto_circle_stroke_width = R.dimen.tuto_circle_stroke_width;
        public static final int tuto_dialog_width = R.dimen.tuto_dialog_width;
        public static final int tuto_end_paddind_animation = R.dimen.tuto_end_paddind_animation;
        public static final int tuto_margin_close_icon = R.dimen.tuto_margin_close_icon;
        public static final int tuto_margin_dialog = R.dimen.tuto_margin_dialog;
        public static final int tuto_margin_img_close = R.dimen.tuto_margin_img_close;
        public static final int tuto_margin_number = R.dimen.tuto_margin_number;
        public static final int tuto_max_circle_size = R.dimen.tuto_max_circle_size;
        public static final int tuto_middle_spectrum = R.dimen.tuto_middle_spectrum;
        public static final int tuto_min_circle_size = R.dimen.tuto_min_circle_size;
        public static final int tuto_padding_dialog = R.dimen.tuto_padding_dialog;
        public static final int tuto_reduce_target_size = R.dimen.tuto_reduce_target_size;
        public static final int tuto_screen_margin_dialog = R.dimen.tuto_screen_margin_dialog;
        public static final int tuto_shift_from_center = R.dimen.tuto_shift_from_center;
        public static final int tuto_size_close_icon = R.dimen.tuto_size_close_icon;
        public static final int tuto_space_between_arrows = R.dimen.tuto_space_between_arrows;
        public static final int tuto_start_paddind_animation = R.dimen.tuto_start_paddind_animation;
        public static final int tuto_tuto_animated_arrow_width = R.dimen.tuto_tuto_animated_arrow_width;
    }

    /**
     * Class to hold view and menu item resource identifiers.
     */
    public static final class IdIds {

        public static final int arrow_view = R.id.arrow_view;
        public static final int btn_start = R.id.btn_start;
        public static final int container_box_and_close = R.id.container_box_and_close;
        public static final int dialog = R.id.dialog;
        public static final int dialog_number = R.id.dialog_number;
        public static final int dialog_text = R.id.dialog_text;
        public static final int img_close_tuto = R.id.img_close_tuto;
    }

    /**
     * Class to hold layout resource identifiers.
     */
    public static final class LayoutIds {

        public static final int tuto_view_showcase = R.layout.tuto_view_showcase;
    }

    /**
     * Class to hold styleable resource identifiers.
     */
    public static final class StyleableIds {

        public static final int[] ArrowIndicator = R.styleable.ArrowIndicator;
        public static final int ArrowIndicator_arrowOrientation = R.styleable.ArrowIndicator_arrowOrientation;
    }
}
