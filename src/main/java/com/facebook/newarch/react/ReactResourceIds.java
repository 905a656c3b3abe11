/*
 * Gathers named int constants in prefix groups, with no methods and no instance state. Most fields
 * take their value inline. Twenty are blank finals filled in by the static initializer at the end,
 * so they get their values only when the class is initialized. The two kinds differ in how they
 * compile, where they may be used, and when they can be read.
 */
package com.facebook.newarch.react;

/**
 * The class is final with the implicit public constructor, so instances can be made but hold
 * nothing; every member is static.
 */
public final class ReactResourceIds {
    /**
     * A field with an initializer like this is a constant expression, so javac copies the number
     * into each class that reads it; a change here reaches those classes only after they are
     * recompiled.
     */
    public static final int app_name = 2131886134;
    public static final int header_description = 2131886469;

    /**
     * Values in this group climb by exactly one per line, 2131886098 through 2131886124 across 27
     * names.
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
     * Declared without a value, this is a blank static final assigned once in the static block
     * below. Because it is not a constant expression, other classes read it at run time instead of
     * inlining it, and it cannot serve as a switch case label or an annotation argument.
     */
    public static final int alert_description;
    /**
     * Mixing inline constants with blank finals is legal because each blank final is assigned
     * exactly once later. No field here is computed from another, so declaration order does not
     * affect any value.
     */
    public static final int appbar_scrolling_view_behavior = 2131886135;
    public static final int bottom_sheet_behavior = 2131886149;
    public static final int button_description = 2131886151;
    public static final int character_counter_pattern = 2131886388;
    /**
     * This run of seven blank finals, combobox_description through menuitem_description, gets its
     * values from static block lines in the same order.
     */
    public static final int combobox_description;
    public static final int image_description;
    public static final int imagebutton_description;
    public static final int link_description;
    public static final int menu_description;
    public static final int menubar_description;
    public static final int menuitem_description;
    /**
     * The password and path entries step by one, from 2131887242 to 2131887246.
     */
    public static final int password_toggle_content_description = 2131887242;
    public static final int path_password_eye = 2131887243;
    public static final int path_password_eye_mask_strike_through = 2131887244;
    public static final int path_password_eye_mask_visible = 2131887245;
    public static final int path_password_strike_through = 2131887246;
    /**
     * Six more blank finals follow. The compiler requires each to be definitely assigned exactly
     * once in the static block, so removing or duplicating an assignment there fails compilation.
     */
    public static final int progressbar_description;
    public static final int radiogroup_description;
    public static final int rn_tab_description;
    public static final int scrollbar_description;
    public static final int spinbutton_description;
    public static final int state_busy_description;
    /**
     * Inline and blank entries interleave here. The static block supplies state_busy 2131887575,
     * state_mixed 2131887578 and state_unselected 2131887581. Once the class is initialized, the
     * run from state_busy_description to status_bar_notification_info_overflow therefore reads
     * 2131887575 through 2131887582 with no gap.
     */
    public static final int state_collapsed_description = 2131887576;
    public static final int state_expanded_description = 2131887577;
    public static final int state_mixed_description;
    public static final int state_off_description = 2131887579;
    public static final int state_on_description = 2131887580;
    public static final int state_unselected_description;
    public static final int status_bar_notification_info_overflow = 2131887582;
    /**
     * These are the last four blank finals; summary, tablist, timer and toolbar receive
     * 2131887583, 2131887585, 2131887587 and 2131887624 from the static block.
     */
    public static final int summary_description;
    public static final int tablist_description;
    public static final int timer_description;
    public static final int toolbar_description;

        /**
         * The catalyst_ entries are all inline constants and are inlined at their use sites. Their
         * numbers rise through the group but skip values, for example from 2131886349 to
         * 2131886353.
         */
        public static final int catalyst_change_bundle_location = 2131886343;
        public static final int catalyst_change_bundle_location_apply = 2131886344;
        public static final int catalyst_change_bundle_location_cancel = 2131886345;
        public static final int catalyst_change_bundle_location_input_hint = 2131886346;
        public static final int catalyst_change_bundle_location_input_label = 2131886347;
        public static final int catalyst_change_bundle_location_instructions = 2131886348;
        public static final int catalyst_copy_button = 2131886349;
        public static final int catalyst_debug_connecting = 2131886353;
        public static final int catalyst_debug_error = 2131886354;
        public static final int catalyst_debug_open = 2131886357;
        public static final int catalyst_debug_open_disabled = 2131886358;
        public static final int catalyst_dev_menu_header = 2131886360;
        public static final int catalyst_dev_menu_sub_header = 2131886361;
        public static final int catalyst_dismiss_button = 2131886362;
        public static final int catalyst_heap_capture = 2131886363;
        public static final int catalyst_hot_reloading = 2131886364;
        public static final int catalyst_hot_reloading_auto_disable = 2131886365;
        public static final int catalyst_hot_reloading_auto_enable = 2131886366;
        public static final int catalyst_hot_reloading_stop = 2131886367;
        public static final int catalyst_inspector_toggle = 2131886369;
        public static final int catalyst_loading_from_url = 2131886370;
        public static final int catalyst_open_debugger_error = 2131886371;
        public static final int catalyst_perf_monitor = 2131886372;
        public static final int catalyst_perf_monitor_stop = 2131886373;
        public static final int catalyst_performance_background = 2131886374;
        public static final int catalyst_performance_cdp = 2131886375;
        public static final int catalyst_performance_disabled = 2131886376;
        public static final int catalyst_reload = 2131886377;
        public static final int catalyst_reload_button = 2131886378;
        public static final int catalyst_reload_error = 2131886379;
        public static final int catalyst_report_button = 2131886380;

        /**
         * catalyst_sample_profiler_toggle resumes at 2131886383, after catalyst_report_button at
         * 2131886380.
         */
        public static final int catalyst_sample_profiler_toggle = 2131886383;
        public static final int catalyst_settings = 2131886384;
        public static final int catalyst_settings_title = 2131886385;
        /**
         * These two sit outside the catalyst_ prefix and well above its range, at 2131887462 and
         * 2131887637.
         */
        public static final int react_native_dev_server_ip = 2131887462;
        public static final int update_download_timeout = 2131887637;

        /**
         * The commonutil_ group climbs by one from 2131886412 to 2131886436 over 25 names, listed
         * in alphabetical order of the names.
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
         * The knb_ entries are not consecutive: knb_sure at 2131886539 sits 23 above
         * knb_accessibility_content_close at 2131886516.
         */
        public static final int knb_accessibility_content_back = 2131886515;
        public static final int knb_accessibility_content_close = 2131886516;
        public static final int knb_sure = 2131886539;

        /**
         * The permissionner_ values run from 2131887424 to 2131887439, one per name, with body
         * before title in each pair.
         */
        public static final int cancel = 2131886154;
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
        public static final int search_description = 2131887503;
        public static final int search_menu_title = 2131887504;

        //picker
        public static final int __picker_cancel = 2131886085;
        /**
         * The __picker_ names are not listed in numeric order: done is 2131886086, while all_image
         * at 2131886082 appears further down, after all_image_and_video at 2131886083.
         */
        public static final int __picker_done = 2131886086;
        public static final int __picker_done_with_count = 2131886087;

        /**
         * __picker_title at 2131886094 is declared before entries with lower values, so
         * declaration order in this group says nothing about value order.
         */
        public static final int __picker_title = 2131886094;

        public static final int __picker_all_image_and_video = 2131886083;
        public static final int __picker_all_image = 2131886082;
        public static final int __picker_all_video = 2131886084;
        public static final int __picker_yes = 2131886097;

        public static final int __picker_full_size = 2131886088;

        public static final int __picker_image_count = 2131886089;


        /**
         * image_count and image_index hold adjacent values, 2131886089 and 2131886090. The group's
         * 16 __picker_ names together cover 2131886082 to 2131886097 with each value used once.
         */
        public static final int __picker_image_index = 2131886090;
        public static final int __picker_need_camera_permission = 2131886091;
        public static final int __picker_need_storage_permission = 2131886092;
        public static final int __picker_over_max_count_tips = 2131886093;
        public static final int __picker_title_video = 2131886095;
        public static final int __picker_unknown_error = 2131886096;

        static {
            // The block runs once, at class initialization, which is triggered by first active use
            // such as reading one of these blank finals. Reading an inline constant does not
            // trigger it, since the value is already copied into the reading class.
            alert_description = 2131886131;
            combobox_description = 2131886393;
            image_description = 2131886511;
            imagebutton_description = 2131886512;
            link_description = 2131886542;
            menu_description = 2131886579;
            menubar_description = 2131886580;
            menuitem_description = 2131886581;
            progressbar_description = 2131887440;
            radiogroup_description = 2131887461;
            rn_tab_description = 2131887494;
            scrollbar_description = 2131887502;
            spinbutton_description = 2131887574;
            state_busy_description = 2131887575;
            state_mixed_description = 2131887578;
            state_unselected_description = 2131887581;
            summary_description = 2131887583;
            tablist_description = 2131887585;
            timer_description = 2131887587;
            // toolbar_description gets the largest value the block assigns. The block sets nothing
            // else, so any new blank final declared above needs a matching assignment here or the
            // class will not compile.
            toolbar_description = 2131887624;
        }
    }
