/*
 * Integer Android string resource ids held as constants; PicassoImageLoader passes
 * load_fail_desc_type_illegal_argument to Context.getString when it cannot build a request.
 */
package com.sankuai.waimai.picasso_loader;

public final class LoaderStringIds {
    /**
     * Each value must match the id the app's resource table gives that name: an id with no
     * resource makes getString throw Resources.NotFoundException, and a stale id quietly returns
     * some other string.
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
    /**
     * Looked up in PicassoImageLoader.load when the request has no usable source, or when its
     * Activity is finishing or destroyed.
     */
    public static final int load_fail_desc_type_illegal_argument = 2131886547;
    public static final int load_fail_desc_type_unknown = 2131886548;
    public static final int search_menu_title = 2131887504;
    public static final int status_bar_notification_info_overflow = 2131887582;
}
