/*
 * Gathers the view ids of the one-key login layouts as constants, each copying the R.id field of
 * the same name, so other code can name these views through one class in this package.
 */
package mtscan.android.meituan.com.onekeylogin;

/**
 * The view ids of the one-key (operator) login pages, by name.
 */
public final class OnekeyLoginIds {
    /**
     * Each name matches its R.id field exactly, so renaming or removing a view id in the resources
     * makes this line fail to compile instead of failing at run time.
     */
    public static final int change_number = R.id.change_number;
    public static final int guide_gif = R.id.guide_gif;
    public static final int image = R.id.image;
    public static final int login = R.id.login;
    public static final int passport_account_privacy_tips = R.id.passport_account_privacy_tips;
    public static final int passport_chinamobile_service = R.id.passport_chinamobile_service;
    public static final int passport_index_other_login_service = R.id.passport_index_other_login_service;
    public static final int passport_mobile_operator_checkbox = R.id.passport_mobile_operator_checkbox;
    public static final int passport_mobile_operator_tip_container = R.id.passport_mobile_operator_tip_container;
    public static final int passport_mobile_operator_tip_term_agree = R.id.passport_mobile_operator_tip_term_agree;
    public static final int passport_mobile_operator_tip_view = R.id.passport_mobile_operator_tip_view;
    public static final int passport_operator_center_tips = R.id.passport_operator_center_tips;
    public static final int passport_operator_tips_container = R.id.passport_operator_tips_container;
    public static final int phone_number = R.id.phone_number;

    /**
     * The class holds only constants, so it has no instances.
     */
    private OnekeyLoginIds() {
    }
}
