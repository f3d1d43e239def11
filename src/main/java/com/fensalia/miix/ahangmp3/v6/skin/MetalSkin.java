/*
 * Registers the metal skin's Android color and drawable ids in the inherited resources table, each
 * override covering one control group with its own key block from 0 up to 805. Keys are identical
 * to the diamond and gold skins, so switching skins changes only the ids stored behind each key.
 * Metal sits between the other two: it has separate left and right heads and vinyl centers, but
 * shared lights, rotator and volume thumb.
 */
package com.fensalia.miix.ahangmp3.v6.skin;

import com.fensalia.miix.ahangmp3.R;

public class MetalSkin extends SkinBase{

    /**
     * Colors fill keys 0 to 4, and drawables fill 10 to 17 and 50 to 51. The int values do not say
     * which kind they are, so a caller must know that key 13 is a drawable and key 3 a color.
     */
    @Override
    protected void loadMainControls() {

        resources.put(0, R.color.metal_skin_default_color_background);
        resources.put(1, R.color.metal_skin_primary_color_deck_A);
        resources.put(2, R.color.metal_skin_primary_color_deck_B);
        resources.put(3, R.color.metal_skin_btn_default_text_color);
        resources.put(4, R.color.metal_skin_btn_default_line_color);

        resources.put(10, R.drawable.metal_skin_bt_general);
        resources.put(11, R.drawable.metal_skin_bt_general_on_l);
        // Each half of the general button, left on 11 and right on 13, has its pressed drawable on
        // the next key.
        resources.put(12, R.drawable.metal_skin_bt_general_on_l_press);
        resources.put(13, R.drawable.metal_skin_bt_general_on_r);
        resources.put(14, R.drawable.metal_skin_bt_general_on_r_press);

        resources.put(15, R.drawable.metal_skin_bg_platine_bottom_bar_button_deck_a);
        resources.put(16, R.drawable.metal_skin_bg_platine_bottom_bar_button_deck_b);
        resources.put(17, R.drawable.metal_skin_bg_platine_default_button);

        resources.put(50, R.drawable.metal_skin_notification_txt_indicator_background_deck_a);
        resources.put(51, R.drawable.metal_skin_notification_txt_indicator_background_deck_b);

    }

    /**
     * Deck A bands run 101 to 103 and deck B bands 104 to 106, in the same low, medium, high
     * order. Keys 107 to 110 then hold the loop border and background colors.
     */
    @Override
    protected void loadMenuSpectrum() {

        resources.put(101, R.color.metal_skin_menu_top_spectrum_low_freq_a);
        resources.put(102, R.color.metal_skin_menu_top_spectrum_med_freq_a);
        resources.put(103, R.color.metal_skin_menu_top_spectrum_high_freq_a);

        resources.put(104, R.color.metal_skin_menu_top_spectrum_low_freq_b);
        resources.put(105, R.color.metal_skin_menu_top_spectrum_med_freq_b);
        resources.put(106, R.color.metal_skin_menu_top_spectrum_high_freq_b);

        resources.put(107, R.color.metal_skin_menu_top_spectrum_top_loop_border);
        resources.put(108, R.color.metal_skin_menu_top_spectrum_top_loop_background);
        resources.put(109, R.color.metal_skin_menu_top_spectrum_bottom_loop_border);
        resources.put(110, R.color.metal_skin_menu_top_spectrum_bottom_loop_background);

    }

    /**
     * Key 212, the bottom bar border color, is put ahead of 200 to 211; 200 to 203 are colors and
     * 204 to 211 are drawables.
     */
    @Override
    protected void loadCrossfader() {

        resources.put(212, R.color.metal_skin_bottom_bar_border_color);

        resources.put(200, R.color.metal_skin_crossfader_arrow_color);
        resources.put(201, R.color.metal_skin_crossfader_indicator_color);
        resources.put(202, R.color.metal_skin_crossfader_indicator_external_color);
        resources.put(203, R.color.metal_skin_crossfader_center_line_color);
        resources.put(204, R.drawable.metal_skin_crossfader_thumb);
        resources.put(205, R.drawable.metal_skin_bg_cross_fader);

        resources.put(206, R.drawable.metal_skin_bg_platine_bottom_bar_play_button_deck_a);
        resources.put(207, R.drawable.metal_skin_bg_platine_bottom_bar_play_button_deck_b);

        resources.put(208, R.drawable.metal_skin_animation_play_button_deck_a);
        resources.put(209, R.drawable.metal_skin_animation_play_button_deck_b);

        resources.put(210, R.drawable.metal_skin_platine_bottom_bar_reset_button_deck_a);
        resources.put(211, R.drawable.metal_skin_platine_bottom_bar_reset_button_deck_b);

    }

    /**
     * Metal gives the heads on 301 and 302 and the vinyl centers on 307 and 308 their own metal
     * drawables. It puts one drawable on both light keys of each state, and the unprefixed
     * vinyl_rotator on both 309 and 310, as gold does.
     */
    @Override
    protected void loadPitchAndPlatter() {

        resources.put(300, R.color.metal_skin_pitch_bend_default_color);

        resources.put(301, R.drawable.metal_skin_tete_de_lecture_left);
        resources.put(302, R.drawable.metal_skin_tete_de_lecture_right);

        resources.put(303, R.drawable.metal_skin_light_off);
        resources.put(304, R.drawable.metal_skin_light_off);

        resources.put(305, R.drawable.metal_skin_light_on);
        resources.put(306, R.drawable.metal_skin_light_on);

        resources.put(307, R.drawable.metal_skin_vinyl_center_left);
        resources.put(308, R.drawable.metal_skin_vinyl_center_right);

        resources.put(309, R.drawable.vinyl_rotator);
        resources.put(310, R.drawable.vinyl_rotator);

        // The record graphics on 311 and 312 are the same unprefixed drawables in all three skins.
        resources.put(311, R.drawable.vinyle);
        resources.put(312, R.drawable.vinyle_rings);

        // Keys 313 and 314 are per-deck colors.
        resources.put(313, R.color.metal_skin_bpm_button_color_pitch_swipe_deck_a);
        resources.put(314, R.color.metal_skin_bpm_button_color_pitch_swipe_deck_b);

    }

    /**
     * Key 400 is the background, 401 to 404 are the per-deck sampler background and button text,
     * 405 to 407 are volume colors and 410 is the sync error button.
     */
    @Override
    protected void loadVolumeSliders() {

        resources.put(400, R.drawable.metal_skin_bg_volumes);

        resources.put(401, R.drawable.metal_skin_bg_platine_center_sampler_deck_a);
        resources.put(402, R.drawable.metal_skin_bg_platine_center_sampler_deck_b);

        resources.put(403, R.drawable.metal_skin_platine_center_sampler_button_text_deck_a);
        resources.put(404, R.drawable.metal_skin_platine_center_sampler_button_text_deck_b);

        resources.put(405, R.color.metal_skin_platine_center_volume_indicator);
        resources.put(406, R.color.metal_skin_platine_center_volume_indicator_pressed);
        resources.put(407, R.color.metal_skin_platine_center_volume_center_line);

        // Both volume thumb keys point at one drawable.
        resources.put(408, R.drawable.metal_skin_volume_thumb);
        resources.put(409, R.drawable.metal_skin_volume_thumb);

        resources.put(410, R.drawable.metal_skin_bt_sync_error);

    }

    /**
     * Only the next buttons on 505 and 506 are split per deck.
     */
    @Override
    protected void loadSamplerPads() {

        resources.put(500, R.drawable.metal_skin_pad_thumb);
        resources.put(501, R.color.metal_skin_sampler_volume_indicator);
        resources.put(502, R.color.metal_skin_sampler_volume_center_line);
        resources.put(503, R.drawable.metal_skin_bg_sampler_slider);
        resources.put(504, R.drawable.metal_skin_bg_sampler_panel);

        resources.put(505, R.drawable.metal_skin_bg_sampler_button_next_deck_a);
        resources.put(506, R.drawable.metal_skin_bg_sampler_button_next_deck_b);

    }

    /**
     * Puts no entries for this skin.
     */
    @Override
    protected void loadReserved() {




    }

    /**
     * Keys 700 and 701 are the pressed deck colors, and 708 is one flash color named for deck A.
     * Keys 715 and 716 are named as text colors but come from R.drawable.
     */
    @Override
    protected void loadFxControls() {

        resources.put(700, R.color.metal_skin_primary_color_pressed_deck_A);
        resources.put(701, R.color.metal_skin_primary_color_pressed_deck_B);
        resources.put(702, R.color.metal_skin_fx_default_color);
        resources.put(703, R.color.metal_skin_fx_pad_inactive_background);

        resources.put(704, R.drawable.metal_skin_bg_fx_btn_selector_a);
        resources.put(705, R.drawable.metal_skin_bg_fx_btn_selector_b);

        resources.put(706, R.color.metal_skin_fx_slider_bkg_inactive);
        resources.put(707, R.color.metal_skin_fx_curve_fill_color);

        resources.put(708, R.color.metal_skin_fx_flip_flash_color_deck_a);

        resources.put(709, R.drawable.metal_skin_bg_fx_lock_btn_deck_a);
        resources.put(710, R.drawable.metal_skin_bg_fx_lock_btn_deck_b);

        resources.put(711, R.color.metal_skin_fx_btn_lock_checked_deck_a);
        resources.put(712, R.color.metal_skin_fx_btn_lock_checked_deck_b);

        resources.put(713, R.drawable.metal_skin_bg_fx_default_button_deck_a);
        resources.put(714, R.drawable.metal_skin_bg_fx_default_button_deck_b);

        resources.put(715, R.drawable.metal_skin_txt_fx_default_btn_text_color_deck_a);
        resources.put(716, R.drawable.metal_skin_txt_fx_default_btn_text_color_deck_b);

    }

    /**
     * The unprefixed automix colors on 801 and 802 are shared by all three skins, while 803 and
     * 804 reuse the deck A and deck B colors from keys 1 and 2.
     */
    @Override
    protected void loadAutomix() {

        resources.put(801, R.color.automix_background);
        resources.put(802, R.color.automix_background_color_filter);

        resources.put(803, R.color.metal_skin_primary_color_deck_A);
        resources.put(804, R.color.metal_skin_primary_color_deck_B);

        resources.put(805, R.drawable.metal_skin_btn_automix_back_to_start);

    }

}
