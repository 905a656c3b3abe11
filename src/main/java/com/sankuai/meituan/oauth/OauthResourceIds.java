/*
 * Maps symbolic names to fixed int values held as static fields of one final class, so callers can
 * use a name instead of a raw number. Most fields are compile-time constants, which javac copies
 * into any class that reads them. The oauth_login_* fields other than oauth_login_loading, and
 * both oauth_not_install_* fields, are blank finals set in the static initializer. Reads of those
 * fields therefore go through this class and first run its initialization.
 */
package com.sankuai.meituan.oauth;

public final class OauthResourceIds {
    /**
     * Values across the class are distinct and rise in the order the names are listed; for example
     * abc_capital_on is 2131886105, one above abc_capital_off.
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
    public static final int oauth_login_exception_tip;
    /**
     * oauth_login_loading is the one oauth_ field given its value inline, so unlike its neighbours
     * it is a compile-time constant.
     */
    public static final int oauth_login_loading = 2131886939;
    public static final int oauth_login_qq_login_cancel;
    public static final int oauth_login_qq_login_failed;
    public static final int oauth_login_wx_login_cancel;
    public static final int oauth_login_wx_login_failed;
    public static final int oauth_not_install_qq;
    public static final int oauth_not_install_weixin;
    public static final int password_toggle_content_description = 2131887242;
    public static final int path_password_eye = 2131887243;
    public static final int path_password_eye_mask_strike_through = 2131887244;
    public static final int path_password_eye_mask_visible = 2131887245;
    public static final int path_password_strike_through = 2131887246;
    public static final int search_menu_title = 2131887504;
    public static final int status_bar_notification_info_overflow = 2131887582;

    static {
        // Each blank final above must be assigned exactly once in this block or the class does not
        // compile; the values continue the run around oauth_login_loading, with 2131886938 just
        // below it and 2131886940 to 2131886945 just above.
        oauth_login_exception_tip = 2131886938;
        oauth_login_qq_login_cancel = 2131886940;
        oauth_login_qq_login_failed = 2131886941;
        oauth_login_wx_login_cancel = 2131886942;
        oauth_login_wx_login_failed = 2131886943;
        oauth_not_install_qq = 2131886944;
        oauth_not_install_weixin = 2131886945;
    }
}
