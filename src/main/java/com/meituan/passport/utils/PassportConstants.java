/*
 * Shared string keys and integer codes for the login module: intent and broadcast extra keys,
 * login source tags, login type names, carrier keys, page labels and the carrier SDK state codes.
 * Only the state codes carry logic here; OperatorLoginDialogUtils.getPreloginState switches on
 * them. Everything is a compile-time constant, so any change takes effect only when dependent code
 * is rebuilt.
 */
package com.meituan.passport.utils;

public class PassportConstants {
    /**
     * The field names do not always match their values: KEY_LOGIN_REQUEST is
     * "key_oauth_request_code", KEY_LOGIN_BROADCAST is "key_oauth_broad". Match senders and
     * receivers by value, not by name.
     */
    public static final String KEY_LOGIN_REQUEST = "key_oauth_request_code";
    public static final String KEY_LOGIN_BROADCAST = "key_oauth_broad";
    public static final String KEY_RESULT_CODE_BROADCAST = "key_result_code";
    public static final String KEY_RESULT_REQUEST_CODE = "key_result_request_code";
    public static final String KEY_EXCHANGE_LOGIN = "exchange_login";
    public static final String EXTRA_KEY_CHECKBOX_IS_CHECKED = "extra_key_checkbox_is_checked";//checkbox选中状态

    public static final String KEY_OUTER_PARAMS_KEYWORDS = "outer_keywords";
    public static final String KEY_OUTER_PARAMS_IS_GLOBAL = "outer_is_global";

    /**
     * LOGIN_SOURCE is the key and the constants below are its values. The two operator dialog
     * values are passed by OperatorLoginDialogUtils when it starts the login page.
     */
    public static final String LOGIN_SOURCE = "passport_login_source";
    public static final String LOGIN_SOURCE_HOME_DEFAULT = "mine_default";
    public static final String LOGIN_SOURCE_HOME_USER_ICON = "home_user_icon";
    public static final String LOGIN_SOURCE_HOME_FLOATING_LAYER = "home_floating_layer";
    public static final String LOGIN_SOURCE_ORDER_DEFAULT = "order_default";
    public static final String LOGIN_SOURCE_OPERATOR_DIALOG = "operator_login_dialog_default";
    public static final String LOGIN_SOURCE_OPERATOR_DIALOG_TO_OTHER = "operator_login_dialog_to_other";

    public static final String ACTION_LOGIN_PAGE = "com.meituan.android.intent.action.login";
    public static final String TYPE_LOGIN_QQ = "qq_login";
    public static final String TYPE_LOGIN_WECHAT = "wechat_login";
    public static final String TYPE_LOGIN_FACE = "face_login";
    @Deprecated
    public static final String TYPE_LOGIN_SHARE = "share_login";
    /**
     * One-key login type values, one per carrier, stored under KEY_LOGIN_TYPE alongside the
     * password, SMS, face and third-party types.
     */
    public static final String TYPE_LOGIN_CHINA_UNICOM = "china_unicom_onekey_login";//中国联通
    public static final String TYPE_LOGIN_CHINA_MOBILE = "china_mobile_onekey_login";//中国移动
    public static final String TYPE_LOGIN_CHINA_TELECOM = "china_telecom_onekey_login";//中国电信
    public static final String TYPE_LOGIN_PWD = "pwd_login";
    public static final String TYPE_LOGIN_SMS = "sms_login";
    public static final String KEY_LOGIN_TYPE = "loginType";


    public static final String CHANNEL_STORAGE_PASSPORT = "passport";

    /**
     * The SDK states are distinct powers of two (1, 4, 8, 16, 32, 64), ordered from not
     * initialised through pre-login success. -999 marks an unknown state.
     */
    public static final int OPERATOR_NOT_INIT_STATE = 1;
    public static final int OPERATOR_START_INIT_STATE = 4;
    public static final int OPERATOR_FINISH_INIT_PRELOGIN_NOT_START_STATE = 8;
    public static final int PASSPORT_OPERATOR_PRELOGIN_UNKNOWN_STATE = -999;
    public static final int PRELOGIN_START_STATE = 16;
    public static final int PRELOGIN_FAILED_STATE = 32;
    public static final int PRELOGIN_SUCCESS_STATE = 64;

    /**
     * Carrier identifiers, kept separate from the numeric carrier codes "0" to "2" read by
     * getOperatorName.
     */
    public static final String KEY_OPERATOR_CHINAMOBILE = "china_mobile";
    public static final String KEY_OPERATOR_CHINATELE = "china_tele";
    public static final String KEY_OPERATOR_CHINAUNICOM = "china_unicom";
    public static final String KEY_OPERATOR_LOGIN_IDENTIFY = "operator_login_identify";

    /**
     * Page labels for the loading, code input, reassigned-number, confirm-register and binding
     * steps; most values are Chinese text.
     */
    public static final String PAGE_LOADING = "Loading";
    public static final String PAGE_SMS_INPUT_CODE = "输入验证码";
    public static final String PAGE_SECOND_PHONE_NUM = "二次放号";
    public static final String PAGE_SECOND_PHONE_NUM_CONFIRM = "确认二次放号";
    public static final String PAGE_SECOND_PHONE_NUM_CONFIRM_REGISTER = "确认注册";
    public static final String PAGE_BIND_SMS_INPUT_CODE = "短信绑定输入验证码";
    public static final String PAGE_BIND_SMS_INPUT_PHONE = "短信绑定输入手机号";
    public static final String PAGE_BIND_OPERATOR = "运营商绑定";

    /**
     * Sits outside the power-of-two series, and getPreloginState reports it as
     * "cellularRestricted".
     */
    public static final int PASSPORT_MOBILE_DATA_CONNECTION_NOT_OPEN_OR_NOT_CONNECTED = -1000;

    public static final String ARG_HEADING = "heading";
    public static final String ARG_SUBHEADING = "subheading";

    public static final String MMP_MULTITASK_LOGIN = "mmpMultiTaskLogin";

    public static final String PASSPORT_OPERATOR_LOGIN = "passport.operatorlogin";

    /**
     * Request code for third-party login results; the action and the relation and OAuth keys below
     * travel with it.
     */
    public static final int REQ_CODE_THIRD_LOGIN = 1;
    public static final String ACTION_OAUTH_MSG_CALLBACK = "com.meituan.passport.action.oauth.msg.callback";
    public static final String PASSPORT_RELATION = "passport.relation";
    public static final String PASSPORT_OAUTH_LOGIN = "passport.oauthlogin";
    public static final String ARG_OAUTH_FRAGMENT = "arg_fragment_type";
}
