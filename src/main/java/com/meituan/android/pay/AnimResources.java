/*
 * Holds named int constants, one per animation name, and has no methods or state. The values rise
 * strictly in the same alphabetical order as the names, so no two share a value. Each is a static
 * final int with a constant initializer, so Java copies the value into every class that reads it
 * when that class is compiled. A changed value therefore takes effect in a caller only after the
 * caller is recompiled.
 */
package com.meituan.android.pay;

public final class AnimResources {

    /**
     * First value in the class; each abc_ and activity_ constant after it is one higher than the
     * last, up to 2130771984 for activity_right_out.
     */
    public static final int abc_fade_in = 2130771968;

    public static final int abc_fade_out = 2130771969;

    public static final int abc_grow_fade_in_from_bottom = 2130771970;

    public static final int abc_popup_enter = 2130771971;

    public static final int abc_popup_exit = 2130771972;

    public static final int abc_shrink_fade_out_from_bottom = 2130771973;

    public static final int abc_slide_in_bottom = 2130771974;

    public static final int abc_slide_in_top = 2130771975;

    public static final int abc_slide_out_bottom = 2130771976;

    public static final int abc_slide_out_top = 2130771977;

    public static final int abc_tooltip_enter = 2130771978;

    public static final int abc_tooltip_exit = 2130771979;

    public static final int activity_left_in = 2130771980;

    public static final int activity_left_in_full = 2130771981;

    public static final int activity_left_out = 2130771982;

    public static final int activity_right_in = 2130771983;

    public static final int activity_right_out = 2130771984;

    /**
     * The sequence jumps here from 2130771984 to 2130771997, leaving twelve values with no name in
     * this class, so an id must never be derived by adding an offset to a neighbouring one.
     */
    public static final int catalyst_fade_in = 2130771997;

    public static final int catalyst_fade_out = 2130771998;

    public static final int catalyst_push_up_in = 2130771999;

    public static final int catalyst_push_up_out = 2130772000;

    public static final int catalyst_slide_down = 2130772001;

    public static final int catalyst_slide_up = 2130772002;

    public static final int commonui_fade_in = 2130772003;

    public static final int commonui_fade_out = 2130772004;

    public static final int commonui_mongolia_bottom_popup_window_bottom_in = 2130772005;

    public static final int commonui_mongolia_bottom_popup_window_out = 2130772006;

    public static final int commonui_mongolia_top_popup_window_bottom_in = 2130772007;

    public static final int commonui_mongolia_top_popup_window_bottom_out = 2130772008;

    public static final int design_bottom_sheet_slide_in = 2130772009;

    public static final int design_bottom_sheet_slide_out = 2130772010;

    public static final int design_snackbar_in = 2130772011;

    public static final int design_snackbar_out = 2130772012;

    /**
     * Skips 2130772013: design_snackbar_out is 2130772012 and this constant is 2130772014.
     */
    public static final int fragment_left_enter_anim = 2130772014;

    public static final int fragment_left_exit_anim = 2130772015;

    public static final int fragment_right_enter_anim = 2130772016;

    public static final int fragment_right_exit_anim = 2130772017;

    /**
     * The two values 2130772018 and 2130772019 lie unnamed between fragment_right_exit_anim and
     * this constant.
     */
    public static final int identifycard_recognizer_scan_animation = 2130772020;

    /**
     * Skips 2130772021, one above identifycard_recognizer_scan_animation.
     */
    public static final int keyboard_dismiss_anim = 2130772022;

    public static final int keyboard_show_anim = 2130772023;

    public static final int knb_loading_rotate_alpha = 2130772024;

    public static final int loading_animtaion = 2130772025;

    /**
     * Largest jump in the class, from 2130772025 to 2130772078, so the 52 values in between have
     * no constant here.
     */
    public static final int passport_cyc = 2130772078;

    public static final int passport_translate_checkbox_shake = 2130772079;

    public static final int passport_vf_cursor = 2130772080;

    public static final int paybase__action_sheet_dialog_enter_window_anim = 2130772081;

    public static final int paybase__action_sheet_dialog_exit_window_anim = 2130772082;

    public static final int paycommon__dialog_enter_from_bottom_to_top = 2130772083;

    public static final int paycommon__dialog_exit_from_top_to_bottom = 2130772084;

    public static final int paycommon__half_page_exit_anim = 2130772085;

    public static final int paycommon__slide_in_from_bottom = 2130772086;

    public static final int paycommon__slide_in_from_top = 2130772087;

    public static final int paycommon__slide_out_to_bottom = 2130772088;

    public static final int paycommon__slide_out_to_top = 2130772089;

    public static final int paycommon_fragment_slide_left_in = 2130772090;

    public static final int paycommon_fragment_slide_left_out = 2130772091;

    public static final int paycommon_fragment_slide_right_in = 2130772092;

    public static final int paycommon_fragment_slide_right_out = 2130772093;

    public static final int permission_activity_bg_hide = 2130772094;

    public static final int permission_activity_bg_show = 2130772095;

    public static final int permission_dialog_hide = 2130772096;

    public static final int permission_dialog_show = 2130772097;

    /**
     * Skips four values, 2130772098 through 2130772101, after permission_dialog_show.
     */
    public static final int recce_modal_fade_in = 2130772102;

    public static final int recce_modal_fade_out = 2130772103;

    public static final int recce_modal_slide_down = 2130772104;

    public static final int recce_modal_slide_up = 2130772105;

    /**
     * Skips 2130772106 and 2130772107 after recce_modal_slide_up.
     */
    public static final int slide_in_from_bottom = 2130772108;

    public static final int slide_in_from_top = 2130772109;

    public static final int slide_in_left = 2130772110;

    public static final int slide_in_right = 2130772111;

    public static final int slide_out_left = 2130772112;

    public static final int slide_out_right = 2130772113;

    public static final int slide_out_to_bottom = 2130772114;

    public static final int slide_out_to_top = 2130772115;

    public static final int tips_faded_in_anim = 2130772116;

    public static final int tips_faded_out_anim = 2130772117;

    public static final int titans_loading_rotate_alpha = 2130772118;

    public static final int titans_preview_video_loading = 2130772119;

    public static final int toast_enter = 2130772120;

    /**
     * Highest value here; from slide_in_from_bottom on, each constant is one above the one before,
     * ending at 2130772121.
     */
    public static final int toast_exit = 2130772121;
}
