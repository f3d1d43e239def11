/*
 * Supplies the diamond look by filling the inherited resources table with Android color and
 * drawable ids, each under a fixed integer key. Each override handles one group of controls in its
 * own key block: 0 to 51 main controls, 101 to 110 spectrum, 200 to 212 crossfader, 300 to 314
 * pitch and platter, 400 to 410 volumes, 500 to 506 sampler, 700 to 716 effects and 801 to 805
 * automix. The gold and metal skins use the same keys, so only the ids behind them change. Most
 * deck pairs put deck A on the lower key and deck B on the next.
 */
package com.fensalia.miix.ahangmp3.v6.skin;

import com.fensalia.miix.ahangmp3.R;

public class DiamondSkin extends SkinBase{

    /**
     * Keys 0 to 4 hold color ids, while 10 to 17 and 50 to 51 hold drawable ids. Both kinds are
     * plain int ids, so the key alone tells which kind a value is.
     */
    @Override
    protected void loadMainControls() {

        resources.put(0, R.color.diamond_skin_default_color_background);
        resources.put(1, R.color.diamond_skin_primary_color_deck_A);
        resources.put(2, R.color.diamond_skin_primary_color_deck_B);
        resources.put(3, R.color.diamond_skin_btn_default_text_color);
        resources.put(4, R.color.diamond_skin_btn_default_line_color);

        // Keys 11 to 14 give the general button a left half and a right half, each followed by its
        // pressed variant.
        resources.put(10, R.drawable.diamond_skin_bt_general);
        resources.put(11, R.drawable.diamond_skin_bt_general_on_l);
        resources.put(12, R.drawable.diamond_skin_bt_general_on_l_press);
        resources.put(13, R.drawable.diamond_skin_bt_general_on_r);
        resources.put(14, R.drawable.diamond_skin_bt_general_on_r_press);

        resources.put(15, R.drawable.diamond_skin_bg_platine_bottom_bar_button_deck_a);
        resources.put(16, R.drawable.diamond_skin_bg_platine_bottom_bar_button_deck_b);
        resources.put(17, R.drawable.diamond_skin_bg_platine_default_button);

        resources.put(50, R.drawable.diamond_skin_notification_txt_indicator_background_deck_a);
        resources.put(51, R.drawable.diamond_skin_notification_txt_indicator_background_deck_b);

    }

    /**
     * Spectrum colors are grouped by deck rather than paired. Keys 101 to 103 are the low, medium
     * and high bands for deck A and 104 to 106 the same bands for deck B, so a band's deck B key
     * is three above its deck A key.
     */
    @Override
    protected void loadMenuSpectrum() {

        resources.put(101, R.color.diamond_skin_menu_top_spectrum_low_freq_a);
        resources.put(102, R.color.diamond_skin_menu_top_spectrum_med_freq_a);
        resources.put(103, R.color.diamond_skin_menu_top_spectrum_high_freq_a);

        resources.put(104, R.color.diamond_skin_menu_top_spectrum_low_freq_b);
        resources.put(105, R.color.diamond_skin_menu_top_spectrum_med_freq_b);
        resources.put(106, R.color.diamond_skin_menu_top_spectrum_high_freq_b);

        resources.put(107, R.color.diamond_skin_menu_top_spectrum_top_loop_border);
        resources.put(108, R.color.diamond_skin_menu_top_spectrum_top_loop_background);
        resources.put(109, R.color.diamond_skin_menu_top_spectrum_bottom_loop_border);
        resources.put(110, R.color.diamond_skin_menu_top_spectrum_bottom_loop_background);

    }

    /**
     * Colors sit on 200 to 203 and on 212, which is put first. Keys 204 to 211 are drawables, with
     * the play background, play animation and reset button each taking a deck A and deck B pair.
     */
    @Override
    protected void loadCrossfader() {

        resources.put(212, R.color.diamond_skin_bottom_bar_border_color);

        resources.put(200, R.color.diamond_skin_crossfader_arrow_color);
        resources.put(201, R.color.diamond_skin_crossfader_indicator_color);
        resources.put(202, R.color.diamond_skin_crossfader_indicator_external_color);
        resources.put(203, R.color.diamond_skin_crossfader_center_line_color);
        resources.put(204, R.drawable.diamond_skin_crossfader_thumb);
        resources.put(205, R.drawable.diamond_skin_bg_cross_fader);

        resources.put(206, R.drawable.diamond_skin_bg_platine_bottom_bar_play_button_deck_a);
        resources.put(207, R.drawable.diamond_skin_bg_platine_bottom_bar_play_button_deck_b);

        resources.put(208, R.drawable.diamond_skin_animation_play_button_deck_a);
        resources.put(209, R.drawable.diamond_skin_animation_play_button_deck_b);

        resources.put(210, R.drawable.diamond_skin_platine_bottom_bar_reset_button_deck_a);
        resources.put(211, R.drawable.diamond_skin_platine_bottom_bar_reset_button_deck_b);

    }

    /**
     * Unlike gold and metal, diamond gives each left and right key from 301 to 310 its own
     * drawable. Key 308 and the record graphics on 311 and 312 use unprefixed drawables that gold
     * also uses.
     */
    @Override
    protected void loadPitchAndPlatter() {

        resources.put(300, R.color.diamond_skin_pitch_bend_default_color);

        resources.put(301, R.drawable.diamond_skin_tete_de_lecture_left);
        resources.put(302, R.drawable.diamond_skin_tete_de_lecture_right);

        resources.put(303, R.drawable.diamond_skin_light_off_left);
        resources.put(304, R.drawable.diamond_skin_light_off_right);

        resources.put(305, R.drawable.diamond_skin_light_on_left);
        resources.put(306, R.drawable.diamond_skin_light_on_right);

        resources.put(307, R.drawable.diamond_skin_vinyl_center_left);
        resources.put(308, R.drawable.vinyl_center_right);

        resources.put(309, R.drawable.diamond_skin_vinyl_rotator_left);
        resources.put(310, R.drawable.diamond_skin_vinyl_rotator_right);

        resources.put(311, R.drawable.vinyle);
        resources.put(312, R.drawable.vinyle_rings);

        resources.put(313, R.color.diamond_skin_bpm_button_color_pitch_swipe_deck_a);
        resources.put(314, R.color.diamond_skin_bpm_button_color_pitch_swipe_deck_b);

    }

    /**
     * Key 400 is the volume background, and 408 and 409 are separate left and right thumbs, where
     * gold and metal put one thumb drawable on both keys.
     */
    @Override
    protected void loadVolumeSliders() {

        resources.put(400, R.drawable.diamond_skin_bg_volumes);

        resources.put(401, R.drawable.diamond_skin_bg_platine_center_sampler_deck_a);
        resources.put(402, R.drawable.diamond_skin_bg_platine_center_sampler_deck_b);

        resources.put(403, R.drawable.diamond_skin_platine_center_sampler_button_text_deck_a);
        resources.put(404, R.drawable.diamond_skin_platine_center_sampler_button_text_deck_b);

        resources.put(405, R.color.diamond_skin_platine_center_volume_indicator);
        resources.put(406, R.color.diamond_skin_platine_center_volume_indicator_pressed);
        resources.put(407, R.color.diamond_skin_platine_center_volume_center_line);

        resources.put(408, R.drawable.diamond_skin_volume_thumb_l);
        resources.put(409, R.drawable.diamond_skin_volume_thumb_r);

        resources.put(410, R.drawable.diamond_skin_bt_sync_error);

    }

    /**
     * Only the next buttons on 505 and 506 are split per deck; keys 500 to 504 carry no deck
     * suffix.
     */
    @Override
    protected void loadSamplerPads() {

        resources.put(500, R.drawable.diamond_skin_pad_thumb);
        resources.put(501, R.color.diamond_skin_sampler_volume_indicator);
        resources.put(502, R.color.diamond_skin_sampler_volume_center_line);
        resources.put(503, R.drawable.diamond_skin_bg_sampler_slider);
        resources.put(504, R.drawable.diamond_skin_bg_sampler_panel);

        resources.put(505, R.drawable.diamond_skin_bg_sampler_button_next_deck_a);
        resources.put(506, R.drawable.diamond_skin_bg_sampler_button_next_deck_b);

    }

    /**
     * Puts no entries for this skin.
     */
    @Override
    protected void loadReserved() {




    }

    /**
     * Keys 700 and 701 are the pressed versions of the deck primary colors. Keys 715 and 716 come
     * from R.drawable, even though key 3, the other button text color, comes from R.color.
     */
    @Override
    protected void loadFxControls() {

        resources.put(700, R.color.diamond_skin_primary_color_pressed_deck_A);
        resources.put(701, R.color.diamond_skin_primary_color_pressed_deck_B);
        resources.put(702, R.color.diamond_skin_fx_default_color);
        resources.put(703, R.color.diamond_skin_fx_pad_inactive_background);

        resources.put(704, R.drawable.diamond_skin_bg_fx_btn_selector_a);
        resources.put(705, R.drawable.diamond_skin_bg_fx_btn_selector_b);

        resources.put(706, R.color.diamond_skin_fx_slider_bkg_inactive);
        resources.put(707, R.color.diamond_skin_fx_curve_fill_color);

        resources.put(708, R.color.diamond_skin_fx_flip_flash_color_deck_a);

        resources.put(709, R.drawable.diamond_skin_bg_fx_lock_btn_deck_a);
        resources.put(710, R.drawable.diamond_skin_bg_fx_lock_btn_deck_b);

        resources.put(711, R.color.diamond_skin_fx_btn_lock_checked_deck_a);
        resources.put(712, R.color.diamond_skin_fx_btn_lock_checked_deck_b);

        resources.put(713, R.drawable.diamond_skin_bg_fx_default_button_deck_a);
        resources.put(714, R.drawable.diamond_skin_bg_fx_default_button_deck_b);

        resources.put(715, R.drawable.diamond_skin_txt_fx_default_btn_text_color_deck_a);
        resources.put(716, R.drawable.diamond_skin_txt_fx_default_btn_text_color_deck_b);

    }

    /**
     * Keys 801 and 802 use unprefixed automix colors shared by every skin here, while 803 and 804
     * repeat the ids on keys 1 and 2, so automix follows this skin's deck colors.
     */
    @Override
    protected void loadAutomix() {

        resources.put(801, R.color.automix_background);
        resources.put(802, R.color.automix_background_color_filter);

        resources.put(803, R.color.diamond_skin_primary_color_deck_A);
        resources.put(804, R.color.diamond_skin_primary_color_deck_B);

        resources.put(805, R.drawable.diamond_skin_btn_automix_back_to_start);

    }

}
