/*
 * Declares only public static final int ids, one per named string entry, grouped by prefixes such
 * as abc, commonui, commonutil, knb, permissionner, recce and titans. Being compile-time
 * constants, their values are copied into each class that reads them, so a changed value reaches a
 * caller only when that caller is recompiled. Listed order is not numeric order, and every value
 * occurs once, so a map from value back to name has no clashes.
 */
package com.meituan.android.recce;

public final class StringResourceIds {
    /**
     * The abc run is 27 constants holding the consecutive values 2131886098 through 2131886124, in
     * listed order.
     */
    public static final int abc_action_bar_home_description = 2131886098;
    public static final int abc_action_bar_up_description = 2131886099;
    public static final int abc_action_menu_overflow_description = 2131886100;
    public static final int abc_action_mode_done = 2131886101;
    public static final int abc_activity_chooser_view_see_all = 2131886102;
    public static final int abc_activitychooserview_choose_application = 2131886103;
    public static final int abc_capital_off = 2131886104;
    public static final int abc_capital_on = 2131886105;
    public static final int abc_menu_alt_shortcut_label = 2131886106;
    public static final int abc_menu_ctrl_shortcut_label = 2131886107;
    public static final int abc_menu_delete_shortcut_label = 2131886108;
    public static final int abc_menu_enter_shortcut_label = 2131886109;
    public static final int abc_menu_function_shortcut_label = 2131886110;
    public static final int abc_menu_meta_shortcut_label = 2131886111;
    public static final int abc_menu_shift_shortcut_label = 2131886112;
    public static final int abc_menu_space_shortcut_label = 2131886113;
    public static final int abc_menu_sym_shortcut_label = 2131886114;
    public static final int abc_prepend_shortcut_label = 2131886115;
    public static final int abc_search_hint = 2131886116;
    public static final int abc_searchview_description_clear = 2131886117;
    public static final int abc_searchview_description_query = 2131886118;
    public static final int abc_searchview_description_search = 2131886119;
    public static final int abc_searchview_description_submit = 2131886120;
    public static final int abc_searchview_description_voice = 2131886121;
    public static final int abc_shareactionprovider_share_with = 2131886122;
    public static final int abc_shareactionprovider_share_with_application = 2131886123;
    public static final int abc_toolbar_collapse_description = 2131886124;
    /**
     * allow, app_name, appbar_scrolling_view_behavior and bottom_sheet_behavior take 2131886132,
     * 2131886134, 2131886135 and 2131886149, each above the abc run.
     */
    public static final int allow = 2131886132;
    public static final int app_name = 2131886134;
    public static final int appbar_scrolling_view_behavior = 2131886135;
    public static final int bottom_sheet_behavior = 2131886149;
    /**
     * The __picker entries, 2131886082 to 2131886097, are numerically below every abc value even
     * though they are listed after them, and cancel and cancel_collect sit among them.
     */
    public static final int __picker_all_image = 2131886082;
    public static final int __picker_all_image_and_video = 2131886083;
    public static final int __picker_all_video = 2131886084;
    /**
     * cancel and __picker_cancel are distinct constants, 2131886154 against 2131886085, so
     * swapping one name for the other selects a different entry.
     */
    public static final int cancel = 2131886154;
    public static final int __picker_cancel = 2131886085;
    public static final int __picker_done = 2131886086;
    public static final int __picker_done_with_count = 2131886087;
    public static final int __picker_full_size = 2131886088;
    public static final int __picker_image_count = 2131886089;
    public static final int __picker_image_index = 2131886090;
    public static final int __picker_need_camera_permission = 2131886091;
    public static final int __picker_need_storage_permission = 2131886092;
    public static final int __picker_over_max_count_tips = 2131886093;
    /**
     * cancel_collect is 2131886155, one above cancel, while the __picker lines around it continue
     * their own lower sequence.
     */
    public static final int cancel_collect = 2131886155;
    public static final int __picker_title = 2131886094;
    public static final int __picker_title_video = 2131886095;
    public static final int __picker_yes = 2131886097;
    /**
     * Values resume at 2131886388 and rise in listed order from here to the end of the class.
     */
    public static final int character_counter_pattern = 2131886388;
    public static final int check_network_then_click_for_retry = 2131886389;
    public static final int collect_success = 2131886392;
    /**
     * 18 commonui constants take the consecutive values 2131886394 through 2131886411.
     */
    public static final int commonui_dialog_layout_message = 2131886394;
    public static final int commonui_dialog_layout_negative_button = 2131886395;
    public static final int commonui_dialog_layout_positive_button = 2131886396;
    public static final int commonui_editext_anonymous = 2131886397;
    public static final int commonui_editext_anonymoused = 2131886398;
    public static final int commonui_editext_comment = 2131886399;
    public static final int commonui_editext_hint = 2131886400;
    public static final int commonui_editext_left_behind_hint = 2131886401;
    public static final int commonui_editext_outside_warning = 2131886402;
    public static final int commonui_editext_pay_hint = 2131886403;
    public static final int commonui_editext_pay_title = 2131886404;
    public static final int commonui_editext_right_below_hint = 2131886405;
    public static final int commonui_editext_title = 2131886406;
    public static final int commonui_editext_warning = 2131886407;
    public static final int commonui_empty_page_check_network_settings_please = 2131886408;
    public static final int commonui_empty_page_network_error = 2131886409;
    public static final int commonui_empty_page_retry = 2131886410;
    public static final int commonui_range_seek_bar_title = 2131886411;
    /**
     * 25 commonutil constants continue straight on from the commonui run with 2131886412 through
     * 2131886436, so the two prefixes form one unbroken block of 43 values.
     */
    public static final int commonutil_aftertomorrow = 2131886412;
    public static final int commonutil_complete = 2131886413;
    public static final int commonutil_confirm = 2131886414;
    public static final int commonutil_data_loading = 2131886415;
    public static final int commonutil_day = 2131886416;
    public static final int commonutil_friday = 2131886417;
    public static final int commonutil_hour = 2131886418;
    public static final int commonutil_hr = 2131886419;
    public static final int commonutil_min = 2131886420;
    public static final int commonutil_minute = 2131886421;
    public static final int commonutil_monday = 2131886422;
    public static final int commonutil_month = 2131886423;
    public static final int commonutil_noupdatelasttime = 2131886424;
    public static final int commonutil_saturday = 2131886425;
    public static final int commonutil_second = 2131886426;
    public static final int commonutil_sunday = 2131886427;
    public static final int commonutil_thursday = 2131886428;
    public static final int commonutil_today = 2131886429;
    public static final int commonutil_tomorrow = 2131886430;
    public static final int commonutil_tuesday = 2131886431;
    public static final int commonutil_wednesday = 2131886432;
    public static final int commonutil_week = 2131886433;
    public static final int commonutil_year = 2131886434;
    public static final int commonutil_yesterday = 2131886435;
    public static final int commonutil_zhou = 2131886436;
    /**
     * complete, data_loading and default_error_message follow at 2131886437, 2131886438 and
     * 2131886439; complete is a separate id from commonutil_complete, which is 2131886413.
     */
    public static final int complete = 2131886437;
    public static final int data_loading = 2131886438;
    public static final int default_error_message = 2131886439;
    public static final int dialog_title_tips = 2131886441;
    /**
     * Six download constants hold 2131886442 to 2131886447 without a break.
     */
    public static final int download_downloading = 2131886442;
    public static final int download_failed = 2131886443;
    public static final int download_pause = 2131886444;
    public static final int download_success = 2131886445;
    public static final int download_waiting = 2131886446;
    public static final int download_waiting_wifi = 2131886447;
    public static final int empty_info = 2131886452;
    /**
     * The four favorite ids run 2131886457 to 2131886460, the add pair before the delete pair.
     */
    public static final int favorite_add_data_error = 2131886457;
    public static final int favorite_add_failure = 2131886458;
    public static final int favorite_delete_data_error = 2131886459;
    public static final int favorite_delete_failure = 2131886460;
    public static final int fetch_data_failed = 2131886462;
    public static final int file_chooser = 2131886463;
    /**
     * The three ga constants are the consecutive values 2131886465 to 2131886467.
     */
    public static final int ga_action_call_phone = 2131886465;
    public static final int ga_action_saw = 2131886466;
    public static final int ga_action_scan_deep = 2131886467;
    public static final int go_settings = 2131886468;
    public static final int image_chooser = 2131886510;
    /**
     * 28 knb constants occupy the unbroken span 2131886514 to 2131886541; similar names elsewhere,
     * such as knb_retry and titans_mt_retry, are separate ids with separate values.
     */
    public static final int knb_access_forbidden = 2131886514;
    public static final int knb_accessibility_content_back = 2131886515;
    public static final int knb_accessibility_content_close = 2131886516;
    public static final int knb_allow = 2131886517;
    public static final int knb_can_not_connect_network = 2131886518;
    public static final int knb_can_not_save_pic = 2131886519;
    public static final int knb_debug_title = 2131886520;
    public static final int knb_download_ensure = 2131886521;
    public static final int knb_download_fail_text = 2131886522;
    public static final int knb_download_file = 2131886523;
    public static final int knb_download_forbidden = 2131886524;
    public static final int knb_download_size = 2131886525;
    public static final int knb_download_unknown = 2131886526;
    public static final int knb_loading = 2131886527;
    public static final int knb_not_allow = 2131886528;
    public static final int knb_not_find_event = 2131886529;
    public static final int knb_not_install_meituan = 2131886530;
    public static final int knb_not_install_message = 2131886531;
    public static final int knb_please_ensure_permission = 2131886532;
    public static final int knb_reminder = 2131886533;
    public static final int knb_request_permission = 2131886534;
    public static final int knb_retry = 2131886535;
    public static final int knb_retry_network = 2131886536;
    public static final int knb_save_failed = 2131886537;
    public static final int knb_save_success = 2131886538;
    public static final int knb_sure = 2131886539;
    public static final int knb_whether_access_location = 2131886540;
    public static final int knb_whether_allow_cur_page = 2131886541;
    /**
     * loading is 2131886549 and loading_fail_try_afterwhile is the next value, 2131886550.
     */
    public static final int loading = 2131886549;
    public static final int loading_fail_try_afterwhile = 2131886550;
    /**
     * Values jump here to 2131886935 and stay within 2131886935 to 2131886948 through
     * page_footer_loading.
     */
    public static final int no_webview_install = 2131886935;
    public static final int not_allow = 2131886936;
    public static final int not_now = 2131886937;
    /**
     * The five oauth ids are 2131886938, 2131886939, 2131886941, 2131886944 and 2131886945, so
     * they are not one contiguous run and a neighbor cannot be reached by adding one.
     */
    public static final int oauth_login_exception_tip = 2131886938;
    public static final int oauth_login_loading = 2131886939;
    public static final int oauth_login_qq_login_failed = 2131886941;
    public static final int oauth_not_install_qq = 2131886944;
    public static final int oauth_not_install_weixin = 2131886945;
    public static final int open_gps_message = 2131886946;
    public static final int page_footer_failed = 2131886947;
    public static final int page_footer_loading = 2131886948;
    /**
     * password_toggle_content_description and the four path_password constants are the consecutive
     * values 2131887242 to 2131887246.
     */
    public static final int password_toggle_content_description = 2131887242;
    public static final int path_password_eye = 2131887243;
    public static final int path_password_eye_mask_strike_through = 2131887244;
    public static final int path_password_eye_mask_visible = 2131887245;
    public static final int path_password_strike_through = 2131887246;
    /**
     * 16 permissionner constants span 2131887424 to 2131887439 in body and title pairs; in each
     * pair the title is the body plus one, as camera_body 2131887428 and camera_title 2131887429
     * show.
     */
    public static final int permissionner_activity_body = 2131887424;
    public static final int permissionner_activity_title = 2131887425;
    public static final int permissionner_calender_body = 2131887426;
    public static final int permissionner_calender_title = 2131887427;
    public static final int permissionner_camera_body = 2131887428;
    public static final int permissionner_camera_title = 2131887429;
    public static final int permissionner_contacts_body = 2131887430;
    public static final int permissionner_contacts_title = 2131887431;
    public static final int permissionner_location_body = 2131887432;
    public static final int permissionner_location_title = 2131887433;
    public static final int permissionner_microphone_body = 2131887434;
    public static final int permissionner_microphone_title = 2131887435;
    public static final int permissionner_phone_body = 2131887436;
    public static final int permissionner_phone_title = 2131887437;
    public static final int permissionner_storage_body = 2131887438;
    public static final int permissionner_storage_title = 2131887439;
    /**
     * Six pull_to_refresh constants run 2131887441 to 2131887446: the three from_bottom labels
     * first, then pull, refreshing and release in the same order.
     */
    public static final int pull_to_refresh_from_bottom_pull_label = 2131887441;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 2131887442;
    public static final int pull_to_refresh_from_bottom_release_label = 2131887443;
    public static final int pull_to_refresh_pull_label = 2131887444;
    public static final int pull_to_refresh_refreshing_label = 2131887445;
    public static final int pull_to_refresh_release_label = 2131887446;
    /**
     * qrcode_decode_cancel and qrcode_decode_fail are the adjacent values 2131887449 and
     * 2131887450.
     */
    public static final int qrcode_decode_cancel = 2131887449;
    public static final int qrcode_decode_fail = 2131887450;
    /**
     * 25 recce description constants use 2131887463 to 2131887471 and 2131887473 to 2131887488, so
     * recce_menuitem_description and recce_progressbar_description differ by two, not one.
     */
    public static final int recce_alert_description = 2131887463;
    public static final int recce_combobox_description = 2131887464;
    public static final int recce_header_description = 2131887465;
    public static final int recce_image_description = 2131887466;
    public static final int recce_imagebutton_description = 2131887467;
    public static final int recce_link_description = 2131887468;
    public static final int recce_menu_description = 2131887469;
    public static final int recce_menubar_description = 2131887470;
    public static final int recce_menuitem_description = 2131887471;
    public static final int recce_progressbar_description = 2131887473;
    public static final int recce_radiogroup_description = 2131887474;
    public static final int recce_scrollbar_description = 2131887475;
    public static final int recce_spinbutton_description = 2131887476;
    /**
     * The seven recce_state entries run 2131887477 to 2131887483 as one consecutive group inside
     * the recce block.
     */
    public static final int recce_state_busy_description = 2131887477;
    public static final int recce_state_collapsed_description = 2131887478;
    public static final int recce_state_expanded_description = 2131887479;
    public static final int recce_state_mixed_description = 2131887480;
    public static final int recce_state_off_description = 2131887481;
    public static final int recce_state_on_description = 2131887482;
    public static final int recce_state_unselected_description = 2131887483;
    public static final int recce_summary_description = 2131887484;
    public static final int recce_tab_description = 2131887485;
    public static final int recce_tablist_description = 2131887486;
    public static final int recce_timer_description = 2131887487;
    public static final int recce_toolbar_description = 2131887488;
    /**
     * save_picture_to_album, 2131887501, is a separate id from titans_save_picture_to_album,
     * 2131887614.
     */
    public static final int save_picture_to_album = 2131887501;
    public static final int search_menu_title = 2131887504;
    /**
     * service_unavailable and the four settings_service constants form the consecutive run
     * 2131887505 to 2131887509.
     */
    public static final int service_unavailable = 2131887505;
    public static final int settings_service_nophone = 2131887506;
    public static final int settings_service_telphone = 2131887507;
    public static final int settings_service_telphone_only_num = 2131887508;
    public static final int settings_service_time = 2131887509;
    public static final int status_bar_notification_info_overflow = 2131887582;
    public static final int telephone = 2131887586;
    public static final int tips = 2131887588;
    /**
     * 33 titans constants fill 2131887589 through 2131887621 with no break, directly after tips at
     * 2131887588.
     */
    public static final int titans_allow = 2131887589;
    public static final int titans_cancel = 2131887590;
    public static final int titans_container_error_back = 2131887591;
    public static final int titans_container_error_msg = 2131887592;
    public static final int titans_container_error_title = 2131887593;
    public static final int titans_debug_save_to_clip = 2131887594;
    public static final int titans_debug_save_to_clip_error = 2131887595;
    public static final int titans_default_error_message = 2131887596;
    public static final int titans_dialog_title_tips = 2131887597;
    public static final int titans_download_ensure = 2131887598;
    public static final int titans_download_fail_text = 2131887599;
    public static final int titans_download_file = 2131887600;
    public static final int titans_download_forbidden = 2131887601;
    public static final int titans_download_size = 2131887602;
    public static final int titans_download_unknown = 2131887603;
    public static final int titans_file_chooser = 2131887604;
    public static final int titans_image_chooser = 2131887605;
    public static final int titans_loading = 2131887606;
    public static final int titans_mt_can_not_connect_network = 2131887607;
    public static final int titans_mt_retry = 2131887608;
    public static final int titans_mt_retry_network = 2131887609;
    public static final int titans_not_allow = 2131887610;
    public static final int titans_please_ensure_permission = 2131887611;
    public static final int titans_reminder = 2131887612;
    public static final int titans_save_failed = 2131887613;
    public static final int titans_save_picture_to_album = 2131887614;
    public static final int titans_save_success = 2131887615;
    public static final int titans_service_unavailable = 2131887616;
    public static final int titans_sure = 2131887617;
    public static final int titans_video_chooser = 2131887618;
    public static final int titans_web_error_msg = 2131887619;
    public static final int titans_web_error_title = 2131887620;
    public static final int titans_whether_access_location = 2131887621;
    /**
     * The last three values, 2131887637, 2131887661 and 2131887704, are the largest in the class.
     */
    public static final int update_download_timeout = 2131887637;
    public static final int video_chooser = 2131887661;
    /**
     * 2131887704, the highest value here, is 15595943 below Integer.MAX_VALUE 2147483647, so every
     * constant is a positive int.
     */
    public static final int webview_search_hint = 2131887704;
}
