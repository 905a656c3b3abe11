/*
 * Holds integer dimension resource ids as public static final int fields, which
 * SnackbarLayout.onMeasure passes to Resources.getDimensionPixelSize to read the message's
 * vertical padding. Most fields are compile-time constants, so any class that reads one holds its
 * own copy of the number. Five snackbar fields are blank finals set in the static initializer, so
 * they are read from this class at run time, and the first such read runs that initializer. The
 * class has no methods and no mutable state, and every field is fixed once the class is
 * initialized.
 */
package com.sankuai.meituan.android.ui.widget;

/**
 * Declared final so it cannot be subclassed; it declares no methods, and callers use it only by
 * reading its fields by name.
 */
public final class DimenResources {

    /**
     * Each value is an id to look up, not a size: pass it to Resources.getDimensionPixelSize or a
     * similar call to get pixels. The ids must stay distinct, because two names with one value
     * would resolve to the same resource.
     */
    public static final int abc_action_bar_content_inset_material = 2131165190;

    public static final int abc_action_bar_content_inset_with_nav = 2131165191;

    public static final int abc_action_bar_default_height_material = 2131165192;

    public static final int abc_action_bar_default_padding_end_material = 2131165193;

    public static final int abc_action_bar_default_padding_start_material = 2131165194;

    public static final int abc_action_bar_elevation_material = 2131165195;

    public static final int abc_action_bar_icon_vertical_padding_material = 2131165196;

    public static final int abc_action_bar_overflow_padding_end_material = 2131165197;

    public static final int abc_action_bar_overflow_padding_start_material = 2131165198;

    public static final int abc_action_bar_stacked_max_height = 2131165199;

    public static final int abc_action_bar_stacked_tab_max_width = 2131165200;

    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165201;

    public static final int abc_action_bar_subtitle_top_margin_material = 2131165202;

    public static final int abc_action_button_min_height_material = 2131165203;

    public static final int abc_action_button_min_width_material = 2131165204;

    public static final int abc_action_button_min_width_overflow_material = 2131165205;

    public static final int abc_alert_dialog_button_bar_height = 2131165206;

    public static final int abc_button_inset_horizontal_material = 2131165208;

    public static final int abc_button_inset_vertical_material = 2131165209;

    public static final int abc_button_padding_horizontal_material = 2131165210;

    public static final int abc_button_padding_vertical_material = 2131165211;

    public static final int abc_cascading_menus_min_smallest_width = 2131165212;

    public static final int abc_config_prefDialogWidth = 2131165213;

    public static final int abc_control_corner_material = 2131165214;

    public static final int abc_control_inset_material = 2131165215;

    public static final int abc_control_padding_material = 2131165216;

    public static final int abc_dialog_fixed_height_major = 2131165218;

    public static final int abc_dialog_fixed_height_minor = 2131165219;

    public static final int abc_dialog_fixed_width_major = 2131165220;

    public static final int abc_dialog_fixed_width_minor = 2131165221;

    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165222;

    public static final int abc_dialog_list_padding_top_no_title = 2131165223;

    public static final int abc_dialog_min_width_major = 2131165224;

    public static final int abc_dialog_min_width_minor = 2131165225;

    public static final int abc_dialog_padding_material = 2131165226;

    public static final int abc_dialog_padding_top_material = 2131165227;

    public static final int abc_dialog_title_divider_material = 2131165228;

    public static final int abc_disabled_alpha_material_dark = 2131165229;

    public static final int abc_disabled_alpha_material_light = 2131165230;

    public static final int abc_dropdownitem_icon_width = 2131165231;

    public static final int abc_dropdownitem_text_padding_left = 2131165232;

    public static final int abc_dropdownitem_text_padding_right = 2131165233;

    public static final int abc_edit_text_inset_bottom_material = 2131165234;

    public static final int abc_edit_text_inset_horizontal_material = 2131165235;

    public static final int abc_edit_text_inset_top_material = 2131165236;

    public static final int abc_floating_window_z = 2131165237;

    public static final int abc_list_item_padding_horizontal_material = 2131165241;

    public static final int abc_panel_menu_list_width = 2131165242;

    public static final int abc_progress_bar_height_material = 2131165243;

    public static final int abc_search_view_preferred_height = 2131165244;

    public static final int abc_search_view_preferred_width = 2131165245;

    public static final int abc_seekbar_track_background_height_material = 2131165246;

    public static final int abc_seekbar_track_progress_height_material = 2131165247;

    public static final int abc_select_dialog_padding_start_material = 2131165248;

    public static final int abc_switch_padding = 2131165252;

    public static final int abc_text_size_body_1_material = 2131165253;

    public static final int abc_text_size_body_2_material = 2131165254;

    public static final int abc_text_size_button_material = 2131165255;

    public static final int abc_text_size_caption_material = 2131165256;

    public static final int abc_text_size_display_1_material = 2131165257;

    public static final int abc_text_size_display_2_material = 2131165258;

    public static final int abc_text_size_display_3_material = 2131165259;

    public static final int abc_text_size_display_4_material = 2131165260;

    public static final int abc_text_size_headline_material = 2131165261;

    public static final int abc_text_size_large_material = 2131165262;

    public static final int abc_text_size_medium_material = 2131165263;

    public static final int abc_text_size_menu_header_material = 2131165264;

    public static final int abc_text_size_menu_material = 2131165265;

    public static final int abc_text_size_small_material = 2131165266;

    public static final int abc_text_size_subhead_material = 2131165267;

    public static final int abc_text_size_subtitle_material_toolbar = 2131165268;

    public static final int abc_text_size_title_material = 2131165269;

    public static final int abc_text_size_title_material_toolbar = 2131165270;

    /**
     * Because these fields are constant expressions, a class that reads one compiles the number
     * into itself. Changing a value here has no effect on that caller until the caller is
     * recompiled too.
     */
    public static final int compat_button_inset_horizontal_material = 2131165490;

    public static final int compat_button_inset_vertical_material = 2131165491;

    public static final int compat_button_padding_horizontal_material = 2131165492;

    public static final int compat_button_padding_vertical_material = 2131165493;

    public static final int compat_control_corner_material = 2131165494;

    /**
     * Names run in alphabetical order through the whole class, and the numbers rise in the same
     * order. An entry added out of place breaks both orders at once.
     */
    public static final int design_appbar_elevation = 2131165504;

    public static final int design_bottom_navigation_active_item_max_width = 2131165505;

    public static final int design_bottom_navigation_active_text_size = 2131165507;

    public static final int design_bottom_navigation_elevation = 2131165508;

    public static final int design_bottom_navigation_height = 2131165509;

    public static final int design_bottom_navigation_item_max_width = 2131165511;

    public static final int design_bottom_navigation_item_min_width = 2131165512;

    public static final int design_bottom_navigation_margin = 2131165514;

    public static final int design_bottom_navigation_shadow_height = 2131165515;

    public static final int design_bottom_navigation_text_size = 2131165516;

    public static final int design_bottom_sheet_modal_elevation = 2131165518;

    public static final int design_bottom_sheet_peek_height_min = 2131165519;

    public static final int design_fab_border_width = 2131165520;

    public static final int design_fab_elevation = 2131165521;

    public static final int design_fab_image_size = 2131165522;

    public static final int design_fab_size_mini = 2131165523;

    public static final int design_fab_size_normal = 2131165524;

    public static final int design_fab_translation_z_pressed = 2131165526;

    public static final int design_navigation_elevation = 2131165527;

    public static final int design_navigation_icon_padding = 2131165528;

    public static final int design_navigation_icon_size = 2131165529;

    public static final int design_navigation_max_width = 2131165532;

    public static final int design_navigation_padding_bottom = 2131165533;

    public static final int design_navigation_separator_vertical_padding = 2131165534;

    public static final int design_snackbar_action_inline_max_width = 2131165535;

    public static final int design_snackbar_background_corner_radius = 2131165537;

    public static final int design_snackbar_elevation = 2131165538;

    public static final int design_snackbar_extra_spacing_horizontal = 2131165539;

    public static final int design_snackbar_max_width = 2131165540;

    public static final int design_snackbar_min_width = 2131165541;

    public static final int design_snackbar_padding_horizontal = 2131165542;

    public static final int design_snackbar_padding_vertical = 2131165543;

    public static final int design_snackbar_padding_vertical_2lines = 2131165544;

    public static final int design_snackbar_text_size = 2131165545;

    public static final int design_tab_max_width = 2131165546;

    public static final int design_tab_scrollable_min_width = 2131165547;

    public static final int design_tab_text_size = 2131165548;

    public static final int design_tab_text_size_2line = 2131165549;

    public static final int disabled_alpha_material_dark = 2131165551;

    public static final int disabled_alpha_material_light = 2131165552;

    public static final int fastscroll_default_thickness = 2131165553;

    public static final int fastscroll_margin = 2131165554;

    public static final int fastscroll_minimum_range = 2131165555;

    public static final int highlight_alpha_material_colored = 2131165557;

    public static final int highlight_alpha_material_dark = 2131165558;

    public static final int highlight_alpha_material_light = 2131165559;

    public static final int hint_alpha_material_dark = 2131165560;

    public static final int hint_alpha_material_light = 2131165561;

    public static final int hint_pressed_alpha_material_dark = 2131165562;

    public static final int hint_pressed_alpha_material_light = 2131165563;

    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165567;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165568;

    public static final int item_touch_helper_swipe_escape_velocity = 2131165569;

    /**
     * Values jump between name groups, for example from 2131165569 to 2131165931 here. No field's
     * value can be worked out from its neighbour's, so read each id through its own name.
     */
    public static final int notification_action_icon_size = 2131165931;

    public static final int notification_action_text_size = 2131165932;

    public static final int notification_big_circle_margin = 2131165933;

    public static final int notification_content_margin_start = 2131165934;

    public static final int notification_large_icon_height = 2131165935;

    public static final int notification_large_icon_width = 2131165936;

    public static final int notification_main_column_padding_top = 2131165937;

    public static final int notification_media_narrow_margin = 2131165938;

    public static final int notification_right_icon_size = 2131165939;

    public static final int notification_right_side_padding_top = 2131165940;

    public static final int notification_small_icon_background_padding = 2131165941;

    public static final int notification_small_icon_size_as_large = 2131165942;

    public static final int notification_subtext_size = 2131165943;

    public static final int notification_top_pad = 2131165944;

    public static final int notification_top_pad_large_text = 2131165945;

    /**
     * SnackbarLayout.onMeasure reads two fields of this group, the vertical padding pair further
     * down; SnackbarLayout refers to no other field in the group.
     */
    public static final int snackbar_design_background_corner_radius_mt = 2131166164;

    public static final int snackbar_design_extra_spacing_horizontal_mt = 2131166165;

    public static final int snackbar_design_icon_message_margin_mt = 2131166166;

    /**
     * A blank final: it has no initializer here and gets its value in the static block. It is
     * therefore not a constant expression, cannot be a switch case label, and each read loads the
     * field from this class instead of a copied number.
     */
    public static final int snackbar_design_icon_minwidth_mt;

    /**
     * Also assigned in the static block. Java requires each blank final to be assigned there
     * exactly once, or the class does not compile.
     */
    public static final int snackbar_design_icon_padding_vertical_mt;

    public static final int snackbar_design_max_width_mt = 2131166169;

    /**
     * Assigned in the static block with a value between those of the fields around it, which keeps
     * the rising order intact.
     */
    public static final int snackbar_design_message_icon_padding_mt;

    public static final int snackbar_design_min_width_mt = 2131166171;

    public static final int snackbar_design_padding_horizontal_mt = 2131166172;

    /**
     * Read by SnackbarLayout.onMeasure as the message padding when the text spans more than one
     * line. In the stacked case it is the expected top padding, and the expected bottom padding is
     * this value minus snackbar_design_padding_vertical_mt.
     */
    public static final int snackbar_design_padding_vertical_2lines_mt;

    /**
     * Read by SnackbarLayout.onMeasure as both top and bottom message padding for single-line
     * text. It is also subtracted from the two-line padding to give the stacked bottom padding;
     * for example, 24px minus 14px gives 10px.
     */
    public static final int snackbar_design_padding_vertical_mt;

    /**
     * Like the other literal fields, reads of these compile to the literal itself. Code that uses
     * only such fields therefore never triggers initialization of DimenResources.
     */
    public static final int tooltip_corner_radius = 2131166207;

    public static final int tooltip_horizontal_padding = 2131166208;

    public static final int tooltip_margin = 2131166209;

    public static final int tooltip_precise_anchor_extra_offset = 2131166210;

    public static final int tooltip_precise_anchor_threshold = 2131166211;

    public static final int tooltip_vertical_padding = 2131166212;

    public static final int tooltip_y_offset_non_touch = 2131166213;

    public static final int tooltip_y_offset_touch = 2131166214;

    static {
        // Runs once, when the class is initialized, which the first read of any of the five blank
        // finals triggers. Each of the five is assigned exactly once here and cannot change
        // afterwards.
        snackbar_design_icon_minwidth_mt = 2131166167;
        snackbar_design_icon_padding_vertical_mt = 2131166168;
        snackbar_design_message_icon_padding_mt = 2131166170;
        snackbar_design_padding_vertical_2lines_mt = 2131166173;
        snackbar_design_padding_vertical_mt = 2131166174;
    }
}
