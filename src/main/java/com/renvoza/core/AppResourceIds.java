package com.renvoza.core;

/**
 * This class exposes constants which reference the resources of the core library.
 */
public final class AppResourceIds {
    /**
     * Class to hold array resource identifiers.
     */
    public static final class ArrayRes {

        public static final int effects_titles = R.array.effects_titles;
        public static final int list_entry_automix_effects = R.array.list_entry_automix_effects;
    }

    /**
     * Class to hold boolean resource identifiers.
     */
    public static final class BoolResources {

        public static final int isLandscape = R.bool.isLandscape;
        public static final int isTablet = R.bool.isTablet;
    }

    /**
     * Class to hold color resource identifiers.
     */
    public static final class ColorIds {

        public static final int action_bar_background = R.color.action_bar_background;
        public static final int application_orange_color = R.color.application_orange_color;
        public static final int automix_background_color_filter = R.color.automix_background_color_filter;
        public static final int automix_default_color_deck_a = R.color.automix_default_color_deck_a;
        public static final int automix_default_color_deck_b = R.color.automix_default_color_deck_b;
        public static final int automix_error_track_source_deezer = R.color.automix_error_track_source_deezer;
        public static final int automix_error_track_source_device = R.color.automix_error_track_source_device;
        public static final int automix_error_track_source_soundcloud = R.color.automix_error_track_source_soundcloud;
        public static final int automix_row_track_background_text = R.color.automix_row_track_background_text;
        public static final int black_40 = R.color.black_40;
        public static final int black_50 = R.color.black_50;
        public static final int fast_scroll_indicator_bg = R.color.fast_scroll_indicator_bg;
        public static final int fast_scroll_indicator_text = R.color.fast_scroll_indicator_text;
        public static final int low_device_loading_background = R.color.low_device_loading_background;
        public static final int nearby_main_color = R.color.nearby_main_color;
        public static final int nearby_track_like_neutral = R.color.nearby_track_like_neutral;
        public static final int platine_general_grey = R.color.platine_general_grey;
        public static final int reco_type_album = R.color.reco_type_album;
        public static final int reco_type_playlist = R.color.reco_type_playlist;
        public static final int reco_type_single = R.color.reco_type_single;
        public static final int renvoza_orange = R.color.renvoza_orange;
        public static final int selector_color_deezer = R.color.selector_color_deezer;
        public static final int selector_color_default = R.color.selector_color_default;
        public static final int selector_color_local = R.color.selector_color_local;
        public static final int selector_color_soundcloud = R.color.selector_color_soundcloud;
        public static final int transparent = R.color.transparent;
    }

    /**
     * Class to hold dimension resource identifiers.
     */
    public static final class DimenRes {

        public static final int activity_artist_clipping_header_max_scroll = R.dimen.activity_artist_clipping_header_max_scroll;
        public static final int activity_artist_list_view_padding_top = R.dimen.activity_artist_list_view_padding_top;
        public static final int activity_soundcloud_user_clipping_header_height = R.dimen.activity_soundcloud_user_clipping_header_height;
        public static final int activity_soundcloud_user_container_height = R.dimen.activity_soundcloud_user_container_height;
        public static final int activity_soundcloud_user_side_padding = R.dimen.activity_soundcloud_user_side_padding;
        public static final int activity_soundcloud_user_top_padding = R.dimen.activity_soundcloud_user_top_padding;
        public static final int automix_first_cover_rotation = R.dimen.automix_first_cover_rotation;
        public static final int automix_ratio_padding_cover_dynamical = R.dimen.automix_ratio_padding_cover_dynamical;
        public static final int automix_translation_text_cover = R.dimen.automix_translation_text_cover;
        public static final int cover_big = R.dimen.cover_big;
        public static final int cover_medium = R.dimen.cover_medium;
        public static final int lib_item_height_x1_5 = R.dimen.lib_item_height_x1_5;
        public static final int lib_tab_maxscroll = R.dimen.lib_tab_maxscroll;
        public static final int paddingSettings = R.dimen.paddingSettings;
    }

    /**
     * Class to hold drawable resource identifiers.
     */
    public static final class DrawableRes {

        public static final int automix_deezer_ic = R.drawable.automix_deezer_ic;
        public static final int automix_device_ic = R.drawable.automix_device_ic;
        public static final int automix_soundcloud_ic = R.drawable.automix_soundcloud_ic;
        public static final int bg_row_multi_source_search_result = R.drawable.bg_row_multi_source_search_result;
        public static final int bg_store_ban = R.drawable.bg_store_ban;
        public static final int crossfader_curve_constantpower = R.drawable.crossfader_curve_constantpower;
        public static final int crossfader_curve_dipped = R.drawable.crossfader_curve_dipped;
        public static final int crossfader_curve_fastcut = R.drawable.crossfader_curve_fastcut;
        public static final int crossfader_curve_scratchcut = R.drawable.crossfader_curve_scratchcut;
        public static final int crossfader_curve_slowcut = R.drawable.crossfader_curve_slowcut;
        public static final int crossfader_curve_slowfade = R.drawable.crossfader_curve_slowfade;
        public static final int crossfader_curve_standard = R.drawable.crossfader_curve_standard;
        public static final int crossfader_curve_transition = R.drawable.crossfader_curve_transition;
        public static final int drawer_shadow = R.drawable.drawer_shadow;
        public static final int ic_back = R.drawable.ic_back;
        public static final int ic_cover_album = R.drawable.ic_cover_album;
        public static final int ic_cover_album_big = R.drawable.ic_cover_album_big;
        public static final int ic_cover_artist = R.drawable.ic_cover_artist;
        public static final int ic_cover_bg = R.drawable.ic_cover_bg;
        public static final int ic_cover_playlist = R.drawable.ic_cover_playlist;
        public static final int ic_cover_playlist_big = R.drawable.ic_cover_playlist_big;
        public static final int ic_cover_track = R.drawable.ic_cover_track;
        public static final int ic_cover_track_big = R.drawable.ic_cover_track_big;
        public static final int ic_deezer = R.drawable.ic_deezer;
        public static final int ic_local = R.drawable.ic_local;
        public static final int ic_multisource = R.drawable.ic_multisource;
        public static final int ic_my_mixs = R.drawable.ic_my_mixs;
        public static final int ic_nearby = R.drawable.ic_nearby;
        public static final int ic_soundcloud = R.drawable.ic_soundcloud;
        public static final int library_item_selector = R.drawable.library_item_selector;
        public static final int login_eding = R.drawable.login_eding;
        public static final int mixfader_store_renvoza_mix = R.drawable.mixfader_store_renvoza_mix;
        public static final int mixfader_store_renvoza_pro = R.drawable.mixfader_store_renvoza_pro;
        public static final int mixfader_store_renvoza_scratch = R.drawable.mixfader_store_renvoza_scratch;
        public static final int row_item_list_background_rounded_bottom = R.drawable.row_item_list_background_rounded_bottom;
        public static final int row_item_list_background_rounded_up = R.drawable.row_item_list_background_rounded_up;
        public static final int row_item_list_background_rounded_up_bottom = R.drawable.row_item_list_background_rounded_up_bottom;
    }

    /**
     * Class to hold view and menu item resource identifiers.
     */
    public static final class IdRes {

        public static final int activity_artist_clipping_header = R.id.activity_artist_clipping_header;
        public static final int activity_artist_clipping_header_artist_name = R.id.activity_artist_clipping_header_artist_name;
        public static final int activity_artist_clipping_header_bottom_border = R.id.activity_artist_clipping_header_bottom_border;
        public static final int activity_artist_clipping_header_cover = R.id.activity_artist_clipping_header_cover;
        public static final int activity_artist_content_background_cover = R.id.activity_artist_content_background_cover;
        public static final int activity_artist_header_artist_name = R.id.activity_artist_header_artist_name;
        public static final int activity_artist_header_cover = R.id.activity_artist_header_cover;
        public static final int activity_artist_list_view = R.id.activity_artist_list_view;
        public static final int activity_mixfader_store_buy_btn = R.id.activity_mixfader_store_buy_btn;
        public static final int activity_mixfader_store_logo = R.id.activity_mixfader_store_logo;
        public static final int activity_mixfader_store_price = R.id.activity_mixfader_store_price;
        public static final int activity_mixfader_store_price_progress_bar = R.id.activity_mixfader_store_price_progress_bar;
        public static final int activity_mixfader_store_specs_btn = R.id.activity_mixfader_store_specs_btn;
        public static final int activity_mixfader_store_toolbar = R.id.activity_mixfader_store_toolbar;
        public static final int activity_mixfader_store_watch_demo_container = R.id.activity_mixfader_store_watch_demo_container;
        public static final int activity_newsletter_form_edittext = R.id.activity_newsletter_form_edittext;
        public static final int activity_newsletter_form_tool_bar = R.id.activity_newsletter_form_tool_bar;
        public static final int activity_soundcloud_user_background = R.id.activity_soundcloud_user_background;
        public static final int activity_soundcloud_user_name = R.id.activity_soundcloud_user_name;
        public static final int activity_soundcloud_user_solid_color = R.id.activity_soundcloud_user_solid_color;
        public static final int activity_soundcloud_user_tabs = R.id.activity_soundcloud_user_tabs;
        public static final int activity_soundcloud_user_tool_bar = R.id.activity_soundcloud_user_tool_bar;
        public static final int activity_soundcloud_user_top_container = R.id.activity_soundcloud_user_top_container;
        public static final int activity_soundcloud_user_view_pager = R.id.activity_soundcloud_user_view_pager;
        public static final int activity_store_header_view_pager = R.id.activity_store_header_view_pager;
        public static final int activity_store_view_pager_indicator = R.id.activity_store_view_pager_indicator;
        public static final int automix_background_cover = R.id.automix_background_cover;
        public static final int automix_button_add_line = R.id.automix_button_add_line;
        public static final int automix_button_add_track = R.id.automix_button_add_track;
        public static final int automix_button_next = R.id.automix_button_next;
        public static final int automix_button_play_pause = R.id.automix_button_play_pause;
        public static final int automix_button_settings = R.id.automix_button_settings;
        public static final int automix_button_shuffle = R.id.automix_button_shuffle;
        public static final int automix_button_stop_automix = R.id.automix_button_stop_automix;
        public static final int automix_cover_list_background = R.id.automix_cover_list_background;
        public static final int automix_cover_list_button_back_to_start = R.id.automix_cover_list_button_back_to_start;
        public static final int automix_cover_list_view = R.id.automix_cover_list_view;
        public static final int automix_image_next = R.id.automix_image_next;
        public static final int automix_main_container = R.id.automix_main_container;
        public static final int automix_spectrum = R.id.automix_spectrum;
        public static final int automix_time_view = R.id.automix_time_view;
        public static final int automix_title_presentation = R.id.automix_title_presentation;
        public static final int automix_vinyl = R.id.automix_vinyl;
        public static final int card_recommendation = R.id.card_recommendation;
        public static final int card_recommendation_add_mark = R.id.card_recommendation_add_mark;
        public static final int card_recommendation_artist = R.id.card_recommendation_artist;
        public static final int card_recommendation_cover = R.id.card_recommendation_cover;
        public static final int card_recommendation_overflow_button = R.id.card_recommendation_overflow_button;
        public static final int card_recommendation_title = R.id.card_recommendation_title;
        public static final int card_recommendation_type = R.id.card_recommendation_type;
        public static final int card_recommendation_type_container = R.id.card_recommendation_type_container;
        public static final int containerPreferenceFragment = R.id.containerPreferenceFragment;
        public static final int crossfader_curve = R.id.crossfader_curve;
        public static final int dialog_add_all_cancel = R.id.dialog_add_all_cancel;
        public static final int dialog_add_all_content = R.id.dialog_add_all_content;
        public static final int dialog_add_all_ok = R.id.dialog_add_all_ok;
        public static final int dialog_add_all_progress = R.id.dialog_add_all_progress;
        public static final int dialog_add_all_title_progress = R.id.dialog_add_all_title_progress;
        public static final int dialog_cancel = R.id.dialog_cancel;
        public static final int dialog_checkbox_mp3 = R.id.dialog_checkbox_mp3;
        public static final int dialog_checkbox_video = R.id.dialog_checkbox_video;
        public static final int dialog_edit_text_edit_text = R.id.dialog_edit_text_edit_text;
        public static final int dialog_title = R.id.dialog_title;
        public static final int empty_loading_view = R.id.empty_loading_view;
        public static final int empty_reload_button = R.id.empty_reload_button;
        public static final int empty_text_view = R.id.empty_text_view;
        public static final int footer_loading_view = R.id.footer_loading_view;
        public static final int fragment_navigation_drawer_list = R.id.fragment_navigation_drawer_list;
        public static final int header_fullpack = R.id.header_fullpack;
        public static final int header_fullpack_bg = R.id.header_fullpack_bg;
        public static final int header_limited = R.id.header_limited;
        public static final int hintProgressBar = R.id.hintProgressBar;
        public static final int layout_empty_view = R.id.layout_empty_view;
        public static final int library_selection_toolbar = R.id.library_selection_toolbar;
        public static final int library_toolbar = R.id.library_toolbar;
        public static final int list_fast_scroll = R.id.list_fast_scroll;
        public static final int list_fast_scroll_list = R.id.list_fast_scroll_list;
        public static final int list_fast_scroll_quickscroll = R.id.list_fast_scroll_quickscroll;
        public static final int location_permission_settings_app_name = R.id.location_permission_settings_app_name;
        public static final int menu_action_add_all = R.id.menu_action_add_all;
        public static final int menu_action_add_to_playlist = R.id.menu_action_add_to_playlist;
        public static final int menu_action_launch_automix = R.id.menu_action_launch_automix;
        public static final int menu_library_action_search = R.id.menu_library_action_search;
        public static final int menu_library_action_settings_login_soundcloud = R.id.menu_library_action_settings_login_soundcloud;
        public static final int menu_library_action_settings_logout_soundcloud = R.id.menu_library_action_settings_logout_soundcloud;
        public static final int menu_library_action_settings_switch_user_soundcloud = R.id.menu_library_action_settings_switch_user_soundcloud;
        public static final int menu_user_action_search = R.id.menu_user_action_search;
        public static final int now = R.id.now;
        public static final int pagerTabs = R.id.pagerTabs;
        public static final int permission_details_bluetooth_text = R.id.permission_details_bluetooth_text;
        public static final int popup_album_add_all_to_playlist = R.id.popup_album_add_all_to_playlist;
        public static final int popup_album_add_all_to_queue = R.id.popup_album_add_all_to_queue;
        public static final int popup_artist_library_open = R.id.popup_artist_library_open;
        public static final int popup_mix_add_to_current_queue = R.id.popup_mix_add_to_current_queue;
        public static final int popup_mix_convert = R.id.popup_mix_convert;
        public static final int popup_mix_edit = R.id.popup_mix_edit;
        public static final int popup_mix_remove_from_current_queue = R.id.popup_mix_remove_from_current_queue;
        public static final int popup_mix_share_file = R.id.popup_mix_share_file;
        public static final int popup_mix_share_link = R.id.popup_mix_share_link;
        public static final int popup_music_add_to_current_queue = R.id.popup_music_add_to_current_queue;
        public static final int popup_music_add_to_playlist = R.id.popup_music_add_to_playlist;
        public static final int popup_music_current_list_play_now = R.id.popup_music_current_list_play_now;
        public static final int popup_music_current_list_remove = R.id.popup_music_current_list_remove;
        public static final int popup_music_play_track = R.id.popup_music_play_track;
        public static final int popup_music_remove_from_current_queue = R.id.popup_music_remove_from_current_queue;
        public static final int popup_music_remove_from_playlist = R.id.popup_music_remove_from_playlist;
        public static final int popup_playlist_library_open = R.id.popup_playlist_library_open;
        public static final int progressBar = R.id.progressBar;
        public static final int queue_fab = R.id.queue_fab;
        public static final int row_album_library = R.id.row_album_library;
        public static final int row_album_library_artist = R.id.row_album_library_artist;
        public static final int row_album_library_cover = R.id.row_album_library_cover;
        public static final int row_album_library_number_of_tracks = R.id.row_album_library_number_of_tracks;
        public static final int row_album_library_title = R.id.row_album_library_title;
        public static final int row_album_overflow_button = R.id.row_album_overflow_button;
        public static final int row_album_simple = R.id.row_album_simple;
        public static final int row_album_simple_library_cover = R.id.row_album_simple_library_cover;
        public static final int row_album_simple_library_name = R.id.row_album_simple_library_name;
        public static final int row_artist_library = R.id.row_artist_library;
        public static final int row_artist_library_cover = R.id.row_artist_library_cover;
        public static final int row_artist_library_name = R.id.row_artist_library_name;
        public static final int row_artist_library_overflow_button = R.id.row_artist_library_overflow_button;
        public static final int row_current_list = R.id.row_current_list;
        public static final int row_current_list_artist = R.id.row_current_list_artist;
        public static final int row_current_list_bpm = R.id.row_current_list_bpm;
        public static final int row_current_list_cover = R.id.row_current_list_cover;
        public static final int row_current_list_delete_button = R.id.row_current_list_delete_button;
        public static final int row_current_list_disable = R.id.row_current_list_disable;
        public static final int row_current_list_drag_button = R.id.row_current_list_drag_button;
        public static final int row_current_list_duration = R.id.row_current_list_duration;
        public static final int row_current_list_library_nb_likes = R.id.row_current_list_library_nb_likes;
        public static final int row_current_list_nb_likes_container = R.id.row_current_list_nb_likes_container;
        public static final int row_current_list_overflow_button = R.id.row_current_list_overflow_button;
        public static final int row_current_list_title = R.id.row_current_list_title;
        public static final int row_genre_library = R.id.row_genre_library;
        public static final int row_genre_name = R.id.row_genre_name;
        public static final int row_mix_library = R.id.row_mix_library;
        public static final int row_mix_library_cancel = R.id.row_mix_library_cancel;
        public static final int row_mix_library_cover = R.id.row_mix_library_cover;
        public static final int row_mix_library_cover_container = R.id.row_mix_library_cover_container;
        public static final int row_mix_library_duration = R.id.row_mix_library_duration;
        public static final int row_mix_library_open_with = R.id.row_mix_library_open_with;
        public static final int row_mix_library_options_container = R.id.row_mix_library_options_container;
        public static final int row_mix_library_overflow_button = R.id.row_mix_library_overflow_button;
        public static final int row_mix_library_percent_text = R.id.row_mix_library_percent_text;
        public static final int row_mix_library_progress_bar = R.id.row_mix_library_progress_bar;
        public static final int row_mix_library_progress_container = R.id.row_mix_library_progress_container;
        public static final int row_mix_library_share_button = R.id.row_mix_library_share_button;
        public static final int row_mix_library_share_mix = R.id.row_mix_library_share_mix;
        public static final int row_mix_library_title = R.id.row_mix_library_title;
        public static final int row_multi_source_search_result_btn_more = R.id.row_multi_source_search_result_btn_more;
        public static final int row_multi_source_search_result_icon = R.id.row_multi_source_search_result_icon;
        public static final int row_multi_source_search_result_name = R.id.row_multi_source_search_result_name;
        public static final int row_nearby_playlist_dj = R.id.row_nearby_playlist_dj;
        public static final int row_nearby_playlist_join = R.id.row_nearby_playlist_join;
        public static final int row_nearby_playlist_name = R.id.row_nearby_playlist_name;
        public static final int row_nearby_playlist_nb_track = R.id.row_nearby_playlist_nb_track;
        public static final int row_nearby_track_artist = R.id.row_nearby_track_artist;
        public static final int row_nearby_track_like_button = R.id.row_nearby_track_like_button;
        public static final int row_nearby_track_nb_likes = R.id.row_nearby_track_nb_likes;
        public static final int row_nearby_track_title = R.id.row_nearby_track_title;
        public static final int row_playlist_library = R.id.row_playlist_library;
        public static final int row_playlist_library_cover = R.id.row_playlist_library_cover;
        public static final int row_playlist_library_number_of_tracks = R.id.row_playlist_library_number_of_tracks;
        public static final int row_playlist_library_overflow_button = R.id.row_playlist_library_overflow_button;
        public static final int row_radio_library = R.id.row_radio_library;
        public static final int row_radio_library_cover = R.id.row_radio_library_cover;
        public static final int row_radio_library_name = R.id.row_radio_library_name;
        public static final int row_radio_library_overflow_button = R.id.row_radio_library_overflow_button;
        public static final int row_search_settings_connected = R.id.row_search_settings_connected;
        public static final int row_search_settings_cover = R.id.row_search_settings_cover;
        public static final int row_search_settings_title = R.id.row_search_settings_title;
        public static final int row_section_header_popup_info = R.id.row_section_header_popup_info;
        public static final int row_section_header_separator = R.id.row_section_header_separator;
        public static final int row_section_header_title = R.id.row_section_header_title;
        public static final int row_track_artist = R.id.row_track_artist;
        public static final int row_track_cover = R.id.row_track_cover;
        public static final int row_track_cover_container = R.id.row_track_cover_container;
        public static final int row_track_library = R.id.row_track_library;
        public static final int row_track_library_add_mark = R.id.row_track_library_add_mark;
        public static final int row_track_library_artist = R.id.row_track_library_artist;
        public static final int row_track_library_bpm = R.id.row_track_library_bpm;
        public static final int row_track_library_cover = R.id.row_track_library_cover;
        public static final int row_track_library_cover_container = R.id.row_track_library_cover_container;
        public static final int row_track_library_duration = R.id.row_track_library_duration;
        public static final int row_track_library_overflow_button = R.id.row_track_library_overflow_button;
        public static final int row_track_library_title = R.id.row_track_library_title;
        public static final int row_track_no_connection_background = R.id.row_track_no_connection_background;
        public static final int row_track_no_connection_container = R.id.row_track_no_connection_container;
        public static final int row_track_no_connection_source_icon = R.id.row_track_no_connection_source_icon;
        public static final int row_track_number = R.id.row_track_number;
        public static final int row_track_number_add_mark = R.id.row_track_number_add_mark;
        public static final int row_track_number_bpm = R.id.row_track_number_bpm;
        public static final int row_track_number_duration = R.id.row_track_number_duration;
        public static final int row_track_number_number = R.id.row_track_number_number;
        public static final int row_track_number_number_background = R.id.row_track_number_number_background;
        public static final int row_track_number_number_container = R.id.row_track_number_number_container;
        public static final int row_track_number_overflow_button = R.id.row_track_number_overflow_button;
        public static final int row_track_number_selected = R.id.row_track_number_selected;
        public static final int row_track_number_subtitle = R.id.row_track_number_subtitle;
        public static final int row_track_number_title = R.id.row_track_number_title;
        public static final int row_track_progress_bar = R.id.row_track_progress_bar;
        public static final int row_track_selected = R.id.row_track_selected;
        public static final int row_track_text_container = R.id.row_track_text_container;
        public static final int row_track_title = R.id.row_track_title;
        public static final int row_user_library = R.id.row_user_library;
        public static final int row_user_name = R.id.row_user_name;
        public static final int selection_add_playlist = R.id.selection_add_playlist;
        public static final int selection_add_queue = R.id.selection_add_queue;
        public static final int selection_delete = R.id.selection_delete;
        public static final int selection_toolbar_nb_selected_items = R.id.selection_toolbar_nb_selected_items;
        public static final int sliderAutomix = R.id.sliderAutomix;
        public static final int soundcloud_connection_loader = R.id.soundcloud_connection_loader;
        public static final int title = R.id.title;
        public static final int toolbar = R.id.toolbar;
        public static final int transition_playlist_name = R.id.transition_playlist_name;
        public static final int tv_value = R.id.tv_value;
        public static final int view_multi_source_result_presenter_list_view = R.id.view_multi_source_result_presenter_list_view;
        public static final int view_multi_source_result_presenter_loader = R.id.view_multi_source_result_presenter_loader;
        public static final int view_multi_source_result_presenter_no_results = R.id.view_multi_source_result_presenter_no_results;
        public static final int view_pager = R.id.view_pager;
        public static final int view_single_source_result_presenter_list_view = R.id.view_single_source_result_presenter_list_view;
        public static final int view_single_source_result_presenter_loader = R.id.view_single_source_result_presenter_loader;
        public static final int view_single_source_result_presenter_no_results = R.id.view_single_source_result_presenter_no_results;
    }

    /**
     * Class to hold integer resource identifiers.
     */
    public static final class IntegerIds {

        public static final int settings_default_value_duration_transition = R.integer.settings_default_value_duration_transition;
        public static final int settings_default_value_start_automix = R.integer.settings_default_value_start_automix;
    }

    /**
     * Class to hold integer resource identifiers.
     */
    public static final class IntegerRes {

        public static final int automix_track_cover_size = R.integer.automix_track_cover_size;
    }

    /**
     * Class to hold layout and menu resource identifiers.
     */
    public static final class LayoutIds {

        public static final int nearby_dialog_settings = R.layout.nearby_dialog_settings;
        public static final int popup_music_library = R.menu.popup_music_library;
        public static final int popup_radio_library = R.menu.popup_radio_library;
    }

    /**
     * Class to hold layout and menu resource identifiers.
     */
    public static final class LayoutRes {

        public static final int activity_artist = R.layout.activity_artist;
        public static final int activity_artist_header = R.layout.activity_artist_header;
        public static final int activity_automix = R.layout.activity_automix;
        public static final int activity_crossfader_settings = R.layout.activity_crossfader_settings;
        public static final int activity_mixfader_store = R.layout.activity_mixfader_store;
        public static final int activity_newsletter_form = R.layout.activity_newsletter_form;
        public static final int activity_preference = R.layout.activity_preference;
        public static final int activity_soundcloud_user = R.layout.activity_soundcloud_user;
        public static final int card_recommendation = R.layout.card_recommendation;
        public static final int dialog_add_all = R.layout.dialog_add_all;
        public static final int dialog_edit_text = R.layout.dialog_edit_text;
        public static final int dialog_location_permission = R.layout.dialog_location_permission;
        public static final int dialog_preference_automix = R.layout.dialog_preference_automix;
        public static final int dialog_preference_pitch = R.layout.dialog_preference_pitch;
        public static final int dialog_share_mix = R.layout.dialog_share_mix;
        public static final int dialog_start_automix_without_wifi = R.layout.dialog_start_automix_without_wifi;
        public static final int fragment_following_for_me = R.layout.fragment_following_for_me;
        public static final int fragment_list_albums = R.layout.fragment_list_albums;
        public static final int fragment_list_mixes = R.layout.fragment_list_mixes;
        public static final int fragment_navigation_drawer = R.layout.fragment_navigation_drawer;
        public static final int fragment_navigation_drawer_header = R.layout.fragment_navigation_drawer_header;
        public static final int header_lib_fullpack = R.layout.header_lib_fullpack;
        public static final int header_limited_version = R.layout.header_limited_version;
        public static final int library_loading_footer = R.layout.library_loading_footer;
        public static final int library_soundcloud = R.layout.library_soundcloud;
        public static final int library_soundcloud_connection = R.layout.library_soundcloud_connection;
        public static final int popup_album_library = R.menu.popup_album_library;
        public static final int popup_artist_library = R.menu.popup_artist_library;
        public static final int popup_music_current_list = R.menu.popup_music_current_list;
        public static final int preference_image = R.layout.preference_image;
        public static final int row_album_library = R.layout.row_album_library;
        public static final int row_artist_library = R.layout.row_artist_library;
        public static final int row_automix_empty = R.layout.row_automix_empty;
        public static final int row_automix_track = R.layout.row_automix_track;
        public static final int row_genre_library = R.layout.row_genre_library;
        public static final int row_multi_source_search_result = R.layout.row_multi_source_search_result;
        public static final int row_playlist_library = R.layout.row_playlist_library;
        public static final int row_scratch_sample_section_empty = R.layout.row_scratch_sample_section_empty;
        public static final int row_scratch_sample_section_header = R.layout.row_scratch_sample_section_header;
        public static final int row_track_library = R.layout.row_track_library;
        public static final int row_track_number = R.layout.row_track_number;
        public static final int settings_toolbar = R.layout.settings_toolbar;
        public static final int view_multi_source_result_presenter = R.layout.view_multi_source_result_presenter;
        public static final int view_single_source_result_presenter = R.layout.view_single_source_result_presenter;
    }

    /**
     * Class to hold menu resource identifiers.
     */
    public static final class MenuIds {

        public static final int popup_mix_library = R.menu.popup_mix_library;
        public static final int popup_playlist_library = R.menu.popup_playlist_library;
    }

    /**
     * Class to hold menu resource identifiers.
     */
    public static final class MenuRes {

        public static final int menu_library_artist = R.menu.menu_library_artist;
        public static final int menu_library_soundcloud_connected = R.menu.menu_library_soundcloud_connected;
        public static final int menu_library_soundcloud_not_connected = R.menu.menu_library_soundcloud_not_connected;
        public static final int menu_library_user = R.menu.menu_library_user;
        public static final int menu_selection_toolbar = R.menu.menu_selection_toolbar;
    }

    /**
     * Class to hold plurals resource identifiers.
     */
    public static final class PluralRes {

        public static final int selected_number_of_tracks = R.plurals.selected_number_of_tracks;
    }

    /**
     * Class to hold plurals resource identifiers.
     */
    public static final class PluralsRes {

        public static final int row_album_library_number_of_tracks = R.plurals.row_album_library_number_of_tracks;
        public static final int row_playlist_library_number_of_tracks = R.plurals.row_playlist_library_number_of_tracks;
        public static final int selected_number_of_tracks = R.plurals.selected_number_of_tracks;
    }

    /**
     * Class to hold string resource identifiers.
     */
    public static final class StringIds {

        public static final int albums = R.string.albums;
        public static final int artists = R.string.artists;
        public static final int cancel = R.string.cancel;
        public static final int card_recommendation_album = R.string.card_recommendation_album;
        public static final int card_recommendation_playlist = R.string.card_recommendation_playlist;
        public static final int card_recommendation_single = R.string.card_recommendation_single;
        public static final int default_pakage_name_pro = R.string.default_pakage_name_pro;
        public static final int dialog_add_all_toast = R.string.dialog_add_all_toast;
        public static final int dialog_add_to_playlist_positive_button = R.string.dialog_add_to_playlist_positive_button;
        public static final int dialog_add_track = R.string.dialog_add_track;
        public static final int dialog_cellular_download_nda_button = R.string.dialog_cellular_download_nda_button;
        public static final int dialog_cellular_download_title = R.string.dialog_cellular_download_title;
        public static final int dialog_close_automix_app_cancel_button = R.string.dialog_close_automix_app_cancel_button;
        public static final int dialog_close_automix_app_message = R.string.dialog_close_automix_app_message;
        public static final int dialog_close_automix_app_validate_button = R.string.dialog_close_automix_app_validate_button;
        public static final int dialog_create_new_playlist_created = R.string.dialog_create_new_playlist_created;
        public static final int dialog_create_new_playlist_hint = R.string.dialog_create_new_playlist_hint;
        public static final int dialog_create_new_playlist_positive_button = R.string.dialog_create_new_playlist_positive_button;
        public static final int dialog_create_new_playlist_title = R.string.dialog_create_new_playlist_title;
        public static final int dialog_duplicate_playlist_content = R.string.dialog_duplicate_playlist_content;
        public static final int dialog_duplicate_playlist_duplicate = R.string.dialog_duplicate_playlist_duplicate;
        public static final int dialog_duplicate_playlist_title = R.string.dialog_duplicate_playlist_title;
        public static final int dialog_error_network_content = R.string.dialog_error_network_content;
        public static final int dialog_error_network_title = R.string.dialog_error_network_title;
        public static final int dialog_impossible_load_track_content = R.string.dialog_impossible_load_track_content;
        public static final int dialog_impossible_load_track_title = R.string.dialog_impossible_load_track_title;
        public static final int dialog_no_authentication_connect = R.string.dialog_no_authentication_connect;
        public static final int dialog_no_authentication_content = R.string.dialog_no_authentication_content;
        public static final int dialog_no_authentication_title = R.string.dialog_no_authentication_title;
        public static final int dialog_no_local_music_content = R.string.dialog_no_local_music_content;
        public static final int dialog_no_local_music_title = R.string.dialog_no_local_music_title;
        public static final int dialog_playlist_name_already_used = R.string.dialog_playlist_name_already_used;
        public static final int email_app_chooser = R.string.email_app_chooser;
        public static final int favorites = R.string.favorites;
        public static final int flow = R.string.flow;
        public static final int fragment_all_albums_empty_view = R.string.fragment_all_albums_empty_view;
        public static final int fragment_connection_never = R.string.fragment_connection_never;
        public static final int fragment_list_mix_empty_view = R.string.fragment_list_mix_empty_view;
        public static final int fragment_navigation_drawer_close = R.string.fragment_navigation_drawer_close;
        public static final int fragment_navigation_drawer_open = R.string.fragment_navigation_drawer_open;
        public static final int fragment_user_empty_view = R.string.fragment_user_empty_view;
        public static final int instrumentals = R.string.instrumentals;
        public static final int loops = R.string.loops;
        public static final int menu_sort_title = R.string.menu_sort_title;
        public static final int mix_source_canceled = R.string.mix_source_canceled;
        public static final int mix_source_convert = R.string.mix_source_convert;
        public static final int mix_source_convert_failed = R.string.mix_source_convert_failed;
        public static final int mix_source_dialog_share_uploading = R.string.mix_source_dialog_share_uploading;
        public static final int mix_source_notif_upload_ongoing_title = R.string.mix_source_notif_upload_ongoing_title;
        public static final int mix_source_notif_upload_over_content = R.string.mix_source_notif_upload_over_content;
        public static final int mix_source_notif_upload_over_title = R.string.mix_source_notif_upload_over_title;
        public static final int mix_source_toast_convert_complete = R.string.mix_source_toast_convert_complete;
        public static final int mix_source_upload = R.string.mix_source_upload;
        public static final int mix_source_upload_failed = R.string.mix_source_upload_failed;
        public static final int multisource_dialog_info_content = R.string.multisource_dialog_info_content;
        public static final int multisource_dialog_info_title = R.string.multisource_dialog_info_title;
        public static final int multisource_download_failed = R.string.multisource_download_failed;
        public static final int music_source_name_deezer = R.string.music_source_name_deezer;
        public static final int music_source_name_edjingmix = R.string.music_source_name_edjingmix;
        public static final int music_source_name_local = R.string.music_source_name_local;
        public static final int music_source_name_multisource_playlist = R.string.music_source_name_multisource_playlist;
        public static final int music_source_name_soundcloud = R.string.music_source_name_soundcloud;
        public static final int nearby_default_playlist_name = R.string.nearby_default_playlist_name;
        public static final int nearby_fragment_title = R.string.nearby_fragment_title;
        public static final int nearby_message_not_published = R.string.nearby_message_not_published;
        public static final int nearby_settings_dialog_button_cancel = R.string.nearby_settings_dialog_button_cancel;
        public static final int nearby_settings_dialog_button_share = R.string.nearby_settings_dialog_button_share;
        public static final int nearby_settings_dialog_error_dj_name = R.string.nearby_settings_dialog_error_dj_name;
        public static final int nearby_settings_dialog_error_playlist_name = R.string.nearby_settings_dialog_error_playlist_name;
        public static final int open_with_title = R.string.open_with_title;
        public static final int pakage_name_free = R.string.pakage_name_free;
        public static final int pakage_name_pro = R.string.pakage_name_pro;
        public static final int permission_access_button = R.string.permission_access_button;
        public static final int permission_details_bluetooth = R.string.permission_details_bluetooth;
        public static final int picture_transition_name = R.string.picture_transition_name;
        public static final int playlist = R.string.playlist;
        public static final int popup_music_add_to_playlist = R.string.popup_music_add_to_playlist;
        public static final int prefKeyAbout = R.string.prefKeyAbout;
        public static final int prefKeyActiveAutosync = R.string.prefKeyActiveAutosync;
        public static final int prefKeyAutomixEffects = R.string.prefKeyAutomixEffects;
        public static final int prefKeyCgu = R.string.prefKeyCgu;
        public static final int prefKeyCoverOnInternet = R.string.prefKeyCoverOnInternet;
        public static final int prefKeyCrossfaderCurves = R.string.prefKeyCrossfaderCurves;
        public static final int prefKeyDLMp3AndVideoAutomixDialog = R.string.prefKeyDLMp3AndVideoAutomixDialog;
        public static final int prefKeyDLMp3In3g = R.string.prefKeyDLMp3In3g;
        public static final int prefKeyDLMp3WifiOnlyDisplayPopup = R.string.prefKeyDLMp3WifiOnlyDisplayPopup;
        public static final int prefKeyDLVideoIn3g = R.string.prefKeyDLVideoIn3g;
        public static final int prefKeyDLVideoWifiOnlyDisplayPopup = R.string.prefKeyDLVideoWifiOnlyDisplayPopup;
        public static final int prefKeyDjName = R.string.prefKeyDjName;
        public static final int prefKeyDurationTransitionAutomix = R.string.prefKeyDurationTransitionAutomix;
        public static final int prefKeyFacebook = R.string.prefKeyFacebook;
        public static final int prefKeyHelp = R.string.prefKeyHelp;
        public static final int prefKeyLoopOnBeat = R.string.prefKeyLoopOnBeat;
        public static final int prefKeyManagePitchInterval = R.string.prefKeyManagePitchInterval;
        public static final int prefKeyManagePrecueingVolume = R.string.prefKeyManagePrecueingVolume;
        public static final int prefKeyRefreshLib = R.string.prefKeyRefreshLib;
        public static final int prefKeyRemoveData = R.string.prefKeyRemoveData;
        public static final int prefKeyResetSettings = R.string.prefKeyResetSettings;
        public static final int prefKeySeekOnBeat = R.string.prefKeySeekOnBeat;
        public static final int prefKeySendSupportMail = R.string.prefKeySendSupportMail;
        public static final int prefKeyShareApp = R.string.prefKeyShareApp;
        public static final int prefKeySlip = R.string.prefKeySlip;
        public static final int prefKeyStartAutomix = R.string.prefKeyStartAutomix;
        public static final int prefScreenAudioSettings = R.string.prefScreenAudioSettings;
        public static final int queue_dialog_title = R.string.queue_dialog_title;
        public static final int radio = R.string.radio;
        public static final int renvoza_default_bold_font_full_path = R.string.renvoza_default_bold_font_full_path;
        public static final int renvoza_default_font_full_path = R.string.renvoza_default_font_full_path;
        public static final int renvoza_default_light_font_full_path = R.string.renvoza_default_light_font_full_path;
        public static final int samples = R.string.samples;
        public static final int settings_confirmation_delete_data = R.string.settings_confirmation_delete_data;
        public static final int settings_confirmation_reset = R.string.settings_confirmation_reset;
        public static final int settings_crossfader_curves = R.string.settings_crossfader_curves;
        public static final int settings_url_help = R.string.settings_url_help;
        public static final int share_mix_helper_camera_error = R.string.share_mix_helper_camera_error;
        public static final int share_mix_helper_gallery_error = R.string.share_mix_helper_gallery_error;
        public static final int share_mix_unknown_artist = R.string.share_mix_unknown_artist;
        public static final int timePlural = R.string.timePlural;
        public static final int tracks = R.string.tracks;
    }

    /**
     * Class to hold style resource identifiers.
     */
    public static final class StyleIds {

        public static final int Nearby_AlertDialog = R.style.Nearby_AlertDialog;
    }

    /**
     * Class to hold style resource identifiers.
     */
    public static final class StyleRes {

        public static final int AlertDialogCustom = R.style.AlertDialogCustom;
    }

    /**
     * Class to hold styleable resource identifiers.
     */
    public static final class Styleable {

        public static final int[] EQVuView = R.styleable.EQVuView;
        public static final int EQVuView_ColorVUDefault = R.styleable.EQVuView_ColorVUDefault;
        public static final int EQVuView_ColorVUHigh = R.styleable.EQVuView_ColorVUHigh;
        public static final int EQVuView_ColorVULow = R.styleable.EQVuView_ColorVULow;
        public static final int EQVuView_ColorVUMid = R.styleable.EQVuView_ColorVUMid;
        public static final int EQVuView_dash_step_N = R.styleable.EQVuView_dash_step_N;
        public static final int[] MixfaderStorePagerIndicator = R.styleable.MixfaderStorePagerIndicator;
        public static final int MixfaderStorePagerIndicator_vpi_default_color = R.styleable.MixfaderStorePagerIndicator_vpi_default_color;
        public static final int MixfaderStorePagerIndicator_vpi_indicator_padding = R.styleable.MixfaderStorePagerIndicator_vpi_indicator_padding;
        public static final int MixfaderStorePagerIndicator_vpi_indicator_radius = R.styleable.MixfaderStorePagerIndicator_vpi_indicator_radius;
        public static final int MixfaderStorePagerIndicator_vpi_selected_color = R.styleable.MixfaderStorePagerIndicator_vpi_selected_color;
        public static final int[] MyTextView = R.styleable.MyTextView;
        public static final int MyTextView_defaultFont = R.styleable.MyTextView_defaultFont;
        public static final int[] MyToggleButton = R.styleable.MyToggleButton;
        public static final int MyToggleButton_defaultFont = R.styleable.MyToggleButton_defaultFont;
        public static final int[] ProgressPoints = R.styleable.ProgressPoints;
        public static final int ProgressPoints_circlePadding = R.styleable.ProgressPoints_circlePadding;
        public static final int ProgressPoints_circleRadius = R.styleable.ProgressPoints_circleRadius;
        public static final int ProgressPoints_colorPoints = R.styleable.ProgressPoints_colorPoints;
        public static final int[] SliderView = R.styleable.SliderView;
        public static final int SliderView_ColorBackgroundActive = R.styleable.SliderView_ColorBackgroundActive;
        public static final int SliderView_ColorBackgroundHovered = R.styleable.SliderView_ColorBackgroundHovered;
        public static final int SliderView_ColorBackgroundInactive = R.styleable.SliderView_ColorBackgroundInactive;
        public static final int SliderView_ColorIndicator = R.styleable.SliderView_ColorIndicator;
        public static final int SliderView_ColorStroke = R.styleable.SliderView_ColorStroke;
        public static final int SliderView_ColorThumbBackgroundHover = R.styleable.SliderView_ColorThumbBackgroundHover;
        public static final int SliderView_ColorThumbBackgroundNormal = R.styleable.SliderView_ColorThumbBackgroundNormal;
        public static final int SliderView_ColorTrackZero = R.styleable.SliderView_ColorTrackZero;
        public static final int SliderView_DrawThumbLine = R.styleable.SliderView_DrawThumbLine;
        public static final int SliderView_FXSliderValue = R.styleable.SliderView_FXSliderValue;
        public static final int SliderView_FontDefault = R.styleable.SliderView_FontDefault;
        public static final int SliderView_HeightIndicatorContainer = R.styleable.SliderView_HeightIndicatorContainer;
        public static final int SliderView_IndicatorSize = R.styleable.SliderView_IndicatorSize;
        public static final int SliderView_IsBottomMode = R.styleable.SliderView_IsBottomMode;
        public static final int SliderView_LineZeroHeight = R.styleable.SliderView_LineZeroHeight;
        public static final int SliderView_StringIndicator = R.styleable.SliderView_StringIndicator;
        public static final int SliderView_StrokeSize = R.styleable.SliderView_StrokeSize;
        public static final int SliderView_ThumbHeight = R.styleable.SliderView_ThumbHeight;
        public static final int SliderView_ThumbHorizontalPadding = R.styleable.SliderView_ThumbHorizontalPadding;
        public static final int SliderView_ThumbLineColor = R.styleable.SliderView_ThumbLineColor;
        public static final int SliderView_ThumbWidth = R.styleable.SliderView_ThumbWidth;
        public static final int SliderView_thumbRadius = R.styleable.SliderView_thumbRadius;
        public static final int[] ToggleImageButton = R.styleable.ToggleImageButton;
        public static final int ToggleImageButton_alphaOff = R.styleable.ToggleImageButton_alphaOff;
        public static final int ToggleImageButton_colorFilterOff = R.styleable.ToggleImageButton_colorFilterOff;
        public static final int ToggleImageButton_colorFilterOn = R.styleable.ToggleImageButton_colorFilterOn;
        public static final int ToggleImageButton_colorPressed = R.styleable.ToggleImageButton_colorPressed;
        public static final int ToggleImageButton_desabledColor = R.styleable.ToggleImageButton_desabledColor;
        public static final int ToggleImageButton_imageOff = R.styleable.ToggleImageButton_imageOff;
        public static final int ToggleImageButton_imageOn = R.styleable.ToggleImageButton_imageOn;
        public static final int ToggleImageButton_isTextState = R.styleable.ToggleImageButton_isTextState;
        public static final int ToggleImageButton_scaleImageClipToPadding = R.styleable.ToggleImageButton_scaleImageClipToPadding;
    }

    /**
     * Class to hold view and menu item resource identifiers.
     */
    public static final class ViewIds {

        public static final int dialog_nearby_edit_dj_name = R.id.dialog_nearby_edit_dj_name;
        public static final int dialog_nearby_edit_playlist = R.id.dialog_nearby_edit_playlist;
    }

    /**
     * Class to hold XML resource identifiers.
     */
    public static final class XmlRes {

        public static final int activity_automix_settings = R.xml.activity_automix_settings;
    }
}
