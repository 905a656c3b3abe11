/*
 * Gathers the string resource ids of the one-key login pages and of its dialog as constants, each
 * copying the R.string field of the same name. Callers pass these ids to resource lookups to get
 * the text, and the class holds no state and no logic.
 */
package mtscan.android.meituan.com.onekeylogin;

/**
 * The strings of the one-key (operator) login pages and dialog, by name.
 */
public final class OnekeyLoginStrings {
    /**
     * Each operator has its own tip and term-agreed strings, and a separate elder_ set covers the
     * term-agreed texts. This class only names them, so choosing a variant is left to its callers.
     */
    public static final int passport_china_mobile_login_tip = R.string.passport_china_mobile_login_tip;
    public static final int passport_china_mobile_term_agreed = R.string.passport_china_mobile_term_agreed;
    public static final int passport_china_telecom_login_tip = R.string.passport_china_telecom_login_tip;
    public static final int passport_china_telecom_term_agreed = R.string.passport_china_telecom_term_agreed;
    public static final int passport_china_unicom_term_agreed = R.string.passport_china_unicom_term_agreed;
    public static final int passport_elder_mobile_term_agreed = R.string.passport_elder_mobile_term_agreed;
    public static final int passport_elder_telecom_term_agreed = R.string.passport_elder_telecom_term_agreed;
    public static final int passport_elder_unicom_term_agreed = R.string.passport_elder_unicom_term_agreed;
    public static final int passport_login_loading = R.string.passport_login_loading;
    /**
     * The dialog's exception texts follow, one id for each case and named as in the resources.
     */
    public static final int passport_operator_login_dialog_exception_child_process_prelogin_fail = R.string.passport_operator_login_dialog_exception_child_process_prelogin_fail;
    public static final int passport_operator_login_dialog_exception_cid_null = R.string.passport_operator_login_dialog_exception_cid_null;
    public static final int passport_operator_login_dialog_exception_had_been_login = R.string.passport_operator_login_dialog_exception_had_been_login;
    public static final int passport_operator_login_dialog_exception_prelogin_fail = R.string.passport_operator_login_dialog_exception_prelogin_fail;
    public static final int passport_operator_login_dialog_exception_user_cancel_login = R.string.passport_operator_login_dialog_exception_user_cancel_login;
    public static final int passport_operator_login_dialog_text = R.string.passport_operator_login_dialog_text;
    public static final int passport_unicom_login_tip = R.string.passport_unicom_login_tip;

    /**
     * The class holds only constants, so it has no instances.
     */
    private OnekeyLoginStrings() {
    }
}
