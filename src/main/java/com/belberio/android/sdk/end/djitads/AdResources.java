/*
 * Re-exposes generated Android resource identifiers under public nested classes grouped by kind:
 * layouts, strings and view ids. Each field holds the value of the same-named entry in the
 * package's R class. Code can then reach the ad screens' own resources and the bundled appcompat,
 * notification and Google Play services resources through one fixed set of names. No field adds
 * logic; a renamed or removed resource breaks the matching line at build time.
 */
package com.belberio.android.sdk.end.djitads;

public final class AdResources {

	/**
	 * Layout identifiers, meant to be passed wherever a layout resource id is expected, such as
	 * inflating a view or setting an activity's content.
	 */
	public static final class LayoutRes {

		/**
		 * These three layouts are the SDK's own ad screens: the interstitial activity, the picture
		 * ad view and the video ad view.
		 */
		public static final int activity_interstitial_ad = R.layout.activity_interstitial_ad;
		public static final int view_ad_picture = R.layout.view_ad_picture;
		public static final int view_ad_video = R.layout.view_ad_video;

		// appcompat
		public static final int abc_action_bar_title_item = R.layout.abc_action_bar_title_item;
		/**
		 * Layouts from the bundled appcompat library follow, copied one-for-one without any change
		 * to their values.
		 */
		public static final int abc_action_bar_up_container = R.layout.abc_action_bar_up_container;
		public static final int abc_action_bar_view_list_nav_layout = R.layout.abc_action_bar_view_list_nav_layout;
		public static final int abc_action_menu_item_layout = R.layout.abc_action_menu_item_layout;
		public static final int abc_action_menu_layout = R.layout.abc_action_menu_layout;
		public static final int abc_action_mode_bar = R.layout.abc_action_mode_bar;
		public static final int abc_action_mode_close_item_material = R.layout.abc_action_mode_close_item_material;
		public static final int abc_activity_chooser_view = R.layout.abc_activity_chooser_view;
		public static final int abc_activity_chooser_view_list_item = R.layout.abc_activity_chooser_view_list_item;
		public static final int abc_alert_dialog_material = R.layout.abc_alert_dialog_material;
		public static final int abc_dialog_title_material = R.layout.abc_dialog_title_material;
		public static final int abc_expanded_menu_layout = R.layout.abc_expanded_menu_layout;
		public static final int abc_list_menu_item_checkbox = R.layout.abc_list_menu_item_checkbox;
		public static final int abc_list_menu_item_icon = R.layout.abc_list_menu_item_icon;
		public static final int abc_list_menu_item_layout = R.layout.abc_list_menu_item_layout;
		public static final int abc_list_menu_item_radio = R.layout.abc_list_menu_item_radio;
		public static final int abc_popup_menu_item_layout = R.layout.abc_popup_menu_item_layout;
		public static final int abc_screen_content_include = R.layout.abc_screen_content_include;
		public static final int abc_screen_simple = R.layout.abc_screen_simple;
		public static final int abc_screen_simple_overlay_action_mode = R.layout.abc_screen_simple_overlay_action_mode;
		public static final int abc_screen_toolbar = R.layout.abc_screen_toolbar;
		public static final int abc_search_dropdown_item_icons_2line = R.layout.abc_search_dropdown_item_icons_2line;
		public static final int abc_search_view = R.layout.abc_search_view;
		public static final int abc_select_dialog_material = R.layout.abc_select_dialog_material;
		/**
		 * Notification template layouts come next, followed by the spinner and select-dialog item
		 * layouts.
		 */
		public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
		public static final int notification_template_part_time = R.layout.notification_template_part_time;
		public static final int notification_media_action = R.layout.notification_media_action;
		public static final int notification_media_cancel_action = R.layout.notification_media_cancel_action;
		public static final int notification_template_big_media = R.layout.notification_template_big_media;
		public static final int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;
		public static final int notification_template_media = R.layout.notification_template_media;
		public static final int support_simple_spinner_dropdown_item = R.layout.support_simple_spinner_dropdown_item;
		public static final int select_dialog_item_material = R.layout.select_dialog_item_material;
		public static final int select_dialog_multichoice_material = R.layout.select_dialog_multichoice_material;
		public static final int select_dialog_singlechoice_material = R.layout.select_dialog_singlechoice_material;

	}

	/**
	 * String identifiers; callers resolve them to text through the usual resource lookup, which
	 * picks the right translation for the device.
	 */
	public static final class StringRes {

		public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
		public static final int abc_action_bar_home_description_format = R.string.abc_action_bar_home_description_format;
		public static final int abc_action_bar_home_subtitle_description_format = R.string.abc_action_bar_home_subtitle_description_format;
		public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
		public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
		public static final int abc_action_mode_done = R.string.abc_action_mode_done;
		public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
		public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
		public static final int abc_search_hint = R.string.abc_search_hint;
		public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
		public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
		public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
		public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
		public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
		public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
		public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
		public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
		public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
		/**
		 * These strings belong to the Google Play services library and are re-exposed unchanged.
		 */
		public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
		public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
		public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
		public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
		public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;
		public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
		public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
		public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
		public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
		public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
		public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
		public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
		public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
		public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
		public static final int common_open_on_phone = R.string.common_open_on_phone;
		public static final int common_signin_button_text = R.string.common_signin_button_text;
		public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;

		/**
		 * The SDK's own ad strings: the progress label, the video countdown text with its default
		 * variant, and the skip label.
		 */
		public static final int end_ads_progress_layout_text = R.string.end_ads_progress_layout_text;
		public static final int end_ads_video_countdown_layout_text = R.string.end_ads_video_countdown_layout_text;
		public static final int end_ads_video_countdown_layout_text_default = R.string.end_ads_video_countdown_layout_text_default;
		public static final int end_ads_skip_layout_text = R.string.end_ads_skip_layout_text;

	}

	/**
	 * View and attribute-value identifiers, used to find views inside inflated layouts.
	 */
	public static final class IdRes {

		/**
		 * Ids of views inside the SDK's ad layouts, such as the interstitial root, the picture
		 * image view and the close cross.
		 */
		public static final int root_layout = R.id.root_layout;
		public static final int activity_interstitial_ad_root = R.id.activity_interstitial_ad_root;
		public static final int ad_picture_iv = R.id.ad_picture_iv;
		public static final int transient_video_view = R.id.transient_video_view;
		public static final int view_ad_video_video_view = R.id.view_ad_video_video_view;
		public static final int view_ad_picture_countdown_layout = R.id.view_ad_picture_countdown_layout;
		public static final int cross_iv = R.id.cross_iv;

		// AD VIDEO
		public static final int view_ad_video_countdown_layout = R.id.view_ad_video_countdown_layout;
		public static final int view_ad_video_muted_layout = R.id.view_ad_video_muted_layout;
		public static final int view_ad_video_progress_layout = R.id.view_ad_video_progress_layout;
		public static final int view_ad_video_progress_tv = R.id.view_ad_video_progress_tv;
		public static final int view_ad_video_progress_bar = R.id.view_ad_video_progress_bar;
		public static final int view_ad_view_skip_layout = R.id.view_ad_view_skip_layout;

		// appcompat
		public static final int action_bar = R.id.action_bar;
		public static final int action_bar_activity_content = R.id.action_bar_activity_content;
		public static final int action_bar_container = R.id.action_bar_container;
		public static final int action_bar_root = R.id.action_bar_root;
		public static final int action_bar_spinner = R.id.action_bar_spinner;
		public static final int action_bar_subtitle = R.id.action_bar_subtitle;
		public static final int action_bar_title = R.id.action_bar_title;
		public static final int action_context_bar = R.id.action_context_bar;
		public static final int action_menu_divider = R.id.action_menu_divider;
		public static final int action_menu_presenter = R.id.action_menu_presenter;
		public static final int action_mode_bar = R.id.action_mode_bar;
		public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
		public static final int action_mode_close_button = R.id.action_mode_close_button;
		public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
		public static final int adjust_height = R.id.adjust_height;
		public static final int adjust_width = R.id.adjust_width;
		public static final int alertTitle = R.id.alertTitle;
		public static final int always = R.id.always;
		public static final int beginning = R.id.beginning;
		public static final int buttonPanel = R.id.buttonPanel;
		public static final int checkbox = R.id.checkbox;
		public static final int chronometer = R.id.chronometer;
		public static final int collapseActionView = R.id.collapseActionView;
		public static final int contentPanel = R.id.contentPanel;
		public static final int custom = R.id.custom;
		public static final int customPanel = R.id.customPanel;
		public static final int decor_content_parent = R.id.decor_content_parent;
		public static final int default_activity_button = R.id.default_activity_button;
		public static final int disableHome = R.id.disableHome;
		public static final int edit_query = R.id.edit_query;
		public static final int end_padder = R.id.end_padder;
		public static final int expand_activities_button = R.id.expand_activities_button;
		public static final int expanded_menu = R.id.expanded_menu;
		public static final int home = R.id.home;
		public static final int homeAsUp = R.id.homeAsUp;
		public static final int icon = R.id.icon;
		public static final int ifRoom = R.id.ifRoom;
		public static final int image = R.id.image;
		public static final int line1 = R.id.line1;
		public static final int line3 = R.id.line3;
		public static final int listMode = R.id.listMode;
		public static final int list_item = R.id.list_item;
		public static final int progress_circular = R.id.progress_circular;
		public static final int progress_horizontal = R.id.progress_horizontal;
		public static final int radio = R.id.radio;
		public static final int search_badge = R.id.search_badge;
		public static final int search_bar = R.id.search_bar;
		public static final int search_button = R.id.search_button;
		public static final int search_close_btn = R.id.search_close_btn;
		public static final int search_edit_frame = R.id.search_edit_frame;
		public static final int search_go_btn = R.id.search_go_btn;
		public static final int search_mag_icon = R.id.search_mag_icon;
		public static final int search_plate = R.id.search_plate;
		public static final int search_src_text = R.id.search_src_text;
		public static final int search_voice_btn = R.id.search_voice_btn;
		public static final int select_dialog_listview = R.id.select_dialog_listview;
		public static final int shortcut = R.id.shortcut;
		public static final int showCustom = R.id.showCustom;
		public static final int showHome = R.id.showHome;
		public static final int showTitle = R.id.showTitle;
		public static final int split_action_bar = R.id.split_action_bar;
		public static final int submit_area = R.id.submit_area;
		public static final int tabMode = R.id.tabMode;
		public static final int text = R.id.text;
		public static final int text2 = R.id.text2;
		public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
		public static final int time = R.id.time;
		public static final int title = R.id.title;
		public static final int title_template = R.id.title_template;
		public static final int topPanel = R.id.topPanel;
		public static final int up = R.id.up;
		public static final int useLogo = R.id.useLogo;
		public static final int scrollView = R.id.scrollView;
		public static final int end = R.id.end;
		public static final int src_atop = R.id.src_atop;
		public static final int src_in = R.id.src_in;
		public static final int src_over = R.id.src_over;
		public static final int action0 = R.id.action0;
		public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
		public static final int cancel_action = R.id.cancel_action;
		public static final int info = R.id.info;
		public static final int action_divider = R.id.action_divider;
		public static final int media_actions = R.id.media_actions;
		public static final int wide = R.id.wide;
		public static final int standard = R.id.standard;
		public static final int dark = R.id.dark;
		public static final int light = R.id.light;
		public static final int middle = R.id.middle;
		public static final int icon_only = R.id.icon_only;
		public static final int withText = R.id.withText;
		public static final int auto = R.id.auto;
		public static final int multiply = R.id.multiply;
		public static final int never = R.id.never;
		public static final int none = R.id.none;
		public static final int normal = R.id.normal;
		public static final int parentPanel = R.id.parentPanel;
		public static final int screen = R.id.screen;
		public static final int wrap_content = R.id.wrap_content;
	}
}
