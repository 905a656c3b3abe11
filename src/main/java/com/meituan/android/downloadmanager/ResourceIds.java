/*
 * Holds fixed integer ids for string resources, grouped by module under Javadoc headers, so code
 * can pass them wherever a string resource id is expected. Each value is a literal int rather than
 * a reference to a generated resource class, so it only stays correct while the app's resource
 * table assigns the same ids.
 */
package com.meituan.android.downloadmanager;

// String resource ids.
@SuppressWarnings("ALL")
public final class ResourceIds {

	/**
	 * download 模块
	 */
	public static final int download_downloading = 2131886442;
	/**
	 * These are compile-time constants, so callers inline the values; changing one here has no
	 * effect on callers until they are recompiled.
	 */
	public static final int download_pause = 2131886444;
	public static final int download_waiting = 2131886446;
	public static final int download_waiting_wifi = 2131886447;
	public static final int download_success = 2131886445;
	public static final int download_failed = 2131886443;

	/**
	 * commonutil 模块
	 */
	public static final int commonutil_data_loading = 2131886415;
	/**
	 * Values are not in declaration order: commonutil_confirm is 2131886414 while
	 * commonutil_complete, declared after it, is 2131886413, so look ids up by name rather than by
	 * position.
	 */
	public static final int commonutil_confirm = 2131886414;
	public static final int commonutil_complete = 2131886413;
	public static final int commonutil_noupdatelasttime = 2131886424;
	public static final int commonutil_today = 2131886429;
	public static final int commonutil_aftertomorrow = 2131886412;
	public static final int commonutil_tomorrow = 2131886430;
	public static final int commonutil_yesterday = 2131886435;
	public static final int commonutil_min = 2131886420;
	public static final int commonutil_hour = 2131886418;
	public static final int commonutil_day = 2131886416;
	public static final int commonutil_month = 2131886423;
	public static final int commonutil_year = 2131886434;
	public static final int commonutil_second = 2131886426;
	public static final int commonutil_minute = 2131886421;

	/**
	 * Two constants sharing a value would resolve to the same string, so each new id added to any
	 * group needs a value not already used in this class.
	 */
	public static final int commonutil_week = 2131886433;
	public static final int commonutil_hr = 2131886419;

	public static final int commonutil_monday = 2131886422;
	public static final int commonutil_tuesday = 2131886431;
	public static final int commonutil_wednesday = 2131886432;
	public static final int commonutil_thursday = 2131886428;
	public static final int commonutil_friday = 2131886417;
	public static final int commonutil_saturday = 2131886425;
	public static final int commonutil_sunday = 2131886427;

	public static final int commonutil_zhou = 2131886436;

	/**
	 * design 模块
	 */
	public static final int appbar_scrolling_view_behavior = 2131886135;
	/**
	 * Values in this group range from 2131886135 up to 2131887246, so ids from different modules
	 * interleave and are not grouped by number.
	 */
	public static final int bottom_sheet_behavior = 2131886149;
	public static final int character_counter_pattern = 2131886388;
	public static final int password_toggle_content_description = 2131887242;
	public static final int path_password_eye = 2131887243;
	public static final int path_password_eye_mask_strike_through = 2131887244;
	public static final int path_password_eye_mask_visible = 2131887245;
	public static final int path_password_strike_through = 2131887246;

	/**
	 * appcompat 模块
	 */
	public static final int abc_search_hint = 2131886116;
	/**
	 * Each constant is public static final, so callers read it directly and no instance of this
	 * class is needed.
	 */
	public static final int abc_searchview_description_search = 2131886119;
	public static final int abc_searchview_description_query = 2131886118;
	public static final int abc_searchview_description_clear = 2131886117;
	public static final int abc_searchview_description_submit = 2131886120;
	public static final int abc_searchview_description_voice = 2131886121;
	public static final int abc_activitychooserview_choose_application = 2131886103;
	public static final int abc_activity_chooser_view_see_all = 2131886102;
	public static final int abc_shareactionprovider_share_with_application = 2131886123;
	public static final int abc_shareactionprovider_share_with = 2131886122;
	public static final int abc_toolbar_collapse_description = 2131886124;
	public static final int abc_capital_on = 2131886105;
	public static final int abc_capital_off = 2131886104;
	public static final int abc_action_menu_overflow_description = 2131886100;
	public static final int abc_action_bar_up_description = 2131886099;
	public static final int abc_action_bar_home_description = 2131886098;
	public static final int abc_action_mode_done = 2131886101;
	public static final int status_bar_notification_info_overflow = 2131887582;

	public static final int app_name = 2131886134;//应用名称
	public static final int search_menu_title = 2131887504;

}
