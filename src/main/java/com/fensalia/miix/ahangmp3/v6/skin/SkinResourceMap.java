/*
 * Fills the inherited resources table for this skin, mapping each integer slot key to an R.color
 * or R.drawable id. Keys are grouped by screen area with one load method per block: 0 to 51 main
 * controls, 101 to 110 top spectrum menu, 200 to 212 crossfader, 300 to 314 pitch and platter, 400
 * to 410 volume, 500 to 506 sampler pads, 700 to 716 effects and 801 to 805 automix; loadReserved
 * adds nothing. Most blocks pair a deck A and a deck B entry on neighbouring keys.
 */
package com.fensalia.miix.ahangmp3.v6.skin;

import com.fensalia.miix.ahangmp3.R;

public class SkinResourceMap extends SkinBase
{
	@Override
	protected void loadMainControls()
	{
		// Keys 0 to 4 are colours and 10 to 17 drawables; this method leaves 5 to 9 and 18 to 49
		// unused.
		resources.put(0, R.color.default_color_background);
		resources.put(1, R.color.primary_color_deck_A);
		resources.put(2, R.color.primary_color_deck_B);
		resources.put(3, R.color.btn_default_text_color);
		resources.put(4, R.color.btn_default_line_color);
		resources.put(10, R.drawable.bt_general);
		resources.put(11, R.drawable.bt_general_on_l);
		resources.put(12, R.drawable.bt_general_on_l_press);
		resources.put(13, R.drawable.bt_general_on_r);
		resources.put(14, R.drawable.bt_general_on_r_press);
		resources.put(15, R.drawable.bg_platine_bottom_bar_button_deck_a);
		resources.put(16, R.drawable.bg_platine_bottom_bar_button_deck_b);
		resources.put(17, R.drawable.bg_platine_default_button);
		resources.put(50, R.drawable.notification_txt_indicator_background_deck_a);
		resources.put(51, R.drawable.notification_txt_indicator_background_deck_b);
	}

	@Override
	protected void loadMenuSpectrum()
	{
		// Low, medium and high frequency colours come as a deck A set (101 to 103) and a deck B
		// set (104 to 106), followed by border and background colours for the top and bottom loop.
		resources.put(101, R.color.menu_top_spectrum_low_freq_a);
		resources.put(102, R.color.menu_top_spectrum_med_freq_a);
		resources.put(103, R.color.menu_top_spectrum_high_freq_a);
		resources.put(104, R.color.menu_top_spectrum_low_freq_b);
		resources.put(105, R.color.menu_top_spectrum_med_freq_b);
		resources.put(106, R.color.menu_top_spectrum_high_freq_b);
		resources.put(107, R.color.menu_top_spectrum_top_loop_border);
		resources.put(108, R.color.menu_top_spectrum_top_loop_background);
		resources.put(109, R.color.menu_top_spectrum_bottom_loop_border);
		resources.put(110, R.color.menu_top_spectrum_bottom_loop_background);
	}

	@Override
	protected void loadCrossfader()
	{
		// Key 212 is written first, out of numeric order, but stays within the 200 block.
		resources.put(212, R.color.bottom_bar_border_color);
		resources.put(200, R.color.crossfader_arrow_color);
		resources.put(201, R.color.crossfader_indicator_color);
		resources.put(202, R.color.crossfader_indicator_external_color);
		resources.put(203, R.color.crossfader_center_line_color);
		resources.put(204, R.drawable.crossfader_thumb);
		resources.put(205, R.drawable.bg_cross_fader);
		resources.put(206, R.drawable.bg_platine_bottom_bar_play_button_deck_a);
		resources.put(207, R.drawable.bg_platine_bottom_bar_play_button_deck_b);
		resources.put(208, R.drawable.animation_play_button_deck_a);
		resources.put(209, R.drawable.animation_play_button_deck_b);
		resources.put(210, R.drawable.platine_bottom_bar_reset_button_deck_a);
		resources.put(211, R.drawable.platine_bottom_bar_reset_button_deck_b);
	}

	@Override
	protected void loadPitchAndPlatter()
	{
		resources.put(300, R.color.pitch_bend_default_color);
		// Several slots share one drawable, 301 and 302, 303 and 304, 305 and 306, 309 and 310, so
		// each pair still exists as two keys that resolve to the same image in this skin.
		resources.put(301, R.drawable.tete_de_lecture);
		resources.put(302, R.drawable.tete_de_lecture);
		resources.put(303, R.drawable.light_off);
		resources.put(304, R.drawable.light_off);
		resources.put(305, R.drawable.light_on);
		resources.put(306, R.drawable.light_on);
		resources.put(307, R.drawable.vinyl_center_left);
		resources.put(308, R.drawable.vinyl_center_right);
		resources.put(309, R.drawable.vinyl_rotator);
		resources.put(310, R.drawable.vinyl_rotator);
		resources.put(311, R.drawable.vinyle);
		resources.put(312, R.drawable.vinyle_rings);

		// 313 and 314 are colours after a run of drawables, one per deck for the pitch swipe BPM
		// button.
		resources.put(313, R.color.bpm_button_color_pitch_swipe_deck_a);
		resources.put(314, R.color.bpm_button_color_pitch_swipe_deck_b);

	}

	@Override
	protected void loadVolumeSliders()
	{
		// Drawables and colours mix in this block; 408 and 409 both resolve to volume_thumb.
		resources.put(400, R.drawable.bg_volumes);
		resources.put(401, R.drawable.bg_platine_center_sampler_deck_a);
		resources.put(402, R.drawable.bg_platine_center_sampler_deck_b);
		resources.put(403, R.drawable.platine_center_sampler_button_text_deck_a);
		resources.put(404, R.drawable.platine_center_sampler_button_text_deck_b);
		resources.put(405, R.color.platine_center_volume_indicator);
		resources.put(406, R.color.platine_center_volume_indicator_pressed);
		resources.put(407, R.color.platine_center_volume_center_line);
		resources.put(408, R.drawable.volume_thumb);
		resources.put(409, R.drawable.volume_thumb);
		resources.put(410, R.drawable.bt_sync_error);

	}

	@Override
	protected void loadSamplerPads()
	{
		resources.put(500, R.drawable.pad_thumb);
		resources.put(501, R.color.sampler_volume_indicator);
		resources.put(502, R.color.sampler_volume_center_line);
		resources.put(503, R.drawable.bg_sampler_slider);
		resources.put(504, R.drawable.bg_sampler_panel);
		resources.put(505, R.drawable.bg_sampler_button_next_deck_a);
		resources.put(506, R.drawable.bg_sampler_button_next_deck_b);

	}

	/**
	 * Empty override: this skin puts no keys in this block.
	 */
	@Override
	protected void loadReserved()
	{
	}

	@Override
	protected void loadFxControls()
	{
		// 700 and 701 reuse the pressed primary colours of decks A and B; the rest pair deck A and
		// B entries on adjacent keys, except 702, 703, 706, 707 and 708, which have a single
		// entry.
		resources.put(700, R.color.primary_color_pressed_deck_A);
		resources.put(701, R.color.primary_color_pressed_deck_B);
		resources.put(702, R.color.fx_default_color);
		resources.put(703, R.color.fx_pad_inactive_background);
		resources.put(704, R.drawable.bg_fx_btn_selector_a);
		resources.put(705, R.drawable.bg_fx_btn_selector_b);
		resources.put(706, R.color.fx_slider_bkg_inactive);
		resources.put(707, R.color.fx_curve_fill_color);
		resources.put(708, R.color.fx_flip_flash_color_deck_a);
		resources.put(709, R.drawable.bg_fx_lock_btn_deck_a);
		resources.put(710, R.drawable.bg_fx_lock_btn_deck_b);
		resources.put(711, R.color.fx_btn_lock_checked_deck_a);
		resources.put(712, R.color.fx_btn_lock_checked_deck_b);
		resources.put(713, R.drawable.bg_fx_default_button_deck_a);
		resources.put(714, R.drawable.bg_fx_default_button_deck_b);
		resources.put(715, R.drawable.txt_fx_default_btn_text_color_deck_a);
		resources.put(716, R.drawable.txt_fx_default_btn_text_color_deck_b);
	}

	@Override
	protected void loadAutomix()
	{
		// 803 and 804 point at the same deck colours as keys 1 and 2, so in this skin the automix
		// keys and the main controls resolve to the same deck colours.
		resources.put(801, R.color.automix_background);
		resources.put(802, R.color.automix_background_color_filter);
		resources.put(803, R.color.primary_color_deck_A);
		resources.put(804, R.color.primary_color_deck_B);
		resources.put(805, R.drawable.btn_automix_back_to_start);
	}
}
