/*
 * Maps animation names to fixed int values, one public static final field per name, in a final
 * class with no instance members or methods.
 */
package com.meituan.android.identifycardrecognizer;

public final class AnimResources {
    /**
     * Fields with a literal initializer are compile-time constants, so code compiled against them
     * copies the value in; changing a value here means recompiling every caller.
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
     * This field has no initializer, so it is not a compile-time constant: other classes read it
     * at run time after this class initializes, and it cannot serve as a switch case label.
     */
    public static final int identifycard_recognizer_scan_animation;
    public static final int keyboard_dismiss_anim = 2130772022;
    public static final int keyboard_show_anim = 2130772023;
    public static final int loading_animtaion = 2130772025;
    public static final int paybase__action_sheet_dialog_enter_window_anim = 2130772081;
    public static final int paybase__action_sheet_dialog_exit_window_anim = 2130772082;
    public static final int permission_activity_bg_hide = 2130772094;
    public static final int permission_activity_bg_show = 2130772095;
    public static final int permission_dialog_hide = 2130772096;
    public static final int permission_dialog_show = 2130772097;
    public static final int slide_in_from_bottom = 2130772108;
    public static final int slide_in_from_top = 2130772109;
    public static final int slide_out_to_bottom = 2130772114;
    public static final int slide_out_to_top = 2130772115;
    public static final int titans_loading_rotate_alpha = 2130772118;
    public static final int titans_preview_video_loading = 2130772119;
    public static final int toast_enter = 2130772120;
    public static final int toast_exit = 2130772121;

    static {
        // Runs once when the class is initialized; a blank static final must be assigned exactly
        // once here or the class does not compile.
        identifycard_recognizer_scan_animation = 2130772020;
    }
}
