/*
 * Fills the inherited resources table with the gold skin's Android color and drawable ids under
 * integer keys, one override per group of controls, each with its own key block. The key set
 * matches the diamond and metal skins exactly, so each key keeps its role while the id behind it
 * changes. Gold differs mainly by pointing several left and right keys at a single shared drawable
 * instead of a pair.
 */
package com.fensalia.miix.ahangmp3.v6.skin;

import com.fensalia.miix.ahangmp3.R;

public class GoldSkin extends SkinBase{

    /**
     * Key 0 is the background color, and keys 1 and 2 are the deck A and deck B primary colors;
     * loadAutomix puts those same two ids again on 803 and 804.
     */
    @Override
    protected void loadMainControls() {

        resources.put(0, R.color.gold_skin_default_color_background);
        resources.put(1, R.color.gold_skin_primary_color_deck_A);
        resources.put(2, R.color.gold_skin_primary_color_deck_B);
        resources.put(3, R.color.gold_skin_btn_default_text_color);
        resources.put(4, R.color.gold_skin_btn_default_line_color);

        resources.put(10, R.drawable.gold_skin_bt_general);
        resources.put(11, R.drawable.gold_skin_bt_general_on_l);
        resources.put(12, R.drawable.gold_skin_bt_general_on_l_press);
        resources.put(13, R.drawable.gold_skin_bt_general_on_r);
        resources.put(14, R.drawable.gold_skin_bt_general_on_r_press);

        resources.put(15, R.drawable.gold_skin_bg_platine_bottom_bar_button_deck_a);
        resources.put(16, R.drawable.gold_skin_bg_platine_bottom_bar_button_deck_b);
        resources.put(17, R.drawable.gold_skin_bg_platine_default_button);

        // The notification backgrounds jump from 17 to 50, so keys 18 to 49 receive nothing here.
        resources.put(50, R.drawable.gold_skin_notification_txt_indicator_background_deck_a);
        resources.put(51, R.drawable.gold_skin_notification_txt_indicator_background_deck_b);

    }

    /**
     * Six band colors come first: low, medium and high for deck A on 101 to 103, then the same
     * bands for deck B on 104 to 106. Border and background colors for the top and bottom loop
     * follow on 107 to 110.
     */
    @Override
    protected void loadMenuSpectrum() {

        resources.put(101, R.color.gold_skin_menu_top_spectrum_low_freq_a);
        resources.put(102, R.color.gold_skin_menu_top_spectrum_med_freq_a);
        resources.put(103, R.color.gold_skin_menu_top_spectrum_high_freq_a);

        resources.put(104, R.color.gold_skin_menu_top_spectrum_low_freq_b);
        resources.put(105, R.color.gold_skin_menu_top_spectrum_med_freq_b);
        resources.put(106, R.color.gold_skin_menu_top_spectrum_high_freq_b);

        resources.put(107, R.color.gold_skin_menu_top_spectrum_top_loop_border);
        resources.put(108, R.color.gold_skin_menu_top_spectrum_top_loop_background);
        resources.put(109, R.color.gold_skin_menu_top_spectrum_bottom_loop_border);
        resources.put(110, R.color.gold_skin_menu_top_spectrum_bottom_loop_background);

    }

    /**
     * Key 212 is the only color outside 200 to 203 and is put before them. The drawables from 204
     * on end in three deck A and deck B pairs.
     */
    @Override
    protected void loadCrossfader() {

        resources.put(212, R.color.gold_skin_bottom_bar_border_color);

        resources.put(200, R.color.gold_skin_crossfader_arrow_color);
        resources.put(201, R.color.gold_skin_crossfader_indicator_color);
        resources.put(202, R.color.gold_skin_crossfader_indicator_external_color);
        resources.put(203, R.color.gold_skin_crossfader_center_line_color);
        resources.put(204, R.drawable.gold_skin_crossfader_thumb);
        resources.put(205, R.drawable.gold_skin_bg_cross_fader);

        resources.put(206, R.drawable.gold_skin_bg_platine_bottom_bar_play_button_deck_a);
        resources.put(207, R.drawable.gold_skin_bg_platine_bottom_bar_play_button_deck_b);

        resources.put(208, R.drawable.gold_skin_animation_play_button_deck_a);
        resources.put(209, R.drawable.gold_skin_animation_play_button_deck_b);

        resources.put(210, R.drawable.gold_skin_platine_bottom_bar_reset_button_deck_a);
        resources.put(211, R.drawable.gold_skin_platine_bottom_bar_reset_button_deck_b);

    }

    /**
     * Gold puts one drawable on both keys of the head pair 301 and 302, the light pairs 303 with
     * 304 and 305 with 306, and the rotator pair 309 and 310, so both sides show the same image.
     * Of the left and right pairs, only 307 and 308 differ, and 308 is unprefixed.
     */
    @Override
    protected void loadPitchAndPlatter() {

        resources.put(300, R.color.gold_skin_pitch_bend_default_color);

        resources.put(301, R.drawable.gold_skin_tete_de_lecture);
        resources.put(302, R.drawable.gold_skin_tete_de_lecture);

        resources.put(303, R.drawable.gold_skin_light_off);
        resources.put(304, R.drawable.gold_skin_light_off);

        resources.put(305, R.drawable.gold_skin_light_on);
        resources.put(306, R.drawable.gold_skin_light_on);

        resources.put(307, R.drawable.gold_skin_vinyl_center_left);
        resources.put(308, R.drawable.vinyl_center_right);

        resources.put(309, R.drawable.vinyl_rotator);
        resources.put(310, R.drawable.vinyl_rotator);

        // Keys 311 and 312 use the unprefixed vinyle drawables that the other two skins also use.
        resources.put(311, R.drawable.vinyle);
        resources.put(312, R.drawable.vinyle_rings);

        resources.put(313, R.color.gold_skin_bpm_button_color_pitch_swipe_deck_a);
        resources.put(314, R.color.gold_skin_bpm_button_color_pitch_swipe_deck_b);

    }

    /**
     * Key 400 is the volume background, 401 to 404 are deck pairs for the center sampler
     * background and button text, and 405 to 407 are colors.
     */
    @Override
    protected void loadVolumeSliders() {

        resources.put(400, R.drawable.gold_skin_bg_volumes);

        resources.put(401, R.drawable.gold_skin_bg_platine_center_sampler_deck_a);
        resources.put(402, R.drawable.gold_skin_bg_platine_center_sampler_deck_b);

        resources.put(403, R.drawable.gold_skin_platine_center_sampler_button_text_deck_a);
        resources.put(404, R.drawable.gold_skin_platine_center_sampler_button_text_deck_b);

        resources.put(405, R.color.gold_skin_platine_center_volume_indicator);
        resources.put(406, R.color.gold_skin_platine_center_volume_indicator_pressed);
        resources.put(407, R.color.gold_skin_platine_center_volume_center_line);

        // Both thumb keys take the same gold drawable, where diamond has separate left and right
        // thumbs.
        resources.put(408, R.drawable.gold_skin_volume_thumb);
        resources.put(409, R.drawable.gold_skin_volume_thumb);

        resources.put(410, R.drawable.gold_skin_bt_sync_error);

    }

    /**
     * Keys 500 to 504 carry no deck suffix; only the next buttons on 505 and 506 are per deck.
     */
    @Override
    protected void loadSamplerPads() {

        resources.put(500, R.drawable.gold_skin_pad_thumb);
        resources.put(501, R.color.gold_skin_sampler_volume_indicator);
        resources.put(502, R.color.gold_skin_sampler_volume_center_line);
        resources.put(503, R.drawable.gold_skin_bg_sampler_slider);
        resources.put(504, R.drawable.gold_skin_bg_sampler_panel);

        resources.put(505, R.drawable.gold_skin_bg_sampler_button_next_deck_a);
        resources.put(506, R.drawable.gold_skin_bg_sampler_button_next_deck_b);

    }

    /**
     * Adds nothing to the table for this skin.
     */
    @Override
    protected void loadReserved() {




    }

    /**
     * Key 708 is a single flash color named for deck A. The pairs around it, 704 and 705 and then
     * 709 to 716, each put deck A on the lower key.
     */
    @Override
    protected void loadFxControls() {

        resources.put(700, R.color.gold_skin_primary_color_pressed_deck_A);
        resources.put(701, R.color.gold_skin_primary_color_pressed_deck_B);
        resources.put(702, R.color.gold_skin_fx_default_color);
        resources.put(703, R.color.gold_skin_fx_pad_inactive_background);

        resources.put(704, R.drawable.gold_skin_bg_fx_btn_selector_a);
        resources.put(705, R.drawable.gold_skin_bg_fx_btn_selector_b);

        resources.put(706, R.color.gold_skin_fx_slider_bkg_inactive);
        resources.put(707, R.color.gold_skin_fx_curve_fill_color);

        resources.put(708, R.color.gold_skin_fx_flip_flash_color_deck_a);

        resources.put(709, R.drawable.gold_skin_bg_fx_lock_btn_deck_a);
        resources.put(710, R.drawable.gold_skin_bg_fx_lock_btn_deck_b);

        resources.put(711, R.color.gold_skin_fx_btn_lock_checked_deck_a);
        resources.put(712, R.color.gold_skin_fx_btn_lock_checked_deck_b);

        resources.put(713, R.drawable.gold_skin_bg_fx_default_button_deck_a);
        resources.put(714, R.drawable.gold_skin_bg_fx_default_button_deck_b);

        resources.put(715, R.drawable.gold_skin_txt_fx_default_btn_text_color_deck_a);
        resources.put(716, R.drawable.gold_skin_txt_fx_default_btn_text_color_deck_b);

    }

    /**
     * Keys 801 and 802 are the unprefixed automix colors, and 803 and 804 copy the deck colors
     * from keys 1 and 2.
     */
    @Override
    protected void loadAutomix() {

        resources.put(801, R.color.automix_background);
        resources.put(802, R.color.automix_background_color_filter);

        resources.put(803, R.color.gold_skin_primary_color_deck_A);
        resources.put(804, R.color.gold_skin_primary_color_deck_B);

        resources.put(805, R.drawable.gold_skin_btn_automix_back_to_start);

    }

}
