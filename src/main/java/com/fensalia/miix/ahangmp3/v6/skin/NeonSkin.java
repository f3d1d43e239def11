/*
 * Fills the resource table inherited from SkinBase with the neon set of colour and drawable ids,
 * one overriding method per screen section. Each method maps an integer slot key to an R.color or
 * R.drawable id, and each section uses its own key range (0 to 51, then the 100s, 200s and so on
 * up to the 800s). SkinBase.loadAll runs these methods once on an instance. After that, callers
 * read values back through getResourceId using the same slot keys. Any key not put here is absent
 * from this skin.
 */
package com.fensalia.miix.ahangmp3.v6.skin;

import com.fensalia.miix.ahangmp3.R;

public class NeonSkin extends SkinBase {

    /**
     * Keys 0 to 4 hold colours, 10 to 17 hold button drawables and 50 and 51 hold notification
     * indicator backgrounds. Keys 5 to 9 and 18 to 49 are never stored, so getResourceId throws
     * IllegalStateException for them.
     */
    @Override
    protected void loadMainControls() {
        resources.put(0, R.color.neon_skin_default_color_background);
        resources.put(1, R.color.neon_skin_primary_color_deck_A);
        resources.put(2, R.color.neon_skin_primary_color_deck_B);
        resources.put(3, R.color.neon_skin_btn_default_text_color);
        resources.put(4, R.color.neon_skin_btn_default_line_color);

        resources.put(10, R.drawable.neon_skin_bt_general);
        resources.put(11, R.drawable.neon_skin_bt_general_on_l);
        resources.put(12, R.drawable.neon_skin_bt_general_on_l_press);
        resources.put(13, R.drawable.neon_skin_bt_general_on_r);
        resources.put(14, R.drawable.neon_skin_bt_general_on_r_press);
        resources.put(15, R.drawable.neon_skin_bg_platine_bottom_bar_button_deck_a);
        resources.put(16, R.drawable.neon_skin_bg_platine_bottom_bar_button_deck_b);
        resources.put(17, R.drawable.neon_skin_bg_platine_default_button);

        resources.put(50, R.drawable.neon_skin_notification_txt_indicator_background_deck_a);
        resources.put(51, R.drawable.neon_skin_notification_txt_indicator_background_deck_b);
    }

    /**
     * Spectrum slots start at 101, so key 100 is not stored and looking it up throws. Keys 101 to
     * 110 are all colour ids.
     */
    @Override
    protected void loadMenuSpectrum() {
        resources.put(101, R.color.neon_skin_menu_top_spectrum_low_freq_a);
        resources.put(102, R.color.neon_skin_menu_top_spectrum_med_freq_a);
        resources.put(103, R.color.neon_skin_menu_top_spectrum_high_freq_a);
        resources.put(104, R.color.neon_skin_menu_top_spectrum_low_freq_b);
        resources.put(105, R.color.neon_skin_menu_top_spectrum_med_freq_b);
        resources.put(106, R.color.neon_skin_menu_top_spectrum_high_freq_b);

        resources.put(107, R.color.neon_skin_menu_top_spectrum_top_loop_border);
        resources.put(108, R.color.neon_skin_menu_top_spectrum_top_loop_background);
        resources.put(109, R.color.neon_skin_menu_top_spectrum_bottom_loop_border);
        resources.put(110, R.color.neon_skin_menu_top_spectrum_bottom_loop_background);
    }

    @Override
    protected void loadCrossfader() {
        // Key 212 is put before 200 to 211, but HashMap order does not matter. What matters is
        // that each key is put once, because a second put with the same key would replace the
        // earlier id without any error.
        resources.put(212, R.color.neon_skin_bottom_bar_border_color);
        resources.put(200, R.color.neon_skin_crossfader_arrow_color);
        resources.put(201, R.color.neon_skin_crossfader_indicator_color);
        resources.put(202, R.color.neon_skin_crossfader_indicator_external_color);
        resources.put(203, R.color.neon_skin_crossfader_center_line_color);
        resources.put(204, R.drawable.neon_skin_crossfader_thumb);

        resources.put(205, R.drawable.neon_skin_bg_cross_fader);
        resources.put(206, R.drawable.neon_skin_bg_platine_bottom_bar_play_button_deck_a);
        resources.put(207, R.drawable.neon_skin_bg_platine_bottom_bar_play_button_deck_b);
        resources.put(208, R.drawable.neon_skin_animation_play_button_deck_a);
        resources.put(209, R.drawable.neon_skin_animation_play_button_deck_b);
        resources.put(210, R.drawable.neon_skin_platine_bottom_bar_reset_button_deck_a);
        resources.put(211, R.drawable.neon_skin_platine_bottom_bar_reset_button_deck_b);
    }

    @Override
    protected void loadPitchAndPlatter() {
        // Key 301 and key 302 map to the same drawable, as do keys 309 and 310. They remain two
        // separate entries, so pointing one at another drawable later leaves the other unchanged.
        resources.put(300, R.color.neon_skin_pitch_bend_default_color);
        resources.put(301, R.drawable.neon_skin_tete_de_lecture);
        resources.put(302, R.drawable.neon_skin_tete_de_lecture);
        resources.put(303, R.drawable.neon_skin_light_off_left);
        resources.put(304, R.drawable.neon_skin_light_off_right);
        resources.put(305, R.drawable.neon_skin_light_on_left);
        resources.put(306, R.drawable.neon_skin_light_on_right);
        resources.put(307, R.drawable.neon_skin_vinyl_center_left);
        resources.put(308, R.drawable.vinyl_center_right);
        resources.put(309, R.drawable.vinyl_rotator);
        resources.put(310, R.drawable.vinyl_rotator);
        resources.put(311, R.drawable.vinyle);
        resources.put(312, R.drawable.neon_skin_vinyle_rings);

        resources.put(313, R.color.neon_skin_bpm_button_color_pitch_swipe_deck_a);
        resources.put(314, R.color.neon_skin_bpm_button_color_pitch_swipe_deck_b);
    }

    /**
     * Keys 400 to 410 mix drawables and colours. The map stores only the int id, so the caller
     * must know from the key whether to load a colour or a drawable.
     */
    @Override
    protected void loadVolumeSliders() {
        resources.put(400, R.drawable.neon_skin_bg_volumes);
        resources.put(401, R.drawable.neon_skin_bg_platine_center_sampler_deck_a);
        resources.put(402, R.drawable.neon_skin_bg_platine_center_sampler_deck_b);
        resources.put(403, R.drawable.neon_skin_platine_center_sampler_button_text_deck_a);
        resources.put(404, R.drawable.neon_skin_platine_center_sampler_button_text_deck_b);

        resources.put(405, R.color.neon_skin_platine_center_volume_indicator);
        resources.put(406, R.color.neon_skin_platine_center_volume_indicator_pressed);
        resources.put(407, R.color.neon_skin_platine_center_volume_center_line);
        resources.put(408, R.drawable.neon_skin_volume_thumb);
        resources.put(409, R.drawable.neon_skin_volume_thumb);
        resources.put(410, R.drawable.neon_skin_bt_sync_error);
    }

    /**
     * Sampler slots run from 500 to 506 with no gaps, and key 500 is a drawable.
     */
    @Override
    protected void loadSamplerPads() {
        resources.put(500, R.drawable.neon_skin_pad_thumb);
        resources.put(501, R.color.neon_skin_sampler_volume_indicator);
        resources.put(502, R.color.neon_skin_sampler_volume_center_line);
        resources.put(503, R.drawable.neon_skin_bg_sampler_slider);
        resources.put(504, R.drawable.neon_skin_bg_sampler_panel);
        resources.put(505, R.drawable.neon_skin_bg_sampler_button_next_deck_a);
        resources.put(506, R.drawable.neon_skin_bg_sampler_button_next_deck_b);
    }

    /**
     * Stores nothing, so no key in the 600s exists in this skin, and getResourceId throws
     * IllegalStateException for any of them.
     */
    @Override
    protected void loadReserved() {
    }

    /**
     * Keys 700 to 716 form one continuous run that interleaves colour and drawable ids. Adding a
     * slot here means picking an unused key in the 700s so that no existing entry is overwritten.
     */
    @Override
    protected void loadFxControls() {
        resources.put(700, R.color.neon_skin_primary_color_pressed_deck_A);
        resources.put(701, R.color.neon_skin_primary_color_pressed_deck_B);
        resources.put(702, R.color.neon_skin_fx_default_color);
        resources.put(703, R.color.neon_skin_fx_pad_inactive_background);
        resources.put(704, R.drawable.neon_skin_bg_fx_btn_selector_a);
        resources.put(705, R.drawable.neon_skin_bg_fx_btn_selector_b);
        resources.put(706, R.color.neon_skin_fx_slider_bkg_inactive);
        resources.put(707, R.color.neon_skin_fx_curve_fill_color);
        resources.put(708, R.color.neon_skin_fx_flip_flash_color_deck_a);
        resources.put(709, R.drawable.neon_skin_bg_fx_lock_btn_deck_a);
        resources.put(710, R.drawable.neon_skin_bg_fx_lock_btn_deck_b);
        resources.put(711, R.color.neon_skin_fx_btn_lock_checked_deck_a);
        resources.put(712, R.color.neon_skin_fx_btn_lock_checked_deck_b);
        resources.put(713, R.drawable.neon_skin_bg_fx_default_button_deck_a);
        resources.put(714, R.drawable.neon_skin_bg_fx_default_button_deck_b);
        resources.put(715, R.drawable.neon_skin_txt_fx_default_btn_text_color_deck_a);
        resources.put(716, R.drawable.neon_skin_txt_fx_default_btn_text_color_deck_b);
    }

    /**
     * Keys 803 and 804 hold the same deck colours as keys 1 and 2. Key 800 is not stored, so the
     * automix range starts at 801.
     */
    @Override
    protected void loadAutomix() {
        resources.put(801, R.color.automix_background);
        resources.put(802, R.color.automix_background_color_filter);
        resources.put(803, R.color.neon_skin_primary_color_deck_A);
        resources.put(804, R.color.neon_skin_primary_color_deck_B);
        resources.put(805, R.drawable.neon_skin_btn_automix_back_to_start);
    }
}
