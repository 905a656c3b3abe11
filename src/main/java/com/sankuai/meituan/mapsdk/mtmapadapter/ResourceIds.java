/*
 * Republishes dimension resource ids from this package's R.dimen class as constants, one field per
 * resource under the same name. Each field holds an int resource id, not a measured size. Code
 * turns an id into a size through Android's Resources, for example getDimensionPixelSize, using
 * resources that contain that id. The class has no methods and no instance state, so reading a
 * field is its whole contract. Every field is final and fixed once the class is initialized.
 */
package com.sankuai.meituan.mapsdk.mtmapadapter;

/**
 * Dimension resource ids used by the adapter.
 */
public final class ResourceIds {

    /**
     * R has no import here, so it resolves to the R class in this same package. If the R.dimen
     * fields are compile-time constants, javac copies their numbers into every caller of these
     * fields, and callers must be recompiled when the resources change; otherwise each field gets
     * its value when this class is initialized. Deleting or renaming a referenced dimen resource
     * removes its R.dimen member and stops this class from compiling, so the two must change
     * together.
     */
    public final static int abc_action_bar_content_inset_material = R.dimen.abc_action_bar_content_inset_material;
    public final static int abc_action_bar_content_inset_with_nav = R.dimen.abc_action_bar_content_inset_with_nav;
    public final static int abc_action_bar_default_height_material = R.dimen.abc_action_bar_default_height_material;
    public final static int abc_action_bar_default_padding_end_material = R.dimen.abc_action_bar_default_padding_end_material;
    public final static int abc_action_bar_default_padding_start_material = R.dimen.abc_action_bar_default_padding_start_material;
    public final static int abc_action_bar_elevation_material = R.dimen.abc_action_bar_elevation_material;
    public final static int abc_action_bar_icon_vertical_padding_material = R.dimen.abc_action_bar_icon_vertical_padding_material;
    public final static int abc_action_bar_overflow_padding_end_material = R.dimen.abc_action_bar_overflow_padding_end_material;
    public final static int abc_action_bar_overflow_padding_start_material = R.dimen.abc_action_bar_overflow_padding_start_material;
    public final static int abc_action_bar_stacked_max_height = R.dimen.abc_action_bar_stacked_max_height;
    public final static int abc_action_bar_stacked_tab_max_width = R.dimen.abc_action_bar_stacked_tab_max_width;
    public final static int abc_action_bar_subtitle_bottom_margin_material = R.dimen.abc_action_bar_subtitle_bottom_margin_material;
    public final static int abc_action_bar_subtitle_top_margin_material = R.dimen.abc_action_bar_subtitle_top_margin_material;
    public final static int abc_action_button_min_height_material = R.dimen.abc_action_button_min_height_material;
    public final static int abc_action_button_min_width_material = R.dimen.abc_action_button_min_width_material;
    public final static int abc_action_button_min_width_overflow_material = R.dimen.abc_action_button_min_width_overflow_material;
    public final static int abc_alert_dialog_button_bar_height = R.dimen.abc_alert_dialog_button_bar_height;
    public final static int abc_alert_dialog_button_dimen = R.dimen.abc_alert_dialog_button_dimen;
    public final static int abc_button_inset_horizontal_material = R.dimen.abc_button_inset_horizontal_material;
    public final static int abc_button_inset_vertical_material = R.dimen.abc_button_inset_vertical_material;
    public final static int abc_button_padding_horizontal_material = R.dimen.abc_button_padding_horizontal_material;
    public final static int abc_button_padding_vertical_material = R.dimen.abc_button_padding_vertical_material;
    public final static int abc_cascading_menus_min_smallest_width = R.dimen.abc_cascading_menus_min_smallest_width;
    /**
     * Resource names are case-sensitive in R, and the mixed case is carried over unchanged. This
     * field must be written with exactly this capitalization, both here and at every caller.
     */
    public final static int abc_config_prefDialogWidth = R.dimen.abc_config_prefDialogWidth;
    public final static int abc_control_corner_material = R.dimen.abc_control_corner_material;
    public final static int abc_control_inset_material = R.dimen.abc_control_inset_material;
    public final static int abc_control_padding_material = R.dimen.abc_control_padding_material;
    public final static int abc_dialog_corner_radius_material = R.dimen.abc_dialog_corner_radius_material;
    public final static int abc_dialog_fixed_height_major = R.dimen.abc_dialog_fixed_height_major;
    public final static int abc_dialog_fixed_height_minor = R.dimen.abc_dialog_fixed_height_minor;
    public final static int abc_dialog_fixed_width_major = R.dimen.abc_dialog_fixed_width_major;
    public final static int abc_dialog_fixed_width_minor = R.dimen.abc_dialog_fixed_width_minor;
    public final static int abc_dialog_list_padding_bottom_no_buttons = R.dimen.abc_dialog_list_padding_bottom_no_buttons;
    public final static int abc_dialog_list_padding_top_no_title = R.dimen.abc_dialog_list_padding_top_no_title;
    public final static int abc_dialog_min_width_major = R.dimen.abc_dialog_min_width_major;
    public final static int abc_dialog_min_width_minor = R.dimen.abc_dialog_min_width_minor;
    public final static int abc_dialog_padding_material = R.dimen.abc_dialog_padding_material;
    public final static int abc_dialog_padding_top_material = R.dimen.abc_dialog_padding_top_material;
    public final static int abc_dialog_title_divider_material = R.dimen.abc_dialog_title_divider_material;
    public final static int abc_disabled_alpha_material_dark = R.dimen.abc_disabled_alpha_material_dark;
    public final static int abc_disabled_alpha_material_light = R.dimen.abc_disabled_alpha_material_light;
    public final static int abc_dropdownitem_icon_width = R.dimen.abc_dropdownitem_icon_width;
    public final static int abc_dropdownitem_text_padding_left = R.dimen.abc_dropdownitem_text_padding_left;
    public final static int abc_dropdownitem_text_padding_right = R.dimen.abc_dropdownitem_text_padding_right;
    public final static int abc_edit_text_inset_bottom_material = R.dimen.abc_edit_text_inset_bottom_material;
    public final static int abc_edit_text_inset_horizontal_material = R.dimen.abc_edit_text_inset_horizontal_material;
    public final static int abc_edit_text_inset_top_material = R.dimen.abc_edit_text_inset_top_material;
    public final static int abc_floating_window_z = R.dimen.abc_floating_window_z;
    public final static int abc_list_item_padding_horizontal_material = R.dimen.abc_list_item_padding_horizontal_material;
    public final static int abc_panel_menu_list_width = R.dimen.abc_panel_menu_list_width;
    public final static int abc_progress_bar_height_material = R.dimen.abc_progress_bar_height_material;
    public final static int abc_search_view_preferred_height = R.dimen.abc_search_view_preferred_height;
    public final static int abc_search_view_preferred_width = R.dimen.abc_search_view_preferred_width;
    public final static int abc_seekbar_track_background_height_material = R.dimen.abc_seekbar_track_background_height_material;
    public final static int abc_seekbar_track_progress_height_material = R.dimen.abc_seekbar_track_progress_height_material;
    public final static int abc_select_dialog_padding_start_material = R.dimen.abc_select_dialog_padding_start_material;
    public final static int abc_switch_padding = R.dimen.abc_switch_padding;
    public final static int abc_text_size_body_1_material = R.dimen.abc_text_size_body_1_material;
    public final static int abc_text_size_body_2_material = R.dimen.abc_text_size_body_2_material;
    public final static int abc_text_size_button_material = R.dimen.abc_text_size_button_material;
    public final static int abc_text_size_caption_material = R.dimen.abc_text_size_caption_material;
    public final static int abc_text_size_display_1_material = R.dimen.abc_text_size_display_1_material;
    public final static int abc_text_size_display_2_material = R.dimen.abc_text_size_display_2_material;
    public final static int abc_text_size_display_3_material = R.dimen.abc_text_size_display_3_material;
    public final static int abc_text_size_display_4_material = R.dimen.abc_text_size_display_4_material;
    public final static int abc_text_size_headline_material = R.dimen.abc_text_size_headline_material;
    public final static int abc_text_size_large_material = R.dimen.abc_text_size_large_material;
    public final static int abc_text_size_medium_material = R.dimen.abc_text_size_medium_material;
    public final static int abc_text_size_menu_header_material = R.dimen.abc_text_size_menu_header_material;
    public final static int abc_text_size_menu_material = R.dimen.abc_text_size_menu_material;
    public final static int abc_text_size_small_material = R.dimen.abc_text_size_small_material;
    public final static int abc_text_size_subhead_material = R.dimen.abc_text_size_subhead_material;
    public final static int abc_text_size_subtitle_material_toolbar = R.dimen.abc_text_size_subtitle_material_toolbar;
    public final static int abc_text_size_title_material = R.dimen.abc_text_size_title_material;
    public final static int abc_text_size_title_material_toolbar = R.dimen.abc_text_size_title_material_toolbar;
    public final static int commonui_action_bar_ll_search_box_h = R.dimen.commonui_action_bar_ll_search_box_h;
    public final static int commonui_action_bar_size = R.dimen.commonui_action_bar_size;
    public final static int commonui_alphabet_view_alphabet_padding = R.dimen.commonui_alphabet_view_alphabet_padding;
    public final static int commonui_alphabet_view_path_radius = R.dimen.commonui_alphabet_view_path_radius;
    public final static int commonui_alphabet_view_text_size = R.dimen.commonui_alphabet_view_text_size;
    public final static int commonui_bottomsheets_image_margin_top = R.dimen.commonui_bottomsheets_image_margin_top;
    public final static int commonui_bottomsheets_image_width = R.dimen.commonui_bottomsheets_image_width;
    public final static int commonui_bottomsheets_listitem_image_height = R.dimen.commonui_bottomsheets_listitem_image_height;
    public final static int commonui_bottomsheets_listitem_text_size = R.dimen.commonui_bottomsheets_listitem_text_size;
    public final static int commonui_bottomsheets_listitem_title_paddingleft = R.dimen.commonui_bottomsheets_listitem_title_paddingleft;
    public final static int commonui_bottomsheets_listitem_title_size = R.dimen.commonui_bottomsheets_listitem_title_size;
    public final static int commonui_bottomsheets_recycleview_marginbottom = R.dimen.commonui_bottomsheets_recycleview_marginbottom;
    public final static int commonui_bottomsheets_recycleview_verticalspacing = R.dimen.commonui_bottomsheets_recycleview_verticalspacing;
    public final static int commonui_bottomsheets_text_padding_top = R.dimen.commonui_bottomsheets_text_padding_top;
    public final static int commonui_bottomsheets_text_size = R.dimen.commonui_bottomsheets_text_size;
    public final static int commonui_bottomsheets_title_height = R.dimen.commonui_bottomsheets_title_height;
    public final static int commonui_bottomsheets_title_text_size = R.dimen.commonui_bottomsheets_title_text_size;
    public final static int commonui_edittext_anonymous_margin = R.dimen.commonui_edittext_anonymous_margin;
    public final static int commonui_edittext_clear_icon_size = R.dimen.commonui_edittext_clear_icon_size;
    public final static int commonui_edittext_height = R.dimen.commonui_edittext_height;
    public final static int commonui_edittext_outside_padding_right = R.dimen.commonui_edittext_outside_padding_right;
    public final static int commonui_edittext_outside_padding_top = R.dimen.commonui_edittext_outside_padding_top;
    public final static int commonui_edittext_padding_left = R.dimen.commonui_edittext_padding_left;
    public final static int commonui_edittext_padding_right = R.dimen.commonui_edittext_padding_right;
    public final static int commonui_edittext_pay_hint_padding_top = R.dimen.commonui_edittext_pay_hint_padding_top;
    public final static int commonui_edittext_pay_hint_text_size = R.dimen.commonui_edittext_pay_hint_text_size;
    public final static int commonui_edittext_pay_padding_right = R.dimen.commonui_edittext_pay_padding_right;
    public final static int commonui_edittext_pay_padding_top = R.dimen.commonui_edittext_pay_padding_top;
    public final static int commonui_edittext_pay_text_size = R.dimen.commonui_edittext_pay_text_size;
    public final static int commonui_edittext_right_hint_textsize = R.dimen.commonui_edittext_right_hint_textsize;
    public final static int commonui_edittext_right_textsize = R.dimen.commonui_edittext_right_textsize;
    public final static int commonui_edittext_textsize = R.dimen.commonui_edittext_textsize;
    public final static int commonui_edittext_width = R.dimen.commonui_edittext_width;
    public final static int commonui_listselector_item_height = R.dimen.commonui_listselector_item_height;
    public final static int commonui_menu_view_content_padding = R.dimen.commonui_menu_view_content_padding;
    public final static int commonui_menu_view_line_spacing = R.dimen.commonui_menu_view_line_spacing;
    public final static int commonui_menu_view_price_padding = R.dimen.commonui_menu_view_price_padding;
    public final static int commonui_menu_view_sep_padding = R.dimen.commonui_menu_view_sep_padding;
    public final static int commonui_menu_view_text_size = R.dimen.commonui_menu_view_text_size;
    public final static int commonui_menu_view_title_padding = R.dimen.commonui_menu_view_title_padding;
    public final static int commonui_range_seek_bar_title_text_size = R.dimen.commonui_range_seek_bar_title_text_size;
    public final static int commonui_range_seek_bar_title_top_padding = R.dimen.commonui_range_seek_bar_title_top_padding;
    public final static int commonui_tab_height = R.dimen.commonui_tab_height;
    public final static int commonui_tab_indicator_height = R.dimen.commonui_tab_indicator_height;
    public final static int commonui_tab_text_size = R.dimen.commonui_tab_text_size;
    public final static int commonui_tab_width = R.dimen.commonui_tab_width;
    /**
     * These twelve ids are listed in string order, so h10, h11 and h12 sit between h1 and h2.
     * Declaration order says nothing about which size is larger. Code that walks them as a scale
     * must name each field rather than rely on its position in the source.
     */
    public final static int commonui_text_size_h1 = R.dimen.commonui_text_size_h1;
    public final static int commonui_text_size_h10 = R.dimen.commonui_text_size_h10;
    public final static int commonui_text_size_h11 = R.dimen.commonui_text_size_h11;
    public final static int commonui_text_size_h12 = R.dimen.commonui_text_size_h12;
    public final static int commonui_text_size_h2 = R.dimen.commonui_text_size_h2;
    public final static int commonui_text_size_h3 = R.dimen.commonui_text_size_h3;
    public final static int commonui_text_size_h4 = R.dimen.commonui_text_size_h4;
    public final static int commonui_text_size_h5 = R.dimen.commonui_text_size_h5;
    public final static int commonui_text_size_h6 = R.dimen.commonui_text_size_h6;
    public final static int commonui_text_size_h7 = R.dimen.commonui_text_size_h7;
    public final static int commonui_text_size_h8 = R.dimen.commonui_text_size_h8;
    public final static int commonui_text_size_h9 = R.dimen.commonui_text_size_h9;
    public final static int commonui_user_growth_view_drawable_padding = R.dimen.commonui_user_growth_view_drawable_padding;
    public final static int commonui_user_growth_view_indicator_padding = R.dimen.commonui_user_growth_view_indicator_padding;
    public final static int commonui_user_growth_view_progress_drawable_padding = R.dimen.commonui_user_growth_view_progress_drawable_padding;
    public final static int commonui_user_growth_view_text_size = R.dimen.commonui_user_growth_view_text_size;
    /**
     * Some names appear in more than one family with only the prefix changed, such as
     * abc_button_inset_horizontal_material and compat_button_inset_horizontal_material. They are
     * separate resources with separate ids, and one cannot stand in for the other even when their
     * values match.
     */
    public final static int compat_button_inset_horizontal_material = R.dimen.compat_button_inset_horizontal_material;
    public final static int compat_button_inset_vertical_material = R.dimen.compat_button_inset_vertical_material;
    public final static int compat_button_padding_horizontal_material = R.dimen.compat_button_padding_horizontal_material;
    public final static int compat_button_padding_vertical_material = R.dimen.compat_button_padding_vertical_material;
    public final static int compat_control_corner_material = R.dimen.compat_control_corner_material;
    public final static int compat_notification_large_icon_max_height = R.dimen.compat_notification_large_icon_max_height;
    public final static int compat_notification_large_icon_max_width = R.dimen.compat_notification_large_icon_max_width;
    public final static int default_column_padding = R.dimen.default_column_padding;
    public final static int default_rangeseekbar_line_height = R.dimen.default_rangeseekbar_line_height;
    public final static int default_rangeseekbar_text_size = R.dimen.default_rangeseekbar_text_size;
    public final static int default_row_padding = R.dimen.default_row_padding;
    /**
     * Like every field, this value is copied straight from R.dimen with no arithmetic or fallback.
     * A resource defined per configuration, such as per screen size or density, still has a single
     * id here. The configuration is applied only when that id is resolved through Resources.
     */
    public final static int design_appbar_elevation = R.dimen.design_appbar_elevation;
    public final static int design_bottom_navigation_active_item_max_width = R.dimen.design_bottom_navigation_active_item_max_width;
    public final static int design_bottom_navigation_active_text_size = R.dimen.design_bottom_navigation_active_text_size;
    public final static int design_bottom_navigation_elevation = R.dimen.design_bottom_navigation_elevation;
    public final static int design_bottom_navigation_height = R.dimen.design_bottom_navigation_height;
    public final static int design_bottom_navigation_item_max_width = R.dimen.design_bottom_navigation_item_max_width;
    public final static int design_bottom_navigation_item_min_width = R.dimen.design_bottom_navigation_item_min_width;
    public final static int design_bottom_navigation_margin = R.dimen.design_bottom_navigation_margin;
    public final static int design_bottom_navigation_shadow_height = R.dimen.design_bottom_navigation_shadow_height;
    public final static int design_bottom_navigation_text_size = R.dimen.design_bottom_navigation_text_size;
    public final static int design_bottom_sheet_modal_elevation = R.dimen.design_bottom_sheet_modal_elevation;
    public final static int design_bottom_sheet_peek_height_min = R.dimen.design_bottom_sheet_peek_height_min;
    public final static int design_fab_border_width = R.dimen.design_fab_border_width;
    public final static int design_fab_elevation = R.dimen.design_fab_elevation;
    public final static int design_fab_image_size = R.dimen.design_fab_image_size;
    public final static int design_fab_size_mini = R.dimen.design_fab_size_mini;
    public final static int design_fab_size_normal = R.dimen.design_fab_size_normal;
    public final static int design_fab_translation_z_pressed = R.dimen.design_fab_translation_z_pressed;
    public final static int design_navigation_elevation = R.dimen.design_navigation_elevation;
    public final static int design_navigation_icon_padding = R.dimen.design_navigation_icon_padding;
    public final static int design_navigation_icon_size = R.dimen.design_navigation_icon_size;
    public final static int design_navigation_max_width = R.dimen.design_navigation_max_width;
    public final static int design_navigation_padding_bottom = R.dimen.design_navigation_padding_bottom;
    public final static int design_navigation_separator_vertical_padding = R.dimen.design_navigation_separator_vertical_padding;
    public final static int design_snackbar_action_inline_max_width = R.dimen.design_snackbar_action_inline_max_width;
    public final static int design_snackbar_background_corner_radius = R.dimen.design_snackbar_background_corner_radius;
    public final static int design_snackbar_elevation = R.dimen.design_snackbar_elevation;
    public final static int design_snackbar_extra_spacing_horizontal = R.dimen.design_snackbar_extra_spacing_horizontal;
    public final static int design_snackbar_max_width = R.dimen.design_snackbar_max_width;
    public final static int design_snackbar_min_width = R.dimen.design_snackbar_min_width;
    public final static int design_snackbar_padding_horizontal = R.dimen.design_snackbar_padding_horizontal;
    public final static int design_snackbar_padding_vertical = R.dimen.design_snackbar_padding_vertical;
    public final static int design_snackbar_padding_vertical_2lines = R.dimen.design_snackbar_padding_vertical_2lines;
    public final static int design_snackbar_text_size = R.dimen.design_snackbar_text_size;
    public final static int design_tab_max_width = R.dimen.design_tab_max_width;
    public final static int design_tab_scrollable_min_width = R.dimen.design_tab_scrollable_min_width;
    public final static int design_tab_text_size = R.dimen.design_tab_text_size;
    public final static int design_tab_text_size_2line = R.dimen.design_tab_text_size_2line;
    /**
     * Names that mention alpha are still read from R.dimen, so they are dimension resource ids.
     * The unit and scale of their values are set by the resource files and by the Resources call
     * that reads them, not by this class.
     */
    public final static int disabled_alpha_material_dark = R.dimen.disabled_alpha_material_dark;
    public final static int disabled_alpha_material_light = R.dimen.disabled_alpha_material_light;
    public final static int fastscroll_default_thickness = R.dimen.fastscroll_default_thickness;
    public final static int fastscroll_margin = R.dimen.fastscroll_margin;
    public final static int fastscroll_minimum_range = R.dimen.fastscroll_minimum_range;
    public final static int highlight_alpha_material_colored = R.dimen.highlight_alpha_material_colored;
    public final static int highlight_alpha_material_dark = R.dimen.highlight_alpha_material_dark;
    public final static int highlight_alpha_material_light = R.dimen.highlight_alpha_material_light;
    public final static int hint_alpha_material_dark = R.dimen.hint_alpha_material_dark;
    public final static int hint_alpha_material_light = R.dimen.hint_alpha_material_light;
    public final static int hint_pressed_alpha_material_dark = R.dimen.hint_pressed_alpha_material_dark;
    public final static int hint_pressed_alpha_material_light = R.dimen.hint_pressed_alpha_material_light;
    public final static int indicator_corner_radius = R.dimen.indicator_corner_radius;
    public final static int indicator_internal_padding = R.dimen.indicator_internal_padding;
    public final static int indicator_right_padding = R.dimen.indicator_right_padding;
    public final static int item_touch_helper_max_drag_scroll_per_frame = R.dimen.item_touch_helper_max_drag_scroll_per_frame;
    public final static int item_touch_helper_swipe_escape_max_velocity = R.dimen.item_touch_helper_swipe_escape_max_velocity;
    public final static int item_touch_helper_swipe_escape_velocity = R.dimen.item_touch_helper_swipe_escape_velocity;
    /**
     * Threshold and span entries are ids too. Gesture code that compares distances against them
     * must first resolve each id to pixels, because comparing the stored int itself with a
     * distance gives no meaningful result.
     */
    public final static int mtmapsdk_defaultMultiTapMovementThreshold = R.dimen.mtmapsdk_defaultMultiTapMovementThreshold;
    public final static int mtmapsdk_defaultMutliFingerSpanThreshold = R.dimen.mtmapsdk_defaultMutliFingerSpanThreshold;
    public final static int mtmapsdk_defaultScaleSpanSinceStartThreshold = R.dimen.mtmapsdk_defaultScaleSpanSinceStartThreshold;
    public final static int mtmapsdk_defaultShovePixelThreshold = R.dimen.mtmapsdk_defaultShovePixelThreshold;
    /**
     * These two entries differ only in their trailing digits and hold distinct ids. Nothing in
     * this class picks one of them; the choice is left to the code that reads them.
     */
    public final static int mtmapsdk_internalScaleMinSpan23 = R.dimen.mtmapsdk_internalScaleMinSpan23;
    public final static int mtmapsdk_internalScaleMinSpan24 = R.dimen.mtmapsdk_internalScaleMinSpan24;
    /**
     * The size entries in this group sit in string order among the other mtmapsdk names, not in
     * order of magnitude. Each one resolves independently.
     */
    public final static int mtmapsdk_l_size = R.dimen.mtmapsdk_l_size;
    public final static int mtmapsdk_m_siez = R.dimen.mtmapsdk_m_siez;
    public final static int mtmapsdk_slot_margin = R.dimen.mtmapsdk_slot_margin;
    public final static int mtmapsdk_x_size = R.dimen.mtmapsdk_x_size;
    public final static int mtmapsdk_xx_size = R.dimen.mtmapsdk_xx_size;
    /**
     * Each field is public, static and final, so any class can read it without an instance, and no
     * code can reassign it after class initialization.
     */
    public final static int notification_action_icon_size = R.dimen.notification_action_icon_size;
    public final static int notification_action_text_size = R.dimen.notification_action_text_size;
    public final static int notification_big_circle_margin = R.dimen.notification_big_circle_margin;
    public final static int notification_content_margin_start = R.dimen.notification_content_margin_start;
    public final static int notification_large_icon_height = R.dimen.notification_large_icon_height;
    public final static int notification_large_icon_width = R.dimen.notification_large_icon_width;
    public final static int notification_main_column_padding_top = R.dimen.notification_main_column_padding_top;
    public final static int notification_media_narrow_margin = R.dimen.notification_media_narrow_margin;
    public final static int notification_right_icon_size = R.dimen.notification_right_icon_size;
    public final static int notification_right_side_padding_top = R.dimen.notification_right_side_padding_top;
    public final static int notification_small_icon_background_padding = R.dimen.notification_small_icon_background_padding;
    public final static int notification_small_icon_size_as_large = R.dimen.notification_small_icon_size_as_large;
    public final static int notification_subtext_size = R.dimen.notification_subtext_size;
    public final static int notification_top_pad = R.dimen.notification_top_pad;
    public final static int notification_top_pad_large_text = R.dimen.notification_top_pad_large_text;
    /**
     * These _mt entries parallel the design_snackbar entries above, using a suffix where those use
     * a prefix. For example, snackbar_design_max_width_mt and design_snackbar_max_width are two
     * distinct resources, so switching between them means changing the field name that callers
     * use.
     */
    public final static int snackbar_design_background_corner_radius_mt = R.dimen.snackbar_design_background_corner_radius_mt;
    public final static int snackbar_design_extra_spacing_horizontal_mt = R.dimen.snackbar_design_extra_spacing_horizontal_mt;
    public final static int snackbar_design_icon_message_margin_mt = R.dimen.snackbar_design_icon_message_margin_mt;
    public final static int snackbar_design_icon_minwidth_mt = R.dimen.snackbar_design_icon_minwidth_mt;
    public final static int snackbar_design_icon_padding_vertical_mt = R.dimen.snackbar_design_icon_padding_vertical_mt;
    public final static int snackbar_design_max_width_mt = R.dimen.snackbar_design_max_width_mt;
    public final static int snackbar_design_message_icon_padding_mt = R.dimen.snackbar_design_message_icon_padding_mt;
    public final static int snackbar_design_min_width_mt = R.dimen.snackbar_design_min_width_mt;
    public final static int snackbar_design_padding_horizontal_mt = R.dimen.snackbar_design_padding_horizontal_mt;
    public final static int snackbar_design_padding_vertical_2lines_mt = R.dimen.snackbar_design_padding_vertical_2lines_mt;
    public final static int snackbar_design_padding_vertical_mt = R.dimen.snackbar_design_padding_vertical_mt;
    /**
     * The number in each of these names belongs only to the name. The stored int is an id, and the
     * size in pixels comes from resolving it. The series has no 17, so code that refers to
     * text_size_17 will not compile.
     */
    public final static int text_size_14 = R.dimen.text_size_14;
    public final static int text_size_15 = R.dimen.text_size_15;
    public final static int text_size_16 = R.dimen.text_size_16;
    public final static int text_size_18 = R.dimen.text_size_18;
    public final static int titlebar_height = R.dimen.titlebar_height;
    public final static int tooltip_corner_radius = R.dimen.tooltip_corner_radius;
    public final static int tooltip_horizontal_padding = R.dimen.tooltip_horizontal_padding;
    public final static int tooltip_margin = R.dimen.tooltip_margin;
    public final static int tooltip_precise_anchor_extra_offset = R.dimen.tooltip_precise_anchor_extra_offset;
    public final static int tooltip_precise_anchor_threshold = R.dimen.tooltip_precise_anchor_threshold;
    public final static int tooltip_vertical_padding = R.dimen.tooltip_vertical_padding;
    public final static int tooltip_y_offset_non_touch = R.dimen.tooltip_y_offset_non_touch;
    public final static int tooltip_y_offset_touch = R.dimen.tooltip_y_offset_touch;
    public final static int upgrade_remind_content_max_height = R.dimen.upgrade_remind_content_max_height;
    /**
     * Java accepts identifiers that start with underscores, so these names are kept verbatim to
     * match their R.dimen members. Any change to them must be made in the resource name as well,
     * or this class stops compiling.
     */
    public final static int __picker_item_camera_size = R.dimen.__picker_item_camera_size;
    public final static int __picker_item_directory_height = R.dimen.__picker_item_directory_height;
    public final static int __picker_item_photo_size = R.dimen.__picker_item_photo_size;
    public final static int __picker_iwf_actionBarSize = R.dimen.__picker_iwf_actionBarSize;
    public final static int __picker_radio_drawable_left = R.dimen.__picker_radio_drawable_left;
    public final static int __picker_radio_drawable_left_margin = R.dimen.__picker_radio_drawable_left_margin;
}
