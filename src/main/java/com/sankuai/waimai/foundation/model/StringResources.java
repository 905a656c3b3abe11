/*
 * Plain int resource ids for string resources, one constant per named string, for passing to
 * lookups such as ResourceUtils.getString. Each value is only a number copied here and is not
 * linked to any resource table, so a value that no longer matches a packaged string makes
 * ResourceUtils.getString return null instead of text. ResourceUtils also treats 0 as "no
 * resource", and no constant here is 0.
 */
package com.sankuai.waimai.foundation.model;

public final class StringResources {
  /**
   * Fields with a literal initializer are compile-time constants, so javac copies their values
   * into every class that reads them; after changing one, those callers must be recompiled to see
   * the new value.
   */
  public static final int abc_action_bar_home_description = 2131886098;

  public static final int abc_action_bar_up_description = 2131886099;

  public static final int abc_action_menu_overflow_description = 2131886100;

  public static final int abc_action_mode_done = 2131886101;

  public static final int abc_activity_chooser_view_see_all = 2131886102;

  public static final int abc_activitychooserview_choose_application = 2131886103;

  public static final int abc_capital_off = 2131886104;

  public static final int abc_capital_on = 2131886105;

  public static final int abc_search_hint = 2131886116;

  public static final int abc_searchview_description_clear = 2131886117;

  public static final int abc_searchview_description_query = 2131886118;

  public static final int abc_searchview_description_search = 2131886119;

  public static final int abc_searchview_description_submit = 2131886120;

  public static final int abc_searchview_description_voice = 2131886121;

  public static final int abc_shareactionprovider_share_with = 2131886122;

  public static final int abc_shareactionprovider_share_with_application = 2131886123;

  public static final int abc_toolbar_collapse_description = 2131886124;

  public static final int app_name = 2131886134;

  public static final int appbar_scrolling_view_behavior = 2131886135;


  public static final int bottom_sheet_behavior = 2131886149;

  public static final int character_counter_pattern = 2131886388;

  /**
   * The commonutil entries are consecutive numbers in the same order as their names, from
   * commonutil_aftertomorrow up to commonutil_zhou; keep that in mind when adding one in between.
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

  public static final int password_toggle_content_description = 2131887242;

  public static final int path_password_eye = 2131887243;

  public static final int path_password_eye_mask_strike_through = 2131887244;

  public static final int path_password_eye_mask_visible = 2131887245;

  public static final int path_password_strike_through = 2131887246;

  /**
   * The permissionner entries come in body and title pairs, one pair per permission group, with
   * each body id one below its title id.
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

  public static final int roo_bottomsheet_cancel = 2131887495;

  public static final int roo_bottomsheet_done = 2131887496;

  public static final int roo_stepper_desc_decrease = 2131887499;

  public static final int roo_stepper_desc_increase = 2131887500;

  public static final int search_menu_title = 2131887504;

  public static final int status_bar_notification_info_overflow = 2131887582;

  public static final int update_download_timeout = 2131887637;

  public static final int wm_platform_food_price = 2131887809;

  /**
   * This field and the next two have no initializer here; the static block assigns them, so they
   * are not compile-time constants and every read fetches the current field value at run time.
   */
  public static final int wm_platform_goods_discount_detail;

  public static final int wm_platform_goods_half_price_tips;

  public static final int wm_platform_goods_unit;

  public static final int wm_platform_passed_time_day = 2131887813;

  public static final int wm_platform_passed_time_hour = 2131887814;

  public static final int wm_platform_passed_time_just_now = 2131887815;

  public static final int wm_platform_passed_time_minute = 2131887816;

  public static final int wm_platform_system_album_not_available = 2131887819;

  public static final int wm_platform_system_cannot_call = 2131887820;

  public static final int wm_platform_system_error_read_file = 2131887821;

  public static final int wm_platform_system_no_available_phone = 2131887822;

  public static final int wm_platform_system_phone_not_connected = 2131887823;

  public static final int wm_platform_system_waimai_access_gallery = 2131887824;

  public static final int wm_platform_time_minute = 2131887825;

  public static final int wm_platform_time_minute_seconds = 2131887826;

  public static final int wm_platform_time_second = 2131887827;

  static {
    // A blank final static field must be assigned exactly once during class initialization, so
    // removing any of these three lines stops the class from compiling.
    wm_platform_goods_discount_detail = 2131887810;
    wm_platform_goods_half_price_tips = 2131887811;
    wm_platform_goods_unit = 2131887812;
  }
}
